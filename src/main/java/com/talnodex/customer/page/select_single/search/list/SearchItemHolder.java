package com.talnodex.customer.page.select_single.search.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.debugsetting.base.BaseItemHolder;
import com.talnodex.mgm.R;

/**
 * Renders one search result row: the customer's name, plus a check icon when the record is marked
 * selected. initViews assigns both view fields, so it must run before bindData.
 */
class SearchItemHolder extends BaseItemHolder<CustomerRecord> {
    private TextView nameView;
    private ImageView selectedIcon;

    SearchItemHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_item_customer_search_single_select;
    }

    @Override
    public void initViews() {
        this.nameView = (TextView) findView(R.id.tv_name);
        this.selectedIcon = (ImageView) findView(R.id.iv_selected_icon);
    }

    @Override
    public void bindData(CustomerRecord model, int itemViewType, int index) {
        // Reads only the model's name and selected flag. Toggling the selection has to rebind the
        // row before the icon changes.
        this.nameView.setText(model.getName());
        if (model.isSelected()) {
            this.selectedIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the icon keeps its space and names line up
            // whether or not a row is selected.
            this.selectedIcon.setVisibility(View.INVISIBLE);
        }
    }
}
