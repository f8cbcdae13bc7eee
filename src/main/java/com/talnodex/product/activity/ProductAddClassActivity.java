/*
 * Lets the user enter a new product class name, optionally pick a parent class, and submit it,
 * then reports the outcome in an alert. initViews wires the back, save and parent-selector views
 * to onClick. Picking a parent opens ProductTypeSelectActivity with request code 121; the returned
 * codes are kept in selectedCodes and resolved to a display name by loadClassic, which replies as
 * message 10. Saving checks the name, shows a loader and calls addClassic, which replies on
 * uiHandler with 14 for success or 15 for failure. Only confirming the success alert returns
 * result 2 with "add"=true and closes the page.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Product;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.mgm.R;
import com.talnodex.product.logic.ProductItemLogic;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Class add page
 */
public class ProductAddClassActivity extends BaseActivity implements View.OnClickListener {
    /** Left navi title */
    private TextView topLeftText;

    /** Right navi title */
    private TextView topRightText;

    /** Navi title */
    private TextView titleView;

    /** Classic text */
    private TextView classicView;

    /** Classic name input text  */
    private EditText classNameInput;

    /** Classic data manager */
    private ProductItemLogic classPresenter;

    /** Classic codes  */
    private String selectedCodes;

    /**
     * Handles the replies that ProductItemLogic posts to uiHandler: 10 carries the parent Product
     * from loadClassic, and 14 and 15 report the outcome of addClassic.
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10: {
                // Load parent product success
                Product product = (Product)msg.obj;
                // A null Product leaves the current parent label unchanged.
                if (product != null) {
                    setClassicText(product.getName());
                }
                break;
            }
            // Passing true to showConfirmDialog means that confirming this alert sets result 2 and
            // finishes the page.
            case 14: {
                //hide loading dialog
                hideLoading();
                // Class add success
                showConfirmDialog(StringResources.get(R.string.wenxintishi),
                        StringResources.get(R.string.xinzengchanpinfenleichenggong),
                        StringResources.get(com.talnodex.api.R.string.queding),true);
                break;
            }
            case 15: {
                //hide loading dialog
                hideLoading();
                // prompt message
                String defaultMsg = StringResources.get(R.string.xinzengchanpinfenleishibai);
                // Text sent by the presenter takes precedence over the default message. A null or
                // empty msg.obj keeps the generic failure message.
                if (!TextUtils.isEmpty((String)msg.obj)) {
                    defaultMsg = (String) msg.obj;
                }
                // Passes false for hasResult, so confirming only closes the alert and the user
                // stays on the page to try again.
                showConfirmDialog(StringResources.get(R.string.wenxintishi),
                        defaultMsg,StringResources.get(com.talnodex.api.R.string.queding),false);
                break;
            }
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_product_class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with uiHandler so that its replies come back through handleMessage. onDestroy
        // clears it, and submitClass checks it for null before use.
        classPresenter = new ProductItemLogic(uiHandler);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        classPresenter = null;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        topLeftText = (TextView) findViewById(R.id.top_left_text);
        topRightText = (TextView) findViewById(R.id.top_right_text);
        titleView = (TextView) findViewById(R.id.top_activity_name);
        classicView = (TextView) findViewById(R.id.tv_classic);
        classNameInput = (EditText) findViewById(R.id.et_class_name);
        // Initialize right navi title
        topRightText.setText(StringResources.get(R.string.baocun));
        // Register events
        topLeftText.setOnClickListener(this);
        topRightText.setOnClickListener(this);
        classicView.setOnClickListener(this);
        initTitle();
    }

    /**
     * Initialize navi title
     */
    private void initTitle() {
        // Initialize navi title
        if (titleView != null) {
            titleView.setText(StringResources.get(R.string.tianjiachanpinfenlei));
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_left_text) {
            //back
            finish();
        } else if (id == R.id.top_right_text) {
            // Save
            if (isNameFilled()) {
                // Runs only when the trimmed name is non-empty. Otherwise a toast tells the user
                // the class name is required.
                submitClass();
            } else {
                ToastUtils.show(context, StringResources.get(R.string.fenleimingchengbunengweikong));
            }
        } else if (id == R.id.tv_classic) {
            // Select classic
            openTypeSelect();
        }
    }

    /**
     * Check class name
     *
     * @return True if not empty.False if empty.
     */
    private boolean isNameFilled() {
        // The text is trimmed only for this check, so a name of spaces counts as empty.
        // submitClass still sends the text exactly as typed.
        return classNameInput != null &&
                !TextUtils.isEmpty(classNameInput.getText().toString().trim());
    }

    /**
     * Submit class
     */
    private void submitClass() {
        // Fill loading information
        showLoading(StringResources.get(R.string.qingshaohou1), StringResources.get(R.string.zhengzaixinzengfenlei));
        // Add class
        if (classPresenter != null) {
            // If no parent was chosen, or the selector returned empty codes, the user's enterprise
            // code from UserInfo is sent as the parent code instead.
            classPresenter.addClassic(classNameInput.getText().toString(),
                    TextUtils.isEmpty(selectedCodes) ?
                            UserInfo.getUserInfo().getEntCode() :
                            selectedCodes);
        }

    }

    /**
     * Select parent classic function
     */
    private void openTypeSelect() {
        Intent intent = new Intent();
        intent.setClass(context, ProductTypeSelectActivity.class);
        intent.putExtra("add",false);
        // Request code 121 is matched in onActivityResult, which reads the selector's
        // "PARAM_CODES" extra.
        startActivityForResult(intent,121);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 121: {
                // Data is null when the selector finishes without a result intent. In that case
                // the parent falls back to the enterprise code and the label is cleared, instead
                // of querying loadClassic.
                if (data != null) {
                    // Get selected codes
                    selectedCodes = data.getStringExtra("PARAM_CODES");
                    // Query current parent classic
                    classPresenter.loadClassic(selectedCodes);
                } else {
                    selectedCodes = UserInfo.getUserInfo().getEntCode();
                    setClassicText("");
                }
                break;
            }
        }
    }

    /**
     * Show confirm dialog
     *
     * @param title
     * @param contentMsg
     * @param confirmMsg
     * @param hasResult
     */
    public void showConfirmDialog(String title,
                                   String contentMsg,
                                   String confirmMsg,
                                   final boolean hasResult) {
        // Hides any loader again, so the alert replaces it whichever path called this method.
        hideLoading();
        LoadingDialog.getInstance(ProductAddClassActivity.this).showAlert(title,
                contentMsg,
                confirmMsg,
                new LoadingDialog.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        // Only the success path passes true. Every other confirmation just closes
                        // the alert.
                        if (hasResult) {
                            Intent intent = new Intent();
                            intent.putExtra("add",true);
                            // Result code 2 is the value that parseResult tests for.
                            setResult(2, intent);
                            finish();
                        }
                    }
                });
    }


    /**
     * Set classic text
     *
     * @param text
     */
    private void setClassicText(String text) {
        if (classicView != null) {
            // A null name from the parent Product shows an empty label rather than the text
            // "null".
            if (text == null) {
                classicView.setText("");
            } else {
                classicView.setText(text);
            }
        }
    }

    /**
     * Starts the page from a fragment so that the fragment's onActivityResult receives code 2
     * after a confirmed add.
     */
    public static void start(Fragment fragment,int requesetCode){
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ProductAddClassActivity.class),requesetCode);
    }

    public static JSONObject parseResult(int requestCode, Intent data){
        // Returns an empty JSONObject only when the given code equals 2 and data is non-null, and
        // null otherwise. Nothing is read from data.
        if (requestCode == 2&&data!=null){
            JSONObject json = new JSONObject();
            return json;
        }
        return null;
    }
}
