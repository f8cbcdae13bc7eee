/*
 * Searches products on the shared search screen of AbstractSearchActivity. search fills products
 * from productLogic and returns a map that only signals whether anything matched, then
 * onSearchResult refreshes the adapter created over products. onCreate rearranges the base layout
 * (back icon, clear icon, hidden cancel button) and wires a TextWatcher, so an emptied box resets
 * results and shows history. Tapping a result opens ProductDetailActivity with the code stored in
 * the row's tag. The activity is registered on EventBus from onCreate to onDestroy, and each
 * ProductBase event reruns the current search.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.AbstractSearchActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.product.adapter.ProductListAdapter;
import com.talnodex.product.entity.ProductBase;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.logic.ProductListLogic;
import com.talnodex.util.PreferenceHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品搜索
 *
 */
public class ProductSearchActivity extends AbstractSearchActivity {

    /**搜索结果集*/
    List<ProductModel>  products = new ArrayList<>();
    private ProductListLogic productLogic;
    private EditText et;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // productLogic is given uiHandler. The cast that follows relies on createAdapter returning
        // a ProductListAdapter and on adapter being non-null by this point.
        productLogic = new ProductListLogic(uiHandler);
        //adapter
        ((ProductListAdapter)adapter).setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows carry their product code under the R.id.data tag; a row with no code does
                // nothing on tap.
                String code = (String)v.getTag(R.id.data);
                if(!TextUtils.isEmpty(code)){
                    openDetail(code);
                }
            }
        });
        final TextView tv_cancel = (TextView) findViewById(R.id.btn_cancel_search);
        // The base cancel button is hidden and disabled, and the back icon takes its place.
        tv_cancel.setVisibility(View.INVISIBLE);
        tv_cancel.setEnabled(false);
        ImageView iv_back = (ImageView)findViewById(R.id.back_iv);
        iv_back.setVisibility(View.VISIBLE);
        final LinearLayout ll_hide = (LinearLayout)findViewById(R.id.search_more_ll);
        ll_hide.setVisibility(View.VISIBLE);
        et = searchLayout.getInput();
        et.setHint(StringResources.getString(R.string.sousuochanpin));
        final ImageView iv_delete = (ImageView) findViewById(R.id.iv_delete);
        TextView tv_product = (TextView)findViewById(R.id.product_tv);
        tv_product.setVisibility(View.VISIBLE);
        LinearLayout ll_history = (LinearLayout)findViewById(R.id.search_hint_layout);
        ll_history.setVisibility(View.GONE);

        iv_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

        iv_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting the text to null fires afterTextChanged with empty text, which also
                // resets results and shows history.
                iv_delete.setVisibility(View.GONE);
                et.setText(null);
                ll_hide.setVisibility(View.VISIBLE);
            }
        });

        et.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs on every focus change, whether gaining or losing, so the cancel button
                // stays invisible.
                tv_cancel.setVisibility(View.INVISIBLE);
            }
        });
        //进入搜索界面输入搜索词
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed first, so a box of spaces counts as empty and resets results
                // instead of searching.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    ll_hide.setVisibility(View.GONE);
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    onSearchReset();
                    showSearchHistory();
                    iv_delete.setVisibility(View.GONE);
                    ll_hide.setVisibility(View.VISIBLE);
                }
            }
        });
        // Registered here and unregistered in onDestroy; without the unregister, the bus would
        // keep a reference to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected HashMap<String, List<Map<String, String>>> search(String key) {
        // products is replaced only when at least one product matches. With no match it keeps its
        // earlier contents, and the returned map stays empty.
        List<ProductModel> ps = productLogic.searchProducts(key);
        HashMap<String, List<Map<String, String>>> map = new HashMap<>();
        if (ps != null && ps.size() > 0) {
            List<Map<String, String>> l_m = new ArrayList<>();
            // The single empty map under "matches" carries no data and only marks that a match
            // exists; the rows themselves come from products.
            l_m.add(new HashMap<String, String>());
            map.put("matches", l_m);
            products.clear();
            products.addAll(ps);
        }
        return map;
    }

    @Override
    protected void onSearchResult(HashMap<String, List<Map<String, String>>> map) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onSearchReset() {
        // Called from the TextWatcher when the box is emptied, so old matches do not stay on
        // screen.
        products.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getIconResId() {
        return R.drawable.widget_ic_search;
    }

    @Override
    protected String getTitleText() {
        return StringResources.getString(R.string.sousuochanpin);
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new ProductListAdapter(products);
    }

    private void openDetail(String id) {
        Intent intent = new Intent(SOSApplication.getAppContext(), ProductDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }


    /**
     * 获取startActivityForResult的请求号
     * @return
     */
    protected int getRequestCode() {
        return 111;
    }

    /**
     * 获取搜索框提示字符串
     * @return
     */
    protected String getSearchHint() {
        return StringResources.getString(R.string.sousuochanpin);
    }

    /**
     * 加载历史搜索
     * @return
     */
    @Override
    protected List<String> getSearchHistory() {
        List<String> list = new ArrayList<>();
        String history = PreferenceHelper.getSearchHistory();
        if (!TextUtils.isEmpty(history)) {
            // History is one comma-separated string: "tea,rice" gives ["tea","rice"], and an empty
            // or missing value gives an empty list. split drops trailing empty items but keeps
            // inner ones, so "tea,,rice" yields an empty middle entry.
            String[] items = history.split(",");
            for (String temp : items) {
                list.add(temp);
            }
        }
        return list;
    }

    /**
     * 清除历史搜索
     */
    protected void clearHistory() {
        PreferenceHelper.setSearchHistory("");
    }


    /**
     * EventBus calls this on the main thread for each posted ProductBase, so a change elsewhere
     * reruns the current search through refreshSearch.
     */
    public void onEventMainThread(ProductBase event){
        refreshSearch();
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
