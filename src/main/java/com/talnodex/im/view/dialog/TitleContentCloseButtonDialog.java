/*
 * Shows a title and a content text with a close icon, taking both texts from the "extra_title" and
 * "extra_message" arguments. Views are bound with ButterKnife. Tapping the close icon or the outer
 * container dismisses the dialog, while the content area swallows its own taps.
 */
package com.talnodex.im.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.api.R;
import com.talnodex.lib.common.view.BaseDialogFragment;

public class TitleContentCloseButtonDialog extends BaseDialogFragment {



    /**
     * Package-visible so the generated ViewBinding class can assign it directly.
     */
    @BindView(R.id.tv_title)
    TextView mTitleView;

    @BindView(com.talnodex.mgm.R.id.tv_content)
    TextView tvContent;

    @BindView(R.id.close_icon)
    ImageView closeIcon;

    private String title;

    private String message;


    public static TitleContentCloseButtonDialog newInstance(Bundle bundle){
        TitleContentCloseButtonDialog  dialog = new TitleContentCloseButtonDialog ();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return com.talnodex.mgm.R.layout.dialogfragment_title_content_close_button;
    }

    @Override
    protected void initData() {
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_with_windowSoftInputMode_style);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Without arguments the texts stay null and the TextViews show empty text.
            title = bundle.getString("extra_title");
            message = bundle.getString("extra_message");
        }
    }

    @Override
    protected void initViews(View rootView) {
        // This must run before populateViews, because the bound fields are null until then.
        ButterKnife.bind(this, rootView);
        View rootContainer = findView(R.id.container);
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfAdded();
            }
        });
        View innerContainer = findView(R.id.ll_content);
        innerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

             //  消费掉点击事件 不传递到外层

            }
        });

        populateViews();
    }




    /**
     * Runs at the end of initViews, after binding. It fills both texts and wires the close icon to
     * dismiss.
     */
    private void populateViews() {
        mTitleView.setText(this.title);
        tvContent.setText(message);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfAdded();
            }
        });

    }


}
