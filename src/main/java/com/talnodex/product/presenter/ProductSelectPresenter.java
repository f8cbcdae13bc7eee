/*
 * Drives a product picker that searches by a category code and a keyword. The paged list fetches
 * matching products and marks those already in a shared selection set, and RxJava tasks mirror row
 * checks into that set. When singleMode is false, each check first clears the previous choice
 * using caches of the last loaded rows; when it is true, checks accumulate. Confirming returns the
 * selection as an array extra named "selected".
 */
package com.talnodex.product.presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.product.ProductSelectUtils;
import com.talnodex.product.activity.ProductWithClassifySelectResultActivity;
import com.talnodex.product.callback.ProductEditListener;
import com.talnodex.product.catalog.ProductCategoryRepository;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.entity.ProductNode;
import com.talnodex.product.entity.ProductSelectedResult;
import com.talnodex.product.entity.ProductStandard;
import com.talnodex.util.CollectionUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 产品选择
 */
public class ProductSelectPresenter extends BasePresenter<ProductEditListener> {
    //数据请求接口
    private ProductCategoryRepository repository;

    /**
     * 产品分类编号
     */
    private String classifyCode;
    /**
     * Synchronized set shared by the load callbacks, the io-thread clear task and the main thread;
     * clearSelection locks it while iterating.
     */
    private volatile Set<ProductSelectedResult> selectedSet;

    //单选or多选
    private boolean singleMode;

    /**
     * Caches filled by markSelected only while singleMode is false and emptied at the start of
     * each such page load, so clearSelection can uncheck the rows currently shown.
     */
    private ConcurrentHashMap<ProductSelectedResult, ProductModel> productModelMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<ProductSelectedResult, ProductStandard> productStandardMap = new ConcurrentHashMap<>();
    private DataListPresenter pageLoader;
    //记录已选产品位置,以便取消的时候恢复选中状态
    private int selectedPosition = -1;
    /**
     * Search keyword; it stays null until setKeyword is called and is passed to the repository as
     * is.
     */
    private String keyword;

    public ProductSelectPresenter(ProductEditListener activity, boolean singleMode) {
        this.attach(activity);
        this.repository = new ProductCategoryRepository();
        // Starts as an empty category code, which setClassifyCode replaces.
        this.classifyCode = "";
        selectedSet = Collections.synchronizedSet(new HashSet<ProductSelectedResult>(512));
        this.singleMode = singleMode;
    }

    public void bindLoader(DataListContract.View2 pageView) {
        // Pages start at 1 with 30 items, but the search call takes only classifyCode and keyword.
        pageLoader = new DataListPresenter(1, 30, new DataLoader() {
            @Override
            public void loadPage(int page, int pageSize, DataCallback<List<DataItem>> callback) {
                repository.searchProducts(classifyCode, keyword, new DataCallback<List<ProductModel>>() {
                    @Override
                    public void onSuccess(List<ProductModel> productList) {
                        // When singleMode is false, the caches are rebuilt on each load so they
                        // match the rows just converted.
                        if (!singleMode) {
                            productModelMap.clear();
                            productStandardMap.clear();
                        }
                        List<DataItem> dataItems = CollectionUtils.convert(productList, new CollectionUtils.Converter() {
                            @Override
                            public Object convert(int index, Object raw) {
                                return toDataItem(index, (ProductModel) raw);
                            }

                            public DataItem toDataItem(int index, ProductModel raw) {
                                markSelected(index, raw);
                                return new DataItem(raw.getCode(), raw.getName(), raw);
                            }
                        });
                        callback.onSuccess(dataItems);
                    }

                    @Override
                    public void onError(int page, String errMsg) {
                        // The list error is reported directly, while the message goes to the view
                        // through onSelectCode on the main thread.
                        callback.onError(page, errMsg);
                        postToMainThread(() -> getView2().onSelectCode(errMsg));
                    }
                });
            }
        });
        pageLoader.attachView(pageView);
        pageView.setPresenter(pageLoader);
    }

    /**
     * 关键词的改变
     */
    public void setKeyword(String newText) {
        // Only stores the text; the list is not reloaded here.
        this.keyword = newText;
    }

    /**
     * 设置选中结果
     */
    public void setSelectedResults(ProductSelectedResult[] selected) {
        // Replaces the set's contents without updating the view or reloading; replaceSelection
        // does both.
        ProductSelectUtils.fillSelectedSet(selectedSet, selected);
    }

    /**
     * 标记选中的产品
     * @param index        记录当前item的位置
     * @param productModel 当前item的产品模型
     */
    private void markSelected(int index, ProductModel productModel) {
        // A product or standard key found in selectedSet sets the model's check flag and, when
        // singleMode is false, records the row index for the clear task.
        ProductSelectedResult model = productModel.convert();
        //如果当前的产品在已经选择的集合中,标记为选中
        if (selectedSet.contains(model)) {
            productModel.setSelect(true);
            //记录选中的位置
            if (!singleMode) {
                selectedPosition = index;
            }
        }

        if (!singleMode) {
            //将当前产品加入到 productModelMap 中缓存
            productModelMap.put(model, productModel);
        }

        List<ProductStandard> standards = productModel.getProductStandardList();
        //标记标准产品
        for (ProductStandard standard : standards) {
            ProductSelectedResult standardModel = standard.convert(productModel);
            //如果已选集合中包含当前标准产品
            if (selectedSet.contains(standardModel)) {
                standard.setSelected(true);
                if (!singleMode) {
                    selectedPosition = index;
                }
            }
            if (!singleMode) {
                //将标准产品加入到缓存
                productStandardMap.put(standardModel, standard);
            }
        }
    }

    /**
     * 选中产品选项卡
     */
    public void onItemChecked(ProductNode node) {

        // When singleMode is true, the click only syncs the set. When it is false, the previous
        // selection is cleared on an io thread first, and the select task then runs on the main
        // thread.
        Completable task = singleMode ? buildSelectTask(node) : buildClearSelectionTask().andThen(buildSelectTask(node));
        task.subscribe(() -> {
            //更新当前选中的区域
            getView2().onSelectPosition(node.getPosition());
            //更新 头部 按钮状态
            getView2().onDeletePosition(selectedSet.size());

        }, ThrowableExtension::printStackTrace);
    }

    private Completable buildClearSelectionTask() {
        // After clearing, the previously recorded row is redrawn on the main thread if
        // selectedPosition has been set.
        return Completable.fromRunnable((Runnable) ProductSelectPresenter.this::clearSelection)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (selectedPosition >= 0) {
                        getView2().onSelectPosition(selectedPosition);
                    }
                });
    }

    private Completable buildSelectTask(ProductNode node) {
        // Mirrors the node's check flags into selectedSet: a product without standards toggles its
        // own key, a product with standards syncs each standard, and a standard row changes only
        // itself. Only additions of a product without standards or of a single standard row record
        // the row position.
        return Completable.fromRunnable((Runnable) () -> {
            ProductModel productModel = node.getProductModle();
            //如果点击的是产品
            if (node.isProduct()) {
                ProductSelectedResult productSelectedResult = productModel.convert();
                List<ProductStandard> standards = productModel.getProductStandardList();
                //如果标准产品为空
                if (CollectionUtils.isEmpty(standards)) {
                    if (productModel.isSelect()) {
                        selectedSet.add(productSelectedResult);
                        selectedPosition = node.getPosition();
                    } else {
                        selectedSet.remove(productSelectedResult);
                    }
                }
                //有标准产品则遍历所有标准产品
                else {
                    for (ProductStandard standard : standards) {
                        //如果当前标准产品选中,加入到已选
                        if (standard.isSelected()) {
                            selectedSet.add(standard.convert(productModel));
                        }
                        //如果未选中,移除
                        else {
                            selectedSet.remove(standard.convert(productModel));
                        }
                    }
                }
            } else {
                ProductStandard standard = node.getProductStandard();
                if (standard.isSelected()) {
                    selectedSet.add(standard.convert(productModel));
                    selectedPosition = node.getPosition();
                } else {
                    selectedSet.remove(standard.convert(productModel));
                }
            }

        });
    }

    public void replaceSelection(ProductSelectedResult[] selected) {
        // Replaces the selection, updates the count shown and reloads so the rows are re-marked.
        ProductSelectUtils.fillSelectedSet(selectedSet, selected);
        getView2().onDeletePosition(selectedSet.size());
        pageLoader.reload();
    }

    /**
     * 产品分类
     */
    public void setClassifyCode(String newText) {
        // Setting a category reloads at once, unlike setKeyword.
        classifyCode = newText;
        pageLoader.reload();
    }

    /**
     * 确认,返回已选产品
     */
    public void confirmSelection() {
        Intent data = new Intent();
        // toArray gives null for an empty selection, so the extra is null in that case.
        data.putExtra("selected", ProductSelectUtils.toArray(selectedSet));
        getActivity2().setResult(Activity.RESULT_OK, data);
        getActivity2().finish();
    }

    /**
     * 已选按钮点击  仅仅是打开,多选与单选皆可
     */
    public void openSelectedResults() {
        // Opens the selected-results screen with 1 as the third argument, where
        // ProductClassifySelectPresenter passes 2.
        ProductWithClassifySelectResultActivity.start(getActivity2(),
                ProductSelectUtils.toArray(selectedSet), 1);

    }

    /**
     * 单选情况下，选中另一个产品时，取消已选中的图标
     */
    private void clearSelection() {
        // Holds the set's lock while iterating; each key unchecks its cached product row or else
        // its cached standard, and then the set is emptied.
        synchronized (selectedSet) {
        for (ProductSelectedResult item : selectedSet) {
            ProductModel selected = productModelMap.get(item);
            if (selected != null) {
                selected.setSelect(false);
            } else {
                ProductStandard selectedStandard = productStandardMap.get(item);
                selectedStandard = productStandardMap.get(item);
                if (selectedStandard != null) selectedStandard.setSelected(false);
            }
        }
        selectedSet.clear();
        }
    }
}
