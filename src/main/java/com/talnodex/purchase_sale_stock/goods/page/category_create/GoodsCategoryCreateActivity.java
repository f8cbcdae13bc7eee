/*
 * Screen for creating a goods category. The user types a name and can pick a parent through the
 * category selection screen (request code 1000). Submitting calls the data source on a pooled
 * background thread. On success it marks the category cache dirty, posts event 1030 and returns
 * the created entity as the "data" extra with RESULT_OK. On failure it stays open and shows the
 * message.
 */
package com.talnodex.purchase_sale_stock.goods.page.category_create;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.data.datasource.FallbackGoodsDataSource;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsCategory;
import com.talnodex.purchase_sale_stock.goods.data.entity.GoodsOperationResult;
import com.talnodex.purchase_sale_stock.goods.data.manager.CommodityTypeManager;
import com.talnodex.purchase_sale_stock.goods.page.category_select.GoodsCategorySelectActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.dialog.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GoodsCategoryCreateActivity extends UserTrackActivity {

    /**
     * Opens the screen for a result; the caller gets RESULT_OK with the "data" extra only after a
     * successful create.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, GoodsCategoryCreateActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_category)
    TextView tvCategory;

    private LoadingDialog loadingDialog;

    private FallbackGoodsDataSource dataSource;
    /**
     * Stays null until a parent comes back from the selection screen. submit then sends parent
     * code "-1" and level 1.
     */
    private GoodsCategory selectedCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!checkPreconditions()) {
            finish();
            return;
        }

        // dataSource must exist before any click can reach submit. initView binds the views that
        // submit and onActivityResult read.
        initRepository();
        initView();
        initListeners();
    }

    private boolean checkPreconditions() {
        return true;
    }

    private void initRepository() {
        dataSource = FallbackGoodsDataSource.create();
    }

    private void initView() {
        setContentView(R.layout.activity_goods_category_create);
        ButterKnife.bind(this);
    }

    private void initListeners() {
    }

    @OnClick({R.id.iv_back, R.id.iv_confirm, R.id.ll_choose_category})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_confirm:
                submit();
                break;

            case R.id.ll_choose_category:
                chooseCategory();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Matches the request code used in chooseCategory. Only the first returned category is
            // kept, and a null result leaves the earlier choice and its label unchanged.
            case 1000:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        ArrayList<GoodsCategory> categories = data.getParcelableArrayListExtra("select_categories");
                        GoodsCategory category = CollectionUtils.getItem(categories, 0);
                        if (category != null) {
                            tvCategory.setText(category.getName());
                            selectedCategory = category;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void submit() {
        // The name is trimmed, and a blank name is rejected with a toast before any loading dialog
        // or request.
        final String name = etName.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            showToast(StringResources.getString(R.string.qingshurumingcheng));
            return;
        }

        showLoading();

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // With no parent chosen it sends "-1" and level 1. Otherwise the level is the
                // number of the parent's childrenCodes; for example, childrenCodes ["3","8"] gives
                // level 2.
                String categoryCode = selectedCategory == null ? "-1" : selectedCategory.getCode();
                int level = selectedCategory == null ? 1 : CollectionUtils.size(selectedCategory.getChildrenCodes());
                dataSource.addCategory(name, categoryCode, level, new DataCallback<GoodsOperationResult>() {
                    @Override
                    public void onSuccess(final GoodsOperationResult result) {
                        // The cache flag and the event are set on whatever thread the callback
                        // runs on, before the UI update.
                        CommodityTypeManager.getInstance().setDirty(true);
                        EventBus.getDefault().post(new com.talnodex.messages.EventBusObject(1030));

                        // Both outcomes go back to the UI thread, since dialogs, toasts and finish
                        // touch views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                ToastUtils.show(getApplicationContext(), result.getInfo());
                                Intent intent = new Intent();
                                intent.putExtra("data", result.getEntity());
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                                showToast(message);
                            }
                        });
                    }
                });
            }
        });
    }

    private void showLoading() {
        // The dialog is created once and reused on later submits.
        if (canShowLoading()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never created.
     */
    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showToast(String toast) {
        ToastUtils.show(this, toast);
    }

    private void chooseCategory() {
        // This local shadows the field, so the field changes only when a result arrives in
        // onActivityResult. The local is a placeholder root with code "-100" and one child code
        // "-1".
        GoodsCategory selectedCategory = new GoodsCategory("-100", StringResources.getString(R.string.xuanzefenlei), true);
        List<String> childrenCodes = new ArrayList<>();
        childrenCodes.add("-1");
        selectedCategory.setChildrenCodes(childrenCodes);

        ArrayList<String> disabledCodes = new ArrayList<>();
        // Code "-2" is passed to the selection screen as disabled.
        disabledCodes.add("-2");

        GoodsCategorySelectActivity.startForResult(
                this,
                1000,
                selectedCategory,
                null,
                disabledCodes,
                false,
                false
        );
    }
}
