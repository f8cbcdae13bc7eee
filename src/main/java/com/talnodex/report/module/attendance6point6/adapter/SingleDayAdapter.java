/*
 * RecyclerView adapter that lists one day's attendance groups. Each group shows a title with its
 * member count, up to six member avatars, an optional communicate button, and a tap target that
 * opens the day's detail list. The hasDuang permission flag is filled by FieldScanner in the
 * constructor from its annotations, and each holder is scanned the same way with the same data
 * source. setData swaps in new groups together with the status list that is forwarded to the
 * detail screen.
 */
package com.talnodex.report.module.attendance6point6.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.utils.EmployeeFormatter;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.annotation.AuthorityRulesAnd;
import com.talnodex.lib.authority.rule.AuthorityDataSource;
import com.talnodex.lib.authority.rule.FieldScanner;
import com.talnodex.lib.authority.manager.AuthorityManager;
import com.talnodex.mgm.R;
import com.talnodex.report.CommunicateHelper;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.module.attendance6point6.AttendanceReportActivity;
import com.talnodex.report.module.attendance6point6.SingleDayDetailListActivity;
import com.talnodex.report.module.attendance6point6.entity.DayAttendanceSummary;
import com.talnodex.report.module.sign.entity.CommunicateInfo;
import com.talnodex.util.NetworkUtil;
import com.talnodex.visit.util.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

public class SingleDayAdapter extends RecyclerView.Adapter<SingleDayAdapter.ViewHolder> {

    private Context context;
    private AuthorityDataSource authorityChecker;
    private List<DayAttendanceSummary.DayGroup> items;
    private ArrayList<CommunicateInfo> communicateInfos;

    /**
     * Both rules in the And-annotation apply to this flag. FieldScanner sets it in the
     * constructor, before any row is bound, and it controls whether the communicate button is
     * shown.
     */
    @AuthorityRulesAnd(
            {
                    @AuthorityRule(value = "F_BIDA", action = "CREATE"),
                    @AuthorityRule("M_BIDA")
            }
    )
    boolean hasDuang;

    public SingleDayAdapter(Context context) {
        // Starts with an empty list; setData supplies the groups later.
        this(new ArrayList<DayAttendanceSummary.DayGroup>(), context);
    }

    public SingleDayAdapter(List<DayAttendanceSummary.DayGroup> items, Context context) {
        this.items = items;
        this.context = context;
        // The data source is kept so each ViewHolder can be scanned against it when it is created.
        authorityChecker = AuthorityManager.getDataSource(context);
        FieldScanner.scanWithSource(this, AuthorityManager.getDataSource(context));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.signmanage_today_listitem, parent, false);
        return new ViewHolder(view,authorityChecker);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        final DayAttendanceSummary.DayGroup type = items.get(i);
        int num = type.getNum();
        // The title joins the type name, the count and the "ren" string; for example, a count of 3
        // gives name + " 3" + that string.
        String title = type.getType().name + " " + num + StringResources.getString(com.talnodex.api.R.string.ren);
        holder.title.setText(title);
        if (hasDuang) {
            holder.signmanage_todaylistitem_clock.setVisibility(View.VISIBLE);
            holder.signmanage_todaylistitem_clock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collects every member's code into one list and hands it to
                    // CommunicateHelper. A group without members does nothing.
                    if (type != null && type.getEmps() != null) {
                        ArrayList<String> codes = new ArrayList<>();
                        for (DayAttendanceSummary.DayGroup.DayMember employee: type.getEmps()) {
                            codes.add(employee.getEmpCode());
                        }
                        CommunicateHelper.start(context, codes);
                    }
                }
            });
        } else {
            holder.signmanage_todaylistitem_clock.setVisibility(View.GONE);
        }
        final Context ctx = context;
        // The position is stored in the view's tag and read back on click, so the tap uses the
        // position from the latest bind.
        holder.itemLayout.setTag(R.id.signmanage_todaylistitem, i);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int i = (int) v.getTag(R.id.signmanage_todaylistitem);
                final DayAttendanceSummary.DayGroup type = items.get(i);
                Intent intent = new Intent(ctx, SingleDayDetailListActivity.class);
                Bundle bundle = new Bundle();
                // Filter values are added only when the host is the attendance report screen.
                // Otherwise the detail screen receives only the status list.
                if (ctx instanceof AttendanceReportActivity) {
                    AttendanceReportActivity activity = (AttendanceReportActivity) ctx;
                    ReportFilter filter = activity.getFilter();
                    bundle.putString("deptCode", filter.code);
                    // The detail list is keyed by the start of the filter's time range.
                    bundle.putLong("day", ReportFilter.getTimeRange(filter.time, filter.startEndTimeBean).getStartTime());
                    bundle.putString("selecte_pos", type.getType().index);
                }
                // This is null until setData has been called.
                bundle.putParcelableArrayList("attendStatusList", communicateInfos);
                intent.putExtras(bundle);
                ctx.startActivity(intent);
            }
        });
        // Avatar views beyond num are removed from the reused holder. For example, 5 existing
        // views with num = 2 removes the views at indexes 2 to 4.
        int viewsCount = holder.bottomLayout.getChildCount();
        if (viewsCount > num) {
            holder.bottomLayout.removeViews(num, viewsCount - num);
        }
        // At most six avatars are shown. An existing child at index j is reused; otherwise a
        // 50dp-wide avatar view is inflated and appended.
        for (int j = 0; j < 6; j++) {
            if (type.getEmps() != null && type.getEmps().size() > j) {
                DayAttendanceSummary.DayGroup.DayMember employee = type.getEmps().get(j);
                View workItemView = null;
                if (holder.bottomLayout.getChildCount() > j) {
                    workItemView = holder.bottomLayout.getChildAt(j);
                } else {
                    workItemView = LayoutInflater.from(SOSApplication.getAppContext()).inflate(R.layout.recycler_view_report_grid_adapter_insign, null, false);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(NetworkUtil.dp2px(context, 50.0F), LinearLayout.LayoutParams.MATCH_PARENT);
                    holder.bottomLayout.addView(workItemView, param);
                }
                TextView nameTV = (TextView) workItemView.findViewById(R.id.tv_iv_work_execute_head);
                String name = EmployeeFormatter.getName(employee.getEmpCode());
                if (TextUtils.isEmpty(name)) {
                    name = "";
                } else if (name.length() > 3) {
                    name = name.substring(0, 2) + "…";
                }
                nameTV.setText(name);
                ImageView headIV = (ImageView) workItemView.findViewById(R.id.iv_work_execute_head_icon);
                AvatarLoader.load(employee.getEmpCode(), headIV);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        public final TextView title;

        /**
         * This rule is applied by the FieldScanner call in the holder's constructor.
         */
        @AuthorityRule(value = "F_BIDA", action = "CREATE")
        public final ImageView signmanage_todaylistitem_clock;

        public final ImageView moreView;

        public final LinearLayout bottomLayout;

        public final LinearLayout secondBottomLayout;

        public final LinearLayout itemLayout;

        public ViewHolder(View itemView, AuthorityDataSource authorityChecker) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.signmanage_todaylistitem_title);
            signmanage_todaylistitem_clock = (ImageView) itemView.findViewById(R.id.signmanage_todaylistitem_clock);
            moreView = (ImageView) itemView.findViewById(R.id.signmanage_todaylistitem_more);
            bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottomLinear);
            secondBottomLayout = (LinearLayout) itemView.findViewById(R.id.bottomLinear);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.signmanage_todaylistitem);
            // Applies the holder's annotated rule using the adapter's data source. It runs after
            // every view lookup so that the annotated field is already set.
            FieldScanner.scanWithSource(this, authorityChecker);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The list reference is stored as given, not copied, so later changes to the caller's list
     * appear on the next rebind.
     */
    public void setData(List<DayAttendanceSummary.DayGroup> items, ArrayList<CommunicateInfo> communicateInfos) {
        this.items = items;
        this.communicateInfos = communicateInfos;
        notifyDataSetChanged();
    }

}
