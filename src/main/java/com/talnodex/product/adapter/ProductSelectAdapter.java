/*
 * Backs an expandable list in which each group is a product and each child is one of that
 * product's standards. The groups start as an empty list and are replaced wholesale by setGroups,
 * which does not notify the view, so the caller must trigger a refresh. In select mode a group
 * icon is visible only for a selected product without children; outside select mode it is visible
 * only for a product with children. A child row shows its check icon exactly when its standard is
 * selected.
 */
package com.talnodex.product.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.entity.ProductStandard;

import java.util.ArrayList;
import java.util.List;

public class ProductSelectAdapter extends BaseExpandableListAdapter {

    private List<ProductModel> groups;
    private LayoutInflater inflater;

    /**
     * Fixed at construction; it decides which icon rules getGroupView applies.
     */
    private boolean selectMode;



    public ProductSelectAdapter() {
        // Defaults to the plain mode, where group icons only mark products that have children.
        this(false);
    }

    public ProductSelectAdapter(boolean selectMode) {
        this.selectMode = selectMode;
        inflater = LayoutInflater.from(SOSApplication.getAppContext());
        groups = new ArrayList<>();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every product must have a non-null standard list, or this count throws.
        return groups.get(groupPosition).getProductStandardList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getProduct(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getStandard(groupPosition, childPosition);
    }

    public ProductModel getProduct(int groupPosition) {
        return groups.get(groupPosition);
    }

    public ProductStandard getStandard(int groupPosition, int itemPosition) {
        return groups.get(groupPosition).getProductStandardList().get(itemPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups because they are only the child's index within its group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // The holder is stored as the view's tag so recycled views skip the findViewById lookups.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.adapter_product_select_item, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        ProductModel productModel = getProduct(groupPosition);
        holder.nameText.setText(productModel.getName());
        boolean hasChild = productModel.hasChildren();

        if (selectMode) {
            // Hidden first; only the selected-leaf case below makes it visible again.
            holder.iconView.setVisibility(View.INVISIBLE);
            if (hasChild) {
                // For a product with children the arrow image is loaded while the icon itself
                // stays invisible.
                holder.iconView.setImageResource(R.drawable.arrow_gray_down);
            } else {
                if (productModel.isSelect()) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageResource(R.drawable.public_select_icon);
                } else {
                    // The transparent image replaces a check a recycled row may still show from an
                    // earlier product.
                    holder.iconView.setImageResource(R.drawable.transparent);
                }
            }
        } else {
            // Only visibility changes here; the image is whatever the layout or an earlier binding
            // set.
            holder.iconView.setVisibility(hasChild ? View.VISIBLE : View.INVISIBLE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.adapter_product_select_child_item, null);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        ProductStandard standard = getStandard(groupPosition, childPosition);
        holder.nameText.setText(standard.getName());
        if (standard.isSelected()) {
        }
        // Visibility rather than the image carries the selection, so a recycled row always ends up
        // in the right state.
        holder.checkIcon.setVisibility(standard.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child is selectable, so the list delivers child clicks for all standards.
        return true;
    }


    /**
     * Takes the list by reference; passing null makes getGroupCount throw.
     */
    public void setGroups(List<ProductModel> groups) {
        this.groups = groups;
    }


    class GroupViewHolder {
        ImageView iconView;
        TextView nameText;
    }

    class ChildViewHolder {
        ImageView checkIcon;
        TextView nameText;
    }
}
