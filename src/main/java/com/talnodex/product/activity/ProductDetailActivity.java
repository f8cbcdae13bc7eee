/*
 * Shows one product's name, class and sales status, plus an embedded web template section, and
 * offers edit and delete actions according to the user's permissions. onCreate calls loadProduct,
 * which creates the list and delete presenters on uiHandler and requests the product whose id came
 * in the "id" extra. handleMessage receives 3 and 4 for that load and 12 and 13 for a delete.
 * Editing opens ProductEditActivity under request code 10 and reloads when it returns data.
 * Leaving through the back key, the back view or an alert confirmation goes through
 * finishWithResult, which returns result 23 only after dataChanged was set.
 */
package com.talnodex.product.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.api.h5.buildin.loading.LoadingHelper;
import com.talnodex.api.h5.buildin.loading.LoadingView;
import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.Template;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.product.entity.ProductBase;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.logic.ProductItemLogic;
import com.talnodex.product.logic.ProductListDataManager;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.widget.dialog.OperationDialog;
import com.talnodex.work.permission.PermissionChecker2;
import com.talnodex.config.AppConfig;

import de.greenrobot.event.EventBus;

/**
 * Implements LoadingView because the WebViewFragment created in handleMessage is given this
 * activity as its page listener. The fragment's callbacks then drive h5Helper and getLoadingView.
 */
public class ProductDetailActivity extends BaseActivity implements LoadingView{

    /**
     * Product detail data manager
     */
    private ProductListDataManager productPresenter;

    /**
     * Delete product
     */
    private ProductItemLogic deletePresenter;

    /**
     * Select dialog
     */
    private OperationDialog actionDialog;

    /**
     * Edit flag.True if can edit.False cannot edit.
     */
    private boolean canEdit;

    /**
     * Delete flag.True if can delete.False  cannot delete.
     */
    private boolean canDelete;

    /**
     * Product id
     */
    private String productId;

    /**
     * Product data
     */
    private ProductModel product;

    /**
     * Root scrollview
     */
    private ScrollView scrollView;

    /**
     * Server updating view
     */
    private ServerUpdatingView updatingView;

    /**
     * Activity
     */
    private Activity hostActivity;

    /**
     * Data change flag
     */
    private boolean dataChanged = false;

    /**
     * Name text
     */
    private TextView nameView;

    /**
     * Type text
     */
    private TextView typeView;

    /**
     * Using status text
     */
    private TextView statusView;

    /**
     * Loading view
     */
    private View loadingView;
    /**
     * Created in initHelpers with this activity. onBind shows its loading state and reset hides
     * it.
     */
    private LoadingHelper h5Helper;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Runs before dispatch for every message, so the loader is dismissed whether the load or
        // delete succeeded or failed.
        hideLoading();
        switch (msg.what) {
            case 3: {
                // Get product data success
                product = (ProductModel)msg.obj;
                refreshViews();

                // The web section becomes visible whenever the product has template JSON. The
                // fragment is added only if TemplateManager also has a product template; without
                // one the container stays visible without a fragment.
                if (product.getTemplateJson() != null) {
                    findViewById(R.id.ll_h5).setVisibility(View.VISIBLE);
                    WebViewFragment fragment = new WebViewFragment();
                    fragment.setPageListener(this);
                    Template template = TemplateManager.getInstance().getProductTemplate();
                    if (template != null) {
                        // The page URL combines the template id with the productId read from the
                        // launch intent, not the id inside the loaded product.
                        String url = AppConfig.getProductDetailUrl(template.getTemplateId(), productId);
                        Bundle args = new Bundle();
                        args.putString("url", url);
                        args.putBoolean("transparent", true);
                        fragment.setArguments(args);
                        // replace swaps in a fresh fragment when a reload after editing delivers
                        // message 3 again, instead of stacking another one.
                        // commitAllowingStateLoss lets the commit go ahead even if the message
                        // arrives after the activity state was saved.
                        getSupportFragmentManager().beginTransaction().replace(R.id.webViewContainer, fragment).commitAllowingStateLoss();
                    }
                } else {
                    findViewById(R.id.ll_h5).setVisibility(View.GONE);
                }

                // Checked after each successful load. While the product-detail module is updating
                // on the server, the details are hidden and the updating view is shown instead.
                if (PermissionChecker2.isUpdating("M_PRODUCT_DETAIL")) {
                    updatingView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }
                break;
            }
            case 4: {
                // Get product data failure
                String msgStr = (String) msg.obj;
                // Uses the application context so the toast does not depend on this activity. The
                // failure text comes from the presenter's msg.obj.
                ToastUtils.show(SOSApplication.getAppContext(),msgStr);
                break;
            }

            case 12: {
                // Confirming this failure alert also runs finishWithResult, so the page closes. No
                // result is returned unless an earlier edit had set dataChanged.
                showMessageDialog(StringResources.get(R.string.wenxintishi),
                        StringResources.get(R.string.shanchuchanpinshibai),
                        StringResources.get(com.talnodex.api.R.string.queding));
                break;
            }
            case 13: {
                // Set before the alert, so its confirmation returns result 23. The empty
                // ProductBase posted on EventBus is a change signal to any subscribers.
                dataChanged = true;
                showMessageDialog(StringResources.get(R.string.wenxintishi),
                        StringResources.get(R.string.shanchuchanpinchenggong),
                        StringResources.get(com.talnodex.api.R.string.queding));
                EventBus.getDefault().post(new ProductBase());
                break;
            }
        }

    }

    /**
     * Description:Show message dialog
     *
     * @param title
     * @param contentMsg
     * @param confirmMsg
     */
    private void showMessageDialog(String title, String contentMsg, String confirmMsg) {
        // Every alert shown through this method closes the page on confirm, both after a
        // successful delete and after a failed one.
        LoadingDialog.getInstance(hostActivity).showAlert(title, contentMsg,
                confirmMsg, new LoadingDialog.DialogCallback() {

                    @Override
                    public void onConfirm() {
                        finishWithResult();
                    }
                });
    }

    /**
     * Description:Refresh views
     */
    private void refreshViews() {
        if (product != null) {
            // Set product name
            setNameText(product.getName());
            // set product type name
            setTypeText(product.getType());
            // Set status
            if (!TextUtils.isEmpty(product.getIsSales()) && !"0".equals(product.getIsSales())) {
                statusView.setTextColor(getResources().getColor(com.talnodex.api.R.color.tabbar_text_select));
                setStatusText(StringResources.get(R.string.yiqiyong));
            } else {
                statusView.setTextColor(getResources().getColor(com.talnodex.api.R.color.tabbar_text_nor));
                setStatusText(StringResources.get(R.string.weiqiyong));
            }
        }
    }

    /**
     * Description:Set status text
     *
     * @param status
     */
    private void setStatusText(String status) {
        // Like setNameText and setTypeText, this does nothing if the view is not bound yet, and it
        // writes "" for null or empty input.
        if (statusView != null) {
            if (!TextUtils.isEmpty(status)) {
                statusView.setText(status);
            } else {
                statusView.setText("");
            }
        }
    }

    /**
     * Description:Set product name text
     *
     * @param name
     */
    private void setNameText(String name) {

        if (nameView != null) {
            if (!TextUtils.isEmpty(name)) {
                nameView.setText(name);
            } else {
                nameView.setText("");
            }
        }
    }

    /**
     * Description:Set product type text
     *
     * @param type
     */
    private void setTypeText(String type) {

        if (typeView != null) {
            if (!TextUtils.isEmpty(type)) {
                typeView.setText(type);
            } else {
                typeView.setText("");
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before loadProduct, because loadProduct passes hostActivity to LoadingDialog
        // and would otherwise pass null.
        initHelpers();
        loadProduct();

    }

    private void initHelpers() {
        hostActivity = this;
        h5Helper = new LoadingHelper(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 10 is the edit page. Any non-null result intent marks dataChanged. A
            // reload happens only if the returned "id" is non-empty, but loadProduct then re-reads
            // the id from the launch intent, so the returned id only gates the reload.
            case 10: {

                // Data changed
                if (data != null) {
                    dataChanged = true;
                    // Get product id
                    String productId = data.getStringExtra("id");
                    // Refresh product
                    if (!TextUtils.isEmpty(productId)) {
                        if (productPresenter != null) {
                            Logger.log("ProductItemActivity", "productId:" + productId);
                            loadProduct();
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * Description:Get product from intent
     */
    private void loadProduct() {
        // Show loading progress
        LoadingDialog.getInstance(hostActivity).showLoading(StringResources.get(R.string.qingdenghou), StringResources.get(R.string.zhengzaitongbuchanpinxiangqing));
        // Lets the user dismiss the sync loader without waiting for message 3 or 4.
        LoadingDialog.getInstance(hostActivity).setCancelable(true);
        // Create  data manager
        productPresenter = new ProductListDataManager(uiHandler);
        // Both presenters are recreated on each call, so every reload replaces the previous ones,
        // which stay bound to uiHandler.
        deletePresenter = new ProductItemLogic(uiHandler);
        // Get product id
        Intent intent = getIntent();
        // A missing intent skips the request, leaving the loader up and productId null.
        if (intent != null) {
            productId = intent.getStringExtra("id");
            // Get  data
            productPresenter.refreshProduct(productId);
        }
    }

    @Override
    public void initViews() {

        TextView back = (TextView) findViewById(R.id.back);
        ImageView right = (ImageView)findViewById(R.id.menu);
        nameView = (TextView) findViewById(R.id.et_customer_name);
        typeView = (TextView) findViewById(R.id.tv_product_classic);
        statusView = (TextView) findViewById(R.id.tv_product_status);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        // Check edit permission
        canEdit = PermissionChecker2.hasPermission("F_PRODUCT", "UPDATE");
        // Check delete permission
        canDelete = PermissionChecker2.hasPermission("F_PRODUCT", "DELETE");
        // Check permission
        if (!canEdit && !canDelete) {
            right.setVisibility(View.GONE);
        }
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show action dialog
                if (PermissionChecker2.isUpdating("M_PRODUCT_DETAIL")) {
                    PermissionChecker2.showUpdatingTip(ProductDetailActivity.this);
                } else {
                    showActionDialog();
                }
            }
        });

        // Get root view
        scrollView = (ScrollView) findViewById(R.id.product_detail_sl);
        updatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
        updatingView.setRefreshEnable(false);

        loadingView = findViewById(R.id.h5_loading);
    }

    /**
     * Description:Show action dialog
     */
    private void showActionDialog() {
        // Built once and reused. Button visibility is fixed from canEdit and canDelete when the
        // dialog is first built.
        if (actionDialog == null) {
            actionDialog = new OperationDialog(this,
                    R.layout.dialog_product_detail_edit, true);
            // Cancel button
            actionDialog.findView(com.talnodex.api.R.id.btn_cancel).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            actionDialog.dismiss();
                        }
                    });

            // Delete button
            TextView btnDelete = (TextView) actionDialog
                    .findView(R.id.btn_card_del);

            // Edit button
            TextView btnEdit = (TextView) actionDialog
                    .findView(R.id.btn_card_edit);

            // Hide delete button if not have permission
            if (!canDelete) {
                btnDelete.setVisibility(View.GONE);
            }
            // Hide edit button if not have permission
            if (!canEdit) {
                btnEdit.setVisibility(View.GONE);
            }

            // Delete button event
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionDialog.dismiss();
                    // Uses the id of the loaded product. Before message 3 arrives, product is null
                    // and the tap only closes the dialog.
                    if (product != null) {
                        // Confirm deletion
                        confirmDelete(product.getId());
                    }
                }
            });

            // Edit button event
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss dialog
                    actionDialog.dismiss();
                    if (product != null) {
                        // To edit page
                        openEditor(product.getId());
                    }
                }
            });

        }
        actionDialog.show();
    }

    /**
     * Description:Go to edit page
     */
    private void openEditor(String productId) {
        if (!TextUtils.isEmpty(productId)) {
            // Logs under the "ProductItemActivity" tag. The extra is taken from product.getId(),
            // which equals the checked parameter because the only caller passes that value.
            Logger.log("ProductItemActivity", "productId:" + product.getId());
            Intent intent = new Intent(getApplicationContext(),
                    ProductEditActivity.class);
            // Edit flag
            intent.putExtra("isEdit", true);
            // Product id
            intent.putExtra("id", product.getId());
            // The result is handled under request code 10 in onActivityResult.
            startActivityForResult(intent, 10);
        }

    }


    /**
     * Description:Confirm delete
     *
     * @param productId
     */
    private void confirmDelete(final String productId) {
        if (!TextUtils.isEmpty(productId)) {
            // Built with the application context rather than the activity. The cancel callback is
            // empty, so cancelling only closes the prompt.
            LoadingDialog.getInstance(getApplicationContext()).showConfirm(null,
                    StringResources.get(R.string.querenshanchushangpin_),
                    StringResources.get(com.talnodex.api.R.string.queding), new LoadingDialog.DialogCallback() {

                        @Override
                        public void onConfirm() {
                            // The loader shown here is hidden by handleMessage when 12 or 13
                            // arrives. The product id is passed to deleteClassic.
                            showLoading(StringResources.get(R.string.qingshaohou1), StringResources.get(R.string.zhengzaishanchuchanpin));
                            if (deletePresenter != null) {
                                deletePresenter.deleteClassic(productId);
                            }
                        }
                    }, StringResources.get(R.string.quxiao), new LoadingDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {

                        }
                    });
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_product_item_layout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here through finishWithResult and reported as not consumed.
        // Every other key goes to the superclass.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finishWithResult();
                result = false;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Return result to the parent activity
     */
    private void finishWithResult() {
        // Only a delete or an edit that returned data sets the flag. Otherwise setResult is not
        // called, and the caller gets Android's default RESULT_CANCELED.
        if (dataChanged) {
            setResult(23, new Intent());
        }
        finish();
    }

    /**
     * Start product detail activity
     *
     * @param context
     * @param productId
     */
    public static void start(Context context, String productId) {
        // Launched without requesting a result, so result 23 reaches a caller only if that caller
        // starts this activity with startActivityForResult itself.
        Intent starter = new Intent(context, ProductDetailActivity.class);
        starter.putExtra("id", productId);
        context.startActivity(starter);
    }

    @Override
    public void onBind() {
        h5Helper.showLoading();
    }

    @Override
    public void reset() {
        h5Helper.hideLoading();
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void onUnbind() {


    }

    @Override
    public View getLoadingView() {
        return loadingView;
    }

    @Override
    public boolean isLoading() {
        // Reports loading for as long as the activity is not finishing, whatever the web page's
        // actual state.
        return !isFinishing();
    }
}
