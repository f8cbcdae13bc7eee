/*
 * Shows a dialog with a phone-number field and two buttons, and hands the typed text to a
 * listener. showDialog builds the fragment through newInstance, which stores the title in the
 * argument bundle, then attaches the listener and shows it. onCreate reads the title back,
 * onCreateView inflates and binds the views, and onViewCreated wires the buttons. The left button
 * only dismisses; the right button dismisses and then reports the input text.
 */
package com.talnodex.account.dlg;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.api.R;

public class EnterPhoneDlgFragment extends DialogFragment {

    /**
     * Argument-bundle key: newInstance stores the title under it and onCreate reads the title
     * back.
     */
    private static final String PARAM_TITLE = "param_title";
    private String title;
    private EditText phoneInput;
    private Button leftButton;
    private Button rightButton;
    /**
     * Set only through setListener and never stored in the arguments, so a fragment the system
     * rebuilds from its arguments starts with no listener, and the confirm button then only
     * dismisses.
     */
    private OnPhoneInputListener listener;

    public interface OnPhoneInputListener {
        void onPhoneEntered(String phone);
    }

    public static EnterPhoneDlgFragment newInstance(String title) {
        EnterPhoneDlgFragment fragment = new EnterPhoneDlgFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TITLE, title);
        fragment.setArguments(args);

        return fragment;
    }

    public static EnterPhoneDlgFragment showDialog(FragmentManager fragmentManager, String title,
                                                   OnPhoneInputListener listener) {
        EnterPhoneDlgFragment fragment = newInstance(title);
        fragment.setListener(listener);
        fragment.show(fragmentManager, "EnterPhoneDlgFragment");
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(PARAM_TITLE);
        }
        // STYLE_NO_TITLE drops the platform title bar because the layout has its own title view.
        // setCancelable(false) stops back presses and outside touches from closing the dialog, so
        // only the buttons close it.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialog);
        this.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.talnodex.mgm.R.layout.dlg_enter_phone, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        phoneInput = (EditText) view.findViewById(com.talnodex.mgm.R.id.et_phone);
        leftButton = (Button) view.findViewById(R.id.btn_left);
        rightButton = (Button) view.findViewById(R.id.btn_right);

        bindTitle(titleView, title);
        return view;
    }

    private void bindTitle(TextView titleView, String title) {
        // A null title means no arguments or no title was passed; the title view is then hidden
        // instead of showing empty text.
        if (title == null) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. The text is passed exactly as
                // typed, without trimming or checking, so an empty field yields an empty string.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onPhoneEntered(phoneInput.getText().toString());
                }
            }
        });
    }

    public void setListener(OnPhoneInputListener listener) {
        this.listener = listener;
    }
}
