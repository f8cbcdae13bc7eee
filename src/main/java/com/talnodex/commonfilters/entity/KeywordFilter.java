/*
 * Shows one category filter row with a title, a tick box and a keyword field, and turns the user's
 * input into a result map. The tick state starts from the CategoryFilter passed in and is kept in
 * mIsSelect, and ticking the box clears and disables the keyword field. generateViews must run
 * before clear or complete, because those use the views it looks up. complete writes the keyword
 * and tick back into the CategoryFilter and returns them keyed by the filter's index, and the
 * static parse reads that same shape back.
 */
package com.talnodex.commonfilters.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 类别筛选器(只有一个选择按钮)
 */
public class KeywordFilter implements FilterView {


    /**
     * Keys of the inner map that complete() builds and parse() reads.
     */
    public static final String DATA_KEY_IS_SELECT = "is_select";
    public static final String DATA_KEY_KEYWORD = "keyword";
    public static final String DATA_KEY_CODE = "code";

    private final Context mContext;

    private TextView tvTitle;

    private ImageView ivSelect;

    private EditText etKeyword;

    /**
     * Shared filter data object that complete() and clear() write into, so the values outlive this
     * view.
     */
    private final CategoryFilter mTextFilterData;

    /**
     * Working tick state, copied once from the data object; it reaches the data object only in
     * complete().
     */
    private boolean mIsSelect;

    public KeywordFilter(Context context, CategoryFilter textFilterData) {
        mContext = context;
        mTextFilterData = textFilterData;
        mIsSelect = mTextFilterData.isSelect();
    }

    @Override
    public void generateViews(LinearLayout container) {
        // Inflated with no parent, then added to the container at the end of this method.
        View keywordFilterView = LayoutInflater.from(mContext).inflate(R.layout.activity_common_filter_text_filter, null);
        tvTitle = (TextView) keywordFilterView.findViewById(com.talnodex.api.R.id.tv_title);
        ivSelect = (ImageView) keywordFilterView.findViewById(R.id.iv_select);
        etKeyword = (EditText) keywordFilterView.findViewById(R.id.et_keyword);
        tvTitle.setText(mTextFilterData.getName());
        setSelectImage(mIsSelect);
        etKeyword.setText(mTextFilterData.getKeyword());
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsSelect = !mIsSelect;
                setSelectImage(mIsSelect);
            }
        });
        container.addView(keywordFilterView);
    }

    /**
     * Ticking empties and disables the keyword field, so no keyword can be typed while the box is
     * ticked; unticking enables the field again but leaves it empty.
     */
    private void setSelectImage(boolean isSelect) {
        ivSelect.setImageResource(isSelect ? com.talnodex.api.R.drawable.checkbox_select : R.drawable.checkbox_unselect);
        if (isSelect) {
            etKeyword.setText("");
        }
        etKeyword.setEnabled(!isSelect);
    }

    @Override
    public void clear() {
        // Resets the keyword in both the field and the data object, while the tick is reset only
        // in the view and mIsSelect, not in the data object.
        etKeyword.setText("");
        mTextFilterData.setKeyword("");
        setSelectImage(false);
        mIsSelect = false;
    }

    @Override
    public Map complete() {

        // Example: with index 2, a ticked box and " abc " typed, the data object gets "abc" and
        // true, and the result is {2: {is_select: true, keyword: "abc", code: the category code}}.
        String keyword = etKeyword.getText().toString().trim();
        mTextFilterData.setKeyword(keyword);
        mTextFilterData.setSelect(mIsSelect);

        Map<String, Object> curItem = new HashMap<>();
        curItem.put(DATA_KEY_IS_SELECT, mIsSelect);
        curItem.put(DATA_KEY_KEYWORD, keyword);
        curItem.put(DATA_KEY_CODE, mTextFilterData.getCode());

        // Keyed by the boxed index, so parse() must look the entry up with the same index.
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
     * Reads back the entry that complete() stored under index. A missing or empty entry gives an
     * unticked state with a null keyword, and a non-empty entry must hold is_select as a Boolean,
     * because it is unboxed directly.
     */
    public static KeywordFilterState parse(Map valueMap, int index) {
        Map<String, Object> map = (Map<String, Object>) valueMap.get(index);
        KeywordFilterState state;
        if (CollectionUtils.isEmpty(map)) {
            state = new KeywordFilterState(false, null);
        } else {
            boolean isSelect = (Boolean) map.get(DATA_KEY_IS_SELECT);
            String keyword = (String) map.get(DATA_KEY_KEYWORD);
            state = new KeywordFilterState(isSelect, keyword);
        }
        return state;
    }

    /**
     * Immutable pair of tick state and keyword returned by parse().
     */
    public static class KeywordFilterState {

        private final boolean isSelect;
        private final String keyword;

        public KeywordFilterState(boolean isSelect, String keyword) {
            this.isSelect = isSelect;
            this.keyword = keyword;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public String getKeyword() {
            return keyword;
        }
    }
}
