/*
 * Confirmation dialog that shows a title and the list of chosen share receivers, with ok and
 * cancel buttons. newInstance stores both in the fragment arguments and initData reads them back.
 * initViews then hands the list to ShareSelectUserView and sets the title. A click calls the
 * matching listener first and then dismisses the dialog.
 */
package com.talnodex.im.view.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.share.view.widget.ShareSelectUserView;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class ReceiverDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private TextView titleView;

    private ShareSelectUserView receiveUsersView;

    private String title;

    private List<ReceiverConversationInfo> receivers;

    private ViewClickListener okListener;

    private ViewClickListener cancelListener;

    /**
     * The receivers are copied into a new ArrayList so the Bundle can hold them as a parcelable
     * list. A null list throws here.
     */
    public static ReceiverDialogFragment newInstance(String title, List<ReceiverConversationInfo> receivers) {
        ReceiverDialogFragment dialogFragment = new ReceiverDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_title", title);
        bundle.putParcelableArrayList("extra_receivers", new ArrayList<>(receivers));
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    public void setOkListener(ViewClickListener okListener) {
        this.okListener = okListener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_chat_receiver;
    }

    @Override
    protected void initData() {
        setStyle(STYLE_NO_TITLE, com.talnodex.api.R.style.DialogNoTitle);
        Bundle bundle = getArguments();
        receivers = bundle.getParcelableArrayList("extra_receivers");
        title = bundle.getString("extra_title");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initViews(View rootView) {
        TextView okButton = findView(R.id.ok);
        okButton.setOnClickListener(this);
        TextView cancelButton = findView(com.talnodex.api.R.id.cancel);
        cancelButton.setOnClickListener(this);
        // Views come from three different R classes. The ids tested in onClick must match the ones
        // looked up here.
        titleView = findView(com.talnodex.R.id.title);
        receiveUsersView = findView(R.id.receive_users);

        receiveUsersView.setReceiveInfos(receivers);
        // An empty or null title leaves whatever text the layout supplies.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    /**
     * In both branches the listener runs before dismissal, so it can still read dialog state.
     * Dismissal is skipped when the fragment has no Dialog.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.talnodex.api.R.id.cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }
            if (getDialog() != null) {
                dismissIfAdded();
            }

        } else if (id == R.id.ok) {
            if (okListener != null) {
                okListener.onClick(v);
            }
            if (getDialog() != null) {
                dismissIfAdded();
            }

        }
    }
}
