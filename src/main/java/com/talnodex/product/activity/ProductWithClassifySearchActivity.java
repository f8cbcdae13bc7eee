/*
 * Screen for searching products and selecting one or many. initData reads the launch extras into a
 * ProductSelectPresenter, and initLayout binds the views, sets up the status layers and search
 * bar, and attaches a DataListFragment whose loading is bound to the presenter. Search submissions
 * go to the presenter, and list callbacks switch the status layer. The presenter reports back
 * through the ProductEditListener methods, which redraw rows and update the confirm and count
 * views. Item checks arrive as ProductNode events on the EventBus while the screen is started, and
 * results returned for request 1 replace the presenter's selection.
 */
package com.talnodex.product.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListCallback;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.product.ProductSelectUtils;
import com.talnodex.product.callback.ProductEditListener;
import com.talnodex.product.entity.ProductNode;
import com.talnodex.product.entity.ProductSelectedResult;
import com.talnodex.product.presenter.ProductSelectPresenter;
import com.talnodex.product.viewholder.ProductClassifyItemViewHolder;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.searchbar.OnSearchClearListener;
import com.talnodex.widget.searchbar.OnSearchSubmitListener;
import com.talnodex.widget.searchbar.SearchBar;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ProductWithClassifySearchActivity extends BaseActivity implements ProductEditListener {

    @BindView(R.id.sb_search)
    SearchBar sbSearch;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.fl_status)
    HLayerFrameLayout flStatus;

    private FragmentManager fragmentManager;
    private DataListAdapter listBuilder;
    private ProductSelectPresenter presenter;
    private boolean isMulti;

    /**
     * results travels as a Parcelable array and is read back through
     * ProductSelectUtils.fromParcelables in initData.
     */
    public static void start(Activity activity, boolean isMulti, ProductSelectedResult[] results, String classifyCode, int requestCode) {
        Intent intent = new Intent(activity, ProductWithClassifySearchActivity.class);
        intent.putExtra("isMulti", isMulti);
        intent.putExtra("productSelectedResults", results);
        intent.putExtra("classifyCode", classifyCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses fragmentManager and presenter, so initData must have run before this.
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_product_with_classify_search);
        ButterKnife.bind(this);
        initStatusLayer();
        bindSearchBar();
        initListFragment();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistering in onStop, so ProductNode events are
        // handled only while the screen is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        fragmentManager = getSupportFragmentManager();


        Parcelable[] temp = getIntent().getParcelableArrayExtra("productSelectedResults");
        String classifyCode = getIntent().getStringExtra("classifyCode");
        // Multi select defaults to true when the extra is missing.
        isMulti = getIntent().getBooleanExtra("isMulti", true);

        presenter = new ProductSelectPresenter(this, isMulti);
        // The classifyCode extra goes to setKeyword, while submitted search text goes to
        // setClassifyCode.
        presenter.setKeyword(classifyCode);
        ProductSelectedResult[] results = ProductSelectUtils.fromParcelables(temp);
        presenter.setSelectedResults(results);
    }

    @Override
    public void initView() {
        super.initView();

    }

    private void initStatusLayer() {
        // Layer 100 is the initial layout, shown until a list callback switches to another layer.
        flStatus.setLayerLayout(100, R.layout.view_product_with_classify_search_init);
        flStatus.setLayer(100);
    }

    private void bindSearchBar() {
        sbSearch.setOnClearListener(new OnSearchClearListener() {
            @Override
            public void onSearchClear() {
                // Clearing the search returns to that initial layer.
                flStatus.setLayer(100);
            }
        });

        sbSearch.setOnSearchListener(new OnSearchSubmitListener() {
            @Override
            public void onSearchSubmit(boolean force, boolean fromHistory, String text) {
                presenter.setClassifyCode(text);
            }
        });

        sbSearch.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListFragment() {
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_fragment_container);
        DataListFragment listFragment;
        // An existing list fragment in the container is reused, so a recreated screen does not add
        // a second one.
        if (fragment == null || !(fragment instanceof DataListFragment)) {
            listFragment = DataListFragment.newInstanceWithNoItemAnimator(true);
            fragmentManager.beginTransaction().add(R.id.fl_fragment_container, listFragment).commit();
        } else {
            listFragment = (DataListFragment) fragment;
        }
        listBuilder = new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.view_select_product_item)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View view, int viewType) {
                        ProductClassifyItemViewHolder viewHolder = new ProductClassifyItemViewHolder(ProductWithClassifySearchActivity.this, view);
                        // Rows are made selectable only in multi select.
                        viewHolder.setSelectable(isMulti);
                        return viewHolder;
                    }
                });
        listFragment.setAdapter(listBuilder);
        // Each list state switches the status layer before the default handling runs: 0 for data,
        // 1 for loading, 2 for an error.
        listFragment.setInterceptor(new DataListCallback<DataItem>() {
            @Override
            protected boolean showData(List<DataItem> data) {
                flStatus.setLayer(0);
                return super.showData(data);
            }

            @Override
            protected boolean showError(int errCode, String errReason) {
                flStatus.setLayer(2);
                return super.showError(errCode, errReason);
            }

            @Override
            protected boolean showLoading() {
                flStatus.setLayer(1);
                return super.showLoading();
            }
        });
        // Pull-to-refresh is off; loading is driven through the presenter bound below.
        listFragment.setRefreshing(false);
        listFragment.setRefreshEnabled(false);
        presenter.bindLoader(listFragment);
    }

    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSelectCode(String code) {
        showToast(code);
    }

    @Override
    public void onSelectPosition(int selectCount) {
        // The argument is used as the index of the row to redraw.
        listBuilder.notifyItemChanged(selectCount);
    }

    @Override
    public void onDeletePosition(int originPosition) {

        // The argument is treated as the number of selected products: 0 shows the plain confirm
        // text, a gray disabled button and hides the count, while 3 shows 3 in both texts with a
        // red enabled button.
        if (originPosition == 0) {
            tvConfirm.setText(com.talnodex.api.R.string.queding);
        } else {
            tvConfirm.setText(String.format(StringResources.getString(R.string.queding__d_), originPosition));
        }
        tvConfirm.setBackgroundResource(originPosition == 0 ?
                R.drawable.shape_rect_solid_gray :
                R.drawable.shape_rect_solid_red);
        tvConfirm.setEnabled(originPosition > 0);
        tvSelect.setVisibility(originPosition == 0 ? View.GONE : View.VISIBLE);
        tvSelect.setText(String.format(getString(R.string.yijingxuanzhong_d_gechanpin), originPosition));
    }

    /**
     * greenrobot EventBus delivers this method on the main thread; each posted ProductNode is
     * handed to presenter.onItemChecked.
     */
    public void onEventMainThread(ProductNode productNode) {
        presenter.onItemChecked(productNode);
    }

    @OnClick({R.id.tv_select, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select:
                presenter.openSelectedResults();
                break;
            case R.id.tv_confirm:
                presenter.confirmSelection();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 returns an edited selection under selected, which replaces the presenter's
        // current one.
        if (requestCode == 1 && data != null) {
            Parcelable[] temp = data.getParcelableArrayExtra("selected");
            ProductSelectedResult[] results = ProductSelectUtils.fromParcelables(temp);
            presenter.replaceSelection(results);
        }
    }
}
