/*
 * Renders each approval group as a header plus a nested four-column grid of its templates, and
 * reuses the grid's TemplateAdapter and header when a recycled row already carries them. In
 * expandable mode the header shows a toggle. Its state comes from listener.isCollapsed by group
 * id. A tap asks the listener to collapse or expand that id and then rebinds this row, so convert
 * reads the new state. Template taps go to listener.openTemplate. itemMargin and expandable apply
 * to every row, and setExpandable does not notify, so rows already bound keep the old mode until
 * they bind again.
 */
package com.talnodex.approval.tab.toinitiate.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.approval.data.entity.ApprovalGroup;
import com.talnodex.approval.data.entity.ApprovalTemplate;
import com.talnodex.approval.tab.toinitiate.ToInitiateContract;
import com.talnodex.module.approval.R;
import com.talnodex.util.NetworkUtil;

import java.util.List;

public class TemplateGroupAdapter extends BaseQuickAdapter<ApprovalGroup, BaseViewHolder> {
    private ToInitiateContract.ToInitiateActions listener;

    public TemplateGroupAdapter(ToInitiateContract.ToInitiateActions listener) {
        super(R.layout.item_approval_template_group);

        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ApprovalGroup group) {
        final RecyclerView recyclerView = holder.getView(R.id.recycler_view_item);

        ((RecyclerView.LayoutParams) recyclerView.getLayoutParams()).setMargins(itemMargin, 0, itemMargin, 0);
        // A null adapter marks a row binding for the first time. A recycled row already holds the
        // TemplateAdapter and header built on its first bind, and those are reused rather than
        // rebuilt.
        RecyclerView.Adapter currentAdapter = recyclerView.getAdapter();

        TemplateAdapter templateAdapter;
        View headerView;
        if (null == currentAdapter) {
            recyclerView.setLayoutManager(new GridLayoutManager(ApprovalServiceLocator.getApplicationContext(), 4));

            templateAdapter = new TemplateAdapter(listener);
            recyclerView.setAdapter(templateAdapter);

            // Inflated against the nested RecyclerView without attaching, so it gets that parent's
            // layout params; addHeaderView then places it above the grid cells.
            headerView = mLayoutInflater.inflate(R.layout.item_approval_template_group_header, recyclerView, false);
            templateAdapter.addHeaderView(headerView);
        } else {
            templateAdapter = (TemplateAdapter) currentAdapter;

            // 复用已添加的头部视图
            int headerViewCount = templateAdapter.getHeaderLayout().getChildCount();
            // The last child of the header layout is the view added on this row's first bind,
            // since that is the only header this class adds.
            headerView = templateAdapter.getHeaderLayout().getChildAt(headerViewCount - 1);
        }

        // Re-set on every bind so the click handler uses the current listener. The clicked item is
        // read back from the nested adapter by position.
        templateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ApprovalTemplate template = (ApprovalTemplate) adapter.getItem(position);
                listener.openTemplate(template);
            }
        });

        TextView groupNameTv = headerView.findViewById(R.id.tv_group_name);
        final TextView expandTv = headerView.findViewById(R.id.tv_expand);

        groupNameTv.setText(group.getGroupName());
        // Without expandable mode the toggle is hidden and every template of the group is always
        // shown.
        if (!expandable) {
            expandTv.setVisibility(View.GONE);
            templateAdapter.setNewData(group.getSubItems());
        } else {
            expandTv.setVisibility(View.VISIBLE);
            // The collapsed state is looked up by group id from the listener, not from the group
            // object; setExpanded copies it onto the group so the click handler below can read it.
            if (listener.isCollapsed(group.getGroupId())) {
                // Passing null empties the grid so only the header remains visible for a collapsed
                // group.
                templateAdapter.setNewData((List<ApprovalTemplate>) null);
                expandTv.setText(R.string.zhankai);
                group.setExpanded(false);
            } else {
                templateAdapter.setNewData(group.getSubItems());
                expandTv.setText(R.string.shouqi);
                group.setExpanded(true);
            }

            expandTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the flag written during this bind: an expanded group asks to collapse,
                    // a collapsed one asks to expand.
                    if (group.isExpanded()) {
                        listener.collapse(group.getGroupId());
                    } else {
                        listener.expand(group.getGroupId());
                    }

                    // Rebinding the outer row runs convert again, which re-reads
                    // listener.isCollapsed and refills or empties the grid. getLayoutPosition is
                    // read at click time because the row may have moved since it was bound.
                    notifyItemChanged(holder.getLayoutPosition());
                }
            });
        }
    }

    /**
     * Computed once per adapter: 10 dp in pixels, used as the left and right margin of every
     * nested grid.
     */
    private int itemMargin = NetworkUtil.dp2px(ApprovalServiceLocator.getApplicationContext(), 10.0F);
    /**
     * Defaults to expandable, so groups show the toggle unless setExpandable(false) is called.
     */
    private boolean expandable = true;

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }
}
