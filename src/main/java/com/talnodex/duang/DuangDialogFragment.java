/*
 * Shows a received Duang in a dialog that only its confirm button closes. newInstance writes the
 * Duang as JSON into the arguments and onCreate parses it back, so the dialog keeps its Duang when
 * the fragment is recreated from its arguments. A tap on confirm runs DuangConfirmTask on the
 * thread pool, and onConfirmed dismisses the dialog if the fragment is still attached.
 */
package com.talnodex.duang;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnodex.db.entity.Duang;
import com.talnodex.duang.util.DuangConfirmTask;
import com.talnodex.mgm.R;

/**
 * 收到的必达: 显示内容, 点"确认"告诉服务器已收到
 */
public class DuangDialogFragment extends DialogFragment {
    private static final String ARG_DUANG = "arg_duang";

    private Duang duang;

    public static DuangDialogFragment newInstance(Duang duang) {
        DuangDialogFragment fragment = new DuangDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DUANG, new Gson().toJson(duang));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        duang = new Gson().fromJson(getArguments().getString(ARG_DUANG), Duang.class);
        // Not cancelable: back and taps outside leave the dialog open, so confirm is the only way
        // out.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title bar is removed before the content view is inflated and attached, since a
            // window feature must be requested before content is set.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_duang, container, false);
        ((TextView) view.findViewById(R.id.tv_duang_content)).setText(duang.getContent());
        view.findViewById(R.id.tv_duang_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task; AsyncTask.THREAD_POOL_EXECUTOR runs it in parallel
                // with other tasks instead of on the serial default executor.
                new DuangConfirmTask(new DuangConfirmTask.DuangConfirmCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onConfirmed(Duang confirmed) {
                        // The result can arrive after the fragment has left; isAdded skips the
                        // dismiss then, and dismissAllowingStateLoss also works after state was
                        // saved.
                        if (isAdded()) {
                            dismissAllowingStateLoss();
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, duang);
            }
        });
        return view;
    }
}
