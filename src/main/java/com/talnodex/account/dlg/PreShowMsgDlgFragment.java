/*
 * Shows a non-cancelable preview of a message built from a PreShowMsgEntity and keeps the preview
 * current while it is open. The entity arrives in the argument bundle as a Parcelable. onCreate
 * reads it and registers with the default EventBus, so any PreShowMsgEntity posted later reaches
 * onEventMainThread, which replaces the entity and redraws it through updateContent. A hint line
 * under the preview is enabled and styled from AppConfig's SMS-editable flag, and its clicks go to
 * an optional listener. The OK button only dismisses.
 */
package com.talnodex.account.dlg;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.account.entity.PreShowMsgEntity;
import com.talnodex.api.R;
import com.talnodex.config.AppConfig;
import com.talnodex.util.NumberUtils;

import de.greenrobot.event.EventBus;

public class PreShowMsgDlgFragment extends DialogFragment {

    private static final String PARAM_DATA = "param_data";

    public interface OnHintClickListener {
        void onHintClick();
    }

    private PreShowMsgEntity entity;
    private OnHintClickListener listener;
    /**
     * Read once in onCreate from AppConfig.isSmsContentEditable. It decides whether the hint is
     * enabled and which text and colour the hint gets.
     */
    private boolean canModify;
    /**
     * Kept as a field so updateContent can refresh it after an event; it stays null until
     * onCreateView runs.
     */
    private TextView contentView;

    public static PreShowMsgDlgFragment newInstance(PreShowMsgEntity data) {
        PreShowMsgDlgFragment fragment = new PreShowMsgDlgFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_DATA, data);
        fragment.setArguments(args);

        return fragment;
    }

    public static PreShowMsgDlgFragment showDialog(FragmentManager fragmentManager, PreShowMsgEntity entity,
                                                   OnHintClickListener listener) {
        PreShowMsgDlgFragment fragment = newInstance(entity);
        fragment.setListener(listener);
        fragment.show(fragmentManager, "EnterPhoneDlgFragment");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            entity = getArguments().getParcelable(PARAM_DATA);
        }
        setStyle(STYLE_NO_TITLE, R.style.AlertDialog);
        this.setCancelable(false);
        canModify = AppConfig.isSmsContentEditable();

        // Paired with the unregister in onDestroy, so events arrive for the whole fragment
        // lifetime, not only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.talnodex.mgm.R.layout.dlg_pre_show_msg, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView hintView = (TextView) view.findViewById(com.talnodex.mgm.R.id.tv_modify_hint);

        titleView.setText(StringResources.getString(com.talnodex.mgm.R.string.yulanduanxinneirong));

        contentView = (TextView) view.findViewById(com.talnodex.mgm.R.id.tv_content);

        // updateContent reads fields of entity, so the arguments must have carried a non-null
        // entity by this point.
        updateContent();

        // A disabled TextView does not perform clicks, so when editing is not allowed the listener
        // set below is never reached.
        hintView.setEnabled(canModify);
        if (canModify) {
            hintView.setText(StringResources.getString(com.talnodex.mgm.R.string.xiugaikaitongzhanghaoduanxinneirong));
            hintView.setTextColor(ContextCompat.getColor(getActivity(), com.talnodex.mgm.R.color.blue_light));
        } else {
            hintView.setText(StringResources
                    .getString(com.talnodex.mgm.R.string.kelianxininqiyeghuanliyuanxixugai));
            hintView.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_content));
        }
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHintClick();
                }
            }
        });


        view.findViewById(com.talnodex.mgm.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return view;
    }

    public void setListener(OnHintClickListener listener) {
        this.listener = listener;
    }

    private void updateContent() {
        // Each of the three fields passes through NumberUtils.toSafeString before it is formatted
        // into the duanxinshili_1 template, in this order: company name, contact, telephone.
        String content = StringResources
                .getString(com.talnodex.mgm.R.string.duanxinshili_1, new Object[]{NumberUtils.toSafeString(entity.getCompanyName()),
                        NumberUtils.toSafeString(entity.getContact()), NumberUtils.toSafeString(entity.getTelephone())});

        // An event can arrive before onCreateView has built the view; the new entity is then kept
        // and shown once the view exists.
        if (contentView != null) {
            contentView.setText(content);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted PreShowMsgEntity, whatever thread
     * posted it, and the event object itself becomes the new entity.
     */
    public void onEventMainThread(PreShowMsgEntity event) {
        entity = event;
        updateContent();
    }
}
