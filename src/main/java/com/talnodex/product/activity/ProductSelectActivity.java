/*
 * Lets the user pick products, or specs of products, from an expandable list and returns the
 * choice with result code 2. With "multi" false, the first tap on a spec, or on a group without
 * specs, ends the screen through returnSingleSelection. With "multi" true, taps toggle flags on
 * the adapter's models and mirror them into selectedSet as ProductSpec keys, and the confirm
 * button builds a JSON array. Lists arrive either as message 1 in handleMessage or from
 * ProductSearchTask for typed text. restoreSelection reapplies selectedSet to each new list before
 * it reaches the adapter, so selections survive searching.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.Product;
import com.talnodex.im.utils.BackgroundTask;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.MultiProductParam;
import com.talnodex.plugin.js.entity.MultiProductParam.ProductSpec;
import com.talnodex.product.adapter.ProductSelectAdapter;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.entity.ProductStandard;
import com.talnodex.product.logic.ProductListDataManager;
import com.talnodex.product.logic.ProductListLogic;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.ClearEditText;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择产品
 *
 */
public class ProductSelectActivity extends BaseActivity implements TextWatcher, OnClickListener {

    private TextView tv_top_left, tv_top_right, tv_title;
    private ClearEditText     et_search;
    private ExpandableListView expand_list;
    private ProductSelectAdapter       adapter;
    private ProductSearchTask searchTask;
    private ProductListLogic productLogic = null;
    /**
     * multiSelect and noSpec come from the "multi" and "nospec" extras, both defaulting to false,
     * and both are passed to every loadProducts call.
     */
    private boolean multiSelect;
    private boolean noSpec;
    /**
     * Holds each choice made in multi mode, including ones hidden by a search. In single mode
     * nothing adds to it, so it stays empty.
     */
    private HashSet<MultiProductParam.ProductSpec> selectedSet;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1 :
                // The unchecked cast assumes msg.obj is a List of ProductModel. Flags are restored
                // before the adapter sees the list, and in multi mode every group is opened
                // because group clicks there do not expand.
                List<ProductModel> list = (List<ProductModel>) msg.obj;
                restoreSelection(list);
                updateAdapter(list);
                if(multiSelect){
                    expandAllGroups();
                }
                break;
            // These three codes all reload the full list with the current multiSelect and noSpec.
            case 123 :
            case 124 :
            case 125 :
                //重新加载数据
                productLogic.loadProducts(multiSelect,noSpec);
                break;
            default :
                break;
        }
    }

    private void updateAdapter(List<ProductModel> list) {
        adapter.setGroups(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //是否要支持多选
        Intent intent = getIntent();
        multiSelect = intent.getBooleanExtra("multi",false);

        noSpec = intent.getBooleanExtra("nospec",false);
        // In multi mode the caller must pass "selectedProduct"; a null extra would make the
        // HashSet constructor throw. Duplicate specs collapse into one entry as far as
        // ProductSpec's equals and hashCode allow.
        if(multiSelect){
            //获取已经选过的产品单品
            ArrayList<MultiProductParam.ProductSpec> productSpecs = (ArrayList<MultiProductParam.ProductSpec>) intent.getSerializableExtra("selectedProduct");
            //存入selectedSet
            selectedSet = new HashSet<>(productSpecs);
        }else {
            selectedSet = new HashSet<>();
        }

        // loadData calls setAdapter on expand_list, so the views must already be found when
        // onCreate gets here.
        loadData();
    }

    public void loadData() {
        adapter = new ProductSelectAdapter(true);
        expand_list.setAdapter(adapter);
        productLogic = new ProductListLogic(uiHandler);
        new ProductListDataManager(uiHandler).clearSelection();
    }

    @Override
    public void initViews() {
        tv_top_left = (TextView) findViewById(R.id.top_left_text);
        tv_top_right = (TextView) findViewById(R.id.top_right_text);
        tv_title = (TextView) findViewById(R.id.top_activity_name);
        et_search = (ClearEditText) findViewById(R.id.search_group_name);
        expand_list = (ExpandableListView) findViewById(R.id.expand_list);
        // Group arrows are drawn by each row's iv_icon instead of the built-in indicator. The
        // expand and collapse listeners only repaint the list.
        expand_list.setGroupIndicator(null);
        expand_list.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int i) {
                expand_list.postInvalidate();
            }
        });
        expand_list.setOnGroupCollapseListener(new OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int i) {
                expand_list.postInvalidate();
            }
        });
        expand_list.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int ii, long id) {
                ProductModel p = adapter.getProduct(ii);
                ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
                if (!multiSelect) {
                    // The check runs before the list toggles the group, so an expanded group gets
                    // the down arrow because it is about to collapse.
                    boolean z = expand_list.isGroupExpanded(ii);
                    if (z) {
                        icon.setImageResource(R.drawable.arrow_gray_down);
                    } else {
                        icon.setImageResource(R.drawable.arrow_gray_up);
                    }
                }
                // A product without specs is itself the selectable item, keyed as a ProductSpec
                // with a null spec id.
                if(!p.hasChildren()){
                    //没有规格，也就是说，无论在单选还是多选状态下，都可以归类到一个无规格的单品。
                    p.setSelect(!p.isSelect());
                    if(!multiSelect){
                        //单选情况
                        returnSingleSelection(ii,-1);
                    }else {
                        // The key is built fresh on each tap, so adding and removing rely on
                        // ProductSpec equality, not on object identity.
                        ProductSpec singleProduct = new ProductSpec(p.getId(),null);
                        if(p.isSelect()){
                            //添加至hashset
                            selectedSet.add(singleProduct);
                        }else {
                            //从hashset中移除
                            selectedSet.remove(singleProduct);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                //多选时返回true，拦截分组的展开和收起
                return multiSelect;
            }
        });
        expand_list.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int ii, long id) {
                ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
                // The row's icon is made visible before any state change; in single mode the
                // screen then closes at once.
                icon.setVisibility(View.VISIBLE);
                if(!multiSelect){
                    //单选状态的返回方法
                    returnSingleSelection(i,ii);
                }else {
                    //多选状态的添加方法
                    ProductStandard productStandard = adapter.getStandard(i,ii);
                    ProductModel productModel = adapter.getProduct(i);
                    // The spec's flag is toggled first and the set follows it, keeping flag and
                    // set in step for submitMultiSelection. Tapping spec s2 of product p1 twice
                    // adds (p1, s2) and then removes it.
                    productStandard.setSelected(!productStandard.isSelected());
                    ProductSpec productSpec = new ProductSpec(productModel.getId(),productStandard.getId());
                    if(productStandard.isSelected()){
                        selectedSet.add(productSpec);
                    }else {
                        selectedSet.remove(productSpec);
                    }
                }
                adapter.notifyDataSetChanged();
                // Returning false leaves the list's default child-click handling in place.
                return false;
            }
        });
        tv_top_left.setOnClickListener(this);
        tv_top_right.setOnClickListener(this);
        tv_top_right.setText(StringResources.getString(com.talnodex.api.R.string.queding));
        tv_title.setText(StringResources.getString(R.string.xuanzechanpin));
        et_search.addTextChangedListener(this);
    }

    public void returnSingleSelection(int i, int ii){
        //首先拼json
        JSONObject resultObject = new JSONObject();
        ProductModel product = adapter.getProduct(i);
        try {
            resultObject.put("productID",product.getId());
            resultObject.put("productName",product.getName());
            resultObject.put("productCode",product.getCode());
            // An ii of -1 marks a group tap, so no spec fields are written; 0 or more indexes the
            // product's spec list. For example, returnSingleSelection(2, 0) gives the third
            // group's product with its first spec's specID and specName.
            if(ii > -1){
                resultObject.put("specID",product.getProductStandardList().get(ii).getId());
                resultObject.put("specName",product.getProductStandardList().get(ii).getName());
            }
        } catch (JSONException e) {
            // A JSON failure is only logged, and the result still goes out with whatever fields
            // were put before it.
            e.printStackTrace();
        }
        Intent intent = new Intent();
        //参数意味着不一定是最后一级规格！
        intent.putExtra("params",resultObject.toString());
        //单独存入产品信息
        intent.putExtra("productID",product.getId());
        // The product fields are repeated as plain extras; the spec fields appear only in the
        // "params" JSON.
        intent.putExtra("productName",product.getName());
        intent.putExtra("productCode",product.getCode());
        setResult(2,intent);
        finish();
    }

    /**
     * Built from the adapter's current groups and their flags, then from the entries of selectedSet
     * that a search hides, read from the product table. The confirm button calls this in single
     * mode too, with "multi" false. No selection gives "[]".
     */
    public void submitMultiSelection(){
        JSONArray resultArray = new JSONArray();
        // hidden starts as a copy of selectedSet, and each key seen in the visible groups is
        // removed, leaving only choices the current list does not show. For example, the set
        // {(p1,s1),(p9,null)} with only p1 on screen leaves {(p9,null)}.
        HashSet<ProductSpec> hidden = new HashSet<>(selectedSet);
        int groupCount = adapter.getGroupCount();
        for(int i = 0;i<groupCount;i++){
            ProductModel pm = adapter.getProduct(i);
            if(pm.hasChildren()){
                for(ProductStandard ps:pm.getProductStandardList()){
                    hidden.remove(new ProductSpec(pm.getId(),ps.getId()));
                    // Visible rows are reported from their flags, not from selectedSet, so flag
                    // and set must agree for the result to match what was picked.
                    if(ps.isSelected()){
                        JSONObject resultObject = new JSONObject();
                        try {
                            resultObject.put("productID",pm.getId());
                            resultObject.put("productName",pm.getName());
                            resultObject.put("productCode",pm.getCode());
                            resultObject.put("specID",ps.getId());
                            resultObject.put("specName",ps.getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // continue skips only this spec; later specs and groups are still
                            // written.
                            continue;
                        }
                        resultArray.put(resultObject);
                    }
                }
            }else {
                hidden.remove(new ProductSpec(pm.getId(),null));
                if(pm.isSelect()){
                    JSONObject resultObject = new JSONObject();
                    try {
                        resultObject.put("productID",pm.getId());
                        resultObject.put("productName",pm.getName());
                        resultObject.put("productCode",pm.getCode());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // continue here moves on to the next group.
                        continue;
                    }
                    resultArray.put(resultObject);
                }
            }
        }
        ProductDao productDao = new ProductDao();
        for(ProductSpec spec:hidden){
            Product product = productDao.findById(spec.productID);
            // The spec is looked up by its id in the same product table as the product.
            Product standard = spec.specID == null ? null : productDao.findById(spec.specID);
            // Entries whose product, or whose named spec, is not found are dropped silently. For
            // example, (p9, s4) with p9 found but s4 missing is left out.
            if(product == null || (spec.specID != null && standard == null)){
                continue;
            }
            JSONObject resultObject = new JSONObject();
            try {
                resultObject.put("productID",product.getId());
                resultObject.put("productName",product.getName());
                resultObject.put("productCode",product.getCode());
                if(standard != null){
                    resultObject.put("specID",standard.getId());
                    resultObject.put("specName",standard.getName());
                }
            } catch (JSONException e) {
                e.printStackTrace();
                continue;
            }
            // Hidden entries follow the visible ones in HashSet iteration order, which is
            // unspecified.
            resultArray.put(resultObject);
        }
        Intent intent = new Intent();
        //参数意味着不一定是最后一级规格！
        intent.putExtra("params",resultArray.toString());
        intent.putExtra("multi",multiSelect);
        // Result code 2 is shared with returnSingleSelection; here "params" holds an array rather
        // than one object.
        setResult(2,intent);
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_product_select_layout;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            // Leaving by the left text sets no result.
            finish();
        } else if (id == R.id.top_right_text) {
            submitMultiSelection();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit starts a new search, so fast typing keeps replacing the task started before.
        startSearch(editable.toString());
    }

    private void startSearch(String key) {
        // Only one search task is kept. Any earlier one is cancelled before either branch below
        // runs, including the reload for an empty box.
        if (searchTask != null && !searchTask.isCancelled()) {
            searchTask.cancel(true);
        }
        // A key made only of spaces is not empty and is searched as typed.
        if (key.isEmpty()) {
            // an emptied box shows the first list again (its sale states), not every product
            productLogic.loadProducts(multiSelect, noSpec);
            return;
        }
        searchTask = new ProductSearchTask();
        searchTask.execute(key);
    }

    private class ProductSearchTask extends BackgroundTask<String, Void, List<ProductModel>> {

        @Override
        protected List<ProductModel> doInBackground(String... params) {
            // restoreSelection runs inside the task before the list is handed back, so flags are
            // already right when onPostExecute sets the groups.
            List<ProductModel> list = productLogic.searchProducts(params[0]);
            restoreSelection(list);
            return list;
        }

        @Override
        protected void onPostExecute(List<ProductModel> list) {
            updateAdapter(list);
            // As in handleMessage, multi mode opens all groups because group clicks there cannot.
            if(multiSelect){
                expandAllGroups();
            }
        }
    }

    private void expandAllGroups() {
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            // Expands each index from 0 to getGroupCount() - 1; with no groups nothing happens.
            expand_list.expandGroup(i);
        }
    }
    private void restoreSelection(List<ProductModel> list){
        // With an empty selectedSet, the flags the list came with are left untouched. Otherwise
        // each flag is overwritten by set membership: {(p1,s2)} marks p1's s2, unmarks p1's s1,
        // and unmarks a spec-less p3 because (p3,null) is absent.
        if(!CollectionUtils.isEmpty(selectedSet)){
            for(ProductModel productModel:list){
                if(productModel.hasChildren()){
                    for(ProductStandard ps:productModel.getProductStandardList()){
                        ProductSpec productSpec = new ProductSpec(productModel.getId(),ps.getId());
                        ps.setSelected(selectedSet.contains(productSpec));
                    }
                }else {
                    ProductSpec productSpec = new ProductSpec(productModel.getId(),null);
                    productModel.setSelect(selectedSet.contains(productSpec));
                }
            }
        }
    }
}
