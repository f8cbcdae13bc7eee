/*
 * Shows the picker's delay labels as a single-choice list; the last row is the custom choice,
 * which asks for a time through a TimePickerDialog. The checked row index and the custom minutes
 * are kept in fields, and confirm turns them into a minute count for ScheduleTimeShiftPresenter.
 * onTimeChanged, called when the server accepts the change, posts refresh events and closes the
 * page.
 */
package com.talnodex.visit.activity;

import android.app.TimePickerDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.talnodex.entity.ScheduleRefreshEvent;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.visit.presenter.ScheduleTimeShiftPresenter;
import com.talnodex.visit.schedule.DelayReminderPicker;
import com.talnodex.visit.view.ScheduleTimeShiftView;

import java.util.Calendar;
import java.util.Locale;

import de.greenrobot.event.EventBus;

/**
 * Delays the start of a schedule (extra "param_key_entity", from {@link CancelDialogActivity}):
 * one of the choices of {@link DelayReminderPicker}, or a start time of the same day for the
 * custom one, moves start and end by that many minutes on the server.
 */
public class DelayStartActivity extends BaseActivity implements ScheduleTimeShiftView {

    private final DelayReminderPicker picker = new DelayReminderPicker();
    private ScheduleTimeShiftPresenter presenter;
    private ScheduleEntity entity;
    private ListView listView;
    /**
     * Index of the checked row. It starts at 0, so the first label is checked before any tap, and
     * the last index means the custom choice.
     */
    private int checked;
    /**
     * Minutes from the schedule start to the custom time; it stays 0 until a valid time is set.
     */
    private int customMinutes;

    @Override
    public int getLayoutId() {
        return R.layout.activity_delay_start;
    }

    @Override
    public void initViews() {
        // The entity must be present, because the custom dialog reads its start time.
        entity = (ScheduleEntity) getIntent().getSerializableExtra("param_key_entity");
        presenter = new ScheduleTimeShiftPresenter(this);
        // The labels must be filled before the adapter is built on the same list.
        picker.initDelayLabels();
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.tuichikaishi);
        findViewById(R.id.top_left_text).setOnClickListener(v -> finish());
        findViewById(R.id.top_right_text).setOnClickListener(v -> confirm());
        listView = findViewById(R.id.lv_list);
        listView.setAdapter(new ArrayAdapter<Object>(this, R.layout.item_delay_reminder, R.id.tv_label, picker.delayLabels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled, so each row's radio button is set from checked instead of
                // keeping its old state.
                View row = super.getView(position, convertView, parent);
                ((RadioButton) row.findViewById(R.id.delay_rb)).setChecked(position == checked);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String label = (String) picker.delayLabels.get(position);
                checked = position;
                ((RadioButton) view.findViewById(R.id.delay_rb)).setChecked(true);
                // The other buttons are cleared and the picker is told of the choice before the
                // custom dialog opens.
                picker.uncheckOtherDelays(label, listView);
                picker.selectDelay(label);
                if (position == picker.delayLabels.size() - 1) {
                    pickCustomTime((TextView) view.findViewById(R.id.select_time_tv));
                }
            }
        });
    }

    /** The custom choice: a new start time on the schedule's day. */
    private void pickCustomTime(final TextView timeView) {
        final Calendar start = Calendar.getInstance();
        start.setTimeInMillis(entity.getStartTime());
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The clone keeps the start's date and seconds, so only the hour and minute
                // change. For example, with a start of 09:30, picking 11:15 gives customMinutes =
                // 105, while picking 09:00 shows a toast and keeps the earlier value.
                Calendar chosen = (Calendar) start.clone();
                chosen.set(Calendar.HOUR_OF_DAY, hourOfDay);
                chosen.set(Calendar.MINUTE, minute);
                if (chosen.before(start)) {
                    ToastUtils.showToast(DelayStartActivity.this, R.string.qingxuanzeshijian);
                    return;
                }
                // Integer division drops any part of a minute.
                customMinutes = (int) ((chosen.getTimeInMillis() - start.getTimeInMillis()) / 60000);
                timeView.setText(String.format(Locale.getDefault(), "%02d:%02d", hourOfDay, minute));
            }
        }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), true).show();
    }

    private void confirm() {
        if (picker.isCustomTimeUnset(listView)) {
            ToastUtils.showToast(this, R.string.qingxuanzeshijian);
            return;
        }
        // Only the last row uses customMinutes; every other row sends the picker's delayMinutes.
        boolean custom = checked == picker.delayLabels.size() - 1;
        // only this occurrence of a repeating schedule moves
        presenter.changeScheduleTime(this, entity, custom ? customMinutes : picker.delayMinutes, "0");
    }

    @Override
    public void showLoading() {
        showProgress(null, getString(R.string.qingshaohou_));
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void onTimeChanged() {
        // Both the schedule lists and the visit lists are asked to refresh before the page closes.
        EventBus.getDefault().post(new ScheduleRefreshEvent());
        EventBus.getDefault().post(new VisitRefreshEvent());
        finish();
    }
}
