/*
 * Callbacks through which the presenter sets each of the five switches, shows the start or end
 * item or opens a picker for it, enables or disables the notification and sound option groups, and
 * closes the page.
 */
package com.talnodex.usercenter.view;

import com.talnodex.usercenter.model.UserEvent;

/**
 * The message notification settings page, driven by UserSettingsPresenter.
 */
public interface UserSettingsView {
    void setMessageSwitch(boolean isOn);

    void setSoundSwitch(boolean isOn);

    void setVibrateSwitch(boolean isOn);

    void setShowDetailSwitch(boolean isOn);

    void setDoNotDisturbSwitch(boolean isOn);

    void showStartItem(UserEvent item);

    void showEndItem(UserEvent item);

    void showStartItemPicker(UserEvent item);

    void showEndItemPicker(UserEvent item);

    void enableNotificationOptions();

    void disableNotificationOptions();

    void enableSoundOptions();

    void disableSoundOptions();

    void closePage();
}
