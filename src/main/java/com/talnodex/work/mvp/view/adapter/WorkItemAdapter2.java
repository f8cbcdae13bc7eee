/*
 * Binds WorkItem objects to grid cells. Each cell shows the item's name, lets the item draw its
 * own icon, and shows a count badge whose form depends on the count.
 */
package com.talnodex.work.mvp.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.work.entity.WorkItem;

import java.util.List;

public class WorkItemAdapter2 extends BaseQuickAdapter<WorkItem, BaseViewHolder> {

    /**
     * Takes a raw List, so the element type is unchecked; the elements must be WorkItem for
     * convert to bind them.
     */
    public WorkItemAdapter2(List data) {
        super(R.layout.homepage_work_item_layout, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkItem item) {

        setTextOrEmpty((TextView) helper.getView(R.id.icon_desc), item.getName());
        item.showIcon((ImageView) helper.getView(R.id.icon_img));

        int num = item.getNum();
        TextView tvTips = (TextView) helper.getView(R.id.icon_tips);
        // The badge is made visible first because cells are recycled. A count of 99 or more shows
        // a string resource, 1 to 98 shows the number, and 0 or less hides the badge. For example,
        // 5 shows "5" and 120 shows the resource text.
        tvTips.setVisibility(View.VISIBLE);
        if (num >= 99) {
            setTextOrEmpty(tvTips, mContext.getString(R.string.personal_center_more_then_99));
        } else if (num > 0 && num < 99) {
            setTextOrEmpty(tvTips, String.valueOf(num));
        } else {
            tvTips.setVisibility(View.GONE);
        }
    }

    /**
     * Null and empty content both become "".
     */
    private void setTextOrEmpty(TextView textView, String content){
        if (TextUtils.isEmpty(content)) {
            textView.setText("");
        } else {
            textView.setText(content);
        }
    }
}
