/*
 * Supplies the single header row of the attendance statistics screen. The holder is built once
 * from the AttendanceData given to the constructor. It loads the employee avatar, looks up the
 * employee by user code for the name, and shows the attendance group title. bindHolder only
 * rewrites the month text from timeMillis. Taps on the month are throttled and passed to an
 * optional OnTimeClickListener.
 */
package com.talnodex.attendance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.attendance.model.AttendanceData;
import com.talnodex.common.adapter.BaseSingleAdapter;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.mgm.R;
import com.talnodex.visit.util.AvatarLoader;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AttendanceStatisticsTopAdapter extends BaseSingleAdapter {
    /**
     * Formats timeMillis as a four-digit year, a dot and a two-digit month in the default locale;
     * every adapter shares this one instance.
     */
    private static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy.MM", Locale.getDefault());
    private AttendanceData statistics;
    /**
     * Stays 0 until setTime is called; the header shows the value only on its next bind.
     */
    private long timeMillis;

    @Override
    protected void bindHolder(BaseViewHolder holder) {
        bindTimeHolder((SimpleHolder) holder);
    }

    @Override
    protected BaseViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
        return createSimpleHolder(inflater, parent);
    }

    public AttendanceStatisticsTopAdapter(AttendanceData statistics) {
        super(null);
        this.statistics = statistics;
    }

    protected void bindTimeHolder(SimpleHolder holder) {
        holder.tvTime.setText(monthFormat.format(timeMillis));
    }

    protected SimpleHolder createSimpleHolder(LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_kaoqin_kaoqintongji_title, parent, false);
        return new SimpleHolder(v);
    }

    /**
     * Stores the month only; the shown text changes when bindHolder next runs.
     */
    public void setTime(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * An inner class, so it reads statistics and timeClickListener from the enclosing adapter.
     */
    class SimpleHolder extends BaseViewHolder<Void> {
        @BindView(R.id.img_picture)
        ImageView imgPicture;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_desc)
        TextView tvDesc;
        @BindView(R.id.tv_time)
        TextView tvTime;

        SimpleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            AvatarLoader.load(statistics.getEmplCode(), imgPicture);
            Employee employee = EmployeeManager.getInstance().getByField(EmployeeField.USER_CODE, statistics.getEmplCode());
            tvName.setText(employee.getName());
            tvDesc.setText(StringResources.getString(R.string.kaoqinzu_) + statistics.getAttendGroupTitle());
            tvTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // debounce repeated taps on the month selector
                    tvTime.setClickable(false);
                    // Clickability comes back through a runnable posted for 1500 ms later, and the
                    // listener is told right after the view is disabled.
                    tvTime.postDelayed(() -> tvTime.setClickable(true), 1500);
                    notifyTimeClick();
                }
            });
        }

        void notifyTimeClick() {
            // With no listener set, a tap does nothing beyond the brief disable.
            if (timeClickListener != null) {
                timeClickListener.onTimeClick();
            }
        }

    }

    public interface OnTimeClickListener {
        void onTimeClick();
    }

    private OnTimeClickListener timeClickListener;

    public void setTimeClickListener(OnTimeClickListener timeClickListener) {
        this.timeClickListener = timeClickListener;
    }
}
