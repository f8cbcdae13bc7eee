/*
 * Shows one number-range filter row, with a title, a checkbox image and min and max text fields,
 * bound to the DepartmentSelectFilter passed in. generateViews must run first: it inflates the
 * row, finds the widgets and wires their listeners, and clear, testValid and complete read those
 * widget fields, which are null before it runs. Ticking the checkbox empties and disables both
 * fields. complete writes the field texts and checkbox state back to the filter and returns them
 * in a map keyed by the filter's index.
 */
package com.talnodex.commonfilters.entity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.util.NumberUtils;
import com.talnodex.widget.dialog.MessageDialogBuilder;

import java.util.HashMap;
import java.util.Map;

public class NumberRangeFilterView implements FilterView {
    private final Context mContext;
    private final DepartmentSelectFilter mNumberFilterData;
    private TextView tvTitle;
    private ImageView ivSelect;
    private EditText etMin;
    private EditText etMax;

    /**
     * Working checkbox state, seeded from the filter; only complete writes it back, so toggles
     * before that leave the filter unchanged.
     */
    private boolean mIsSelected;
    /**
     * Keys of the inner map that complete returns.
     */
    public static final String DATA_KEY_MIN_VALUE = "min_value";
    public static final String DATA_KEY_MAX_VALUE = "max_value";
    public static final String DATA_KEY_IS_SELECT = "is_select";
    public static final String DATA_KEY_CODE = "code";


    public NumberRangeFilterView(Context context, DepartmentSelectFilter numberfilterData) {
        mContext = context;
        mNumberFilterData = numberfilterData;
        mIsSelected = mNumberFilterData.isSelected();
    }

    @Override
    public void generateViews(LinearLayout container) {
        // Inflated with no parent, so the root layout params from the XML are not applied when the
        // row is added to container.
        View dataView = LayoutInflater.from(mContext).inflate(R.layout.activity_common_filter_number_filter, null);

        tvTitle = (TextView) dataView.findViewById(com.talnodex.api.R.id.tv_title);
        ivSelect = (ImageView) dataView.findViewById(R.id.iv_select);
        etMin = (EditText) dataView.findViewById(R.id.et_min);
        etMax = (EditText) dataView.findViewById(R.id.et_max);


        tvTitle.setText(mNumberFilterData.getName());
        // Needs the fields found above because it changes them. The texts are set after this call,
        // so a selected filter shows its stored range in disabled fields.
        setSelectImage(mIsSelected);
        etMin.setText(mNumberFilterData.getMinValue());
        etMax.setText(mNumberFilterData.getMaxValue());

        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsSelected = !mIsSelected;
                setSelectImage(mIsSelected);
            }
        });

        // Runs the check only when focus leaves the min field and both fields are filled; if max
        // is below min the min text is dropped, e.g. min 10 and max 5 clear min.
        etMin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String minStr = etMin.getText().toString().trim();
                String maxStr = etMax.getText().toString().trim();
                if (!TextUtils.isEmpty(minStr) && !TextUtils.isEmpty(maxStr)) {
                    double minVal = getMinValue();
                    double maxVal = getMaxValue();
                    if (maxVal < minVal && !hasFocus) {
                        showHintDialog(R.string.zuobiandeshuzhi__);
                        etMin.setText("");
                    }
                }
            }
        });

        // Mirror of the min check: leaving the max field with max below min clears max instead,
        // with its own message.
        etMax.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String minStr = etMin.getText().toString().trim();
                String maxStr = etMax.getText().toString().trim();
                if (!TextUtils.isEmpty(minStr) && !TextUtils.isEmpty(maxStr)) {
                    double minVal = getMinValue();
                    double maxVal = getMaxValue();
                    if (maxVal < minVal && !hasFocus) {
                        showHintDialog(R.string.youbiandeshuzhi__);
                        etMax.setText("");
                    }
                }
            }
        });

        container.addView(dataView);
    }

    private void showHintDialog(int strRes) {
        new MessageDialogBuilder(mContext)
                .setMessage(strRes)
                .setPositiveButton(com.talnodex.api.R.string.queding)
                .show();
    }

    private void setSelectImage(boolean isSelect) {
        ivSelect.setImageResource(isSelect ? com.talnodex.api.R.drawable.checkbox_select : R.drawable.checkbox_unselect);
        // Selecting wipes both fields; unselecting re-enables them but does not restore the
        // earlier text.
        if (isSelect) {
            etMin.setText("");
            etMax.setText("");
        }
        etMax.setEnabled(!isSelect);
        etMin.setEnabled(!isSelect);
    }

    @Override
    public void clear() {
        etMin.setText("");
        etMax.setText("");
        // Here setSelectImage(false) only re-enables the fields and updates the image, since they
        // were just emptied.
        setSelectImage(false);
        mIsSelected = false;

    }

    @Override
    public void save() {
    }

    @Override
    public boolean testValid() {
        // Empty fields pass, and equal values pass; only a filled pair with max below min fails,
        // and that also shows the max-side message.
        boolean isValid = true;
        String minStr = etMin.getText().toString().trim();
        String maxStr = etMax.getText().toString().trim();
        if (!TextUtils.isEmpty(minStr) && !TextUtils.isEmpty(maxStr)) {
            double minVal = getMinValue();
            double maxVal = getMaxValue();
            if (maxVal < minVal) {
                showHintDialog(R.string.youbiandeshuzhi__);
                isValid = false;
            }
        }
        return isValid;
    }

    @Override
    public Map complete() {
        // Stores the trimmed texts, which may be empty strings, not parsed numbers.
        String minVal = etMin.getText().toString().trim();
        String maxVal = etMax.getText().toString().trim();
        mNumberFilterData.setMinValue(minVal);
        mNumberFilterData.setMaxValue(maxVal);
        mNumberFilterData.setSelected(mIsSelected);

        // Raw maps; the outer map has a single entry from the filter's index, boxed as Integer, to
        // this inner map of the four keys.
        Map value = new HashMap();
        value.put(DATA_KEY_IS_SELECT, mIsSelected);
        value.put(DATA_KEY_MIN_VALUE, minVal);
        value.put(DATA_KEY_MAX_VALUE, maxVal);
        value.put(DATA_KEY_CODE, mNumberFilterData.getCode());
        Map map = new HashMap();
        map.put(mNumberFilterData.getIndex(), value);
        return map;
    }

    private double getMaxValue() {
        // Every caller checks that both texts are non-empty before parsing.
        String str = etMax.getText().toString().trim();
        return NumberUtils.parseDouble(str);
    }

    private double getMinValue() {
        String str = etMin.getText().toString().trim();
        return NumberUtils.parseDouble(str);
    }
}
