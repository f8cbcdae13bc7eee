/*
 * Lets the user pick products by browsing a classify tree in a sliding side menu beside a product
 * list, in single or multi-select mode. A caller starts it through start with the mode and any
 * preselected specs. initData reads those extras and builds the presenter, and initLayout then
 * attaches the tree and list fragments to that presenter. The presenter drives the screen back
 * through the ProductSelectionListener callbacks, while item check events arrive over EventBus
 * between onStart and onStop. Selections edited on the result screen come back through
 * onActivityResult and replace the presenter's selection.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.common.page.data.custom.list.DataListAdapter;
import com.talnodex.common.page.data.custom.list.DataListFragment;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.common.page.data.custom.list.ViewHolderFactory;
import com.talnodex.common.page.data.menu.tree.DataTreeFragment;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.MultiProductParam;
import com.talnodex.product.ProductSelectUtils;
import com.talnodex.product.callback.ProductSelectionListener;
import com.talnodex.product.entity.ProductNode;
import com.talnodex.product.entity.ProductSelectedResult;
import com.talnodex.product.presenter.ProductClassifySelectPresenter;
import com.talnodex.product.viewholder.ProductClassifyItemViewHolder;
import com.talnodex.widget.layout.SlidingMenu;
import com.talnodex.widget.menu_window.menu_button.MenuButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ProductWithClassifySelectActivity extends BaseActivity implements ProductSelectionListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_title_bar)
    RelativeLayout rlTitleBar;
    @BindView(R.id.mb_classify)
    MenuButton mbClassify;
    @BindView(R.id.et_search)
    TextView etSearch;
    @BindView(R.id.ll_menu)
    LinearLayout llMenu;
    @BindView(R.id.v_line)
    View vLine;
    @BindView(R.id.fl_classify_list)
    FrameLayout flClassifyList;
    @BindView(R.id.fl_list_container)
    FrameLayout flListContainer;
    @BindView(R.id.tv_select)
    TextView tvSelect;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.sm_menu)
    SlidingMenu smMenu;
    @BindView(R.id.nodata)
    RelativeLayout nodata;
    @BindView(R.id.data_layout)
    LinearLayout dataLayout;

    /**
     * Set in initData; initClassifyTree and initProductList dereference it, so initData has to run
     * before initLayout or both fail on null.
     */
    private FragmentManager fragmentManager;
    /**
     * Holds the selection state and the loading; it is created in initData from the mode and
     * preselected specs, and shared by both fragments, the click handlers and the listener
     * callbacks.
     */
    private ProductClassifySelectPresenter presenter;
    /**
     * Kept as a field so onPositionChanged can redraw a single row.
     */
    private DataListAdapter listAdapter;

    // 是否是多选
    private boolean multiSelect;
    // 确认按钮使用红色
    private boolean useRedConfirm = true;

    // 选择请求码
    public static int selectRequestCode = 1;

    /**
     * 启动商品选择页面
     *
     * @param multiSelect  是否多选
     * @param preSelects   预选商品
     * @param requestCode  请求码
     */
    public static void start(Fragment fragment, boolean multiSelect, ArrayList<MultiProductParam.ProductSpec> preSelects, int requestCode) {
        // The spec list goes in as a Serializable extra under "selected", which initData reads
        // back with getSerializableExtra; when "isMulti" is absent, initData falls back to true.
        Intent intent = new Intent(fragment.getActivity(), ProductWithClassifySelectActivity.class);
        intent.putExtra("isMulti", multiSelect);
        intent.putExtra("selected", preSelects);
        // Started through the fragment, so the support library delivers the result to that
        // fragment's onActivityResult rather than to the host activity's.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_product_with_classify_select);
        ButterKnife.bind(this);

        // 默认显示全部
        mbClassify.setTitleRes(R.string.quanbufenlei);
        // The sliding menu is handed the classify button; onClick toggles the menu and onClear
        // closes it.
        smMenu.setShouldResponseTouch(false);
        smMenu.setMenuButton(mbClassify);

        // Both fragments bind to the presenter created in initData, so that presenter must already
        // exist here.
        initClassifyTree();
        initProductList();
    }

    @Override
    public void initView() {
        super.initView();
        // Runs after initLayout, so the presenter is already bound to both fragments when it is
        // asked to reset its selection, using the inherited uiHelper.
        this.presenter.clearAllSelection(uiHelper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message codes 123, 124 and 125 all lead to the same list refresh; any other code is left
        // to the base class call above.
        switch (msg.what) {
            case 123:
            case 124:
            case 125:
                this.presenter.refreshList();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so ProductNode events reach onEventMainThread only
        // while the screen is started.
        EventBus.getDefault().register(this);
    }

    /**
     * 初始化分类树
     */
    private void initClassifyTree() {
        DataTreeFragment dataTreeFragment = null;
        // After a recreation the container may already hold a tree fragment, and reusing it avoids
        // stacking a second one; an empty container, or one holding another type, gets a fresh
        // tree.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_classify_list);
        if (fragment == null || !(fragment instanceof DataTreeFragment)) {
            dataTreeFragment = DataTreeFragment.newInstance();
            fragmentManager.beginTransaction().add(R.id.fl_classify_list, dataTreeFragment).commit();
        } else {
            dataTreeFragment = (DataTreeFragment) fragment;
        }
        // Bound either way, so a reused fragment is wired to the new presenter.
        this.presenter.bindTreeMenu(dataTreeFragment);
    }

    /**
     * 初始化商品列表
     */
    private void initProductList() {
        DataListFragment dataListFragment = null;
        // Same reuse check as the tree, for the product list container.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fl_list_container);
        if (fragment == null || !(fragment instanceof DataListFragment)) {
            dataListFragment = DataListFragment.newInstanceWithNoItemAnimator(true);
            fragmentManager.beginTransaction().add(R.id.fl_list_container, dataListFragment).commit();
        } else {
            dataListFragment = (DataListFragment) fragment;
        }


        // 设置列表展示
        this.listAdapter = new DataListAdapter(this)
                .setDefaultLayoutRes(R.layout.view_select_product_item)
                .setViewHolderFactory(new ViewHolderFactory() {
                    @Override
                    public ItemViewHolder createViewHolder(View view, int typeCode) {
                        ProductClassifyItemViewHolder viewHolder = new ProductClassifyItemViewHolder(ProductWithClassifySelectActivity.this, view);
                        // Each new row holder takes the screen's mode; multiSelect is fixed in
                        // initData before any holder is created.
                        viewHolder.setSelectable(ProductWithClassifySelectActivity.this.multiSelect);
                        return viewHolder;
                    }
                });
        // Pull-to-refresh is off; rows arrive through the loader bound below.
        dataListFragment.setRefreshing(false);
        dataListFragment.setRefreshEnabled(false);
        dataListFragment.setAdapter(this.listAdapter);

        // 数据列表加载
        this.presenter.bindLoader(dataListFragment);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // A missing "isMulti" extra means multi-select; a missing "selected" extra leaves the list
        // null, and the presenter receives it as is.
        multiSelect = getIntent().getBooleanExtra("isMulti", true);
        ArrayList<MultiProductParam.ProductSpec> selected = (ArrayList<MultiProductParam.ProductSpec>) getIntent().getSerializableExtra("selected");
        presenter = new ProductClassifySelectPresenter(this, multiSelect, selected);
    }

    @OnClick({R.id.et_search, R.id.iv_back, R.id.mb_classify, R.id.tv_confirm, R.id.tv_select})
    public void onClick(View view) {
        // The binding forwards all five clickable views here, and the view id picks the action.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.mb_classify:
                this.smMenu.toggleMenu();
                break;
            case R.id.et_search:
                this.presenter.openSearch();
                break;
            case R.id.tv_select:
                this.presenter.openSelectedResults();
                break;
            case R.id.tv_confirm:
                this.presenter.confirmSelection();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(boolean open) {
        // Keeps the classify button's open state in step with the menu.
        this.mbClassify.setOpen(open);
    }

    @Override
    public void onCodeChanged(String code) {
        this.mbClassify.setTitle(code);
    }

    @Override
    public void onClear() {
        this.smMenu.closeMenu();
    }

    @Override
    public void onNameChanged(String name) {
        Toast.makeText(this, name, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPositionChanged(int position) {
        // Redraws only the row whose check state changed.
        listAdapter.notifyItemChanged(position);
    }

    @Override
    public void onPositionRemoved(int position) {
        // The argument is used as the selected count. With 0 the button shows the plain confirm
        // label; with 3 it shows the formatted confirm label carrying 3, and the banner shows 3 as
        // well.
        if (position == 0) {
            tvConfirm.setText(com.talnodex.api.R.string.queding);
        } else {
            tvConfirm.setText(String.format(StringResources.getString(R.string.queding__d_), position));
        }

        // useRedConfirm starts true and nothing here changes it, so the else branch runs: the
        // button stays red and enabled even with nothing selected. With it false, a count of 0
        // would give a gray, disabled button.
        if (!useRedConfirm) {
            tvConfirm.setBackgroundResource(position == 0 ? R.drawable.shape_rect_solid_gray :
                    R.drawable.shape_rect_solid_red);
            tvConfirm.setEnabled(position > 0);
        } else {
            tvConfirm.setBackgroundResource(R.drawable.shape_rect_solid_red);
            tvConfirm.setEnabled(true);
        }

        // The selected-count view is hidden at zero, so the selected-results screen can't be
        // opened from it when nothing is picked.
        tvSelect.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        tvSelect.setText(String.format(getString(R.string.yijingxuanzhong_d_gechanpin), position));
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
        // true shows the no-data layout and hides the data area; false does the reverse.
        nodata.setVisibility(selectAll ? View.VISIBLE : View.GONE);
        dataLayout.setVisibility(selectAll ? View.GONE : View.VISIBLE);
    }

    /**
     * EventBus calls this on the main thread for each ProductNode posted while the screen is
     * registered; the presenter decides how the check is applied.
     */
    public void onEventMainThread(ProductNode node) {
        this.presenter.onItemChecked(node);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both selectRequestCode (1 unless reassigned) and code 2 read the same "selected"
        // Parcelable array, which replaces the presenter's selection. A null Intent skips the
        // update, and resultCode is not checked.
        if (requestCode == ProductWithClassifySelectActivity.selectRequestCode) {
            if (data != null) {
                Parcelable[] results = data.getParcelableArrayExtra("selected");
                ProductSelectedResult[] selectedResults = ProductSelectUtils.fromParcelables(results);
                this.presenter.setSelectedResults(selectedResults);
            }
        } else if (requestCode == 2) {
            if (data != null) {
                Parcelable[] results = data.getParcelableArrayExtra("selected");
                ProductSelectedResult[] selectedResults = ProductSelectUtils.fromParcelables(results);
                this.presenter.setSelectedResults(selectedResults);
            }
        }
    }
}
