/*
 * Runs a keyword search over orders and lets the user pick one or more, returning the picks to the
 * calling activity as a parcelable list under the key "selected". start passes in the multi-select
 * flag and the current selection; onCreate reads them, inflates the layout, then builds the list
 * fragment, its adapter, and a paging presenter. The presenter queries the order repository with
 * the search bar's keyword, 30 orders per page in descending order. A layered status view switches
 * between an initial placeholder, results, empty and error as callbacks arrive. In single-select a
 * tap ends the screen at once; in multi-select taps toggle entries and the list is returned on
 * back.
 */
package com.talnodex.purchase_sale_stock.order.page.choose_order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderQuery;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderNoWithId;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.searchbar.SearchBar;

import java.util.ArrayList;
import java.util.List;

public class ChooseOrderSearchActivity extends UserTrackActivity {
	private FragmentManager fragmentManager;
	private boolean multiSelect;
	/**
	 * This list comes from the intent and is handed by reference to every row holder, so additions
	 * and removals made here are what the rows read on their next bind.
	 */
	private ArrayList<OrderNoWithId> selectedOrders;
	private OrderRepository orderRepository;
	private DataListPresenter pager;

	@BindView(R.id.sb_search) SearchBar sbSearch;
	@BindView(R.id.fl_status) HLayerFrameLayout flStatus;

	public static void start(Activity activity, boolean multiSelect, ArrayList<OrderNoWithId> selected, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, ChooseOrderSearchActivity.class);
		intent.putExtra("multi", multiSelect);
		intent.putParcelableArrayListExtra("selected", selected);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initData();
		this.initViews();
		// initData must run first because initList uses fragmentManager straight away.
		this.initExtras();
	}

	private void initData() {
		fragmentManager = getSupportFragmentManager();
		orderRepository = OrderRepository.getInstance();
		multiSelect = getIntent().getBooleanExtra("multi", false);
		selectedOrders = getIntent().getParcelableArrayListExtra("selected");
	}

	private void initViews() {
		setContentView(R.layout.activity_order_search);
		ButterKnife.bind(this);
		initStatusLayers();
		initList();
		bindSearchBar();
	}

	private void initStatusLayers() {
		// Layer 100 is the placeholder shown before any search and again after the text is
		// cleared. Layer 1 is swapped for the search-specific empty view, and the interceptor
		// below uses layers 0 and 2 for data and error.
		flStatus.addLayer(100, R.layout.view_order_search_init); // 初始化
		flStatus.setLayer(100);
		flStatus.removeLayer(1); // 空页面
		flStatus.addLayer(1, R.layout.view_search_common_empty);
	}

	private void initList() {
		final DataListFragment listFragment; // create fragment
		final Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
		// Reuses a fragment that the FragmentManager restored after recreation, instead of adding
		// a second one to the same container.
		if (fragment != null && fragment instanceof DataListFragment) {
			listFragment = (DataListFragment) fragment;
		} else {
			listFragment = DataListFragment.newInstance();
			fragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
		}

		DataListAdapter adapter = new DataListAdapter(this);
		adapter.setDefaultLayoutRes(R.layout.view_choose_order_list_item);
		adapter.setViewHolderFactory((view, viewType) -> {
			ChooseOrderListViewHolder holder = new ChooseOrderListViewHolder(view, multiSelect, selectedOrders);
			holder.setItemClickListener((position, object) -> {
				// Multi-select toggles by order id. An order already in the list is removed;
				// otherwise a new entry holding its id and number is appended. Then only the
				// tapped row is refreshed.
				if (multiSelect) {
					final int index = OrderNoWithId.indexOf(selectedOrders, object.getOrderId());
					if (index >= 0) {
						selectedOrders.remove(index);
					} else {
						final OrderNoWithId orderNoWithId = new OrderNoWithId();
						orderNoWithId.setOrderId(object.getOrderId());
						orderNoWithId.setOrderNo(object.getOrderNO());
						selectedOrders.add(orderNoWithId);
					}
				} else {
					// single-select: the tapped order is the pick
					selectedOrders.clear();
					selectedOrders.add(ChooseOrderListActivity.selection(object));
					// The early return skips the row refresh because returnSelection finishes the
					// activity.
					returnSelection();
					return;
				}
				adapter.notifyItemChanged(position);
			});
			return holder;
		});
		listFragment.setAdapter(adapter);

		// Each override switches the status layer before delegating, so results, empty and error
		// states replace the initial placeholder.
		listFragment.setInterceptor(new DataListCallback<DataItem>() {
			@Override
			protected boolean showData(List<DataItem> data) {
				flStatus.setLayer(0);
				return super.showData(data);
			}

			@Override
			protected boolean showError(int code, String message) {
				flStatus.setLayer(2);
				return super.showError(code, message);
			}

			@Override
			protected boolean showEmpty() {
				flStatus.setLayer(1);
				return super.showEmpty();
			}
		});

		// Pages start at 1 with 30 items each. The keyword is read from the search bar when each
		// query runs, so a reload after a new search uses the new text.
		pager = new DataListPresenter(1, 30, (pagePosition, pageSize, callback) -> {
			final String keyword = sbSearch.getKeyword();
			orderRepository.queryOrders(keyword, null, pagePosition, pageSize, OrderQuery.SortDirection.DESC,
					new DataCallback<List<Order>>() {
						@Override
						public void onSuccess(List<Order> object) {
							// Each order's derived values are computed before it is wrapped, and
							// the keyword is stored on the item so the row holder can highlight
							// matches.
							callback.onSuccess(CollectionUtils.convert(object, (index, order) -> {
								order.calculateParams();
								final DataItem item = new DataItem(order.getCode(), order.getOrderNO(), order);
								item.putExtra("keyword", keyword);
								return item;
							}));
						}

						@Override
						public void onFailure(int errorCode, String errorContent) {
							callback.onFailure(errorCode, errorContent);
						}
					});
		});
		pager.attachView(listFragment);
		listFragment.setPresenter(pager);
	}

	private void initExtras() {
	}

	private void returnSelection() {
		final Intent intent = new Intent();
		// The whole current list is returned, including entries that arrived through the intent
		// and were never tapped here.
		intent.putParcelableArrayListExtra("selected", selectedOrders);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void bindSearchBar() {
		// Submitting a search reloads the list through the pager; clearing the text brings back
		// the placeholder layer.
		sbSearch.setOnSearchListener((keyword, keyword2, position) -> {
			pager.reload();
		});
		sbSearch.setBackOnClickListener(view -> onBackPressed());
		sbSearch.setOnClearListener(() -> flStatus.setLayer(100));
		// The search bar's back button returns the selection, just as the system back button does
		// below.
		sbSearch.setBackOnClickListener(view -> returnSelection());
	}

	@Override
	public void onBackPressed() {
		// Back never cancels: it always sets RESULT_OK with the current list, so the caller gets a
		// result even when nothing changed.
		returnSelection();
	}
}
