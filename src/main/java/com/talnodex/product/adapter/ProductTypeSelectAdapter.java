/*
 * Renders menu items as checkable rows for choosing product types, each with a name and a
 * checkbox, plus an arrow and child count for items that have children. A partly checked item is
 * shown as an activated, unchecked box; any other item shows its own checked flag. Checkbox
 * changes go to the ProductTypeCheckListener when one is set, otherwise they are written straight
 * into the item, while row clicks go to the base adapter's onItemClickListener. Divider lines
 * above and below a row depend on whether neighbouring items have children.
 */
package com.talnodex.product.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.CheckedChangeListener;

import java.util.List;

public class ProductTypeSelectAdapter extends BaseRecyclerAdapter<MenuItem> {

    private Context context;
    /**
     * Optional; when it is null the adapter stores the new checked state in the item itself.
     */
    private ProductTypeCheckListener checkListener;

    public void setCheckListener(ProductTypeCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public ProductTypeSelectAdapter(Context context, List<MenuItem> list) {
        super(list);
        this.context = context;
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_product_type_select;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View v, int viewType, ViewGroup parent) {
        return new ProductTypeViewHolder(v);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final int position, int viewType) {
        final ProductTypeViewHolder viewHolder = (ProductTypeViewHolder) holder;
        // getData and getDataSize come from the base adapter and give the same list this row is
        // drawn from.
        final MenuItem menuItem = getData().get(position);
        viewHolder.nameText.setText(menuItem.getName());
        // A recycled row still holds the listener of the row it showed before; setting the state
        // below must not report to it.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        // The partial state takes priority: the activated look marks a partial selection, and the
        // item's own checked flag is ignored.
        if (menuItem.isHasCheckedPart()) {
            viewHolder.checkBox.setActivated(true);
            viewHolder.checkBox.setChecked(false);
        } else {
            viewHolder.checkBox.setActivated(false);
            viewHolder.checkBox.setChecked(menuItem.isHasChecked());
        }

        List<MenuItem> productTypeChildren = menuItem.getChildMenuItems();
        // The arrow and count appear only when the item is flagged as having children and its
        // child list is non-empty; three children show the text "3".
        if (menuItem.isHasChild() && productTypeChildren != null && productTypeChildren.size() > 0) {
            viewHolder.arrowIcon.setVisibility(View.VISIBLE);
            viewHolder.childCountText.setVisibility(View.VISIBLE);
            viewHolder.childCountText.setText(String.valueOf(productTypeChildren.size()));
        } else {
            viewHolder.childCountText.setVisibility(View.GONE);
            viewHolder.arrowIcon.setVisibility(View.GONE);
        }

        // The bottom divider is hidden on the last row and on a row with children that is followed
        // by a row without them; for items A with children then B without, A has no bottom divider
        // and B gets a top one instead.
        if ((position == getDataSize() - 1)
                || (position < getDataSize() - 1 && menuItem.isHasChild() && !getData().get(position + 1).isHasChild())) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        // The top divider marks where rows with children give way to rows without, as in the A and
        // B example above.
        if (position > 0
                && getData().get(position - 1).isHasChild()
                && !menuItem.isHasChild()) {
            viewHolder.topDivider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topDivider.setVisibility(View.GONE);
        }

        // A new listener is set at every bind, so it reports the position and item captured for
        // this binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, position, menuItem);
                }
            }
        });

        // Set only after the state above is applied, so the programmatic setChecked calls reach no
        // listener.
        viewHolder.checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this) {
            @Override
            public void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
                viewHolder.checkBox.setActivated(false);  //如果有半选状态, 去除其状态
                if (checkListener != null) {
                    checkListener.onItemChecked(holder.itemView, position, menuItem, isChecked);
                } else {
                    // Without a check listener, only the item's checked flag is updated; the
                    // partial flag stays as it was.
                    menuItem.setHasChecked(isChecked);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }


    /**
     * Static so it holds no reference to the adapter; each lookup runs once per created row view.
     */
    public static class ProductTypeViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final TextView nameText;
        private final ImageView arrowIcon;
        private final RelativeLayout topDivider;
        private final View divider;
        private final TextView childCountText;
        private final RelativeLayout itemLayout;

        public ProductTypeViewHolder(View itemView) {
            super(itemView);
            topDivider = (RelativeLayout) itemView.findViewById(R.id.rl_sift_fuuuck_divider);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sift_org_item);
            nameText = (TextView) itemView.findViewById(R.id.tv_sift_org_item);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_sift_org_select);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_sift_org_to);
            divider = itemView.findViewById(R.id.fuck_divider);
            childCountText = (TextView) itemView.findViewById(R.id.child_count);
        }
    }

    /**
     * Gets the row view, position, item and new checked state; when this listener is set the
     * adapter does not update the item, so the implementer must store the state.
     */
    public interface ProductTypeCheckListener {
        void onItemChecked(View view, int position, MenuItem menuItem, boolean isChecked);
    }
}
