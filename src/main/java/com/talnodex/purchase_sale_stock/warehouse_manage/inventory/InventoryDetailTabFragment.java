/*
 * Shows a list of inventory items in a RecyclerView with dividers, and opens the commodity detail
 * screen for the model id of a tapped item. setItems can be called before the view exists, so each
 * list is copied into pendingItems and rendered later. renderPendingItems runs from setItems and
 * again from onActivityCreated, and only one of those calls applies a given list. An empty or null
 * list shows the empty-data layout.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.inventory;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnodex.api.R;
import com.talnodex.base.ui.message.MessageFragment;
import com.talnodex.commodity.detail.CommodityDetailLauncher;
import com.talnodex.purchase_sale_stock.warehouse_manage.inventory.entity.InventoryItem;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.decoration.DividerBuilder;

import java.util.ArrayList;
import java.util.List;

public class InventoryDetailTabFragment extends MessageFragment {

    private Unbinder unbinder;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private InventoryDetailAdapter adapter;

    /**
     * The latest list from setItems that has not been rendered yet; null means nothing is waiting.
     * A newer setItems call replaces an older list that was never shown.
     */
    private volatile ArrayList<InventoryItem> pendingItems;

    public static InventoryDetailTabFragment newInstance() {
        Bundle args = new Bundle();

        InventoryDetailTabFragment fragment = new InventoryDetailTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.talnodex.mgm.R.layout.fragment_inventory_detail_tab, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new InventoryDetailAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerBuilder.Builder(getContext())
                .margin(DensityUtils.dp2px(getContext(), 15.0f), 0)
                .colorRes(R.color.divider_line)
                .height(DensityUtils.dp2px(getContext(), 0.5f))
                .build());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            InventoryItem item = (InventoryItem) adapter.getItem(position);
            CommodityDetailLauncher.start(activity, String.valueOf(item.getModelId()), null);
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows any list that arrived through setItems before the view and adapter were ready.
        renderPendingItems();
    }

    /**
     * Does nothing until isViewActive reports true and a list is waiting, so adapter and
     * recyclerView are never touched before onViewCreated. It clears pendingItems afterwards so a
     * later call does not apply the same list again.
     */
    private void renderPendingItems() {
        if (!isViewActive() || pendingItems == null) {
            return;
        }
        adapter.setNewData(pendingItems);
        // Only an empty list installs the empty-data layout. A null argument to setItems also ends
        // up here, because it becomes an empty copy.
        if (CollectionUtils.isEmpty(pendingItems)) {
            adapter.setEmptyView(com.talnodex.mgm.R.layout.data_empty_erro_layout, recyclerView);
        }
        pendingItems = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings so recyclerView is nulled once the view is gone.
        unbinder.unbind();
    }

    /**
     * Copies the caller's list instead of keeping a reference to it, and turns null into an empty
     * list. It renders right away when the view is active; otherwise the copy waits for
     * onActivityCreated.
     */
    public void setItems(List<InventoryItem> items) {
        pendingItems = new ArrayList<>();
        if (items != null) {
            pendingItems.addAll(items);
        }
        renderPendingItems();
    }

}
