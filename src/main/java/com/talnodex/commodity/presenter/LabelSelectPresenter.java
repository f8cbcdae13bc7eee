/*
 * Loads labels as selectable items, marks those whose ids were passed through setSelectedIds, lets
 * the view toggle items by position, and returns the selected labels on confirm. selectedIds
 * starts null, and reset clears it directly, so setSelectedIds must be called before reset. The
 * items field is swapped on the main thread after each load, and toggleSelection and
 * confirmSelection work on whichever list is current. Toggles change only items and never
 * selectedIds, so a later loadItems marks the originally passed ids again.
 */
package com.talnodex.commodity.presenter;

import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.data.CommodityRepository;
import com.talnodex.commodity.data.CommodityRepositoryImpl;
import com.talnodex.commodity.view.LabelSelectView;
import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.commodity.entity.SelectableItem;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LabelSelectPresenter extends BasePresenter<LabelSelectView> implements LabelSelectView.Actions {

    private CommodityRepository repository;

    private ArrayList<CommodityLabel> labels;
    /**
     * Ids to mark on each load; toggles never change it, so it reflects the ids passed in rather
     * than the current selection.
     */
    private ArrayList<String> selectedIds;
    private ArrayList<SelectableItem> items;

    public LabelSelectPresenter(LabelSelectView view) {
        attach(view);
        repository = new CommodityRepositoryImpl();
        items = new ArrayList<SelectableItem>();
    }

    @Override
    public void reset() {
        // Clearing before the reload means the fresh list comes back with nothing selected.
        selectedIds.clear();
        loadItems();
    }

    @Override
    public void loadItems() {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showLoading();
            }
        });


        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                repository.getLabels(new DataCallback<List<CommodityLabel>>() {
                    @Override
                    public void onSuccess(List<CommodityLabel> data) {
                        labels = new ArrayList<CommodityLabel>();
                        labels.addAll(data);
                        final ArrayList<SelectableItem> newItems = new ArrayList<SelectableItem>();
                        for (CommodityLabel l : labels) {
                            // Every item starts unselected; only ids listed in selectedIds are
                            // marked below.
                            newItems.add(new SelectableItem<CommodityLabel>(l, false));
                        }
                        // Each id is compared with every item, and empty ids are skipped; a
                        // duplicate id simply marks the same item twice.
                        if (!CollectionUtils.isEmpty(selectedIds)) {
                            for (String id : selectedIds) {
                                for (SelectableItem<CommodityLabel> item : newItems) {
                                    if (!TextUtils.isEmpty(id) && id.equals(item.getTag().getId())) {
                                        item.setSelected(true);
                                    }
                                }
                            }
                        }

                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The swap happens on the main thread, so items used by toggles
                                // and confirm changes only at this point.
                                items = newItems;
                                getView().hideLoading();
                                getView().showItems(items);
                            }
                        });

                    }

                    @Override
                    public void onError(int errCode, final String errMsg) {
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getView().hideLoading();
                                ToastUtils.show(getActivity(), errMsg);
                            }
                        });

                    }
                });
            }
        });

    }

    @Override
    public void setSelectedIds(ArrayList<String> selectedIds) {
        this.selectedIds = selectedIds;
        // A null argument becomes an empty list, so the later clear and isEmpty checks work on a
        // real list.
        if (this.selectedIds == null) {
            this.selectedIds = new ArrayList<String>();
        }
    }

    @Override
    public void toggleSelection(int position) {
        // position indexes the current items list directly; the view is fully redrawn after every
        // flip.
        items.get(position).setSelected(!items.get(position).isSelected());
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showItems(items);
            }
        });

    }

    @Override
    public void confirmSelection() {
        // The result follows list order, not the order in which items were selected, and may be
        // empty.
        final ArrayList<CommodityLabel> result = new ArrayList<CommodityLabel>();
        for (SelectableItem<CommodityLabel> item : items) {
            if (item.isSelected()) {
                result.add(item.getTag());
            }
        }

        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().returnSelected(result);
            }
        });

    }
}
