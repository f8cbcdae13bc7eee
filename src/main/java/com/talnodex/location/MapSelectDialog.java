/*
 * Shows an AlertDialog with one row per map app package from MapProvider, each labelled by its map
 * type, plus a cancel button that only dismisses. The listener is resolved at tap time, not at
 * creation, so the parent fragment or activity is checked when a row is chosen. A tap with no
 * listener found does nothing.
 */
package com.talnodex.location;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

import com.talnodex.map.provider.MapProvider;
import com.talnodex.mgm.R;

/**
 * 地图选择框：列出可用的地图，选中后告诉监听者；未设监听者时依次找父 Fragment、Activity 中实现了 MapAppSelectListener 的一方。
 */
public class MapSelectDialog extends DialogFragment {
    private MapAppSelectListener listener;

    public void setMapAppSelectListener(MapAppSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Lookup order is the explicit listener, then the parent fragment, then the activity. The
     * result is null when none implements MapAppSelectListener.
     */
    private MapAppSelectListener findListener() {
        if (listener != null) {
            return listener;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof MapAppSelectListener) {
            return (MapAppSelectListener) parent;
        }
        if (getActivity() instanceof MapAppSelectListener) {
            return (MapAppSelectListener) getActivity();
        }
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Final so the click lambda can index it by row position. labels[i] always describes
        // packages[i].
        final String[] packages = MapProvider.getMapAppNames();
        String[] labels = new String[packages.length];
        for (int i = 0; i < packages.length; i++) {
            // Each label comes from the map type of its package. For example, row 2 shows the
            // label resource for mapTypeOf(packages[2]).
            labels[i] = getString(MapProvider.getMapLabelRes(MapProvider.mapTypeOf(packages[i])));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.xuanzeditu)
                .setItems(labels, (dialog, which) -> {
                    MapAppSelectListener target = findListener();
                    if (target != null) {
                        target.onAppSelected(packages[which]);
                    }
                })
                .setNegativeButton(R.string.quxiao, null)
                .create();
    }
}
