/*
 * Two-pane product filter screen: filter groups on the left and the selected group's items on the
 * right. When the view is created, it asks ProductFilterDataManager for groups using the "filter"
 * argument list. The reply arrives as message 109, fills both panes and selects the first group.
 * Tapping an item whose value is "0" opens ProductTypeSelectActivity for a multi-choice category
 * pick, and its result under request 121 is applied through applySelectedCodes; other items simply
 * toggle. Toggles, reset and confirm are reported to the host activity when it implements
 * ProductFilterListener.
 */
package com.talnodex.product.productfilter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.deprecated._customernew.entity.CustomerFilterGroup;
import com.talnodex.deprecated._customernew.entity.CustomerFilterItem;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.product.activity.ProductTypeSelectActivity;
import com.talnodex.product.logic.ProductFilterDataManager;

import java.util.ArrayList;
import java.util.List;

public class ProductFilterFragment extends BaseFragment implements
		View.OnClickListener {
	private RecyclerView categoryList;
	private RecyclerView filterList;
	private TextView resetButton;
	private TextView confirmButton;
	/**
	 * The adapters hold these two lists, so they are changed in place with clear and addAll; a
	 * newly assigned list would not be seen by the adapters.
	 */
	private List<CustomerFilterItem> filterItems = new ArrayList<>();
	private List<CustomerFilterGroup> categories = new ArrayList<>();
	private ProductFilterListener listener;
	private ProductFilterDataManager dataManager;
	private ArrayList<String> filterArgs;
	private CategoryAdapter categoryAdapter;
	private FilterItemAdapter filterAdapter;

	@Override
	public void handleMessage2(Message msg) {
		super.handleMessage2(msg);
		switch (msg.what) {
		case 109:
			// The highlight goes back to row 0 so it matches the right pane, which is filled from
			// groups.get(0).
			List<CustomerFilterGroup> groups = (List<CustomerFilterGroup>) msg.obj;
			categories.clear();
			categories.addAll(groups);
			categoryAdapter.setSelectedPosition(0);
			categoryAdapter.notifyDataSetChanged();

			// 默认选中第一个类目
			if (null != groups && groups.size() > 0) {
				filterItems.clear();
				filterItems.addAll(groups.get(0).getFilterItems());
				filterAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null. The "filter" list is later passed to loadFilterGroups.
		filterArgs = getArguments().getStringArrayList("filter");
		// listener stays null when the host does not implement the interface, and every call site
		// checks for that.
		if (getActivity() instanceof ProductFilterListener) {
			listener = (ProductFilterListener) getActivity();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.customer_filter_fragment_layout,
				null);
		bindViews(view);
		// Starts the group load; its reply comes back to messageHandler and then handleMessage2.
		stopLoadMore();
		return view;
	}

	private void bindViews(View view) {
		resetButton = (TextView) view.findViewById(com.talnodex.api.R.id.reset);
		confirmButton = (TextView) view.findViewById(R.id.confirm);
		categoryList = (RecyclerView) view.findViewById(R.id.recycleview_left);
		filterList = (RecyclerView) view.findViewById(R.id.recycleview_right);

		LinearLayoutManager leftLayoutManager = new LinearLayoutManager(
				activity2);
		leftLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		categoryList.setLayoutManager(leftLayoutManager);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
				activity2);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		filterList.setLayoutManager(linearLayoutManager);
		resetButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		categoryAdapter = new CategoryAdapter(activity2.getApplicationContext(),
				categories);
		categoryList.setAdapter(categoryAdapter);
		filterAdapter = new FilterItemAdapter(activity2.getApplicationContext(),
				filterItems);
		filterList.setAdapter(filterAdapter);
		categoryAdapter.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the group that CategoryAdapter set on the tapped row.
				CustomerFilterGroup group = (CustomerFilterGroup) v.getTag();
				filterItems.clear();
				filterItems.addAll(group.getFilterItems());
				filterAdapter.notifyDataSetChanged();
			}
		});

		filterAdapter.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CustomerFilterItem item = (CustomerFilterItem) v.getTag();
				if (item.getValue().equals("0")) { //选择产品分类
					Intent intent = new Intent();
					intent.setClass(activity2, ProductTypeSelectActivity.class);
					// Passes the checked values as a comma list so the picker can show them, and
					// asks for multi-select. The answer returns in onActivityResult under request
					// code 121.
					intent.putExtra("flag_select_filter_items", showContent()); //选择值标识
					intent.putExtra("isMult", true);
					startActivityForResult(intent, 121);
				} else {
					item.setIsCheck(!item.isCheck());
					if(listener != null){
						listener.onFilterItemChecked(item);
					}
					filterAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Joins the values of checked items with commas and drops the trailing comma, e.g. checked "A"
	 * and "C" give "A,C". It returns "" when nothing is checked or the list is empty.
	 */
	private String showContent() {
		if (filterItems != null && filterItems.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (CustomerFilterItem item : filterItems) {
				if (item.isCheck()) {
					sb.append(item.getValue());
					sb.append(",");
				}
			}
			String value=sb.toString();
			if(!TextUtils.isEmpty(value)&&value.length()>1){
				return value.substring(0, value.length()-1);
			}

		}
		return "";
	}

	/**
	 * Called from onCreateView, so dataManager exists by the time reset, confirm or a picker
	 * result uses it.
	 */
	private void stopLoadMore() {
		dataManager = new ProductFilterDataManager(messageHandler);
		dataManager.loadFilterGroups(filterArgs);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (com.talnodex.api.R.id.reset == id) {
			// Reset clears only the right pane's current items, since filterItems holds just the
			// selected group's items.
			filterAdapter.clearChecks();
			if (listener != null){
				listener.onFilterReset();
			}
		} else if (R.id.confirm == id) {
			// Recent items are saved before the listener is told, and both receive only the
			// current group's items.
			dataManager.saveRecentItems(filterItems);
			if (listener != null){
				listener.onFilterConfirmed(filterItems);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 121:
				if (data != null) {
					// 获取选择的产品分类编码
					String selectedItems = data.getStringExtra("PARAM_CODES");
					// After the selected codes are applied, the listener is told about every item
					// in the pane, checked or not.
					dataManager.applySelectedCodes(filterItems,selectedItems);
					filterAdapter.notifyDataSetChanged();
					for (CustomerFilterItem item : filterItems) {
						if(listener != null){
							listener.onFilterItemChecked(item);
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the listener means no callback reaches the activity after the fragment is
		// destroyed.
		listener = null;
	}
}
