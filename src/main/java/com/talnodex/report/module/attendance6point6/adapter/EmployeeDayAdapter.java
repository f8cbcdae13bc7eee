/*
 * RecyclerView adapter that lists each employee's attendance for one day: avatar, name, department
 * path, one row per clock record and one link per approval. setItems copies records into the
 * adapter's own list. The dayTime from setDayTime is read only when a row is tapped, so the latest
 * value set is the one used. Tapping the content area opens that employee's attendance statistics
 * for the day. Tapping the container opens the contact card. Tapping an approval line opens the
 * matching approval page. Clock and approval sub-views are rebuilt on every bind because holders
 * are reused.
 */
package com.talnodex.report.module.attendance6point6.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.attendance.activity.AttendanceActivity;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.report.module.attendance6point6.entity.EmployeeDayRecord;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.util.DensityUtils;
import com.talnodex.visit.util.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

public class EmployeeDayAdapter extends RecyclerView.Adapter<EmployeeDayAdapter.EmployeeDayViewHolder> {

    private Activity activity;
    /**
     * Never null, because setItems clears and refills this list instead of replacing it. Later
     * changes to the caller's list therefore do not show here.
     */
    private List<EmployeeDayRecord> items = new ArrayList<>();
    /**
     * Stays 0 until setDayTime is called.
     */
    private long dayTime;

    public EmployeeDayAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(EmployeeDayViewHolder holder, int i) {
        final EmployeeDayRecord record = items.get(i);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dayTime is read when the tap happens, not when the row is bound.
                AttendanceActivity.startStatistics(activity, record.getEmpCode(), dayTime);
            }
        });
        AvatarLoader.load(record.getEmpCode(), holder.avatarView);
        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactInfoActivity.start(activity, record.getEmpCode());
            }
        });
        // The display name comes from the employee cache by user code. If no employee is found,
        // the name is left empty.
        Employee employee = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, record.getEmpCode());
        holder.nameView.setText(employee == null ? "" : employee.getName());
        holder.deptView.setText(record.getDeptNamePath());
        // Recycled holders still hold the previous record's clock rows, so they are cleared before
        // adding new ones.
        holder.signLayout.removeAllViews();
        if (record.getClockRecords() != null) {
            int clockSize = record.getClockRecords().size();
            for (int j = 0; j < clockSize; j++) {
                final EmployeeDayRecord.ClockRecord clockRecord = record.getClockRecords().get(j);
                View signItem = View.inflate(activity, R.layout.sign_item, null);
                TextView signTv = (TextView) signItem.findViewById(R.id.sign_tv);
                TextView signTimeTv = (TextView) signItem.findViewById(R.id.sign_time_tv);
                TextView signStatusTv = (TextView) signItem.findViewById(R.id.sign_status_tv);
                TextView signLocationTv = (TextView) signItem.findViewById(R.id.sign_location_tv);
                TextView signVisitTv = (TextView) signItem.findViewById(R.id.sign_visit_tv);

                // With more than two clock records, each pair gets a shared number: j = 0 and 1
                // give "1", and j = 2 and 3 give "2". Four records therefore read name+"1",
                // name+"1", name+"2", name+"2". With two or fewer records, no number is added.
                String signLabel = clockSize <= 2 ? "" : String.valueOf((j / 2) + 1);
                signTv.setText(clockRecord.getName() + signLabel);

                // Result type 8 shows a dash instead of the sign time.
                if (clockRecord.getClockResultType() == 8) {
                    signTimeTv.setText("-");
                } else {
                    signTimeTv.setText(clockRecord.getSignTime());
                }

                String attendStatus = clockRecord.getAttendDesc();
                // The status badge is hidden when the description is null or empty, and its
                // background comes from the record.
                if (TextUtils.isEmpty(attendStatus)) {
                    signStatusTv.setVisibility(View.GONE);
                } else {
                    signStatusTv.setVisibility(View.VISIBLE);
                    signStatusTv.setText(attendStatus);
                    signStatusTv.setBackgroundResource(clockRecord.getBackDrawable());
                }

                // Any nonzero location type shows the R.string.waiqin badge. Visibility is set in
                // both branches because the item view is freshly inflated but the same pattern is
                // applied to every badge.
                if (clockRecord.getClockLocationType() == 0) {
                    signLocationTv.setVisibility(View.GONE);
                } else {
                    signLocationTv.setVisibility(View.VISIBLE);
                    signLocationTv.setText(StringResources.getString(R.string.waiqin));
                    signLocationTv.setBackgroundResource(R.drawable.bg_icon_schedule_meeting_ii);
                }

                // Any nonzero visit type shows the R.string.baifang badge with the same background
                // as the location badge.
                if (clockRecord.getVisitType() == 0) {
                    signVisitTv.setVisibility(View.GONE);
                } else {
                    signVisitTv.setVisibility(View.VISIBLE);
                    signVisitTv.setText(StringResources.getString(R.string.baifang));
                    signVisitTv.setBackgroundResource(R.drawable.bg_icon_schedule_meeting_ii);
                }
                holder.signLayout.addView(signItem);
            }
        }

        // Cleared for the same reason as the clock rows: the recycled holder keeps the old
        // approval links.
        holder.examineLayout.removeAllViews();
        if (record.getExamineRecords() != null) {
            for (final EmployeeDayRecord.ExamineRecord examine : record.getExamineRecords()) {
                TextView examineTv = new TextView(activity);
                examineTv.setTextColor(Color.parseColor("#70a6f5"));
                examineTv.setTextSize(14.0F);
                examineTv.setText(examine.getString());
                examineTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // New-style approvals open through the approval page service routed by
                        // ARouter, with the id passed as a string. Other approvals open
                        // ApprovesDetailActivity with the id as a string.
                        if (examine.isNewExamine()) {
                            ARouter.getInstance()
                                    .navigation(ApprovalPageSkipService.class)
                                    .openApprovalPage(activity, 0, -1, Long.toString(examine.getExamineId()));
                        } else {
                            ApprovesDetailActivity.start(activity , "" + examine.getExamineId());
                        }
                    }
                });
                // Each approval line wraps its content, with 4dp above and below and a 72dp left
                // margin converted to pixels for the device.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.topMargin = DensityUtils.dpToPx(activity, 4.0F);
                params.leftMargin = DensityUtils.dpToPx(activity, 72.0F);
                params.bottomMargin = DensityUtils.dpToPx(activity, 4.0F);
                holder.examineLayout.addView(examineTv, params);
            }
        }
    }

    @Override
    public EmployeeDayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_sign_daydetail_list_660, parent, false);
        return new EmployeeDayViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Passing null simply empties the list. notifyDataSetChanged then rebinds every visible row.
     */
    public void setItems(List<EmployeeDayRecord> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    static class EmployeeDayViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;

        private ImageView avatarView;

        private TextView nameView;

        private TextView deptView;

        private LinearLayout signLayout;

        private LinearLayout examineLayout;

        private View spacingView;

        private View lineView;

        private RelativeLayout containerLayout;

        private LinearLayout contentLayout;

        public EmployeeDayViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_categorydetail_head);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            deptView = (TextView) itemView.findViewById(R.id.department_tv);
            signLayout = (LinearLayout) itemView.findViewById(R.id.sign_ll);
            examineLayout = (LinearLayout) itemView.findViewById(R.id.examine_ll);
            spacingView = itemView.findViewById(R.id.spacing_view);
            // The line and content ids come from the api module's resources; the other ids come
            // from this module's resources.
            lineView = itemView.findViewById(com.talnodex.api.R.id.line);
            containerLayout = (RelativeLayout) itemView.findViewById(R.id.categorydetail_container);
            contentLayout = (LinearLayout) itemView.findViewById(com.talnodex.api.R.id.ll_content);
        }
    }

}
