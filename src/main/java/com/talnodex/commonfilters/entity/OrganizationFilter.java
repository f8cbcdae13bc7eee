/*
 * Shows an organization selection row and runs a data picker to choose one entry, keeping the
 * result in an OrganizationFilterData. Clicking the row starts the picker activity with the data
 * object's request code. The host must pass activity results to onActivityResult, which matches
 * that code, has the processor registered for the data object's class parse the intent, stores the
 * items and tells the listener when something was chosen. complete returns the chosen items keyed
 * by the filter index, and clear hands the reset to a processor found by a fixed key.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.commonfilters.factory.FilterRegistry;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.config.DataPickerConfig;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.widget.views.AutoEllipsisTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationFilter implements ListenableFilterView, ActivityResultFilter.ActivityResultListener{

    private Activity mContext;

    private OrganizationFilterData organizationIntentData;

    /**
     * Set through setDataSettedListener; while it is null, selection changes are not reported.
     */
    private DataSettedListener mutualFilterDataSettedListener;

    /**
     * value of the text view
     */
    private AutoEllipsisTextView value;

    public OrganizationFilter(Activity context, OrganizationFilterData filterIntentData) {
        this.mContext = context;
        this.organizationIntentData = filterIntentData;
    }

    /**
     * Lets onActivityResult tell this filter's picker result apart from other results the host
     * activity receives.
     */
    public int getRequestCode() {
        return organizationIntentData.getRequestCode();
    }

    @Override
    public void generateViews(LinearLayout container) {
        // OrganizationFilterData itself always reports non-empty, so for it the row is always
        // built; when the row is skipped, value stays null.
        if (!organizationIntentData.isEmpty()) {
            View rlLeave = View.inflate(mContext, R.layout.activity_common_organization_select, null);

            final RelativeLayout choose = (RelativeLayout) rlLeave.findViewById(R.id.choose);
            final TextView nameTv = (TextView) rlLeave.findViewById(com.talnodex.api.R.id.name);
            nameTv.setText(organizationIntentData.getTitle());
            value = (AutoEllipsisTextView) rlLeave.findViewById(com.talnodex.api.R.id.value);
            // Shows the items already chosen, for example when the panel is built again.
            value.setAutoEllipsisData(organizationIntentData.getSelectedOrgEmp());

            choose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single-select picker with search, preselecting the stored codes and limited
                    // to the stored scope list within the current user's enterprise; picker mode 1
                    // and type 11 are passed as given.
                    DataPickerConfig config = DataPickerBuilder.create()
                            .setTitle((String) null)
                            .setExcludedCodes(new ArrayList())
                            .setMultiSelect(false)
                            .setShowSearch(true)
                            .setDataList((List) null)
                            .setSelectedCodes(organizationIntentData.getSelected())
                            .setEntCode(UserInfo.getUserInfo().getEntCode())
                            .setPickerMode(1)
                            .setScopeList(organizationIntentData.getScopeList())
                            .setPickerType(11)
                            .build();
                    DataPickerLauncher.start(mContext, getRequestCode(), config);
                }
            });
            container.addView(rlLeave);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or results with no intent, are ignored.
        if (requestCode != getRequestCode() || data == null) {
            return;
        }
        // The processor is chosen by the data object's class and receives the value view so that
        // it can update the shown text.
        List<MenuItem> selectOrFilterItems = FilterRegistry.getInstance()
                .getProcessorByClass(organizationIntentData.getClazz())
                .parseResult(data, organizationIntentData, value);

        organizationIntentData.setSelectedOrgEmp(selectOrFilterItems);
        // The listener is told only when at least one item is chosen, so a result that leaves the
        // selection empty produces no callback.
        if (organizationIntentData.hasDataSetted() && mutualFilterDataSettedListener != null) {
            mutualFilterDataSettedListener.onFilterDataSetted(this, organizationIntentData);
        }
    }

    @Override
    public Map complete() {
        Map currentMap = new HashMap();
        // Example: index 4 with one chosen item gives {4: [that item]}; before any choice the
        // value is whatever list the data object holds, which may be null.
        currentMap.put(organizationIntentData.getIndex(), organizationIntentData.getSelectedOrgEmp());
        return currentMap;
    }


    @Override
    public void clear() {
        // Uses the processor registered under this fixed key, not the one found by class in
        // onActivityResult.
        FilterRegistry.getInstance().getProcessorByKey("organizationschedule")
                .clearSelection(organizationIntentData, value);
    }

    @Override
    public void save() {

    }

    @Override
    public void setDataSettedListener(DataSettedListener listener) {
        mutualFilterDataSettedListener = listener;
    }

    @Override
    public void clearAllSetted() {
        clear();
    }

    @Override
    public List<String> getPreSelectedCodes() {
        // Codes the picker starts with; the result is null only when no data object was given.
        return organizationIntentData != null ? organizationIntentData.getSelected() : null;
    }

    @Override
    public boolean testValid() {
        return FilterValidator.testValid(this);
    }
}
