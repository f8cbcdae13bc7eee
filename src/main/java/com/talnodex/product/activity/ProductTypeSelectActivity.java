/*
 * Lets the user pick product categories from a tree, shown as a horizontal breadcrumb of parent
 * levels, a vertical list of the current level's children and a horizontal strip of chosen items.
 * The tree arrives through handleMessage, and refreshTopLevel turns it into the first breadcrumb
 * entry and child list, then checks again any codes passed in the launch intent. Taps either drill
 * down or toggle a check. onItemChecked updates the check flags on the shared MenuItem tree and
 * keeps the parent's full or partial state in step, while updateSelectedList maintains the
 * selected list and the confirm button. Confirming returns comma-joined codes and names, which
 * parseResult turns into a JSON array for the caller.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.product.adapter.ProductTypeSelectAdapter;
import com.talnodex.product.logic.ProductCategoryLogic;
import com.talnodex.treesift.ui.SelectedTypeAdapter;
import com.talnodex.widget.popMenu.PopMenuAdapter;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品分类选择界面
 */
public class ProductTypeSelectActivity extends UserTrackActivity implements View.OnClickListener
{

	/**
	 * Read from the isMult extra; when false, each check first clears the whole tree, and
	 * updateSelectedList keeps at most one item in the selected list.
	 */
	public boolean isMultiSelect;
	private RecyclerView parentTypeRecycler;
	private RecyclerView childTypeRecycler;
	private RecyclerView chosenTypeRecycler;
	private PopMenuAdapter parentTypeAdapter;
	private ProductTypeSelectAdapter childTypeAdapter;
	protected SelectedTypeAdapter selectedAdapter;
	private Button confirmButton;
	private TextView addTypeView;
	private TextView selectTipView;

	private ProductCategoryLogic typeLogic;
	/**
	 * Root of the loaded tree; when showRootItem is set, refreshTopLevel replaces it with a
	 * wrapper item whose only child is the loaded root.
	 */
	private MenuItem rootMenuItem;
	/**
	 * Item whose children are currently listed; onItemChecked derives its full or partial check
	 * state from those children.
	 */
	private MenuItem currentParentItem;

	private List<MenuItem> topLevelItems = new ArrayList<>();
	private List<MenuItem> childLevelItems = new ArrayList<>();
	private List<MenuItem> chosenItems = new ArrayList<>();

	/**
	 * From the add extra: shows the add-category entry and makes a check change only the tapped
	 * item's flag, with no cascade to children or parent.
	 */
	private boolean isAddMode;
	private boolean showRootItem;
	/**
	 * Comma-separated codes from the flag_select_filter_items extra, checked again after each tree
	 * load; getStringExtra leaves it null when the extra is absent.
	 */
	private String filterCodes = "";

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		// Message 178 carries the loaded category root in obj; each delivery rebuilds the levels,
		// so a reload after adding a category resets navigation to the top.
		switch (msg.what)
		{
			case 178:
				rootMenuItem = (MenuItem) msg.obj;
				refreshTopLevel();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Order matters: initView reads isAddMode set by initData, and the load must follow
		// initView because its result feeds refreshTopLevel, which uses the adapters.
		initData();
		initView();
		loadData();
	}

	private void initData()
	{
		// The logic object is given uiHandler, which is how its results reach handleMessage.
		typeLogic = new ProductCategoryLogic(uiHandler);
		Intent intent = getIntent();
		if (intent != null)
		{
			isAddMode = intent.getBooleanExtra("add", false);
			isMultiSelect = intent.getBooleanExtra("isMult", false);
			showRootItem=intent.getBooleanExtra("mIsShowRoot",false);
			filterCodes = intent.getStringExtra("flag_select_filter_items");
		}
	}

	private void restoreFilterSelection()
	{
		// Runs only when the current level has items and filter codes were passed;
		// TextUtils.isEmpty also covers a null filterCodes.
		if (childTypeAdapter != null && childTypeAdapter.getItems() != null && childTypeAdapter.getItems().size() != 0
				&& !TextUtils.isEmpty(filterCodes))
		{
			List<MenuItem> items = childTypeAdapter.getItems();
			String[] codes = filterCodes.split(",");
			for (MenuItem menuItem : items)
			{
				applyFilterToItem(menuItem, codes);
			}

		}

	}

	/**
	 * Checks the subtree of any item whose code is in filterCodes and marks that item's parent as
	 * partly checked unless the parent is already fully checked; a non-matching item passes the
	 * search on to its children. For codes "12,34", a match on 12 checks 12 and everything below
	 * it, while an unmatched sibling keeps being searched.
	 */
	private void applyFilterToItem(MenuItem targetMenu, String[] filterCodes)
	{
		if (targetMenu != null)
		{
			if (filterCodes == null || filterCodes.length == 0)
			{
				return;
			}
			boolean selected = false;
			// The loop does not stop at the first hit, so a code listed twice has no extra effect.
			for (int x = 0; x < filterCodes.length; ++x)
			{
				if (TextUtils.equals(filterCodes[x], targetMenu.getCode()))
				{
					selected = true;
				}
			}
			if (selected)
			{
				// setCheckRecursive also adds each checked node to the selected list.
				setCheckRecursive(targetMenu, true);
				if (targetMenu.isHasParent() && targetMenu.getParentMenuItem() != null)
				{
					if (!targetMenu.getParentMenuItem().isHasChecked())
					{
						Logger.info("ProductTypeSelectActivity", "updateLastSelectMenuItemState-->>change parent check state:child menu name_" + targetMenu.getName());

						targetMenu.getParentMenuItem().setHasCheckedPart(true);
						targetMenu.getParentMenuItem().setHasChecked(false);
						Logger.info("ProductTypeSelectActivity", "updateLastSelectMenuItemState-->>change parent check state:partent menu name" + targetMenu.getParentMenuItem().getName());
					}
				}
			}
			else if (targetMenu.isHasChild())
			{
				List<MenuItem> cList = targetMenu.getChildMenuItems();
				int size = cList == null ? 0 : cList.size();
				if (size > 0)
				{
					for (int i = 0; i < size; i++)
					{
						applyFilterToItem(cList.get(i), filterCodes);
					}
				}
			}
		}
	}

	/**
	 * 初始化数据view
	 */
	private void initView()
	{
		setContentView(R.layout.activity_product_type_select);
		addTypeView = (TextView) findViewById(R.id.add_type);
		parentTypeRecycler = (RecyclerView) findViewById(R.id.parent_type_recyclerView);
		childTypeRecycler = (RecyclerView) findViewById(R.id.child_type_recyclerView);
		confirmButton = (Button) findViewById(R.id.btn_sift_confirm);
		confirmButton.setOnClickListener(this);
		chosenTypeRecycler = (RecyclerView) findViewById(R.id.type_choosed);
		selectTipView = (TextView) findViewById(R.id.select_type_tip);
		// 一级类型列表
		parentTypeRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		parentTypeAdapter = new PopMenuAdapter(this, topLevelItems);
		parentTypeRecycler.setAdapter(parentTypeAdapter);

		// 二级类型布局
		childTypeRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
		childTypeAdapter = new ProductTypeSelectAdapter(getApplicationContext(), childLevelItems);
		childTypeRecycler.setAdapter(childTypeAdapter);

		// 已选类型布局
		chosenTypeRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
		selectedAdapter = new SelectedTypeAdapter(chosenItems);
		chosenTypeRecycler.setAdapter(selectedAdapter);


		findViewById(R.id.back).setOnClickListener(this);

		// 点击上层类型：移除其后的层级并显示其子类
		parentTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MenuItem>() {

			@Override
			public void onItemClick(View view, int position, MenuItem item) {
				// Tapping the last breadcrumb does nothing. Otherwise entries are removed from the
				// end until the tapped one is reached, never touching index 0; with [A, B, C, D]
				// and a tap on B, D and C are removed and B's children are shown.
				if (position != topLevelItems.size() - 1) {
					for (int i = topLevelItems.size() - 1; i > 0; i--) {
						if (!item.equals(topLevelItems.get(i))) {
							parentTypeAdapter.removeItem(i);
						}else {
							break;
						}
					}
					currentParentItem = item;
					childTypeAdapter.setItems(item.getChildMenuItems());
				}
			}
		});

		// 点击子类型：有子类则进入下一级，否则切换选中状态
		childTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MenuItem>() {
			@Override
			public void onItemClick(View view, int position, MenuItem item) {
				// An item with a non-empty child list acts as a folder: it becomes the current
				// parent, its children replace the list and it is appended to the breadcrumb; any
				// other item toggles its check.
				if (item.isHasChild() && item.getChildMenuItems() != null && item.getChildMenuItems().size() > 0) {
					currentParentItem = item;
					childTypeAdapter.setItems(item.getChildMenuItems());
					parentTypeAdapter.addItem(item);
					// Posted so the scroll runs after the breadcrumb has taken the new item, which
					// sits at the last position.
					parentTypeRecycler.post(new Runnable() {
						@Override
						public void run() {
							parentTypeRecycler.smoothScrollToPosition(parentTypeAdapter.getItemCount() - 1);
						}
					});
				} else {
					boolean isChecked = !item.isHasChecked();
					onItemChecked(item, isChecked, false);
				}
			}
		});

		// Check box changes in a row go through the same onItemChecked path as row taps.
		childTypeAdapter.setCheckListener(new ProductTypeSelectAdapter.ProductTypeCheckListener() {

			@Override
			public void onItemChecked(View view, int position, MenuItem item, boolean isChecked) {
				ProductTypeSelectActivity.this.onItemChecked(item, isChecked, true);
			}
		});

		// 添加分类功能
        if (isAddMode)
        {
            addTypeView.setVisibility(View.VISIBLE);
            addTypeView.setOnClickListener(this);
        }
        else
        {
            addTypeView.setVisibility(View.GONE);
        }

		// Enabled only once updateSelectedList sees a non-empty selection.
		confirmButton.setEnabled(false);

	}

	/**
	 * 获取分类数据
	 */
	private void loadData()
	{
		 typeLogic.loadCategoryTree();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				finish();
				break;
			case R.id.add_type:
				openAddClass();
				break;
			case R.id.btn_sift_confirm:
				confirmSelection();
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Request 2 is the add-category screen opened by openAddClass; if it reports an addition,
		// the tree is loaded again and comes back through handleMessage.
		case 2:
			if (data != null)
			{
				boolean isAdded = data.getBooleanExtra("add", false);
				if (isAdded)
				{
					typeLogic.loadCategoryTree();
				}
			}
			break;
		}
	}

	/**
	 * 刷新第一层
	 */
	private void refreshTopLevel()
	{
		topLevelItems.clear();
		// The wrapper has code and parent code "0" and the quanbu name; the loaded root becomes
		// its only child and points back to it, so the whole tree sits below one selectable entry.
		if(showRootItem){
			MenuItem rootItem=new MenuItem();
			rootItem.setCode("0");
			rootItem.setParentCode("0");
			rootItem.setName(StringResources.getString(R.string.quanbu));
			rootItem.setHasChild(true);
			List<MenuItem> rootMenuList=new ArrayList<MenuItem>();
			rootMenuList.add(rootMenuItem);
			rootMenuItem.setHasParent(true);
			rootMenuItem.setParentMenuItem(rootItem);
			rootItem.setChildMenuItems(rootMenuList);
			rootMenuItem=rootItem;
		}
		topLevelItems.add(rootMenuItem);
		// childLevelItems now refers to the root's own child list, not the list first given to
		// childTypeAdapter in initView.
		childLevelItems = rootMenuItem.getChildMenuItems();
		parentTypeAdapter.setItems(topLevelItems);

		currentParentItem = rootMenuItem;
		childTypeAdapter.setItems(childLevelItems);
		selectedAdapter.refresh();
		// Filter codes are applied last, once the adapters hold the new tree.
		restoreFilterSelection();
	}

	/**
	 * menuItem点击
	 */
	private void onItemChecked(MenuItem item, boolean isChecked, boolean updateOpreation)
	{
		// Single select starts from a clean tree: every check flag under the root is reset before
		// the new state is applied.
		if (!isMultiSelect)
		{
			clearCheckRecursive(rootMenuItem);
		}
		// In add mode only the tapped item's flag changes; parent and children stay as they are.
		if (isAddMode)
		{
			item.setHasChecked(isChecked);
		}
		else
		{
			item.setHasCheckedPart(false);
			setCheckRecursive(item, isChecked);
			// The parent's state comes from the listed level: none checked clears it, all checked
			// checks it, some checked marks it partial. With 3 children of which 2 are checked,
			// the parent becomes partial and is removed from the selected list.
			List<MenuItem> childMenuItems = childTypeAdapter.getItems();
			if (childMenuItems != null && childMenuItems.size() > 0)
            {
                int checkItemCount = 0;
                for (MenuItem temp : childMenuItems)
                {
                    checkItemCount = (temp.isHasChecked()) ? ++checkItemCount : checkItemCount;
                }
                if (currentParentItem != null)
                {
                    if (checkItemCount == 0)
                    {
                        currentParentItem.setHasCheckedPart(false);
                        currentParentItem.setHasChecked(false);
                        updateSelectedList(currentParentItem, false);
                    }
                    else if (checkItemCount == childMenuItems.size())
                    {
                        currentParentItem.setHasCheckedPart(false);
                        currentParentItem.setHasChecked(true);
                        updateSelectedList(currentParentItem, true);
                    }
                    else
                    {
                        currentParentItem.setHasChecked(false);
                        currentParentItem.setHasCheckedPart(true);
                        updateSelectedList(currentParentItem, false);
                    }
                }
            }
			else if (currentParentItem != null)
            {
                currentParentItem.setHasChecked(false);
            }

		}
		childTypeAdapter.notifyDataSetChanged();
		// The tapped item is applied last, so in single select it is what the list holds when
		// checked, provided it passes updateSelectedList's name check.
		updateSelectedList(item, isChecked);
		selectedAdapter.refresh();
	}

	/**
	 * 更新选中/取消选中后的Selected数据列表
	 */
	private int updateSelectedList(MenuItem item, boolean isChecked)
	{
		int pos = 0;
		// Items whose name contains the chanpinfenlei string are skipped; the || is evaluated
		// last, so showRootItem on its own lets every call through.
		if ((item != null && !item.getName().contains(StringResources.getString(R.string.chanpinfenlei))||showRootItem))
		{
			List<MenuItem> selectedList = selectedAdapter.getSelectedItems();
			// Multi select adds without duplicates and removes by index; pos is the index added at
			// or removed from, and stays 0 when nothing changed or in single select.
			if (isMultiSelect)
			{
				if (isChecked)
				{
					if (selectedList.indexOf(item) == -1)
					{
						selectedList.add(item);
						pos = selectedList.size() - 1;
					}
				}
				else
				{
					int index = selectedList.indexOf(item);
					if (index != -1)
					{
						selectedList.remove(index);
						pos = index;
					}
				}
			}
			else
			{
				if (isChecked)
				{
					selectedList.clear();
					selectedList.add(item);
				}
				else
				{
					selectedList.clear();
				}
			}
			// 更新文字提示和确定按钮
			if (selectedList != null && selectedList.size() > 0)
			{
				// With 3 selected, the button shows the queren_ text followed by "3)".
				confirmButton.setText(StringResources.getString(R.string.queren_) + selectedList.size() + ")");
				confirmButton.setEnabled(true);
				chosenTypeRecycler.setVisibility(View.VISIBLE);
				selectTipView.setVisibility(View.GONE);
			}
			else
            {
                confirmButton.setText(StringResources.getString(R.string.queren));
                confirmButton.setEnabled(false);
                chosenTypeRecycler.setVisibility(View.GONE);
                selectTipView.setVisibility(View.VISIBLE);
            }
		}
		return pos;
	}

	/**
	 * 清除所有选中
	 */
	private void clearCheckRecursive(MenuItem menuItem)
	{
		// hasChecked and hasCheckedPart are reset. The selected list is left as it is.
		menuItem.setHasCheckedPart(false);
		if (menuItem.isHasChild())
		{
			menuItem.setHasChecked(false);
			// Relies on an item flagged isHasChild having a non-null child list.
			for (int i = 0; i < menuItem.getChildMenuItems().size(); i++)
			{
				clearCheckRecursive(menuItem.getChildMenuItems().get(i));
			}
		}
		else
		{
			menuItem.setHasChecked(false);
		}
	}

	/**
	 * Sets the flag on the item and every descendant and updates the selected list for each of
	 * them, so checking a folder selects the folder and all its children that pass the name check.
	 */
	private void setCheckRecursive(MenuItem menuItem, boolean isChecked)
	{
		if (menuItem.isHasChild())
		{
			menuItem.setHasChecked(isChecked);
			updateSelectedList(menuItem, isChecked);
			for (int i = 0; i < menuItem.getChildMenuItems().size(); i++)
			{
				setCheckRecursive(menuItem.getChildMenuItems().get(i), isChecked);
			}
		}
		else
		{
			menuItem.setHasChecked(isChecked);
			updateSelectedList(menuItem, isChecked);
		}
	}

	private void openAddClass()
	{
		Intent classAddIntent = new Intent(getApplicationContext(), ProductAddClassActivity.class);
		startActivityForResult(classAddIntent, 2);
	}

	private void confirmSelection()
	{
		String result = "";
		String menue="";
		// Codes and names are joined in selected-list order, and the trailing comma is then cut
		// off; selected codes 5 and 9 give "5,9". An empty selection returns two empty strings.
		for (MenuItem item : selectedAdapter.getSelectedItems())
		{
			result += item.getCode() + ",";
			menue+=item.getName()+",";
		}
		if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(menue)){
			result = result.substring(0, result.length() - 1);
			menue=menue.substring(0, menue.length() -1);
		}
		Intent data = new Intent();
		data.putExtra("PARAM_CODES", result);
		data.putExtra("PARAM_NAMES",menue);

		// Result code 121 is the only one parseResult reads.
		setResult(121, data);
		finish();
	}

	/**
	 * 跳转请求
	 */
	public static void start(Fragment fragment, int requestCode)
	{
		// Callers using this entry get add mode and the extra root entry; isMult is not set, so
		// selection is single.
		Intent intent = new Intent(fragment.getActivity(), ProductTypeSelectActivity.class);
		intent.putExtra("add", true);
		intent.putExtra("mIsShowRoot",true);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * 返回数据解析
	 */
	public static JSONArray parseResult(int resultCode, Intent data)
	{
        JSONArray typeArray = null;
		if (data != null)
		{
			switch (resultCode)
			{
			case 121:
				String result = data.getStringExtra("PARAM_CODES");
				String totName = data.getStringExtra("PARAM_NAMES");
				// Only a 121 result with both strings non-empty gives an array: one object whose
				// id holds all the codes and whose name holds all the names, comma-joined. Every
				// other case returns null.
				if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(totName)){
					typeArray = new JSONArray();
					JSONObject obj = new JSONObject();
					try {
						obj.put("id", result);
						obj.put("name", totName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					typeArray.put(obj);
				}
				break;
			}
		}
		return typeArray;
	}
}
