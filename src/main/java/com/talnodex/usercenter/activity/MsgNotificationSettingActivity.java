/*
 * Acts as the passive view for UserSettingsPresenter: each switch icon and each do-not-disturb row
 * forwards its tap to the presenter, which calls back through the UserSettingsView methods to
 * redraw switches, enable or dim option groups and show the chosen times. Picking a time is a
 * round trip too: the presenter asks for a picker with the current item, and the picked time goes
 * back to it as a new UserEvent.
 */
package com.talnodex.usercenter.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.model.UserEvent;
import com.talnodex.usercenter.presenter.UserSettingsPresenter;
import com.talnodex.usercenter.view.UserSettingsView;

/**
 * 消息通知 from the settings: the switches UserSettingsPresenter keeps in step with the stored
 * settings, and the do-not-disturb period's start and end times, each picked with a time picker.
 */
public class MsgNotificationSettingActivity extends UserTrackActivity implements UserSettingsView {
    private UserSettingsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notification_setting);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.msg_notify_title));
        // The listeners read the presenter field only when tapped, so creating the presenter at
        // the end of onCreate still gives them a non-null one.
        titleBar.setLeftClickListener(v -> presenter.onBackClick());
        findViewById(R.id.iv_msg_notify).setOnClickListener(v -> presenter.toggleMessageSwitch());
        findViewById(R.id.iv_msg_sound).setOnClickListener(v -> presenter.toggleSoundSwitch());
        findViewById(R.id.iv_msg_vibrate).setOnClickListener(v -> presenter.toggleVibrateSwitch());
        findViewById(R.id.iv_msg_show_detail).setOnClickListener(v -> presenter.toggleShowDetailSwitch());
        findViewById(R.id.iv_msg_not_disturb).setOnClickListener(v -> presenter.toggleDoNotDisturbSwitch());
        findViewById(R.id.ll_not_disturb_start).setOnClickListener(v -> presenter.pickStartItem());
        findViewById(R.id.ll_not_disturb_end).setOnClickListener(v -> presenter.pickEndItem());
        presenter = new UserSettingsPresenter(this);
    }

    private void setSwitch(int id, boolean isOn) {
        // Both the selected state and the image are set, so anything keyed on isSelected matches
        // what is drawn.
        ImageView icon = (ImageView) findViewById(id);
        icon.setSelected(isOn);
        icon.setImageResource(isOn ? R.drawable.icon_switch_open : R.drawable.icon_switch_close);
    }

    private void setGroupEnabled(int id, boolean enabled) {
        View group = findViewById(id);
        // A disabled group is dimmed to 40% opacity as well as made untappable.
        group.setAlpha(enabled ? 1f : 0.4f);
        setEnabled(group, enabled);
    }

    /**
     * View.setEnabled does not pass on to children, so this walks the whole subtree and every
     * nested row and switch follows its group.
     */
    private static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }

    @Override
    public void setMessageSwitch(boolean isOn) {
        setSwitch(R.id.iv_msg_notify, isOn);
    }

    @Override
    public void setSoundSwitch(boolean isOn) {
        setSwitch(R.id.iv_msg_sound, isOn);
    }

    @Override
    public void setVibrateSwitch(boolean isOn) {
        setSwitch(R.id.iv_msg_vibrate, isOn);
    }

    @Override
    public void setShowDetailSwitch(boolean isOn) {
        setSwitch(R.id.iv_msg_show_detail, isOn);
    }

    @Override
    public void setDoNotDisturbSwitch(boolean isOn) {
        setSwitch(R.id.iv_msg_not_disturb, isOn);
    }

    /**
     * A null item shows an empty time rather than failing.
     */
    @Override
    public void showStartItem(UserEvent item) {
        ((TextView) findViewById(R.id.tv_not_disturb_start)).setText(item == null ? "" : item.getTime());
    }

    @Override
    public void showEndItem(UserEvent item) {
        ((TextView) findViewById(R.id.tv_not_disturb_end)).setText(item == null ? "" : item.getTime());
    }

    @Override
    public void showStartItemPicker(UserEvent item) {
        showTimePicker(item, true);
    }

    @Override
    public void showEndItemPicker(UserEvent item) {
        showTimePicker(item, false);
    }

    /** Starts at the item's time (00:00 when none); the picked time becomes the start or the end item. */
    private void showTimePicker(UserEvent item, boolean start) {
        // Times are read as "HH:mm": "08:30" splits into 8 and 30 for the picker, and a null item
        // opens it at 00:00.
        String[] time = item == null ? new String[]{"0", "0"} : item.getTime().split(":");
        // The final true opens the picker in 24-hour mode, matching the 24-hour strings built from
        // its result.
        new TimePickerDialog(this, (view, hourOfDay, minute) -> {
            // Locale.US keeps the digits ASCII whatever the device locale, and %02d pads, so 9 h 5
            // min becomes "09:05".
            UserEvent picked = new UserEvent(String.format(java.util.Locale.US, "%02d:%02d", hourOfDay, minute));
            // A start pick goes to clearSelectedItem and an end pick to setSelectedItem; the
            // presenter decides what each does.
            if (start) {
                presenter.clearSelectedItem(picked);
            } else {
                presenter.setSelectedItem(picked);
            }
        }, Integer.parseInt(time[0]), Integer.parseInt(time[1]), true).show();
    }

    @Override
    public void enableNotificationOptions() {
        setGroupEnabled(R.id.ll_notification_options, true);
    }

    @Override
    public void disableNotificationOptions() {
        setGroupEnabled(R.id.ll_notification_options, false);
    }

    @Override
    public void enableSoundOptions() {
        setGroupEnabled(R.id.ll_sound_options, true);
    }

    @Override
    public void disableSoundOptions() {
        setGroupEnabled(R.id.ll_sound_options, false);
    }

    @Override
    public void closePage() {
        // The back arrow reaches this only through the presenter's onBackClick, which decides when
        // the page closes.
        finish();
    }
}
