/*
 * A modal price-entry dialog with a title, a decimal input and cancel/OK buttons, configured
 * through chained setters before it is shown. An InputFilter caps the digits typed after the
 * decimal point at maxDecimals. Both buttons pass the trimmed text to the listener and then
 * dismiss.
 */
package com.talnodex.commodity.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.api.R;

public class ChangePriceDialog extends Dialog {

    /**
     * Defaults to 2; setMaxDecimals never lets it drop below 1.
     */
    private int maxDecimals = 2;
    private OnPriceConfirmListener listener;

    @BindView(R.id.cancel)
    TextView cancel;
    @BindView(com.talnodex.mgm.R.id.price)
    EditText input;
    @BindView(com.talnodex.mgm.R.id.ok)
    TextView ok;
    @BindView(com.talnodex.R.id.title)
    TextView title;

    public ChangePriceDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs from the constructor after the field initialisers, so priceFilter already exists when
     * it is installed. setCancelable(false) means back presses and outside taps do nothing; only
     * the two buttons close the dialog.
     */
    private void initViews() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(getContext()).inflate(com.talnodex.mgm.R.layout.order_modify_approve_price_dialog, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        input.setFilters(new InputFilter[]{priceFilter});
    }

    public ChangePriceDialog setTitleRes(@StringRes int titleRes) {
        title.setText(titleRes);
        return this;
    }

    /**
     * inputHint must not be null, since its length is read to put the cursor at the end of the
     * text.
     */
    public ChangePriceDialog setInputText(String inputHint) {
        input.setText(inputHint);
        input.setSelection(inputHint.length());
        return this;
    }

    public ChangePriceDialog setMaxDecimals(int maxDecimals){
        this.maxDecimals = Math.max(1,maxDecimals);
        return this;
    }

    public String getInputText() {
        return input.getText().toString().trim();
    }

    public ChangePriceDialog setListener(OnPriceConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    @OnClick({R.id.cancel, com.talnodex.mgm.R.id.ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                if(listener != null){
                    listener.onCancel(getInputText());
                }
                dismiss();
                break;
            case com.talnodex.mgm.R.id.ok:
                if(listener != null){
                    listener.onConfirm(getInputText());
                }
                dismiss();
                break;
        }
    }

    // 限制小数位数，空输入时输入"."补成"0."
    private InputFilter priceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (dest.length() == 0 && source.equals(".")) {
                return "0.";
            }
            // Rejects an insert after the point once the fraction is full. With dest "12.34",
            // maxDecimals 2 and an insert at the end (dstart = dend = 5), 2 - 0 >= 2, so "" is
            // returned and nothing is inserted. Replacing one fractional digit gives 2 - 1 = 1,
            // which passes. Edits before the point, and text without a point, are not limited
            // here.
            String[] str = dest.toString().split("\\.");
            if (dstart > dest.toString().indexOf('.') && str.length > 1 && str[1].length() - (dend - dstart) >= maxDecimals) {
                return "";
            }

            return null;
        }
    };

    /**
     * Both callbacks receive the trimmed input text, cancel included.
     */
    public interface OnPriceConfirmListener{
        boolean onConfirm(String priceString);
        boolean onCancel(String price);
    }
}
