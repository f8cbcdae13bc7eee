/*
 * Shows a title-less dialog that can't be cancelled, built from an OperationData read out of the
 * fragment arguments: a title, a subtitle and a message, an optional image and two buttons.
 * newInstance stores the data as a Parcelable and onCreate reads it back. onCreateView fills the
 * views and keeps the image and button views in fields, and onViewCreated then attaches click
 * handlers to those fields, so it relies on onCreateView having run first. Each of the three
 * clickable views dismisses the dialog and then reports to the OperationListener, if one was set.
 */
package com.talnodex.widget.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.lib.image.ImageLoader;
import com.talnodex.lib.widgets.R;
import com.talnodex.widget.dialogfragment.listener.ConfirmListener;
import com.talnodex.widget.dialogfragment.entity.OperationData;

public class OperationDlgFragment extends DialogFragment {
    private OperationData operationData;
    private ImageView imageView;
    private Button leftButton;
    private Button rightButton;
    /**
     * Held only in this field and not in the arguments, so it has to be set through
     * setOperationListener; a fragment rebuilt by the system starts with it null, and the click
     * handlers allow for that.
     */
    private OperationListener operationListener;

    public static OperationDlgFragment newInstance(final OperationData operationData) {
        final OperationDlgFragment fragment = new OperationDlgFragment();
        Bundle args = new Bundle();
        // This key must match the one onCreate reads back, or operationData stays null and the
        // layout is shown unfilled.
        args.putParcelable("param_operation_data", operationData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            operationData = getArguments().getParcelable("param_operation_data");
        }

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialog);
        // Back presses and outside taps don't close the dialog, so it goes away only through the
        // three click handlers in onViewCreated.
        setCancelable(false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_operation, container, false);

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvSubTitle = (TextView) view.findViewById(R.id.tv_sub_title);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        // Lets long message text scroll inside the TextView rather than being cut off at the
        // layout's height.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        imageView = (ImageView) view.findViewById(R.id.iv_image);
        leftButton = (Button) view.findViewById(R.id.btn_left);
        rightButton = (Button) view.findViewById(R.id.btn_right);

        // With no data, every view keeps what the layout gives it, including its button labels.
        if (operationData != null) {
            setTextOrHide(tvTitle, operationData.getTitle());
            setTextOrHide(tvSubTitle, operationData.getSubTitle());
            setTextOrHide(tvMessage, operationData.getContent());

            String imgUrl = operationData.getImgUrl();
            // The resource id wins over the URL. With resId 5 and any URL the resource is shown;
            // with resId 0 and a non-null URL the image is loaded through ImageLoader; with resId
            // 0 and a null URL the view is hidden.
            if (imgUrl == null && operationData.getImgResId() == 0) {
                imageView.setVisibility(View.GONE);
            } else if (operationData.getImgResId() != 0) {
                imageView.setImageResource(operationData.getImgResId());
            } else {
                ImageLoader.with(getActivity()).load(imgUrl).into(imageView);
            }

            String leftBtnText = operationData.getLeftBtnText();
            // A null label falls back to a string resource; the right button does the same with
            // its own resource.
            if (leftBtnText == null) {
                leftBtnText = getString(R.string.zhidaole);
            }
            leftButton.setText(leftBtnText);

            String rightBtnText = operationData.getRightBtnText();
            if (rightBtnText == null) {
                rightBtnText = getString(R.string.qukankan);
            }
            rightButton.setText(rightBtnText);
        }


        return view;
    }

    /**
     * Null text hides the view instead of leaving an empty line. Nothing here makes a view visible
     * again, so a shown view depends on the layout's starting visibility.
     */
    private void setTextOrHide(final TextView textView, final String text) {
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing with state loss allowed means a click that arrives after the activity
                // has saved its state doesn't throw. The listener is called after the dismiss is
                // requested.
                dismissAllowingStateLoss();
                if (operationListener != null) {
                    operationListener.onLeftClick();
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if (operationListener != null) {
                    operationListener.onRightClick();
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                if (operationListener != null) {
                    operationListener.onImageClick();
                }
            }
        });
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    /**
     * The left and right callbacks come from ConfirmListener; this adds one for taps on the image.
     */
    public interface OperationListener extends ConfirmListener {
        void onImageClick();
    }
}
