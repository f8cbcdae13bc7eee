/*
 * Drives a category-based product picker: a tree menu of categories sets the current category, a
 * paged list shows that category's products, and the user's checks are collected in a shared
 * selection set that is returned to the calling activity as JSON. The constructor starts loading
 * any preselected products, and every list page load waits on a latch until that finishes, so rows
 * can be marked checked. Checking a row runs an RxJava task that mirrors the row's flags into the
 * set; when multiSelect is false, the previous choice is cleared first using caches of the rows
 * from the last loaded page.
 */
package com.talnodex.product.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.StringResources;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListContract;
import com.talnodex.common.page.data.custom.list.DataListPresenter;
import com.talnodex.common.page.data.custom.list.DataLoader;
import com.talnodex.common.page.data.menu.tree.TreeContract;
import com.talnodex.common.page.data.menu.tree.TreeDataSource;
import com.talnodex.common.page.data.menu.tree.TreeItemClickListener;
import com.talnodex.common.page.data.menu.tree.TreeItemLabelFormatter;
import com.talnodex.common.page.data.menu.tree.TreeView;
import com.talnodex.db.entity.Product;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.MultiProductParam;
import com.talnodex.product.ProductSelectUtils;
import com.talnodex.product.activity.ProductWithClassifySearchActivity;
import com.talnodex.product.activity.ProductWithClassifySelectActivity;
import com.talnodex.product.activity.ProductWithClassifySelectResultActivity;
import com.talnodex.product.callback.ProductSelectionListener;
import com.talnodex.product.catalog.ProductCategoryRepository;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.entity.ProductNode;
import com.talnodex.product.entity.ProductSelectedResult;
import com.talnodex.product.entity.ProductStandard;
import com.talnodex.product.logic.ProductListDataManager;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 产品选择
 */
public class ProductClassifySelectPresenter extends BasePresenter<ProductSelectionListener> {
    //是否多选
    private boolean multiSelect;
    /**
     * When true, confirming with nothing selected still finishes the activity with an empty
     * result; when false, confirming does nothing in that case.
     */
    private boolean returnWhenEmpty;
    /**
     * Created in bindLoader; refreshList, setSelectedResults and tree clicks reload through it, so
     * bindLoader must have run before them.
     */
    private DataListPresenter pageLoader;
    /**
     * Row caches keyed by selection result. markSelected fills them only while multiSelect is
     * false, and each such page load empties them first, so they point at the model objects
     * currently shown; clearSelection uses them to uncheck those rows.
     */
    private ConcurrentHashMap<ProductSelectedResult, ProductModel> productModelMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<ProductSelectedResult, ProductStandard> productStandardMap = new ConcurrentHashMap<>();
    /**
     * Touched by the load callbacks, the io-thread clear task and the main thread, hence a
     * synchronized set; iterating it needs a lock on the set itself, as clearSelection takes.
     */
    private volatile Set<ProductSelectedResult> selectedSet;
    //记录已选产品位置,以便取消的时候恢复选中状态
    private int selectedPosition = -1;
    //初始已选产品加载完成前,列表加载需等待
    private CountDownLatch dataLoaded = new CountDownLatch(1);

    //数据请求接口
    private ProductCategoryRepository repository;
    /**
     * Category whose products the list loads; starts at the repository root and is replaced by
     * tree clicks.
     */
    private Product currentClassify;

    /**
     * Starts loading the preselected products right away; the list does not deliver a page until
     * that load counts the latch down.
     */
    public ProductClassifySelectPresenter(ProductSelectionListener listener,
                                          boolean multiSelect,
                                          boolean returnWhenEmpty, ArrayList<MultiProductParam.ProductSpec> productSpecList) {
        attach(listener);
        repository = new ProductCategoryRepository();
        currentClassify = repository.getRootCategory();
        selectedSet = Collections.synchronizedSet(new HashSet<ProductSelectedResult>(512));
        loadInitialSelection(productSpecList);
        this.multiSelect = multiSelect;
        this.returnWhenEmpty = returnWhenEmpty;
    }

    /**
     * Same as the full constructor with returnWhenEmpty set to true.
     */
    public ProductClassifySelectPresenter(ProductSelectionListener listener, boolean multiSelect, ArrayList<MultiProductParam.ProductSpec> productSpecList) {
        this(listener, multiSelect, true, productSpecList);
    }

    /**
     * Creates the page presenter starting at page 1 with pages of 30 and binds it to the given
     * view in both directions; the repository call uses only the current category code, not page
     * or pageSize.
     */
    public void bindLoader(DataListContract.View2 productListView) {
        pageLoader = new DataListPresenter(1, 30, new DataLoader() {
            @Override
            public void loadPage(int page, int pageSize, DataCallback<List<DataItem>> callback) {
                try {
                    // Blocks the loading thread until loadInitialSelection has counted down, so
                    // markSelected sees the preselected products; an interrupt is only logged and
                    // loading continues.
                    dataLoaded.await();
                } catch (InterruptedException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                repository.loadProductsByCategory(currentClassify.getCode(), new DataCallback<List<ProductModel>>() {
                    @Override
                    public void onSuccess(List<ProductModel> productList) {
                        // When multiSelect is false, the row caches are rebuilt on every load so
                        // they hold only the rows converted just below.
                        if (!multiSelect) {
                            productModelMap.clear();
                            productStandardMap.clear();
                        }
                        // Each product is checked against selectedSet while it is wrapped as a
                        // DataItem carrying its code, its name and the model as raw data.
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
                        // Passes true to the view when the loaded list is empty; this view update
                        // is posted to the main thread, while the list callback above is called
                        // directly.
                        postToMainThread(() -> getView2().onSelectAllChanged(CollectionUtils.isEmpty(productList)));
                    }

                    @Override
                    public void onError(int page, String errMsg) {
                        // Both the list error and the message display run on the main thread.
                        postToMainThread(() -> {
                            callback.onError(page, errMsg);
                            getView2().onNameChanged(errMsg);
                        });
                    }
                });

            }
        });

        pageLoader.attachView(productListView);
        productListView.setPresenter(pageLoader);
    }

    public void bindTreeMenu(TreeContract.TreeMenuHost treeMenu) {
        // The repository's category page is the tree's top node; the children of each node are
        // fetched by node code.
        TreeView treeView = new TreeView(repository.getCategoryPage(),
                new TreeDataSource() {
                    @Override
                    public void loadChildren(String nodeCode, DataCallback<List<DataItem>> callback) {
                        repository.loadSubCategories(nodeCode, new DataCallback<List<Product>>() {
                            @Override
                            public void onSuccess(List<Product> products) {
                                List<DataItem> items = CollectionUtils.convert(products, new CollectionUtils.Converter() {
                                    @Override
                                    public Object convert(int index, Object raw) {
                                        return toDataItem(index, (Product) raw);
                                    }

                                    public DataItem toDataItem(int index, Product raw) {
                                        // Each subcategory item carries the category's
                                        // has-sub-levels flag, with the Product as raw data.
                                        return new DataItem(raw.getCode(), raw.getName(), raw.isHasSubLevels(), raw);
                                    }
                                });
                                // Under the top node, an extra first entry without sub-levels is
                                // inserted for the root category, so the root itself can be picked
                                // from the top level.
                                if (nodeCode.equals(repository.getCategoryPage().getCode())) {
                                    items.add(0, new DataItem(repository.getCategoryPage().getCode(), repository.getCategoryPage().getName(), false, repository.getRootCategory()));
                                }
                                callback.onSuccess(items);
                            }

                            @Override
                            public void onError(int page, String errMsg) {
                                callback.onError(page, errMsg);
                            }
                        });
                    }
                },
                new TreeItemClickListener() {
                    @Override
                    public void onItemClick(DataItem item) {
                        // Items without a raw Product are ignored.
                        Product product = (Product) item.getRaw();
                        if (product != null) {
                            currentClassify = product;
                            // Clears the view and tells it whether a non-root category is current
                            // (a reference comparison with the repository root). It then shows the
                            // category name and reloads the list for the new category.
                            getView2().onClear();
                            getView2().onCheckedChanged(currentClassify != repository.getRootCategory());
                            getView2().onCodeChanged(currentClassify.getName());
                            pageLoader.reload();
                        }
                    }
                },
                new TreeItemLabelFormatter() {
                    @Override
                    public CharSequence formatLabel(DataItem itemData) {
                        // Labels come from a string resource formatted with the item's name.
                        return String.format(StringResources.getString(R.string.chakansuoyou__deshangping), itemData.getName());
                    }
                });
        // The tree view and its host are bound to each other in both directions.
        treeMenu.bindTreeView(treeView);
        treeView.bindHost(treeMenu);

    }

    /**
     * 标记选中的产品
     *
     * @param index        记录当前item的位置
     * @param productModel 当前item的产品模型
     */
    private void markSelected(int index, ProductModel productModel) {
        // The product's own key and each standard's key are looked up in selectedSet. A match sets
        // the model's check flag, and when multiSelect is false it also records the row index that
        // buildClearSelectionTask redraws later.
        ProductSelectedResult model = productModel.convert();
        //如果当前的产品在已经选择的集合中,标记为选中
        if (selectedSet.contains(model)) {
            productModel.setSelect(true);
            //单选时记录选中的位置
            if (!multiSelect) {
                selectedPosition = index;
            }
        }

        if (!multiSelect) {
            //单选时将当前产品加入到 productModelMap 中缓存
            productModelMap.put(model, productModel);
        }

        // The standards list is iterated without a null check, so each loaded product needs a
        // non-null standards list here.
        List<ProductStandard> standards = productModel.getProductStandardList();
        //标记产品规格
        for (ProductStandard standard : standards) {
            ProductSelectedResult standardModel = standard.convert(productModel);
            //如果已选集合中包含当前产品规格
            if (selectedSet.contains(standardModel)) {
                standard.setSelected(true);
                if (!multiSelect) {
                    selectedPosition = index;
                }
            }
            if (!multiSelect) {
                //单选时将产品规格加入到缓存
                productStandardMap.put(standardModel, standard);
            }
        }
    }

    public void refreshList(){
        // Reloads so rows are re-marked from selectedSet, then pushes the selection count to the
        // view.
        pageLoader.reload();
        getView2().onPositionRemoved(selectedSet.size());
    }
    /**
     * 设置选中结果
     */
    public void setSelectedResults(ProductSelectedResult[] selected) {
        // Replaces the selection with the given array (null or empty leaves it empty), updates the
        // count and reloads so the rows reflect the new set.
        ProductSelectUtils.fillSelectedSet(selectedSet, selected);
        getView2().onPositionRemoved(selectedSet.size());
        pageLoader.reload();
    }

    private void loadInitialSelection(ArrayList<MultiProductParam.ProductSpec> specList) {
        // Every path ends in a countDown (empty list, successful load, or error), so the waiting
        // list loader is released even when the lookup fails.
        if (specList.isEmpty()) {
            dataLoaded.countDown();
            return;
        }
        // Each spec is looked up by its specID, falling back to productID when specID is empty.
        List<String> codes = (List<String>) CollectionUtils.convert(specList, new CollectionUtils.Converter() {
            @Override
            public Object convert(int index, Object raw) {
                return specOrProductId(index, (MultiProductParam.ProductSpec) raw);
            }

            public String specOrProductId(int i, MultiProductParam.ProductSpec source) {
                return TextUtils.isEmpty(source.specID) ? source.productID : source.specID;
            }
        });
        repository.loadProductsByCodes(codes, new DataCallback<List<ProductModel>>() {
            @Override
            public void onSuccess(List<ProductModel> data) {
                // A product without standards is selected as itself; otherwise only its first
                // standard is added. For example, a product returned with standards S1 and S2 puts
                // only S1's key in the set.
                for (ProductModel productModel : data) {
                    if (CollectionUtils.isEmpty(productModel.getProductStandardList())) {
                        selectedSet.add(productModel.convert());
                    } else {
                        ProductStandard standard = productModel.getProductStandardList().get(0);
                        selectedSet.add(standard.convert(productModel));
                    }
                }
                // The header count is updated before the latch is released.
                getView2().onPositionRemoved(selectedSet.size());
                dataLoaded.countDown();
            }

            @Override
            public void onError(int page, String errMsg) {
                dataLoaded.countDown();
            }
        });
    }

    /**
     * 确认,返回已选产品
     */
    public void confirmSelection() {

        // With nothing selected, the result depends on returnWhenEmpty: it holds an empty JSON
        // array string in multi mode or an empty JSON object string otherwise, plus the multi
        // flag. With returnWhenEmpty false, the activity stays open.
        if (selectedSet.isEmpty()) {
            if (returnWhenEmpty) {
                Intent data = new Intent();
                if (multiSelect) {
                    data.putExtra("params", new JSONArray().toString());
                } else {
                    data.putExtra("params", new JSONObject().toString());
                }
                data.putExtra("multi", multiSelect);
                getActivity2().setResult(Activity.RESULT_OK, data);
                getActivity2().finish();
            }
            return;
        }

        if (!multiSelect) {
            // Only the first element the set's iterator yields is returned, as one JSON object
            // plus plain productID, productName and productCode extras; spec fields are added only
            // when specID is non-empty, and no multi extra is set on this path.
            for (ProductSelectedResult model : selectedSet) {
                JSONObject json = new JSONObject();
                try {
                    json.put("productID", model.getProductID());
                    json.put("productName", model.getProductName());
                    json.put("productCode", model.getProductCode());
                    if (!TextUtils.isEmpty(model.getSpecID())) {
                        json.put("specID", model.getSpecID());
                        json.put("specName", model.getSpecName());
                    }
                } catch (JSONException e) {
                    // A JSON failure is logged and the partly filled object is still returned.
                    ThrowableExtension.printStackTrace(e);
                }
                Intent data = new Intent();
                data.putExtra("params", json.toString());
                data.putExtra("productID", model.getProductID());
                data.putExtra("productName", model.getProductName());
                data.putExtra("productCode", model.getProductCode());
                getActivity2().setResult(Activity.RESULT_OK, data);
                getActivity2().finish();
                break;
            }
        } else {
            // Each selected result becomes one array entry with three product fields, or five when
            // it has a specID; an entry that fails to serialize is logged and left out. For
            // example, a product P1 without spec and a product P2 with spec S1 give two objects,
            // only the second holding specID and specName.
            JSONArray array = new JSONArray();
            for (ProductSelectedResult model : selectedSet) {
                if (TextUtils.isEmpty(model.getSpecID())) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("productID", model.getProductID());
                        json.put("productName", model.getProductName());
                        json.put("productCode", model.getProductCode());
                        array.put(json);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                } else {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("productID", model.getProductID());
                        json.put("productName", model.getProductName());
                        json.put("productCode", model.getProductCode());
                        json.put("specID", model.getSpecID());
                        json.put("specName", model.getSpecName());
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                        continue;
                    }
                    array.put(json);
                }
            }

            Intent data = new Intent();
            data.putExtra("params", array.toString());
            data.putExtra("multi", multiSelect);
            getActivity2().setResult(Activity.RESULT_OK, data);
            getActivity2().finish();
        }
    }

    public void openSearch() {
        // Passes the mode, the current selection (null when empty) and the current category code
        // to the search screen under the select activity's request code.
        ProductWithClassifySearchActivity.start(getActivity2(), multiSelect, ProductSelectUtils.toArray(selectedSet),
                currentClassify.getCode(), ProductWithClassifySelectActivity.selectRequestCode);
    }

    /**
     * 已选按钮点击  仅仅是打开,多选与单选皆可
     */
    public void openSelectedResults() {
        // Opens the selected-results screen with the current selection and the value 2 as its
        // third argument; ProductSelectPresenter passes 1 there.
        ProductWithClassifySelectResultActivity.start(getActivity2(),
                ProductSelectUtils.toArray(selectedSet), 2);

    }

    /**
     * 单选情况下，选中另一个产品时，取消已选中的图标
     */
    private void clearSelection() {
        // Holds the set's lock for the whole loop, since iterating a synchronized set is not
        // atomic on its own. Each key unchecks its cached product row or else its cached standard;
        // keys for rows not on the last loaded page are simply dropped by the final clear.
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

    /**
     * 选中产品选项卡
     */
    public void onItemChecked(ProductNode node) {
        // With multiSelect true, the click only syncs the set; otherwise the previous selection is
        // cleared first and the select task runs after it.
        Completable task = multiSelect ? buildSelectTask(node) : buildClearSelectionTask().andThen(buildSelectTask(node));
        // On completion, the view gets the clicked row's position and the new selection count;
        // errors are only logged.
        task.subscribe(() -> {
            //更新当前选中的区域
            getView2().onPositionChanged(node.getPosition());
            //更新 头部 按钮状态
            getView2().onPositionRemoved(selectedSet.size());

        }, ThrowableExtension::printStackTrace);
    }

    private Completable buildClearSelectionTask() {
        // clearSelection runs on an io thread. Completion switches to the main thread, where the
        // previously recorded row, if any, is redrawn so its cleared check shows.
        return Completable.fromRunnable((Runnable) ProductClassifySelectPresenter.this::clearSelection)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    if (selectedPosition >= 0) {
                        getView2().onPositionChanged(selectedPosition);
                    }
                });
    }

    private Completable buildSelectTask(ProductNode node) {
        // Reads the check flags the view already set on the node's model and mirrors them into
        // selectedSet. No scheduler is set here, so it runs on the subscribing thread when used
        // alone, or on the main thread when chained after the clear task.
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
                // A standard row changes only that standard's key and, when the key is added,
                // records the row position.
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

    public void clearAllSelection(UiHandler uiHandler) {
        // Delegates to a new ProductListDataManager built on the given handler; selectedSet is not
        // touched here.
        new ProductListDataManager(uiHandler).clearSelection();
    }
}
