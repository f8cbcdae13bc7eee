/*
 * Checks whether the GPS provider is on and, when it is off, shows a dialog whose confirm button
 * opens the system location settings. checkGps does both and returns at once, before the user
 * answers. Its result therefore reflects only the state at call time, not whether the user later
 * turned GPS on.
 */
package com.talnodex.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.talnodex.mgm.R;

/**
 * Asks the user to turn on GPS when it is off, offering the system's location settings.
 */
public class GpsDialogUtils {

    private GpsDialogUtils() {
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // A missing location service counts as GPS being off.
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Shows the dialog when GPS is off; true when GPS is on.
     */
    public static boolean checkGps(Activity activity) {
        if (isGpsEnabled(activity)) {
            return true;
        }
        showOpenGpsDialog(activity);
        return false;
    }

    public static void showOpenGpsDialog(final Activity activity) {
        // The activity is both the dialog's context and the one that starts the settings screen,
        // so it must still be alive; cancel has no listener and only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.gps_dialog_title)
                .setMessage(R.string.gps_dialog_message)
                .setNegativeButton(R.string.picker_cancel, null)
                .setPositiveButton(R.string.permission_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .show();
    }
}
