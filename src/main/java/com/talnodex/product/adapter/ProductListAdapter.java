/*
 * Feeds a list view with product rows, each showing the product's name, its type and its standard
 * names joined by " , ", with the top separator line shown only on the first row. Row views are
 * inflated once and then reused, so getView first clears the R.id.data tag and click listener left
 * by an earlier product before binding the current one. The listener given to
 * setOnItemClickListener is attached only to rows whose product has a non-empty id, and that id is
 * stored as the row's R.id.data tag.
 */
package com.talnodex.product.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.application.SOSApplication;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.entity.ProductStandard;
import com.talnodex.util.ViewUtil;

import java.util.List;

public class ProductListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so later changes to the caller's list show after the view
     * refreshes; a null list counts as empty in getCount.
     */
    private List<ProductModel> products;

    private LayoutInflater inflater;

    private View.OnClickListener itemClickListener;

    public ProductListAdapter(List<ProductModel> products) {
        this.products = products;
        initInflater();
    }

    private void initInflater() {
        // Built from the application context, so the adapter does not keep a reference to any
        // Activity.
        inflater = LayoutInflater.from(SOSApplication.getAppContext());
    }


    /**
     * Rows bound before this call keep their old listener state until they are bound again.
     */
    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return products == null ? 0 : products.size();
    }

    @Override
    public Object getItem(int position) {
        return getProduct(position);
    }

    /**
     * No bounds or null check here; a position outside the list, or a null list, throws.
     */
    public ProductModel getProduct(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean exist = false;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root layout parameters are not applied
            // against the list.
            convertView = inflater.inflate(R.layout.item_product_service_list, null);
        }
        View viewLineTop = ViewUtil.getView(R.id.view, convertView, R.id.view_line_top);
        TextView nameText = (TextView) ViewUtil.getView(R.id.view, convertView, com.talnodex.api.R.id.name);
        TextView typeText = (TextView) ViewUtil.getView(R.id.view, convertView, R.id.classic);
        TextView standardText = (TextView) ViewUtil.getView(R.id.view, convertView, com.talnodex.api.R.id.standard);

        // Later rows use INVISIBLE rather than GONE so every row keeps the same height.
        if (position == 0) {
            viewLineTop.setVisibility(View.VISIBLE);
        } else {
            viewLineTop.setVisibility(View.INVISIBLE);
        }


        // A reused row may still carry the previous product's id and listener; clearing them keeps
        // a row without an id from opening another product.
        if (convertView.getTag(R.id.data) != null) {
            convertView.setTag(R.id.data, null);
            convertView.setOnClickListener(null);
        }

        // Guards getProduct, which has no bounds check of its own.
        if (position >= 0 && position < getCount()) {
            ProductModel product = getProduct(position);
            if (product != null) {
                exist = true;
                nameText.setText(product.getName());
                typeText.setText(product.getType());
                standardText.setText(buildStandardText(product));

                if (itemClickListener != null) {
                    String productID = product.getId();
                    if (!TextUtils.isEmpty(productID)) {
                        convertView.setTag(R.id.data, productID);
                        convertView.setOnClickListener(itemClickListener);
                    }
                }
            }
        }

        // Reached for a null product or a position out of range; blanking the texts stops a reused
        // row from showing old values.
        if (!exist) {
            nameText.setText("");
            typeText.setText("");
            standardText.setText("");
        }
        return convertView;
    }

    /**
     * For standards named "A" and "B" the loop builds "A , B , " and the trailing separator is cut
     * off, giving "A , B"; a null or empty list gives the string resource R.string.zanwuguige
     * instead.
     */
    private String buildStandardText(ProductModel product) {
        List<ProductStandard> standardList = product.getProductStandardList();
        String standardText = "";
        if (standardList != null && standardList.size() > 0) {
            for (ProductStandard productStandard : product.getProductStandardList()) {
                standardText += productStandard.getName() + " , ";
            }
            // Always true inside this branch, since every iteration appends the separator.
            if (standardText.length() > 0) {
                standardText = standardText.substring(0, standardText.length() - " , ".length());
            }
        } else {
            standardText = StringResources.getString(R.string.zanwuguige);
        }
        return standardText;
    }

}
