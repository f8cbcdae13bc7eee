/*
 * Builds the shared selector row for SelectorFilterData subclasses and handles the picker round
 * trip. generateViews inflates the row and wires the checkbox and selector clicks; subclasses
 * decide which page openSelector starts. The result returns through three onActivityResult
 * overloads, which check the request code, then the result code, then replace the selection with
 * the returned nodes. refresh repaints from the data, and complete() builds a result map keyed by
 * the filter index.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.mgm.R;
import com.talnodex.plugin.notice.OrgNode;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.DensityUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择类筛选的视图：标题、复选框和选择行。勾选复选框时清空并禁用选择；点击选择行打开选择页，请求码为筛选索引。
 */
public abstract class SelectorFilterWrap<T extends SelectorFilterData> implements FilterView {
    /**
     * Keys of the value map written by complete(); EmployeeWithoutOrgnizationFilterWrap.parse
     * reads the selected codes and include_sub entries.
     */
    public static final String RESULT_SELECTED_CODES = "selected_codes";
    public static final String RESULT_INCLUDE_SUB = "include_sub";
    public static final String RESULT_EMP_CODES = "empCodes";
    public static final String RESULT_DEPT_CODES = "deptCodes";

    protected final Activity mContext;
    protected final T mFilterData;
    /**
     * View fields stay null until generateViews; refresh checks ivCheckBox for that.
     */
    private ImageView ivCheckBox;
    private TextView tvSelector;
    private View rlSelector;

    protected SelectorFilterWrap(Activity context, T filterData) {
        this.mContext = context;
        this.mFilterData = filterData;
    }

    /**
     * The filter index doubles as the request code, so returned results are matched to this
     * selector by index.
     */
    public int getRequestCode() {
        return mFilterData.getIndex();
    }

    /**
     * 打开选择页
     */
    protected abstract void openSelector();

    /**
     * 打开组织架构选择页(多选; selectType "0" 员工, "1" 部门)，标题为选择行的文字，限于筛选的范围，已选的预先勾上
     */
    protected void openOrganizationPicker(String selectType) {
        // Current codes are sent so the picker opens with them ticked; each call picks a single
        // select type.
        DataPickerLauncher.launch(mContext, getRequestCode(), DataPickerBuilder.create()
                .title(mFilterData.getSelectText())
                .selectType(selectType)
                .multiSelect(true)
                .scopes(mFilterData.getScopes())
                .selectedCodes(mFilterData.getSelectedCodes())
                .build());
    }

    @Override
    public void generateViews(LinearLayout container) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_filter_list_with_check, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(mFilterData.getTitle());
        ((TextView) view.findViewById(R.id.tv_selector_name)).setText(mFilterData.getSelectText());
        ((TextView) view.findViewById(R.id.tv_check_box_text)).setText(mFilterData.getCheckBoxText());
        ivCheckBox = (ImageView) view.findViewById(R.id.iv_check_box);
        tvSelector = (TextView) view.findViewById(R.id.tv_selector);
        tvSelector.setHint(mFilterData.getDefaultSelectText());
        rlSelector = view.findViewById(R.id.rl_selector);
        View checkRow = view.findViewById(R.id.ll_check_box);
        // With no checkbox text, the whole checkbox row is hidden.
        checkRow.setVisibility(mFilterData.getCheckBoxText() == null ? View.GONE : View.VISIBLE);
        checkRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled checkbox ignores clicks and leaves the state unchanged.
                if (!mFilterData.isCheckBoxEnable()) {
                    return;
                }
                boolean checked = !mFilterData.isChecked();
                mFilterData.setChecked(checked);
                if (checked) {
                    // Ticking empties the selection; unticking does not restore the previous one.
                    mFilterData.clearSelected();
                }
                refresh();
            }
        });
        rlSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSelector();
            }
        });
        container.addView(view);
        refresh();
    }

    protected void refresh() {
        if (ivCheckBox == null) {
            return;
        }
        ivCheckBox.setImageResource(mFilterData.isChecked() ? R.drawable.checkbox_select : R.drawable.checkbox_unselect);
        // The selector row is disabled while the box is ticked, so the picker cannot be opened.
        rlSelector.setEnabled(!mFilterData.isChecked());
        // The row text comes from the selected names, passed through DensityUtils.fitText for this
        // view.
        tvSelector.setText(DensityUtils.fitText(mFilterData.getSelectedNames(), "", tvSelector));
    }

    /**
     * 人员/部门选择页的结果
     */
    public void onActivityResult(Intent data) {
        if (data == null) {
            return;
        }
        Object result = data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
        if (result instanceof List) {
            // The returned list replaces the whole selection; entries that are not OrgNode are
            // skipped.
            mFilterData.clearSelected();
            for (Object node : (List) result) {
                if (node instanceof OrgNode) {
                    OrgNode orgNode = (OrgNode) node;
                    // OrgNode 只能写入是否员工，按本地员工表判断
                    boolean isEmployee = EmployeeManager.getInstance().hasCode(orgNode.getCode());
                    mFilterData.addSelected(orgNode.getCode(), orgNode.getName(), isEmployee);
                }
            }
            // An extra that is not a List leaves both the selection and the view unchanged.
            refresh();
        }
    }

    public void onActivityResult(int resultCode, Intent data) {
        // A cancelled picker keeps the previous selection.
        if (resultCode == Activity.RESULT_OK) {
            onActivityResult(data);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests are ignored, so the panel can pass every result to every
        // selector.
        if (requestCode == getRequestCode()) {
            onActivityResult(resultCode, data);
        }
    }

    @Override
    public void clear() {
        // Clears the checkbox and the selection, then repaints.
        mFilterData.reset();
        refresh();
    }

    /**
     * 键为筛选索引，值为已选代码（员工、部门分开）和复选框状态
     */
    @Override
    public Map complete() {
        HashMap value = new HashMap();
        // Full selection first, then split by the employee flag: codes [e1, d1] with flags [true,
        // false] give empCodes [e1] and deptCodes [d1].
        value.put(RESULT_SELECTED_CODES, mFilterData.getSelectedCodes());
        value.put(RESULT_EMP_CODES, mFilterData.getSelectedCodes(true));
        value.put(RESULT_DEPT_CODES, mFilterData.getSelectedCodes(false));
        // The checkbox state, stored as a boxed Boolean.
        value.put(RESULT_INCLUDE_SUB, mFilterData.isChecked());
        Map result = new HashMap();
        result.put(mFilterData.getIndex(), value);
        return result;
    }

    @Override
    public void save() {
    }

    @Override
    public boolean testValid() {
        // Any state is accepted, including an empty selection.
        return true;
    }
}
