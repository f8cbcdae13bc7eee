/*
 * Mirrors MsgNotificationSetting into UserSettingsView and flips individual settings when the user
 * taps them. Each toggle reads the current model value, inverts it, and writes the result to both
 * view and model. The message switch gates the other options: sound options stay usable only while
 * both message notifications and sound are on.
 */
package com.talnodex.usercenter.presenter;

import com.talnodex.usercenter.model.MsgNotificationSetting;
import com.talnodex.usercenter.model.UserEvent;
import com.talnodex.usercenter.view.UserSettingsView;

public class UserSettingsPresenter {

    private final UserSettingsView view;
    private final MsgNotificationSetting model;

    /**
     * The constructor already pushes state to the view, so the view must accept calls before this
     * returns.
     */
    public UserSettingsPresenter(UserSettingsView view) {
        this.view = view;
        this.model = MsgNotificationSetting.getInstance();

        loadSettings();
    }

    public void loadSettings() {
        boolean isAllowMessageNotification = model.isAllowMessageNotification();
        boolean isAllowSoundOnReceiving = model.isAllowSoundOnReceiving();
        view.setMessageSwitch(isAllowMessageNotification);
        view.setSoundSwitch(isAllowSoundOnReceiving);
        view.showStartItem(model.getStartItem());
        view.showEndItem(model.getEndItem());
        view.setVibrateSwitch(model.isVibrateOn());
        view.setShowDetailSwitch(model.isShowDetailOn());
        view.setDoNotDisturbSwitch(model.isDoNotDisturbOn());

        // The rule is that sound options are enabled only when both switches are on. With messages
        // off, both option groups are disabled whatever the sound setting is.
        if (!isAllowMessageNotification) {
            view.disableNotificationOptions();
            view.disableSoundOptions();
        } else {
            if (!isAllowSoundOnReceiving) {
                view.disableSoundOptions();
            }
        }
    }

    public void onBackClick() {
        view.closePage();
    }

    /**
     * The sound setting is read before the change and left untouched. Turning messages back on
     * restores the sound options only if sound was still allowed.
     */
    public void toggleMessageSwitch() {
        boolean isOpen = !model.isAllowMessageNotification();
        boolean isAllowSound = model.isAllowSoundOnReceiving();

        model.setAllowMessageNotification(isOpen);
        view.setMessageSwitch(isOpen);

        if (isOpen) {
            view.enableNotificationOptions();
            if (isAllowSound) {
                view.enableSoundOptions();
            }
        } else {
            view.disableNotificationOptions();
            view.disableSoundOptions();
        }
    }

    /**
     * Sound options follow only the new sound value here; the message switch is not consulted.
     */
    public void toggleSoundSwitch() {
        boolean isAllowSoundOnReceiving = !model.isAllowSoundOnReceiving();
        view.setSoundSwitch(isAllowSoundOnReceiving);
        model.setAllowSoundOnReceiving(isAllowSoundOnReceiving);

        if (isAllowSoundOnReceiving) {
            view.enableSoundOptions();
        } else {
            view.disableSoundOptions();
        }
    }

    /**
     * The picker opens with the currently stored start item.
     */
    public void pickStartItem() {
        view.showStartItemPicker(model.getStartItem());
    }

    public void pickEndItem() {
        view.showEndItemPicker(model.getEndItem());
    }

    public void toggleVibrateSwitch() {
        boolean isOn = !model.isVibrateOn();
        view.setVibrateSwitch(isOn);
        model.setVibrateOn(isOn);
    }

    public void toggleShowDetailSwitch() {
        boolean isOn = !model.isShowDetailOn();
        view.setShowDetailSwitch(isOn);
        model.setShowDetailOn(isOn);
    }

    public void toggleDoNotDisturbSwitch() {
        boolean isOn = !model.isDoNotDisturbOn();
        view.setDoNotDisturbSwitch(isOn);
        model.setDoNotDisturbOn(isOn);
    }

    /**
     * Stores and shows the value as the end item.
     */
    public void setSelectedItem(UserEvent userAction) {
        view.showEndItem(userAction);
        model.setEndItem(userAction);
    }

    /**
     * Stores and shows the value as the start item.
     */
    public void clearSelectedItem(UserEvent userAction) {
        view.showStartItem(userAction);
        model.setStartItem(userAction);
    }
}
