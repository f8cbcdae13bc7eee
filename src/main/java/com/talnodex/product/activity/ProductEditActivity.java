/*
 * Reuses the add-product page for editing an existing product. initStatus runs the parent's setup,
 * then creates a ProductListDataManager and loads the product whose id came in the "id" extra. The
 * reply arrives as message 3, where the inherited product, parentCode and isSales fields and the
 * name, class and status views are filled. loadTemplate then receives the product id if the
 * product has template JSON, or null if it does not. initViews only retitles the page, and
 * initFragment is overridden to do nothing.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.logic.ProductListDataManager;

/**
 * Product edit activity
 */
public class ProductEditActivity extends ProductAddActivity {

    /** Product data manager */
    private ProductListDataManager editPresenter;

    /** Id of the product to edit */
    private String productId;


    @Override
    public void handleMessage(Message msg) {
        // The superclass sees every message first. This override adds handling only for message 3.
        super.handleMessage(msg);

        switch (msg.what) {
            case 3: {
                Logger.log("ProductEditActivity","GET_PRODUCT_DATA_BY_ID-->>");
                product = (ProductModel) msg.obj;
                // Fill views with product data
                submit();
                // Load template
                if (product.getTemplateJson()!=null){
                	// productId is the launch-intent id, so the template is loaded for the product
                	// being edited only when it has template JSON.
                	loadTemplate(productId);
                }else {
                	loadTemplate(null);
                }
                break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initStatus() {
        super.initStatus();
        // Initialize data manager
        editPresenter = new ProductListDataManager(uiHandler);
        // Get product from intent
        Intent intent = getIntent();
        if (intent != null) {
            productId = intent.getStringExtra("id");
            // Without an id no load is requested, and the form keeps whatever state the parent
            // page set up.
            if (!TextUtils.isEmpty(productId)) {
                editPresenter.loadProduct(productId);


            }
        }
    }

    @Override
    public void initViews() {
        super.initViews();

        titleText.setText(StringResources.get(R.string.bianjichanpin));
    }

    /**
     * Empty on purpose, so the superclass's fragment setup does not run for the edit page.
     */
    @Override
    public void initFragment() {

    }

    /**
     * Initialize edit  page
     */
    private void submit() {
        // Init product name
        if (product != null) {
            setNameText(product.getName());
            // Init product type text
            setTypeText(product.getType());

            // Parent code
            parentCode = product.getParentCode();

            // Sales status
            isSales = Integer.parseInt(product.getIsSales());

            // isSales is parsed from the product's string and then used as an index into
            // statusOptions. For example, "0" selects the first option with the normal color, and
            // "1" the second with the selected color. A null or non-numeric value makes
            // Integer.parseInt throw.
            if (isSales == 0){
                statusText.setTextColor(getResources().getColor(com.talnodex.api.R.color.tabbar_text_nor));
            } else {
                statusText.setTextColor(getResources().getColor(com.talnodex.api.R.color.tabbar_text_select));
            }
            // Sets the status label's text from statusOptions; despite the name, no toast is
            // shown.
            showToast(statusOptions.get(isSales));
        }
    }


    /**
     * Description:Set status text
     *
     * @param msg
     */
    private void showToast(String msg) {
        if (statusText != null) {
            if (!TextUtils.isEmpty(msg)) {
                statusText.setText(msg);
            } else {
                statusText.setText("");
            }
        }
    }

    /**
     * Description:Set product name input
     *
     * @param name
     */
    private void setNameText(String name) {
        // Name input view
        if (nameInput != null) {
            if (!TextUtils.isEmpty(name)) {
                nameInput.setText(name);
                // Puts the cursor after the prefilled name so the user can keep typing at the end.
                nameInput.setSelection(name.length());
            } else {
                nameInput.setText("");
            }
        }
    }

    /**
     * Description:Set product type text
     *
     * @param type
     */
    private void setTypeText(String type) {
        // Type text view
        if (classText != null) {
            if (!TextUtils.isEmpty(type)) {
                classText.setText(type);
            } else {
                classText.setText("");
            }
        }
    }



}
