/*
 * Loads product categories off the UI thread and turns them into a MenuItem tree. loadCategoryTree
 * queries categories by status, sorts them by their pinyin field, and builds a root item whose
 * name comes from a string resource and whose code is the user's enterprise code. buildChildMenus
 * hangs each category under the item whose code equals the category's parent code, recursing for
 * each match, so the tree's shape comes entirely from parent_code links. The finished root is
 * returned from the Callable passed to executeAsyncWithMessage with message code 178.
 */
package com.talnodex.product.logic;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.Product;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class ProductCategoryLogic extends BaseLogicManager {
	private ProductDao productDao;

	public ProductCategoryLogic(UiHandler uiHandler) {
		super(uiHandler);
		productDao = new ProductDao();
	}

	public void loadCategoryTree() {
		executeAsyncWithMessage(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return buildRootItem();
            }

            public MenuItem buildRootItem() throws Exception {
                // queryCategories receives "0" plus the status list. The root's children are
                // matched on the enterprise code set below, not on this "0".
                List<Product> categories = productDao.queryCategories("0", getStatusTypes());
                // Sorting before the tree is built keeps every child list in pinyin order, because
                // buildChildMenus walks this sorted list from start to end.
                sortByPinyin(categories);
                MenuItem rootMenu = new MenuItem();
                rootMenu.setCode(UserInfo.getUserInfo().getEntCode());
                rootMenu.setName(StringResources.getString(R.string.chanpinfenlei));
                rootMenu.setHasParent(false);
                rootMenu.setChildMenuItems(buildChildMenus(rootMenu,
                        categories));
                return rootMenu;
            }
        }, 178);

	}

	/**
	 * Sorts in place and leaves a null or empty list alone. Null entries go after non-null ones.
	 * Among non-null entries, a null or empty pinyin sorts first, then String.compareTo order
	 * applies, e.g. "" before "a" before "b".
	 */
	private void sortByPinyin(List<Product> categories) {
		if (CollectionUtils.isEmpty(categories)) {
			return;
		}
		Collections.sort(categories, new Comparator<Product>() {
			@Override
			public int compare(Product lhs, Product rhs) {
				if (lhs == null) {
					return rhs == null ? 0 : 1;
				}
				if (rhs == null) {
					return -1;
				}
				return comparePinyin(lhs, rhs);
			}

			public int comparePinyin(Product lhs, Product rhs) {
				String lhsPinyin = lhs.getName_py();
				String rhsPinyin = rhs.getName_py();

				if (TextUtils.isEmpty(lhsPinyin)) {
					return TextUtils.isEmpty(rhsPinyin) ? 0 : -1;
				}
				if (TextUtils.isEmpty(rhsPinyin)) {
					return 1;
				}

				return lhsPinyin.compareTo(rhsPinyin);
			}
		});
	}

	/**
	 * Always includes status "1"; "0" is added only when AppConfig.includeOffSaleProducts()
	 * returns true.
	 */
	private ArrayList<String> getStatusTypes() {
		ArrayList<String> statusTypes = new ArrayList<>();
		statusTypes.add("1");
		if(AppConfig.includeOffSaleProducts()){
			statusTypes.add("0");
		}

		return statusTypes;
	}

	/**
	 * Returns parentMenu's children in list order. Each recursive call rescans the whole list, so
	 * the work is roughly list size times node count. Every category's parent code must be
	 * non-null, since equals is called on it.
	 */
	private ArrayList<MenuItem> buildChildMenus(MenuItem parentMenu,
			List<Product> categories) {
		ArrayList<MenuItem> childMenus = new ArrayList<>();
		for (Product category : categories) {
			if (category.getParent_code().equals(parentMenu.getCode())) {
				MenuItem childMenu = new MenuItem();
				childMenu.setHasParent(true);
				childMenu.setParentMenuItem(parentMenu);
				childMenu.setName(category.getName());
				childMenu.setCode(category.getCode());
				childMenu.setChildMenuItems(buildChildMenus(childMenu,
						categories));
				childMenus.add(childMenu);
			}
		}

		// hasChild is set on every item passed in, so each leaf created by the recursion ends with
		// false.
		if (childMenus.size() > 0) {
			parentMenu.setHasChild(true);
		} else {
			parentMenu.setHasChild(false);
		}

		return childMenus;
	}
}
