/*
 * Shows one titled text field filled from an OrderFilter2 and returns its trimmed text keyed by
 * the filter index. generateViews must run before clear or complete, because both use the field it
 * looks up. complete also writes the text back to the data object, and the static parse reads the
 * returned shape back.
 */
package com.talnodex.commonfilters.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 单文本过滤器
 */
public class TextFilter implements FilterView {

    public static final String DATA_KEY_TEXT = "text";

    private final Context mContext;

    private TextView tvTitle;

    private EditText etText;

    private final OrderFilter2 mTextFilterData;

    public TextFilter(Context context, OrderFilter2 textFilterData) {
        mContext = context;
        mTextFilterData = textFilterData;
    }

    @Override
    public void generateViews(LinearLayout container) {
        // Inflated against the container so its layout parameters apply, but not attached until
        // the addView call below.
        View textFilterView = LayoutInflater.from(mContext).inflate(R.layout.view_common_single_text_filter, container, false);
        tvTitle = (TextView) textFilterView.findViewById(com.talnodex.api.R.id.tv_title);
        etText = (EditText) textFilterView.findViewById(R.id.et_text);
        tvTitle.setText(mTextFilterData.getTitle());
        etText.setText(mTextFilterData.getText());
        etText.setHint(mTextFilterData.getHint());
        // Drops any focus the field picked up while it was being set up.
        etText.clearFocus();
        container.addView(textFilterView);
    }

    @Override
    public void clear() {
        etText.setText("");
        mTextFilterData.setText("");
    }

    @Override
    public Map complete() {

        // Example: with index 1 and "  north " typed, the result is {1: {text: "north"}} and
        // "north" is stored in the data object.
        String text = etText.getText().toString().trim();
        mTextFilterData.setText(text);

        Map<String, String> curItem = new HashMap<>();
        curItem.put(DATA_KEY_TEXT, text);

        Map currentMap = new HashMap();
        currentMap.put(mTextFilterData.getIndex(), curItem);
        return currentMap;
    }

    @Override
    public void save() {

    }

    @Override
    public boolean testValid() {
        return true;
    }

    /**
     * Returns an empty string when the entry under index is missing or empty; a non-empty entry
     * without the text key yields null.
     */
    public static String parse(Map valueMap, int index) {
        Map<String, String> map = (Map<String, String>) valueMap.get(index);
        String text = "";
        if (!CollectionUtils.isEmpty(map)) {
            text = map.get(DATA_KEY_TEXT);
        }
        return text;
    }
}
