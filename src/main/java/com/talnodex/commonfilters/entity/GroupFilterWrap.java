/*
 * Adds settings-page behaviour on top of ListFilterView. After the parent builds the option views,
 * each view tagged with a GroupItem gets a click that opens the settings page. The wrap remembers
 * the container and the first view the parent added. When a settings result arrives, that view is
 * swapped for a fresh holder and the options are built into it again, so edited options appear in
 * place.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * GroupFilterBase 的视图：列表选项，GroupItem 选项打开设置页，设置页返回后重新显示选项
 */
public class GroupFilterWrap extends ListFilterView {
    private final GroupFilterBase groupData;
    /**
     * The panel container; it is saved and restored around a rebuild because generateViews
     * overwrites it.
     */
    private LinearLayout container;
    /**
     * First child the parent added, or null if it added none, which disables rebuilding.
     */
    private View itemRoot;

    public GroupFilterWrap(Activity context, GroupFilterBase data) {
        super(context, data);
        this.groupData = data;
    }

    @Override
    public void generateViews(LinearLayout container) {
        this.container = container;
        // Child count before building, so the first newly added child can be found.
        int start = container.getChildCount();
        super.generateViews(container);
        itemRoot = container.getChildCount() > start ? container.getChildAt(start) : null;
        for (View view : views) {
            final Object tag = view.getTag();
            // Options open the settings page only when a page class is set; otherwise they keep
            // the parent's behaviour.
            if (tag instanceof GroupFilterBase.GroupItem && groupData.getSettingClazz() != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivityForResult(new Intent(mContext, groupData.getSettingClazz()),
                                ((GroupFilterBase.GroupItem) tag).getRequestCode());
                    }
                });
            }
        }
    }

    /**
     * 设置页返回后按当前选项重新显示
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result counts as coming from settings when it matches either the filter's code or any
        // GroupItem's code.
        boolean fromSetting = requestCode == groupData.getSettingRequestCode();
        for (ListFilterData.FilterItem item : groupData.getItems()) {
            if (item instanceof GroupFilterBase.GroupItem
                    && ((GroupFilterBase.GroupItem) item).getRequestCode() == requestCode) {
                fromSetting = true;
            }
        }
        if (fromSetting && container != null && itemRoot != null) {
            // The holder takes the same position, so the option block does not move in the panel.
            int position = container.indexOfChild(itemRoot);
            container.removeView(itemRoot);
            // Old views are dropped first, so the click loop only sees the new ones.
            views.clear();
            LinearLayout holder = new LinearLayout(mContext);
            holder.setOrientation(LinearLayout.VERTICAL);
            container.addView(holder, position);
            LinearLayout parent = container;
            // generateViews sets container to the holder, so the panel container is put back
            // afterwards.
            generateViews(holder);
            container = parent;
            itemRoot = holder;
        }
    }
}
