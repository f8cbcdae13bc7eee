/*
 * Supplies the cell texts, clickability and click actions for the attendance report grid. Two
 * flags pick the mode: rate mode for department rows, and, when rate mode is off, either
 * per-employee day rows or per-employee summary rows. isClickable and fillClickListeners both read
 * the same two flags, so changing a flag changes which cells look tappable and what they open
 * together. fillClickListeners builds one listener per cell, matched by index, and chooses the row
 * type from the row's raw object.
 */
package com.talnodex.report.module.attendance6point6.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.api.R;
import com.talnodex.attendance.activity.AttendanceActivity;
import com.talnodex.report.module.ReportFilter;
import com.talnodex.report.module.attendance6point6.AttendanceReportActivity;
import com.talnodex.report.module.attendance6point6.entity.AttendanceReportData;
import com.talnodex.util.DateUtils;

import java.util.List;

public class AttendanceGridAdapter extends com.talnodex.report.adapter.ReportGridAdapter<AttendanceReportData.ReportRow> {

    // 统计栏位序号到考勤详情页栏位的映射
    public static final int[] columnOrder = new int[]{-1, 0, 2, -1, -1, 3, 4, 8, 9, 7, 5, 6, 11, 10, 12};

    /**
     * Starts true, so the grid begins in department rate mode until setRateMode(false) is called.
     */
    private boolean rateMode = true;
    /**
     * Only read when rateMode is false; true selects per-employee day rows and false selects
     * summary rows.
     */
    private boolean empMode = true;

    public AttendanceGridAdapter(Context context, @NonNull List<AttendanceReportData.ReportRow> items, ReportFilter filter, int columnWidth) {
        super(context, items, filter, columnWidth);
    }

    @Override
    protected int getBackgroundColor(int r) {
        return StringResources.getColor(R.color.white);
    }

    @Override
    public void fillTexts(AttendanceReportData.ReportRow row, List<String> sink) {
        sink.addAll(row.getStrList());
    }

    @Override
    public boolean isClickable(String text, int position) {
        // In rate mode, "--" marks a day without a rate and is not tappable. In employee-day mode
        // every cell is tappable. In summary mode, column 3 and any cell showing "0" are not; for
        // example, "0" at position 5 gives false, while "2" at position 5 gives true.
        if (rateMode) {
            return !"--".equals(text);
        } else {
            if (empMode) {
                return true;
            } else {
                return position != 3 && !"0".equals(text);
            }
        }
    }

    @Override
    public void fillClickListeners(final AttendanceReportData.ReportRow row, List<View.OnClickListener> sink) {
        final Object rawObj = row.getRawObj();
        // The sink is cleared so that listener index i lines up with cell i. A raw object of an
        // unexpected type leaves the sink empty.
        sink.clear();
        if (rateMode) {
            if (rawObj instanceof AttendanceReportData.DeptData.DeptReportData) {
                final AttendanceReportData.DeptData.DeptReportData dept = (AttendanceReportData.DeptData.DeptReportData) rawObj;
                for (int i = 0; i < dept.getDeptDateVoList().size(); i++) {
                    final AttendanceReportData.DeptData.DeptReportData.DeptDateRecord record = dept.getDeptDateVoList().get(i);
                    if ("--".equals(record.getAttendRate())) {
                        // A null placeholder keeps later records at the same index as their cells.
                        sink.add(null);
                    } else {
                        sink.add(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks do nothing unless the adapter's context is the attendance
                                // report screen, because the current filter is read from it.
                                if (context instanceof AttendanceReportActivity) {
                                    final AttendanceReportActivity activity = (AttendanceReportActivity) context;
                                    final ReportFilter filter = activity.getFilter();
                                    // A department code of "directEmp" opens the report in single
                                    // mode with the current filter's code instead of the row's own
                                    // code.
                                    boolean single = dept.getDeptCode().equals("directEmp");
                                    // Both ends of the range are the record's own date, so the new
                                    // report covers exactly one day.
                                    AttendanceReportActivity.start(activity, single, ReportFilter.dayType(), record.getAttendDate(), record.getAttendDate(), single ? filter.code : dept.getDeptCode(), false);
                                }
                            }
                        });
                    }
                }
            }
        } else {
            if (empMode) {
                if (rawObj instanceof AttendanceReportData.EmpData.EmpReportData) {
                    final AttendanceReportData.EmpData.EmpReportData emp = (AttendanceReportData.EmpData.EmpReportData) rawObj;
                    for (int i = 0; i < emp.getEmpDateVoList().size(); i++) {
                        final AttendanceReportData.EmpData.EmpReportData.EmpDateRecord record = emp.getEmpDateVoList().get(i);
                        // Every day record gets a listener, which matches isClickable returning
                        // true in this mode.
                        sink.add(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AttendanceActivity.startStatistics(context, emp.getEmplCode(), record.getAttendDate());
                            }
                        });
                    }
                }
            } else {
                if (rawObj instanceof AttendanceReportData.SummaryData.EmpSummary) {
                    final AttendanceReportData.SummaryData.EmpSummary summary = (AttendanceReportData.SummaryData.EmpSummary) rawObj;
                    for (int i = 0; i < 15; i++) {
                        // The loop index is copied to a final local so each anonymous listener
                        // keeps its own column.
                        final int column = i;
                        sink.add(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                /* 索引为3的栏位不支持点击 */
                                if (column != 3) {
                                    // The text is read again from the row when the click happens,
                                    // so empty or "0" cells are ignored at that point.
                                    String text = row.getStrList().get(column);
                                    if (!TextUtils.isEmpty(text) && !"0".equals(text)){
                                        int column6point6 = columnOrder[column % columnOrder.length];
                                        // Uses the end of the selected time range. When the filter
                                        // is "today", the current time replaces it.
                                        long dayTime = ReportFilter.getTimeRange(filter.time, filter.startEndTimeBean).getEndTime();
                                        if (ReportFilter.todayTime().equals(filter.time)) {
                                            dayTime = DateUtils.now();
                                        }
                                        AttendanceActivity.start(context, summary.getEmplCode(), dayTime, column6point6);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    public void setRateMode(boolean rateMode) {
        this.rateMode = rateMode;
    }

    public void setEmpMode(boolean empMode) {
        this.empMode = empMode;
    }
}
