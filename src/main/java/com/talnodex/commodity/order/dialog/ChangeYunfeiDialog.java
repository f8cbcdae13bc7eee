/*
 * Shows an editable freight amount with a summary line derived from the order totals, and hands
 * the raw input text to a listener on confirm. The constructor does all the setup: it computes the
 * figures, fills the input and installs a two-decimal filter. It also wires a click listener and a
 * text watcher that toggle a warning tip. Cancel only dismisses.
 */
package com.talnodex.commodity.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.mgm.R;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.SimpleTextWatcher;
import com.talnodex.widget.inputfilter.DecimalDigitsInputFilter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class ChangeYunfeiDialog extends Dialog {
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    private OnYunfeiConfirmListener listener;
    /**
     * Shared by every instance and set up once in the static block. It allows at most two fraction
     * digits and, after setMinimumFractionDigits(0), none at all, so 10 formats as "10" and 12.5
     * as "12.5".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.00");

    static {
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(0);
    }
    public ChangeYunfeiDialog(@NonNull Context context, BigDecimal orderAmount, BigDecimal payAmount, final BigDecimal yunfei) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_receipt_change_yunfei);
        ButterKnife.bind(this);
        // The goods amount is payAmount minus freight, and the discount is orderAmount minus that.
        // With orderAmount 100, payAmount 95 and yunfei 10, the goods amount is 85 and the
        // discount 15. All four arguments must be non-null.
        BigDecimal product = payAmount.subtract(yunfei);
        BigDecimal discount = orderAmount.subtract(product);
        String content = StringResources.getFormattedString(R.string.yunfeidialogcontent,
                new Object[]{AmountFormatter.formatWithSymbol(orderAmount),
                AmountFormatter.formatWithSymbol(product),
                AmountFormatter.formatWithSymbol(discount)});
        tvContent.setText(content);
        // The initial text always shows two places after HALF_UP rounding, so 10 appears as
        // "10.00".
        etInput.setText(yunfei.setScale(2, RoundingMode.HALF_UP).toString());
        etInput.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        etInput.setOnClickListener(new View.OnClickListener() {
            // Only the first tap rewrites the text, to the shorter decimalFormat form, and moves
            // the cursor to the end; later taps leave the user's edits alone.
            boolean firstClick = true;
            @Override
            public void onClick(View v) {
                if(firstClick){
                    etInput.setText(decimalFormat.format(yunfei));
                    etInput.setSelection(etInput.getText().length());
                    tvTip.setVisibility(View.INVISIBLE);
                    firstClick = false;
                }
            }
        });
        etInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                // The tip shows while the parsed value is above 1e8 (one hundred million) and
                // hides otherwise. NumberUtils.parseDouble is given 0.00 as its second argument.
                double input = NumberUtils.parseDouble(s.toString(),0.00);
                if(input>1e8){
                    tvTip.setVisibility(View.VISIBLE);
                }else {
                    tvTip.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @OnClick(R.id.tv_cancel)
    public void onTvCancelClicked() {
        dismiss();
    }

    @OnClick(R.id.tv_confirm)
    public void onTvConfirmClicked() {
        // The text is passed as typed, without parsing or a range check, and the dialog closes
        // even when the tip is showing.
        if(listener!=null){
            listener.onConfirm(etInput.getText().toString());
        }
        dismiss();
    }

    public void setListener(OnYunfeiConfirmListener listener){
        this.listener  = listener;
    }

    public interface OnYunfeiConfirmListener{
        void onConfirm(String yunfei);
    }
}
