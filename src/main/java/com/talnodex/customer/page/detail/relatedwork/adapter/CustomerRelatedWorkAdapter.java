/*
 * Shows a customer's related WorkItem list in a RecyclerView using two row kinds. Items whose fun
 * div equals WorkItem.TYPE_REPROT become report cards, and all other items become plain
 * icon-and-name rows. getItemViewType returns 2 or 1 for each position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it in. Report cards format their
 * figures through ReportTextFormatter and show amounts only when AuthorityManager grants the price
 * permission. All clicks go to the single OnItemClickListener set through setOnItemClickListener,
 * and until one is set, clicks do nothing.
 */
package com.talnodex.customer.page.detail.relatedwork.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.customer.page.detail.relatedwork.entity.CustomerOrderSummary;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.report.permission.ReportTextFormatter;
import com.talnodex.work.entity.WorkItem;

import java.util.List;

public class CustomerRelatedWorkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The caller's list is stored as passed, not copied, and every count, type and bind call reads
     * it directly.
     */
    private List<WorkItem> workItems;
    /**
     * Used only to scope icon loading in plain rows.
     */
    private Fragment fragment;
    /**
     * Null until setOnItemClickListener is called. Every click path checks it for null before
     * calling it.
     */
    private OnItemClickListener listener;

    public CustomerRelatedWorkAdapter(Context context, Fragment fragment, List<WorkItem> workItems) {
        this.context = context;
        this.workItems = workItems;
        this.fragment = fragment;
    }


    /**
     * viewType comes from getItemViewType: 2 inflates the report card layout, and any other value
     * inflates the plain row. Passing attachToRoot false lets the RecyclerView attach the view
     * itself while the view still gets the parent's layout params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.customer_work_report_view, parent, false);
            viewHolder = new ReportTypeViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.activity_customer_relative_work_item, parent, false);
            viewHolder = new WorkItemViewHolder(context, view);
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        final WorkItem workItem = workItems.get(position);
        // Calling equals on the constant makes a null fun div safe. For example, a TYPE_REPROT
        // item gives 2, while null or any other value gives 1.
        return WorkItem.TYPE_REPROT.equals(workItem.getFunDiv()) ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Branches on the holder's own type. This always matches the position's type, because the
        // RecyclerView picks holders by getItemViewType.
        if (viewHolder.getItemViewType() == 2) {
            final WorkItem workItem = workItems.get(position);
            ReportTypeViewHolder reportHolder = (ReportTypeViewHolder) viewHolder;
            reportHolder.bind(workItem);
            // Only the overdue report card is clickable as a whole, and its click passes the item
            // captured at bind time.
            if ("PSI_CUSTOMER_OVERDUE".equals(workItem.getId())) {
                reportHolder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(workItem);
                        }
                    }
                });
            } else {
                // Clearing the listener is needed because holders are recycled. Without it, a card
                // last bound to the overdue item would keep that old click handler.
                reportHolder.root.setOnClickListener(null);
            }
        } else {
            final WorkItemViewHolder workItemHolder = (WorkItemViewHolder) viewHolder;

            WorkItem item = workItems.get(position);
            ImageLoader.with(fragment).load(Integer.valueOf(item.getIcon())).into(workItemHolder.icon);
            workItemHolder.name.setText(item.getName());
            // Unlike the report card, this looks up the item at click time through
            // getAdapterPosition, so it follows the row's current position and not the position at
            // bind time.
            workItemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(workItems.get(workItemHolder.getAdapterPosition()));
                    }
                }
            });

            // Hides the divider on the last row only. With 5 items, position 4 hides it and
            // positions 0 to 3 show it. Both states are set because a recycled row keeps whatever
            // visibility it had before.
            if (position == getItemCount() - 1) {
                workItemHolder.divider.setVisibility(View.GONE);
            } else {
                workItemHolder.divider.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public int getItemCount() {
        return workItems.size();
    }

    /**
     * Looks up its views once, at creation, with findViewById against ids from three different R
     * classes, instead of using the binding that report cards use.
     */
    static class WorkItemViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        ImageView icon;
        TextView name;
        View divider;

        View rootView;

        public WorkItemViewHolder(Context context, View root) {
            super(root);
            this.context = context;
            icon = (ImageView) root.findViewById(com.talnodex.R.id.icon);
            name = (TextView) root.findViewById(com.talnodex.api.R.id.name);
            divider = root.findViewById(R.id.divider_line);
            rootView = root;
        }

    }


    /**
     * Replaces any earlier listener. Passing null turns off every item click, because each click
     * path checks for null.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    /**
     * Receives the WorkItem when a clickable row is tapped, and also when the report card's
     * top-status text is tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(WorkItem workItem);
    }

    /**
     * A non-static inner class, so that onRightTopClick can reach the adapter's listener field.
     */
    class ReportTypeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvImg)
        View tvImg;
        @BindView(R.id.root)
        View root;
        @BindView(R.id.firstpage_line_chart_title)
        TextView firstpageLineChartTitle;
        @BindView(R.id.tv_openview_top_status)
        TextView tvOpenviewTopStatus;
        @BindView(R.id.rl_title)
        RelativeLayout rlTitle;
        @BindView(R.id.firstpage_line_chart_leftText1)
        TextView firstpageLineChartLeftText1;
        @BindView(R.id.firstpage_line_chart_rightnumber)
        TextView firstpageLineChartRightnumber;
        @BindView(R.id.firstpage_line_chart_righttext)
        TextView firstpageLineChartRighttext;
        @BindView(R.id.iv_report_firsrpage_updown)
        ImageView ivReportFirsrpageUpdown;
        @BindView(R.id.ll_middle)
        LinearLayout llMiddle;
        @BindView(R.id.firstpage_line_chart_leftText2)
        TextView firstpageLineChartLeftText2;
        @BindView(R.id.rl_center)
        RelativeLayout rlCenter;
        @BindView(R.id.ll_open_view_top)
        LinearLayout llOpenViewTop;
        @BindView(R.id.openview_top)
        RelativeLayout openviewTop;

        /**
         * Item from the latest bind, read by onRightTopClick. It is null before the first bind.
         */
        private WorkItem workItem;

        public ReportTypeViewHolder(View root) {
            super(root);
            // Fills every annotated field and wires the top-status click. This must run before
            // bind touches any view, and it throws if the layout lacks one of the ids.
            ButterKnife.bind(this, root);
        }


        /**
         * Casts getData to OrderSummaryItem, so every report item must carry that type or the cast
         * throws ClassCastException. The id then chooses one of three text layouts: F_PSI_ORDER,
         * PSI_CUSTOMER_OVERDUE, or the last branch, which takes every other id.
         */
        public void bind(WorkItem workItem) {
            this.workItem = workItem;
            CustomerOrderSummary.OrderSummaryItem workReport = (CustomerOrderSummary.OrderSummaryItem) workItem
                    .getData();
            //订货记录
            if ("F_PSI_ORDER".equals(workItem.getId())) {
                this.firstpageLineChartTitle.setText(R.string.dinghuojilujinnian);
                this.tvOpenviewTopStatus.setText(R.string.chakandingdan);
                SpannableString leftText1 = ReportTextFormatter.highlightNumber(StringResources.getString(R.string.dingdanshubi),
                        workReport.getOrderNum(), "number", StringResources.getColor(com.talnodex.api.R.color.main_red));
                // Starts from a dash placeholder and swaps in the day count only when
                // getBetweenDays is non-empty. TextUtils.isEmpty treats null and "" the same way,
                // so both keep the dash.
                SpannableString leftText2 = ReportTextFormatter.highlightValue(StringResources.getString(R.string.xiandanpincitiandan),
                        "-", StringResources.getColor(com.talnodex.api.R.color.main_red), 18, 12);
                if (!TextUtils.isEmpty(workReport.getBetweenDays()))
                    leftText2 = ReportTextFormatter.highlightNumber(StringResources.getString(R.string.xiandanpincitiandan),
                            workReport.getBetweenDays(), "number", StringResources.getColor(com.talnodex.api.R.color.main_red));
                this.firstpageLineChartLeftText1.setText(leftText1);
                this.firstpageLineChartLeftText2.setText(leftText2);
                // Without the price permission, the amount is replaced by a notice that is colored
                // across its whole length.
                boolean hasPermission1 = AuthorityManager.getInstance().hasPermission("F_PSI_ORDER", "ORDER_PRICE_CHECK");
                if (!hasPermission1) {
                    SpannableString s = new SpannableString(StringResources.getString(R.string.price_un_authority));
                    s.setSpan(new ForegroundColorSpan(StringResources.getColor(com.talnodex.api.R.color.main_red)), 0, s.length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.firstpageLineChartRightnumber.setText(s);

                } else {
                    SpannableString leftNumber = ReportTextFormatter.formatAmount(workReport.getOrderAmount(),
                            "number", "", 13);
                    this.firstpageLineChartRightnumber.setText(leftNumber);
                }
                this.firstpageLineChartRighttext.setText(R.string.dinghuozongeryuan);
                //应收款统计
            } else if ("PSI_CUSTOMER_OVERDUE".equals(workItem.getId())) {
                this.firstpageLineChartTitle.setText(R.string.yingshoukuantongji);
                // The overdue card leaves the top-status text empty, because its clicks come
                // through the whole card, which onBindViewHolder wires.
                this.tvOpenviewTopStatus.setText("");
                SpannableString leftText1;
                // Here the permission hides the count in the first line as well as the amount. The
                // label comes from getDes1 and not from a string resource. Only the literal "-"
                // keeps the placeholder, so null or empty counts are passed on to highlightNumber.
                if (!AuthorityManager.getInstance().hasPermission("F_PSI_ORDER", "ORDER_PRICE_CHECK")) {
                    leftText1 = ReportTextFormatter.highlightValue(workReport.getDes1(),
                            StringResources.getString(R.string.price_un_authority),
                            StringResources.getColor(com.talnodex.api.R.color.main_red),
                            18, 12);
                } else {
                    leftText1 = ReportTextFormatter.highlightValue(workReport.getDes1(),
                            "-", StringResources.getColor(com.talnodex.api.R.color.main_red), 18, 12);
                    if (!"-".equals(workReport.getOrderNum()))
                        leftText1 = ReportTextFormatter.highlightNumber(workReport.getDes1(),
                                workReport.getOrderNum(), "number", StringResources.getColor(com.talnodex.api.R.color.main_red));
                }
                SpannableString leftText2 = ReportTextFormatter.highlightValue(StringResources.getString(R.string.zuichangyuqitian),
                        "-", StringResources.getColor(com.talnodex.api.R.color.main_red), 18, 12);
                // Same rule as the count: only the literal "-" keeps the placeholder, unlike the
                // emptiness test used in the other two branches.
                if (!"-".equals(workReport.getBetweenDays()))
                    leftText2 = ReportTextFormatter.highlightNumber(StringResources.getString(R.string.zuichangyuqitian),
                            workReport.getBetweenDays(), "number", StringResources.getColor(com.talnodex.api.R.color.main_red));
                this.firstpageLineChartLeftText1.setText(leftText1);
                this.firstpageLineChartLeftText2.setText(leftText2);
                if (!AuthorityManager.getInstance().hasPermission("F_PSI_ORDER", "ORDER_PRICE_CHECK")) {
                    SpannableString s = new SpannableString(StringResources.getString(R.string.price_un_authority));
                    s.setSpan(new ForegroundColorSpan(StringResources.getColor(com.talnodex.api.R.color.main_red)), 0, s.length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.firstpageLineChartRightnumber.setText(s);
                } else {
                    SpannableString s = null;
                    // A dash amount is not passed to formatAmount. It is shown as a single dash,
                    // colored over its one character.
                    if ("-".equals(workReport.getOrderAmount())) {
                        s = new SpannableString("-");
                        s.setSpan(new ForegroundColorSpan(StringResources.getColor(com.talnodex.api.R.color.main_red)), 0, 1, Spannable
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else
                        s = ReportTextFormatter.formatAmount(workReport.getOrderAmount(),
                                "number", "", 13);
                    this.firstpageLineChartRightnumber.setText(s);
                }
                this.firstpageLineChartRighttext.setText(R.string.yuqijineyuan);
                //退货记录
            } else {
                // Mirrors the F_PSI_ORDER branch, except that it uses the fixed color 0xff1db299
                // everywhere main_red appears there. It also uses formatColoredAmount, so the
                // amount takes that same color.
                this.firstpageLineChartTitle.setText(R.string.tuihuojilujinnian);
                this.tvOpenviewTopStatus.setText(R.string.chakantuidan);
                SpannableString leftText1 = ReportTextFormatter.highlightNumber(StringResources.getString(R.string.tuidanshubi),
                        workReport.getOrderNum(), "number", 0xff1db299);
                SpannableString leftText2 = ReportTextFormatter.highlightValue(StringResources.getString(R.string.tuihuopincitiandan),
                        "-", 0xff1db299, 18, 12);
                if (!TextUtils.isEmpty(workReport.getBetweenDays()))
                    leftText2 = ReportTextFormatter.highlightNumber(StringResources.getString(R.string.tuihuopincitiandan),
                            workReport.getBetweenDays(), "number", 0xff1db299);
                this.firstpageLineChartLeftText1.setText(leftText1);
                this.firstpageLineChartLeftText2.setText(leftText2);
                boolean hasPermission1 = AuthorityManager.getInstance().hasPermission("F_PSI_ORDER", "ORDER_PRICE_CHECK");
                if (!hasPermission1) {
                    SpannableString s = new SpannableString(StringResources.getString(R.string.price_un_authority));
                    s.setSpan(new ForegroundColorSpan(0xff1db299), 0, s.length(), Spannable
                            .SPAN_EXCLUSIVE_EXCLUSIVE);
                    this.firstpageLineChartRightnumber.setText(s);
                } else {
                    SpannableString leftNumber = ReportTextFormatter.formatColoredAmount(workReport.getOrderAmount(),
                            "number", "", 13, 0xff1db299);
                    this.firstpageLineChartRightnumber.setText(leftNumber);
                }
                this.firstpageLineChartRighttext.setText(R.string.tuihuizongeyuan);
            }
        }

        /**
         * Bound to the top-status text with debouncing. It passes the item from the latest bind,
         * and does nothing if no listener is set.
         */
        @OnClick(R.id.tv_openview_top_status)
        public void onRightTopClick() {
            if (listener != null) {
                listener.onItemClick(workItem);
            }
        }
    }
}
