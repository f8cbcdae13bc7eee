/*
 * Binds a goods-category filter to two text views and writes the chosen categories back into the
 * subscription item. At bind time, textView2 shows the current choice from the "category_code"
 * entry of the item's params map: one category's name is fetched from the data source, while
 * several show the fixed quanbu string. textView1 gets a down-arrow icon and a click handler. The
 * handler loads all categories and opens SelectGoodCategoryDialog with the current codes
 * preselected. On selection the list is stored under "category_code", the label is updated, the
 * holder is refreshed and the listener is told.
 */
package com.talnodex.report.firstpage;

import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.talnodex.api.R;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.purchase_sale_stock.goods.data.datasource.FallbackGoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.report.firstpage.BaseCardHolder.ReportCardActionListener;
import com.talnodex.report.view.SelectGoodCategoryDialog;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategoryFilter {

	private String[] timeOptions = new String[]{
			com.talnodex.StringResources.getString(R.string.benzhou),
			com.talnodex.StringResources.getString(R.string.benyue),
			com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.jin7tian),
			com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.jin30tian),
			com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.zidingyi),
			com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.quxiao)};

	public void bindCategoryFilter(final FragmentActivity activity, final BaseCardHolder holder, final TextView textView1, final TextView textView2,
								   final SubscriptionItem subscriptionItem, final ReportCardActionListener listener, final String defaultStr, final boolean ignoreData) {
		// If the map is null or has no "category_code" entry, textView2 keeps whatever text it
		// already had.
		final Map<String, Object> map = subscriptionItem.getFirstPageLoadParamsMap();
		if (map != null && map.containsKey("category_code")) {
			// The cast relies on the entry always being a List of GoodsCategory, which is the type
			// the selection callback below stores.
			List<GoodsCategory> categories = (List<GoodsCategory>) map.get("category_code");
			// An empty list matches neither branch, so the label is left unchanged.
			if (categories.size() == 1) {
				String category_code = categories.get(0).getCode();
				// The name is resolved asynchronously; on failure the caller's defaultStr is shown
				// instead.
				FallbackGoodsDataSource.create().getCategory(category_code, new DataCallback<GoodsCategory>() {
					@Override
					public void onSuccess(GoodsCategory goodsCategory) {
						textView2.setText(goodsCategory.getName());
					}

					@Override
					public void onFailure(int i, String s) {
						textView2.setText(defaultStr);
					}
				});
			} else if (categories.size() > 1) {
				String text = com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.quanbu);
				textView2.setText(text);
			}
		}
		Drawable topDrawable = com.talnodex.StringResources.getDrawable(com.talnodex.mgm.R.drawable.figures_customer_down);
		// The icon is 12dp converted to pixels for width and half that for height, so it draws as
		// a flat 2:1 arrow.
		int iconSize = DensityUtils.dp2px(SOSApplication.getAppContext(), 12.0F);
		topDrawable.setBounds(0, 0, iconSize, iconSize / 2);
		// setCompoundDrawables uses the bounds already on the drawable, which is why setBounds
		// must run first.
		textView1.setCompoundDrawables(null, null, topDrawable, null);
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Categories are fetched fresh on every click; if the fetch fails, nothing happens
				// and no dialog opens.
				FallbackGoodsDataSource.create().getAllCategories(new DataCallback<List<GoodsCategory>>() {
					@Override
					public void onSuccess(List<GoodsCategory> goodsCategories) {
						// Collects the codes of every loaded category into a set of codes the
						// dialog may offer.
						Set<String> allowSelectCategoryCodeSet = new HashSet<>(CollectionUtils.transform(goodsCategories, new CollectionUtils.Converter<GoodsCategory, String>() {
							@Override
							public String convert(int i, GoodsCategory goodsCategory) {
								return goodsCategory.getCode();
							}
						}));
						ArrayList<String> selectedCategoryCodeList = new ArrayList<>();
						// The map is read again at click time, so a selection made after binding
						// is what gets preselected.
						Map<String, Object> stringObjectMap = subscriptionItem.getFirstPageLoadParamsMap();
						if (stringObjectMap != null && stringObjectMap.containsKey("category_code")) {
							List<GoodsCategory> categoryList = (List<GoodsCategory>) stringObjectMap.get("category_code");
							for (GoodsCategory category : categoryList) {
								selectedCategoryCodeList.add(category.getCode());
							}
						}
						// When ignoreData is true, null is passed in place of the allowed-code
						// set.
						SelectGoodCategoryDialog fragment = SelectGoodCategoryDialog.newInstance(selectedCategoryCodeList, ignoreData ? null : allowSelectCategoryCodeSet);
						fragment.setOnCategorySelectedListener(new SelectGoodCategoryDialog.OnCategorySelectedListener() {
							@Override
							public void onCategorySelected(List<GoodsCategory> categories) {
								// The label defaults to quanbu, so a null or empty selection also
								// shows quanbu. A null list leaves the map entry untouched, while
								// an empty list is stored as is.
								String label = com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.quanbu);
								Map<String, Object> stringObjectMap = subscriptionItem.getFirstPageLoadParamsMap();
								if (stringObjectMap == null) {
									// A new map is created when the item has none, and it is
									// attached by the setter below.
									stringObjectMap = new HashMap<>();
								}
								if (categories != null) {
									if (categories.size() == 1) {
										label = categories.get(0).getName();
									} else if (categories.size() > 1) {
										label = com.talnodex.StringResources.getString(com.talnodex.mgm.R.string.quanbu);
									}
									stringObjectMap.put("category_code", categories);
								}
								textView2.setText(label);
								// The setter runs even when the existing map was changed in place,
								// so both paths end with the item holding the map.
								subscriptionItem.setFirstPageLoadParamsMap(stringObjectMap);
								holder.updateItem(subscriptionItem);
								// The holder is updated before the listener is notified, so the
								// listener sees the new params.
								listener.onSelectionChanged(holder);
							}
						});
						fragment.show(activity.getSupportFragmentManager(), "");
					}

					@Override
					public void onFailure(int i, String s) {
					}
				});
			}
		});
	}
}
