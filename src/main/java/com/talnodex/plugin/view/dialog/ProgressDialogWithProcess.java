/*
 * Modal progress dialog that shows a message and, when given a TransferInfo, live progress text
 * from EventBus ProgressEvents. create must run before show or hide. show registers for events and
 * hide or dismiss unregisters, so updates arrive only while the dialog is up.
 */
package com.talnodex.plugin.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.mgm.R;
import com.talnodex.plugin.notice.ProgressEvent;
import com.talnodex.plugin.notice.TransferInfo;

import de.greenrobot.event.EventBus;

public class ProgressDialogWithProcess {
    @BindView(com.talnodex.api.R.id.textview_message)
    TextView textviewMessage;

    @BindView(R.id.progress_label)
    LinearLayout progressLabel;

    @BindView(R.id.progress_info)
    TextView progressInfo;


    private Dialog dialog;
    private TransferInfo transfer;

    /**
     * Builds the dialog and binds the views; nothing is shown until show is called.
     */
    public void create(Activity activity, TransferInfo info, String message) {
        dialog = new Dialog(activity);
        transfer = info;

        LayoutInflater inflater = activity.getLayoutInflater();
        View body = inflater.inflate(R.layout.dialog_progress1, null);
        dialog.setContentView(body);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Checks registration first because hide may already have unregistered, and a
                // second unregister is avoided.
                if (EventBus.getDefault().isRegistered(ProgressDialogWithProcess.this)) {
                    EventBus.getDefault().unregister(ProgressDialogWithProcess.this);
                }
            }
        });
        ButterKnife.bind(this, body);

        textviewMessage.setText(message);
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
            if (transfer != null) {
                // Registers only for a transfer, so a plain message dialog never receives progress
                // events.
                EventBus.getDefault().register(this);
            }
        }
    }

    public void hide() {
        if (dialog != null) {
            dialog.hide();
            if (transfer != null) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * EventBus 2 calls methods with this name on the main thread, so views can be updated here
     * directly.
     */
    public void onEventMainThread(ProgressEvent event) {
        // Compares by reference, so only events carrying this exact TransferInfo object update the
        // text.
        if (event.getType() == transfer) {
            progressInfo.setVisibility(View.VISIBLE);
            long finished = event.getFinished();
            // Reads as "uploaded N" with unit and name, then "total M" with unit; e.g. finished 3
            // of 10 gives "已经上传3…, 共10…".
            progressInfo.setText("已经上传" + finished + transfer.getUnit()
                    + transfer.getName() + ", "
                    + "共" + event.getTotal() + transfer.getUnit());
        }
    }
}
