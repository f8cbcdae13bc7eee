/*
 * Turns a ChooseFilterItem into a tappable row whose click starts the item's page for a result,
 * then keeps what that page returns and hands it out from complete. The order is generateViews, a
 * click, onActivityResult with the returned Intent, then complete; clear drops the result so
 * complete falls back to the item's value.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * ChooseFilterItem 的视图：一行名称和当前值，点击打开选择页，请求码为筛选索引。
 * 选择页返回的数据（除 "name" 外的第一个附加值）即筛选结果，"name" 为显示的值。
 */
public class ActivityResultHandler implements FilterView {
    private final Activity mContext;
    private final ChooseFilterItem mItem;
    /**
     * Used only as the request code; the key in complete comes from the item's own index, which
     * may differ.
     */
    private final int mIndex;
    private TextView tvValue;
    private Object mResult;
    private String mResultText;

    public ActivityResultHandler(Activity context, Object result, ChooseFilterItem item, int index) {
        this.mContext = context;
        // A starting result is kept for complete, but the label stays the item's value until a
        // page returns a name.
        this.mResult = result;
        this.mItem = item;
        this.mIndex = index;
    }

    public int getRequestCode() {
        return mIndex;
    }

    @Override
    public void generateViews(LinearLayout container) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_filter_choose, container, false);
        ((TextView) view.findViewById(R.id.tv_filter_name)).setText(mItem.getName());
        tvValue = (TextView) view.findViewById(R.id.tv_filter_value);
        showValue();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, mItem.getClazz());
                if (mItem.getParams() != null) {
                    for (Map.Entry<String, Object> entry : mItem.getParams().entrySet()) {
                        putExtra(intent, entry.getKey(), entry.getValue());
                    }
                }
                mContext.startActivityForResult(intent, getRequestCode());
            }
        });
        container.addView(view);
    }

    /**
     * Picks the extra type from the runtime class; String is tested before the Serializable branch
     * so text goes in as a String, and a null value or one that is not Serializable is left out.
     */
    private static void putExtra(Intent intent, String key, Object value) {
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof Serializable) {
            intent.putExtra(key, (Serializable) value);
        }
    }

    private void showValue() {
        if (tvValue != null) {
            // Before generateViews tvValue is null and this does nothing; a null or empty name
            // falls back to the item's value.
            tvValue.setText(TextUtils.isEmpty(mResultText) ? mItem.getValue() : mResultText);
        }
    }

    public void onActivityResult(Intent data) {
        if (data == null || data.getExtras() == null) {
            return;
        }
        Bundle extras = data.getExtras();
        // Takes the first key other than name in the Bundle's key order; if name is the only key,
        // the earlier result is kept while the label still updates.
        for (String key : extras.keySet()) {
            if (!"name".equals(key)) {
                mResult = extras.get(key);
                break;
            }
        }
        // A missing name gives null, which showValue turns back into the item's value.
        mResultText = extras.getString("name");
        showValue();
    }

    @Override
    public void clear() {
        mResult = null;
        mResultText = null;
        showValue();
    }

    /**
     * 键为筛选索引；未选择时值为显示的默认值
     */
    @Override
    public Map complete() {
        Map result = new HashMap();
        // Without a result the item's display value is sent in its place.
        result.put(mItem.getIndex(), mResult != null ? mResult : mItem.getValue());
        return result;
    }

    @Override
    public void save() {
    }

    @Override
    public boolean testValid() {
        return true;
    }
}
