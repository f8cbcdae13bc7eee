/*
 * Lists the products already picked on the classify select screen and lets entries be removed from
 * that selection. start passes the current selection as a Parcelable array. initData turns it back
 * into ProductSelectedResult objects for a ProductSelectPresenter2, initLayout binds a list
 * fragment to that presenter, and initView starts the first load. Removal events reach the
 * presenter over EventBus between onStart and onStop, and the back button is routed to the
 * presenter's confirmSelection.
 */
package com.talnodex.product.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.product.ProductSelectUtils;
import com.talnodex.product.callback.ProductMarker;
import com.talnodex.product.entity.ProductSelectedHolder;
import com.talnodex.product.entity.ProductSelectedResult;
import com.talnodex.product.presenter.ProductSelectPresenter2;
import com.talnodex.product.viewholder.ProductSelectResultViewHolder;

import de.greenrobot.event.EventBus;

public class ProductWithClassifySelectResultActivity extends BaseActivity implements ProductMarker {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;

    private FragmentManager fragmentManager;

    private ProductSelectPresenter2 presenter;
    private DataListAdapter listAdapter;


    /**
     * The array travels as a Parcelable[] extra and is converted back with
     * ProductSelectUtils.fromParcelables in initData.
     */
    public static void start(Activity activity, ProductSelectedResult[] results, int requestCode) {
        Intent intent = new Intent(activity, ProductWithClassifySelectResultActivity.class);
        intent.putExtra("productSelectedResults", results);
        // The caller's onActivityResult receives the outcome under this requestCode; the select
        // screen reads a "selected" array for codes 1 and 2.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Both are set here because initLayout uses them.
        fragmentManager = getSupportFragmentManager();
        presenter = new ProductSelectPresenter2(this);

        // 选择结果
        ProductSelectedResult[] productSelectedResults = ProductSelectUtils.fromParcelables(getIntent().getParcelableArrayExtra("productSelectedResults"));
        // The presenter holds the selection before the list fragment is bound in initLayout.
        presenter.setSelected(productSelectedResults);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_product_with_classify_select_result);
        ButterKnife.bind(this);

        DataListFragment listFragment = null;
        // Reuses a list fragment left in the container after a recreation, instead of adding a
        // second one.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (fragment == null || !(fragment instanceof DataListFragment)) {
            listFragment = DataListFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        } else {
            listFragment = (DataListFragment) fragment;
        }

        // 数据列表刷新
        listFragment.setRefreshing(false);
        // Refresh is turned off, so rows come only from the presenter's loader.
        listFragment.setRefreshEnabled(false);

        // 数据列表展示
        listAdapter = new DataListAdapter(this).setDefaultLayoutRes(R.layout.view_product_select_result_item)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View view, int typeCode) {
                        // Rows take only the view; unlike the select screen, no mode is passed.
                        return new ProductSelectResultViewHolder(view);
                    }
                });
        listFragment.setAdapter(listAdapter);

        // 列表数据加载
        this.presenter.bindLoader(listFragment);
    }

    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        super.initView();
        // Loading starts here, after initLayout has bound the loader.
        this.presenter.reload();
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        // Back is handled by the presenter's confirmSelection rather than by calling finish here.
        presenter.confirmSelection();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ProductSelectedHolder holder) {
        // Each ProductSelectedHolder posted while the screen is registered is handed to the
        // presenter as a removal.
        presenter.onProductRemoved(holder);
    }
}
