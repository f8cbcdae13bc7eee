/*
 * Fragment with no view that runs a runtime permission request through the AndPermission library
 * and forwards the result to a PermissionCallback. PermissionRequester adds it, and
 * onActivityCreated starts the request with code 100. A rationale dialog naming the still-missing
 * groups lets the user resume or cancel, and the library then calls the methods annotated for code
 * 100. On denial, a PermissionDenyDialog with code 101 may follow, and its outcome arrives in
 * onActivityResult. Every result reports the whole requested array, not the subset the library
 * passed.
 */
package com.talnodex.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.permission.dialog.PermissionDialogBuilder;
import com.talnodex.im.view.dialog.TitleMessageTwoButtonDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import permission.hecom.com.permissionlibrary.R;

public class PermissionHelpFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; it is the Context used for grant checks.
     */
    Context activity;
    String[] permissions;
    /**
     * May be null, in which case the notify methods do nothing.
     */
    PermissionCallback callback;

    static PermissionHelpFragment newInstance(String[] permissions) {
        PermissionHelpFragment fragment = new PermissionHelpFragment();
        Bundle args = new Bundle();
        args.putStringArray("permission", permissions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Needs the arguments built by newInstance; the array is stored under the key
        // "permission".
        permissions = args.getStringArray("permission");
    }

    /**
     * Keeps only names not yet granted, so the rationale names just the missing groups: with
     * CAMERA granted and RECORD_AUDIO not, only the microphone description remains.
     */
    private String describeDenied(String[] permissions) {
        PermissionDescriber describer = new PermissionDescriber();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionRequester.hasPermissions(activity, permission)) {
                denied.add(permission);
            }
        }

        return describer.describe(denied.toArray(new String[0]));
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onAttach has already run by now, so activity is set for describeDenied.
        requestPermissions();
    }

    private void requestPermissions() {
        // Computed before the prompt, so the dialog text reflects the grants at request time.
        final String denied = describeDenied(permissions);

        // callback(this) lets the library find the @PermissionYes(100) and @PermissionNo(100)
        // methods below through the matching request code.
        AndPermission.with(this)
                .requestCode(100)
                .permission(permissions)
                .callback(this)
                .rationale(buildRationaleDialog(getChildFragmentManager(), denied, "rational_dialog_tag'"))
                .start();
    }

    private RationaleListener buildRationaleDialog(FragmentManager manager, String name, String tag) {
        return new RationaleListener() {
            @Override
            public void showRequestPermissionRationale(int requestCode, final Rationale request) {
                PermissionDialogBuilder builder = PermissionDialogBuilder.create()
                        .setTitle(StringResolver.getString(R.string.ceyuhongquantongquanxianba))
                        .setMessage(StringResolver.getString(R.string.reject_permission_message, name))
                        .setLeftText(StringResolver.getString(R.string.wojujue))
                        .setRightText(StringResolver.getString(R.string.qushouquan))
                        .setRequestCode(10)
                        .setCancelable(false);

                // Reuses a dialog already held in the child manager under this tag, so a repeated
                // rationale rebinds its listeners instead of stacking a second dialog.
                TitleMessageTwoButtonDialog dialog = (TitleMessageTwoButtonDialog) manager.findFragmentByTag(tag);
                if (dialog == null) {
                    dialog = (TitleMessageTwoButtonDialog) TitleMessageTwoButtonDialog.createFragment(TitleMessageTwoButtonDialog.class, builder.build());
                }
                dialog
                        .setLeftListener(new BaseDialogFragment.ViewClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Both buttons act only while the fragment is attached; a click
                                // after detach neither resumes nor cancels the request.
                                if (!PermissionHelpFragment.this.isDetached()) {
                                    request.cancel();
                                }
                            }
                        })
                        .setRightListener(new BaseDialogFragment.ViewClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!PermissionHelpFragment.this.isDetached()) {
                                    request.resume();
                                }
                            }
                        });

                // Skips the dialog once the host activity is gone. An added dialog is shown
                // synchronously and a new one is added with a normal commit; both commits allow
                // state loss, so a call after the state save does not throw.
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    if (dialog.isAdded()) {
                        manager.beginTransaction().show(dialog).commitNowAllowingStateLoss();
                    } else {
                        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
                    }
                }
            }
        };
    }

    @PermissionYes(100)
    private void getLocationYes(List<String> grantPermissions) {
        notifyGranted();
    }

    @PermissionNo(100)
    private void getLocationNo(List<String> deniedPermissions) {
        // Uses the Fragment overload of hasPermissions, which returns the library's always-denied
        // answer. When that answer is true, a deny dialog with code 101 is offered, and cancelling
        // it reports denial. Otherwise denial is reported at once.
        if (PermissionRequester.hasPermissions(this, Arrays.asList(permissions))) {
            PermissionDenyDialog dialog = PermissionRequester.createRequest(this, 101);
            dialog.setNegativeButton(R.string.permission_cancel, new BaseDialogFragment.ViewClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionHelpFragment.this.notifyDenied();
                }
            });
            dialog.show(getChildFragmentManager(), "deny_location_diaglog");
        } else {
            notifyDenied();
        }
    }

    private void notifyGranted() {
        if (callback != null) {
            callback.onGranted(Arrays.asList(permissions));
        }
    }

    private void notifyDenied() {
        if (callback != null) {
            callback.onDenied(Arrays.asList(permissions));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (PermissionRequester.hasPermissions(activity, permissions)) {
                    notifyGranted();
                } else {
                    notifyDenied();
                }

            default:
                break;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }
}
