/*
 * Builds the row views for the generic editable list of CustomInfoItem: the parent's refresh calls
 * createItemView once per item and then sets its own edit click on each row. A date item gets
 * read-only content text and a calendar icon, and tapping the icon passes the item to the
 * OnRightIconClickListener. Any other type gets an EditText that writes every change straight back
 * into the same item object held in the parent's list.
 */
package com.talnodex.widget.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.deprecated._customer.model.CustomInfoItem;

/**
 * 联系人的自定义信息: 每项一行, 标题和内容; 文本项就地编辑, 日期项(类型 1)点右侧图标交给 OnRightIconClickListener.
 */
public class CustomInfoLinearLayout extends ItemEditableLinearLayout<CustomInfoItem> {
    /**
     * The item type value that selects the icon row; every other type value gets an editable row.
     */
    private static final int TYPE_DATE = 1;

    public interface OnRightIconClickListener {
        void onRightIconClick(CustomInfoItem data);
    }

    /**
     * Read when the icon is tapped, not when the row is built, so a listener set after setItems
     * still receives taps.
     */
    private OnRightIconClickListener rightIconClickListener;

    public CustomInfoLinearLayout(Context context) {
        super(context);
    }

    public CustomInfoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRightIconClickListener(OnRightIconClickListener listener) {
        this.rightIconClickListener = listener;
    }

    @Override
    protected View createItemView(final CustomInfoItem item) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        // Converts 12 dp to pixels and truncates the result: density 2.0 gives 24 px, and density
        // 2.625 gives 31.5, which becomes 31.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, 0, padding, 0);
        TextView title = new TextView(getContext());
        title.setText(item.getTitle());
        // Weights 1 and 2 split the width left after any wrap-content icon: the title gets one
        // third and the content two thirds.
        row.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        if (item.getType() == TYPE_DATE) {
            TextView content = new TextView(getContext());
            content.setText(item.getContent());
            row.addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(android.R.drawable.ic_menu_my_calendar);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightIconClickListener != null) {
                        // Passes the exact item object this row was built from.
                        rightIconClickListener.onRightIconClick(item);
                    }
                }
            });
            row.addView(icon);
        } else {
            EditText content = new EditText(getContext());
            content.setText(item.getContent());
            content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Updates the item in place on every change, so the parent's list and the
                    // objects in getItems' copy see the new text with no save step. Nothing here
                    // triggers refresh, so the row is not rebuilt while the user types.
                    item.setContent(s.toString());
                }
            });
            row.addView(content, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
        }
        return row;
    }
}
