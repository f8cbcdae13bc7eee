/*
 * Shows a product's standards in a RecyclerView, each row holding a name and a checkbox image.
 * Tapping the image flips the standard's selected flag, swaps the image and posts a ProductNode on
 * the default EventBus carrying the adapter's product, the standard and the adapter's stored
 * position. The click listener reads product and position when tapped, not when bound, so
 * setProduct and setPosition apply to all rows, including rows already on screen.
 */
package com.talnodex.product.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.entity.ProductNode;
import com.talnodex.product.entity.ProductStandard;

import java.util.List;

import de.greenrobot.event.EventBus;

public class ProductStandardAdapter extends RecyclerView.Adapter<ProductStandardAdapter.ProductStandardViewHolder> {

    /**
     * Declared as a non-static inner class so the click listener can read the enclosing adapter's
     * product and position fields.
     */
    class ProductStandardViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.line_top)
        View lineTop;
        @BindView(R.id.iv_select)
        ImageView ivSelect;
        @BindView(R.id.tv_name)
        TextView tvName;


        public ProductStandardViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(final ProductStandard standard, final int position,boolean isLastPosition) {
            tvName.setText(standard.getName());
            // checkbox_org is the selected image and checkbox__org_hl the unselected one, the same
            // mapping updateCheckIcon uses.
            ivSelect.setImageDrawable(standard.isSelected() ? StringResources.getDrawable(R.drawable.checkbox_org) : StringResources.getDrawable(R.drawable.checkbox__org_hl));
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The icon and the model flag change before the event is posted, so
                    // subscribers already see the new selection state.
                    boolean isSelected = !standard.isSelected();
                    updateCheckIcon(isSelected);
                    standard.setSelected(isSelected);
                    // Uses whatever product is set at click time; it is null if setProduct was
                    // never called.
                    ProductNode productNode = new ProductNode(product, standard);
                    // the adapter's position, not the item's position
                    productNode.setPosition(ProductStandardAdapter.this.position);
                    EventBus.getDefault().post(productNode);

                }
            });


        }

        private void updateCheckIcon(boolean isSelected) {
            ivSelect.setImageDrawable(isSelected ? StringResources.getDrawable(R.drawable.checkbox_org) : StringResources.getDrawable(R.drawable.checkbox__org_hl));
        }


    }

    private Context context;
    /**
     * Held by reference; getItemCount follows the list's current size.
     */
    private List<ProductStandard> standardList;
    private ProductModel product;
    /**
     * A value set by the caller and copied into every posted ProductNode; it is not a row index.
     */
    private int position;

    public ProductStandardAdapter(Context context, List<ProductStandard> standardList) {
        this.context = context;
        this.standardList = standardList;
    }


    public void setProduct(ProductModel product) {
        this.product = product;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    @NonNull
    @Override
    public ProductStandardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the RecyclerView applies the layout
        // parameters and adds the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_select_product_standard_item, parent, false);
        ProductStandardViewHolder viewHolder = new ProductStandardViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ProductStandardViewHolder holder, int position) {
        // The last flag is true only for the final index, for example row 2 of a three-item list.
        holder.bind(standardList.get(position), position,position==standardList.size()-1);
    }

    @Override
    public int getItemCount() {
        return standardList.size();
    }
}
