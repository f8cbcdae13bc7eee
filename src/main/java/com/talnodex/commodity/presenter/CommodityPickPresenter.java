/*
 * Loads the commodity brand list off the main thread, wraps each brand in a SelectableItem, and
 * lets the view pick one brand, filter by keyword and learn which brand is selected. A brand
 * handed to setSelectedCommodity before loading is marked when the fresh list arrives, matched by
 * non-empty id. The commodities and items fields are replaced only inside a main-thread runnable,
 * after the new list is fully built. selectItem, filterItems and notifySelection all read the
 * current items list, which is empty until a load succeeds.
 */
package com.talnodex.commodity.presenter;

import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.data.CommodityRepository;
import com.talnodex.commodity.data.CommodityRepositoryImpl;
import com.talnodex.commodity.view.CommodityPickView;
import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.commodity.entity.SelectableItem;
import com.talnodex.lib.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CommodityPickPresenter extends BasePresenter<CommodityPickView> implements CommodityPickView.OrderConfigProvider {

    private CommodityRepository repository;
    /**
     * Brand to mark on the next load; it is read only while a fresh list is built, so changing it
     * later has no visible effect until loadCommodities runs again.
     */
    private CommodityBrand selectedCommodity;
    private ArrayList<CommodityBrand> commodities;
    /**
     * Wrapped brands in repository order; it starts empty, so selection and filter calls made
     * before the first load iterate over nothing.
     */
    private ArrayList<SelectableItem> items;

    public CommodityPickPresenter(CommodityPickView view) {
        attach(view);
        repository = new CommodityRepositoryImpl();
        items = new ArrayList<SelectableItem>();
    }

    @Override
    public void refresh() {
        loadCommodities();
    }

    @Override
    public void loadCommodities() {
        // The loading indicator is posted first, and the repository call then runs on the cached
        // pool so the main thread is not blocked by the fetch.
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showLoading();
            }
        });

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                repository.getBrands(new DataCallback<List<CommodityBrand>>() {
                    @Override
                    public void onSuccess(List<CommodityBrand> data) {
                        // New lists are built locally and handed to the fields only on the main
                        // thread, so the view never reads a half-filled items list.
                        final ArrayList<CommodityBrand> newCommodities = new ArrayList<CommodityBrand>();
                        newCommodities.addAll(data);
                        final ArrayList<SelectableItem> newItems = new ArrayList<SelectableItem>();
                        for (CommodityBrand c : newCommodities) {
                            newItems.add(new SelectableItem<CommodityBrand>(c));
                        }
                        if (selectedCommodity != null) {
                            for (SelectableItem<CommodityBrand> item : newItems) {
                                // Matching is by id, and an empty or null id on the preset brand
                                // marks nothing, so a brand without an id cannot select every
                                // brand that also lacks one.
                                if (!TextUtils.isEmpty(selectedCommodity.getId()) && selectedCommodity.getId().equals(item.getTag().getId())) {
                                    item.setSelected(true);
                                }
                            }
                        }
                        postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Both fields are replaced together, so commodities and items
                                // always come from the same response.
                                commodities = newCommodities;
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
                                // On failure the previous list and selection stay as they were;
                                // only the indicator is hidden and the message is shown.
                                ToastUtils.show(getActivity(), errMsg);
                            }
                        });

                    }
                });
            }
        });

    }

    @Override
    public void setSelectedCommodity(CommodityBrand defaultCommodity) {
        this.selectedCommodity = defaultCommodity;
    }

    @Override
    public void selectItem(int currentPos, final CommodityBrand commodity) {
        // Every item is set or cleared from isSameWith against the given brand, so an earlier
        // selection is dropped unless it also matches; the position argument is not used.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(((CommodityBrand) items.get(i).getTag()).isSameWith(commodity));
        }
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showItems(items);
                // notifySelection runs after showItems and posts its own runnable, so the view
                // receives the selected brand after the list is redrawn.
                notifySelection();
            }
        });
    }

    @Override
    public void filterItems(String keyword) {
        // A null or empty keyword restores the full list.
        if (TextUtils.isEmpty(keyword)) {
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    getView().showItems(items);
                }
            });
        } else {
            final ArrayList<SelectableItem> filterList = new ArrayList<SelectableItem>();
            for (SelectableItem<CommodityBrand> item : items) {
                // Case-sensitive substring match on getShowingTag; the filtered list holds the
                // same item objects, so selection state stays shared with the full list.
                if (item.getTag().getShowingTag().contains(keyword)) {
                    filterList.add(item);
                }
            }
            postToMainThread(new Runnable() {
                @Override
                public void run() {
                    getView().showItems(filterList);
                }
            });
        }
    }

    @Override
    public void notifySelection() {
        // Reports the first selected item found in list order, or null when none is selected, so
        // the view can clear the brand it shows.
        for (final SelectableItem<CommodityBrand> item : items) {
            if (item.isSelected()) {
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().showSelectedCommodity(item.getTag());
                    }
                });
                return;
            }
        }
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                getView().showSelectedCommodity(null);
            }
        });
    }
}
