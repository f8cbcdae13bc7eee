/*
 * Shows the dialog fragment for a single Duang in the given activity, using the tag
 * "DuangDialogFragment" in its support fragment manager.
 */
package com.talnodex.duang.util;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.talnodex.db.entity.Duang;
import com.talnodex.duang.DuangDialogFragment;

public class DuangDialogHelper {

    public static void showDuangDialog(@NonNull FragmentActivity activity, @NonNull Duang duang) {
        DuangDialogFragment
                .newInstance(duang)
                .show(activity.getSupportFragmentManager(), "DuangDialogFragment");
    }
}
