// Stand-in for the GrowingIO analytics SDK (com.growingio.android.sdk, served by no registry): receives the clicks and fragment
// page events that the app reports; with no analytics server here, the events go nowhere.
package com.growingio.android.sdk.agent;

import android.view.View;

public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }
}
