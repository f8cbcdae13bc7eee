/*
 * Shows a GoodsCategoryFilter as one filter row. generateViews inflates the row, shows the title
 * and hint, and opens the category picker activity when the row is tapped. The host must route the
 * picker's reply to onActivityResult, matching it by getRequestCode, which is the filter index.
 * onActivityResult stores the chosen categories in the filter data and refreshes the row text.
 * clear resets the data, and complete reports the selected categories keyed by that index.
 * generateViews must run before clear or onActivityResult, because both use mViewHolder.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.goods.page.category_select.GoodsCategorySelectActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GoodsCategoryFilterWrap implements FilterView {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final GoodsCategoryFilter mFilterData;

    private ViewHolder mViewHolder;

    public GoodsCategoryFilterWrap(Context context, GoodsCategoryFilter filterData) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mFilterData = filterData;
    }

    @Override
    public void generateViews(LinearLayout container) {
        View view = mInflater.inflate(R.layout.view_filter_goods_category, container, false);
        container.addView(view);
        mViewHolder = new ViewHolder(view);
        mViewHolder.rlSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs mContext to be an Activity, or the tap throws ClassCastException;
                // the filter index doubles as the request code.
                GoodsCategorySelectActivity.startForResult((Activity) mContext,
                        mFilterData.getIndex(),
                        mFilterData.getSelectedCodes());
            }
        });
        mViewHolder.clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        mViewHolder.tvSelectorTitle.setText(mFilterData.getSelectTitle());
        mViewHolder.tvSelectorText.setHint(mFilterData.getDefaultSelectText());
        // Rendering from the data right away means a selection the filter already holds shows as
        // soon as the row is built.
        setResult(mFilterData.getSelectedNames());
    }

    @Override
    public void clear() {
        mFilterData.reset();
        setResult(mFilterData.getSelectedNames());
    }

    @Override
    public Map complete() {
        HashMap<Integer, Object> ret = new HashMap<>();
        // The map has exactly one entry, from the filter index to the selected category list.
        ret.put(mFilterData.getIndex(), mFilterData.getSelectedCategories());
        return ret;
    }

    @Override
    public void save() {

    }

    @Override
    public boolean testValid() {
        return true;
    }

    public int getRequestCode() {
        return mFilterData.getIndex();
    }

    public void onActivityResult(int resultCode, Intent data) {
        // A cancelled picker or a reply without an intent leaves the current selection and text
        // untouched.
        if (resultCode == Activity.RESULT_OK && data != null) {
            ArrayList categories = data.getParcelableArrayListExtra("select_categories");
            mFilterData.setSelectedCategories(categories);
            setResult(mFilterData.getSelectedNames());
        }
    }

    private void setResult(String names) {
        mViewHolder.tvSelectorText.setText(names);

        // Empty or null names show the arrow and hide the clear button, and any selection swaps
        // the two, so clear can only be tapped while something is chosen.
        if (TextUtils.isEmpty(names)) {
            mViewHolder.ivArrow.setVisibility(View.VISIBLE);
            mViewHolder.clear.setVisibility(View.GONE);
        } else {
            mViewHolder.ivArrow.setVisibility(View.GONE);
            mViewHolder.clear.setVisibility(View.VISIBLE);
        }
    }

    static class ViewHolder {

        @BindView(R.id.tv_selector_title)
        TextView tvSelectorTitle;
        @BindView(R.id.iv_arrow)
        ImageView ivArrow;
        @BindView(R.id.tv_selector_text)
        TextView tvSelectorText;
        @BindView(R.id.clear)
        TextView clear;
        @BindView(R.id.rl_selector)
        RelativeLayout rlSelector;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
