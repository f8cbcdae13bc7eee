/*
 * Shows one ApprovalFilterData as a filter row inside a LinearLayout and keeps the row and the
 * data in step. generateViews inflates the layout and wires the checkbox, the selector and the
 * optional clear link. It must run before clear or onActivityResult, because both use the view
 * holder it creates. Tapping the selector starts ApprovalTemplateSearchActivity with the filter
 * index as the request code, and onActivityResult turns a returned Intent into the new selection.
 * complete packs the state into a map keyed by the filter index, and the static parse reads such a
 * map back into a TreeSelectFilterResult.
 */
package com.talnodex.approval.filter.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.approval.data.entity.ApprovalTemplate;
import com.talnodex.approval.filter.ApprovalTemplateSearchActivity;
import com.talnodex.StringResources;
import com.talnodex.commonfilters.entity.FilterView;
import com.talnodex.commonfilters.treeselect.TreeSelectFilterResult;
import com.talnodex.module.approval.R;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApprovalTemplateFilterWrap implements FilterView {
    /**
     * Keys of the per-filter parameter map; complete writes them and parse reads them, so both
     * must use these same constants.
     */
    public static final String KEY_SELECT = "select";
    public static final String KEY_EMP_CODES = "empCodes";

    private final ApprovalFilterData mFilterData;
    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Stays null until generateViews runs.
     */
    private ViewHolder mViewHolder;




    /**
     * mContext is later cast to Activity to start the search screen, so the caller must pass an
     * Activity context.
     */
    public ApprovalTemplateFilterWrap(Context context, ApprovalFilterData filterData) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mFilterData = filterData;
    }

    @Override
    public void generateViews(LinearLayout container) {
        View rootView = mInflater.inflate(R.layout.view_approve_filter, container, false);
        mViewHolder = new ViewHolder(rootView);
        mViewHolder.tvTitle.setText(mFilterData.getTitle());
        // With the checked module shown, the checkbox and its label are visible. Otherwise the
        // label becomes a clear link, shown only while items are selected. Clicking it empties the
        // selection, restores the default selector text and hides the link.
        if (mFilterData.isShowCheckedModule()) {
            mViewHolder.tvCheckBoxText.setVisibility(View.VISIBLE);
            mViewHolder.ivCheckBox.setVisibility(View.VISIBLE);
            mViewHolder.tvCheckBoxText.setVisibility(View.VISIBLE);
            mViewHolder.tvCheckBoxText.setText(mFilterData.getCheckBoxText());
        } else {
            mViewHolder.ivCheckBox.setVisibility(View.GONE);
            mViewHolder.tvCheckBoxText.setVisibility(CollectionUtils.isEmpty(mFilterData.getSelectedItems()) ? View.GONE : View.VISIBLE);
            mViewHolder.tvCheckBoxText.setText(R.string.qingkongyixuan);
            mViewHolder.tvCheckBoxText.setOnClickListener(v -> {
                mViewHolder.tvSelector.setText(mFilterData.getDefaultSelectText());
                mFilterData.setSelectedItems(null);
                v.setVisibility(View.GONE);
            });
        }
        mViewHolder.tvSelectorName.setText(mFilterData.getSelectText());

        // A disabled checkbox is hidden. Its label is hidden only in checked-module mode, so in
        // the other mode the clear link keeps the visibility set above.
        if (mFilterData.isCheckBoxEnable()) {
            if (mFilterData.isShowCheckedModule()) {
                mViewHolder.ivCheckBox.setVisibility(View.VISIBLE);
                mViewHolder.tvCheckBoxText.setVisibility(View.VISIBLE);
            }
        } else {
            mViewHolder.ivCheckBox.setVisibility(View.GONE);
            if (mFilterData.isShowCheckedModule())
                mViewHolder.tvCheckBoxText.setVisibility(View.GONE);
        }
        // Posted, so the label is computed again when the view's message queue runs, after the
        // direct set further down. joinEllipsized gets the names, a suffix built from the deng_ren
        // string and the selected employee count, and the TextView itself.
        mViewHolder.tvSelector.post(() -> mViewHolder.tvSelector.setText(DensityUtils.joinEllipsized(
                mFilterData.getSelectedNames(),
                ",", String.format(StringResources.getString(R.string.deng_ren), String.valueOf(mFilterData.getSelectedEmployeeCount())),
                mViewHolder.tvSelector)));
        mViewHolder.rlSelector.setOnClickListener(v -> ApprovalTemplateSearchActivity.start(
                (Activity) mContext,
                getRequestCode(),
                mFilterData.getApprovalApplyType()));

        // Toggles the checked flag. Checking the box drops the current selection, so the names
        // fall back to the default text. The selector stays disabled while the box is checked.
        mViewHolder.ivCheckBox.setOnClickListener(v -> {
            boolean isChecked = !mFilterData.isChecked();
            mFilterData.setChecked(isChecked);
            if (isChecked) {
                mFilterData.clearSelectedItems();
            }
            mViewHolder.setChecked(isChecked);
            mViewHolder.setEnabled(!isChecked);
            mViewHolder.tvSelector.setText(DensityUtils.joinEllipsized(
                    mFilterData.getSelectedNames(),
                    ",", String.format(StringResources.getString(R.string.deng_ren), String.valueOf(mFilterData.getSelectedEmployeeCount())), mViewHolder.tvSelector));
        });
        // The initial state mirrors the data: when the filter is checked, the selector is greyed
        // out and ignores clicks.
        mViewHolder.setChecked(mFilterData.isChecked());
        mViewHolder.setEnabled(!mFilterData.isChecked());
        mViewHolder.tvSelector.setText(DensityUtils.joinEllipsized(
                mFilterData.getSelectedNames(),
                ",", String.format(StringResources.getString(R.string.deng_ren), String.valueOf(mFilterData.getSelectedEmployeeCount())), mViewHolder.tvSelector));
        container.addView(rootView);
    }


    public int getRequestCode() {
        return mFilterData.getIndex();
    }

    /**
     * User actions write state straight into mFilterData, so there is nothing left to save here.
     */
    @Override
    public void save() {
    }

    @Override
    public boolean testValid() {
        return true;
    }

    /**
     * reset clears both the selection and the checked flag. As a result, the selector ends up
     * enabled and shows the default text.
     */
    @Override
    public void clear() {
        mFilterData.reset();
        mViewHolder.setChecked(false);
        mViewHolder.tvSelector.setText(DensityUtils.joinEllipsized(
                mFilterData.getSelectedNames(),
                ",", String.format(StringResources.getString(R.string.deng_ren), String.valueOf(mFilterData.getSelectedEmployeeCount())), mViewHolder.tvSelector));
        mViewHolder.setEnabled(!mFilterData.isChecked());
    }

    /**
     * The result has the shape {index: {"select": isChecked, "empCodes": selected codes}}. For
     * example, a checked filter at index 2 gives {2: {select: true, empCodes: []}}, because
     * checking clears the codes.
     */
    @Override
    public Map complete() {
        Map results = new HashMap();
        Map params = new HashMap();
        params.put(KEY_SELECT, mFilterData.isChecked());
        params.put(KEY_EMP_CODES, mFilterData.getSelectedCodes());
        results.put(mFilterData.getIndex(), params);
        return results;
    }

    /**
     * Reverses complete: it looks up the parameter map under filterIndex, copies the select flag
     * into includeSub and copies the codes list into codes. The map must hold an entry for that
     * index with both keys present, because the casts and the boolean unboxing need them.
     */
    public static TreeSelectFilterResult parse(Map filterData, int filterIndex) {
        Map params = (Map) filterData.get(filterIndex);
        TreeSelectFilterResult results = new TreeSelectFilterResult();

        boolean select = (boolean) params.get(KEY_SELECT);
        results.setIncludeSub(select);

        List<String> empCodes = (List<String>) params.get(KEY_EMP_CODES);
        results.setCodes(empCodes);

        return results;
    }

    /**
     * ButterKnife.bind fills these fields from the layout ids named in the annotations.
     */
    static class ViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.iv_check_box)
        ImageView ivCheckBox;
        @BindView(R.id.tv_check_box_text)
        TextView tvCheckBoxText;
        @BindView(R.id.tv_selector_name)
        TextView tvSelectorName;
        @BindView(R.id.tv_selector)
        TextView tvSelector;
        @BindView(R.id.rl_selector)
        RelativeLayout rlSelector;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        public void setChecked(boolean isChecked) {
            ivCheckBox.setImageResource(isChecked ?
                    R.drawable.checkbox_select : R.drawable.checkbox_unselect);
        }

        /**
         * Sets whether the selector row reacts to clicks, and switches both texts between their
         * normal colours and the hint colour.
         */
        public void setEnabled(boolean isEnabled) {
            rlSelector.setEnabled(isEnabled);
            tvSelectorName.setTextColor(StringResources.getColor(isEnabled ? R.color.common_content : R.color.hint_color));
            tvSelector.setTextColor(StringResources.getColor(isEnabled ? R.color.common_text : R.color.hint_color));
        }
    }

    /**
     * A null Intent is ignored. Otherwise the method reads an ApprovalTemplate from the
     * "intent_data" extra and makes it the only selected item, with the template id as code and
     * its name as label. In clear-link mode the link is then shown, because the selection is no
     * longer empty.
     */
    public void onActivityResult(Intent data) {
        if (data != null) {
            ApprovalTemplate template = (ApprovalTemplate) data.getSerializableExtra("intent_data");
            final List<ApprovalFilterData.SelectedItem> list = new ArrayList<>();
            list.add(new ApprovalFilterData.SelectedItem(String.valueOf(template.getTemplateId()), template.getName()));
            mFilterData.setSelectedItems(list);
            mViewHolder.tvSelector.setText(template.getName());
            if (!CollectionUtils.isEmpty(list) && !mFilterData.isShowCheckedModule()) {
                mViewHolder.tvCheckBoxText.setVisibility(View.VISIBLE);
            }
        }
    }
}
