/*
 * Builds its three child views in code and keeps them in step with the value through refresh,
 * which every change of the value or of the display settings calls. The buttons go through step,
 * which applies the bounds and the limit callbacks itself and then hands the result to setValue.
 * setValue clamps again, stores the value and notifies only on a real change. The dialog parses
 * the typed text and also ends in setValue, so typed values are clamped silently, without the
 * limit listener.
 */
package com.talnodex.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;
import com.talnodex.widget.inputfilter.DecimalDigitsInputFilter;

import java.math.BigDecimal;

/**
 * Quantity stepper: a minus button, the value and a plus button. The value is a BigDecimal kept
 * within [minValue, maxValue] (no upper bound when maxValue is null), or 0 where the minimum allows
 * it, with at most maxScale decimals. Stepping beyond a bound tells the limit listener and keeps
 * the bound; where 0 is allowed, + from 0 gives the minimum and - below it gives 0. Tapping the
 * value asks for a new one in a dialog (or runs the caller's click listener instead). With a
 * collapsed icon set, a zero value shows only that icon, which adds one.
 */
public class NumberPicker extends LinearLayout {
    private final TextView minusView;
    private final TextView valueView;
    private final TextView plusView;
    /**
     * Starts at zero with a minimum of zero and no maximum, so the first refresh shows "0".
     */
    private BigDecimal value = BigDecimal.ZERO;
    private BigDecimal minValue = BigDecimal.ZERO;
    /**
     * Null means no upper bound.
     */
    private BigDecimal maxValue;
    /**
     * Read only together with minValue: it lets 0 stand below a positive minimum.
     */
    private boolean zeroAllowed;
    private int maxScale;
    /**
     * Zero means no collapsed icon, so the picker always shows all three parts.
     */
    private int collapsedIconRes;
    private String dialogTitle;
    private OnValueChangeListener onChangeListener;
    private LimitListener limitListener;
    private OnClickListener editTextClickListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = getResources().getDimensionPixelSize(R.dimen.widget_number_picker_button_size);
        minusView = newButton(context, "-", R.id.np_minus);
        valueView = new TextView(context);
        valueView.setId(R.id.np_value);
        valueView.setGravity(Gravity.CENTER);
        // The value cell is at least one and a half buttons wide, e.g. 60 pixels for 40-pixel
        // buttons.
        valueView.setMinWidth(size * 3 / 2);
        valueView.setTextColor(getResources().getColor(R.color.widget_text_dark));
        plusView = newButton(context, "+", R.id.np_plus);
        addView(minusView, new LayoutParams(size, size));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        addView(plusView, new LayoutParams(size, size));
        minusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                decrease();
            }
        });
        plusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                increase();
            }
        });
        // A caller's click listener replaces the input dialog entirely.
        valueView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextClickListener != null) {
                    editTextClickListener.onClick(v);
                } else {
                    showInputDialog();
                }
            }
        });
        refresh();
    }

    private TextView newButton(Context context, String text, int id) {
        TextView button = new TextView(context);
        button.setId(id);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(getResources().getColor(R.color.widget_blue));
        button.setBackgroundResource(R.drawable.widget_number_picker_button_bg);
        return button;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        setValue(value, true);
    }

    /**
     * Sets the value, kept within the bounds, and tells the change listener when asked to and the
     * value changed.
     */
    public void setValue(BigDecimal value, boolean notify) {
        // Null counts as zero, which then goes through clamp like any other value.
        if (value == null) {
            value = BigDecimal.ZERO;
        }
        BigDecimal newValue = clamp(value);
        // compareTo ignores scale, so 1.0 after 1.00 is no change and no listener is told, though
        // the stored value takes the new scale.
        boolean changed = newValue.compareTo(this.value) != 0;
        this.value = newValue;
        refresh();
        if (notify && changed && onChangeListener != null) {
            onChangeListener.onValueChange(newValue, this);
        }
    }

    /**
     * Shows the value as given, outside the bounds too, without telling the listener.
     */
    public void setValueWithoutCHeckLimit(BigDecimal value) {
        // Bounds are not applied here, and the next step starts from this value as shown.
        this.value = value == null ? BigDecimal.ZERO : value;
        refresh();
    }

    public void increase() {
        step(BigDecimal.ONE);
    }

    public void decrease() {
        step(BigDecimal.ONE.negate());
    }

    /**
     * Example with minimum 5 and zero allowed: at 5, minus gives 4, below the minimum, so the
     * value drops to 0 with no limit call. At 0, minus reports onMinLimit and stays 0. At 0, plus
     * gives 1, which reports onMinLimit and jumps to 5. Without zero allowed, minus at 5 reports
     * onMinLimit and stays 5.
     */
    private void step(BigDecimal delta) {
        BigDecimal target = value.add(delta);
        // The maximum is checked first: at 9.5 with maximum 10, plus gives 10.5, which reports
        // onMaxLimit and becomes 10.
        if (maxValue != null && target.compareTo(maxValue) > 0) {
            if (limitListener != null) {
                limitListener.onMaxLimit();
            }
            target = maxValue;
        } else if (minValue != null && target.compareTo(minValue) < 0) {
            boolean toZero = zeroAllowed && delta.signum() < 0;
            // The minimum is reported unless this step drops to zero from a value above zero.
            if (limitListener != null && (!toZero || value.signum() == 0)) {
                limitListener.onMinLimit();
            }
            target = toZero ? BigDecimal.ZERO : minValue;
        }
        setValue(target, true);
    }

    /**
     * The maximum is applied before the minimum, so if the minimum exceeds the maximum the minimum
     * wins; 0 passes the minimum only when zero is allowed.
     */
    BigDecimal clamp(BigDecimal value) {
        BigDecimal result = value;
        if (maxValue != null && result.compareTo(maxValue) > 0) {
            result = maxValue;
        }
        if (minValue != null && result.compareTo(minValue) < 0 && !(zeroAllowed && result.signum() == 0)) {
            result = minValue;
        }
        return result;
    }

    public BigDecimal getMinValue() {
        return minValue;
    }

    public void setMinValue(BigDecimal minValue) {
        // This overload also turns zero-allowed off.
        setMinValue(minValue, false);
    }

    /**
     * @param zeroAllowed 0 (none taken) is allowed beside the values from the minimum up
     */
    public void setMinValue(BigDecimal minValue, boolean zeroAllowed) {
        // The current value is not clamped again here; the new bounds apply from the next setValue
        // or step.
        this.minValue = minValue;
        this.zeroAllowed = zeroAllowed;
    }

    public BigDecimal getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(BigDecimal maxValue) {
        // As with the minimum, the current value stays as it is until the next setValue or step.
        this.maxValue = maxValue;
    }

    public void setMaxScale(int maxScale) {
        this.maxScale = maxScale;
        refresh();
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setCollapsedIconRes(int collapsedIconRes) {
        this.collapsedIconRes = collapsedIconRes;
        refresh();
    }

    public void setOnChangeListener(OnValueChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public void setOnLimitListener(LimitListener limitListener) {
        this.limitListener = limitListener;
    }

    public void setEditTextClickListener(OnClickListener editTextClickListener) {
        this.editTextClickListener = editTextClickListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // LinearLayout does not pass its enabled state on to its children, so each part is set
        // here, which also stops their clicks.
        super.setEnabled(enabled);
        minusView.setEnabled(enabled);
        valueView.setEnabled(enabled);
        plusView.setEnabled(enabled);
    }

    public void setWholeEnabled(boolean enabled) {
        setEnabled(enabled);
        // Half alpha greys out the whole picker while it is disabled.
        setAlpha(enabled ? 1f : 0.5f);
    }

    private void refresh() {
        // stripTrailingZeros with toPlainString prints 1.50 as "1.5" and 100 as "100" rather than
        // "1E+2".
        valueView.setText(value.stripTrailingZeros().toPlainString());
        // When collapsed, only the plus view stays, with the icon as its background and no text;
        // pressing it steps up from 0.
        boolean collapsed = collapsedIconRes != 0 && value.signum() == 0;
        minusView.setVisibility(collapsed ? GONE : VISIBLE);
        valueView.setVisibility(collapsed ? GONE : VISIBLE);
        if (collapsed) {
            plusView.setText("");
            plusView.setBackgroundResource(collapsedIconRes);
        } else {
            plusView.setText("+");
            plusView.setBackgroundResource(R.drawable.widget_number_picker_button_bg);
        }
    }

    private void showInputDialog() {
        final EditText input = new EditText(getContext());
        // Decimal keys are offered only when maxScale allows decimals; the filter is given
        // maxScale as well.
        input.setInputType(maxScale > 0 ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL : InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(maxScale)});
        input.setText(value.stripTrailingZeros().toPlainString());
        new AlertDialog.Builder(getContext())
                .setTitle(dialogTitle)
                .setView(input)
                .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input means 0; any other text is parsed and goes through setValue,
                        // so it is clamped without the limit listener.
                        String text = input.getText().toString().trim();
                        try {
                            setValue(text.isEmpty() ? BigDecimal.ZERO : new BigDecimal(text), true);
                        } catch (NumberFormatException e) {
                            // Not a number: the value stays.
                        }
                    }
                })
                .setNegativeButton(R.string.quxiao, null)
                .show();
    }

    public interface OnValueChangeListener {
        void onValueChange(BigDecimal value, View view);
    }

    public interface LimitListener {
        void onMinLimit();

        void onMaxLimit();
    }
}
