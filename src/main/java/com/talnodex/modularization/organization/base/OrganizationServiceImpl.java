/*
 * Gives other modules access to organization data through ARouter. startOrganizationPicker opens
 * the tree data picker for a root code the caller gives, and the existence, enabled and sub-code
 * queries go straight to DepartmentDao2 on every call.
 */
package com.talnodex.modularization.organization.base;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.api.organization.OrganizationService;
import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Route(path = "/organization/base")
public class OrganizationServiceImpl implements OrganizationService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void startOrganizationPicker(Activity activity, int requestCode, String root, boolean isMulti, boolean withUser) {
        // The picker is limited to the single scope code F_CONTACT, and withUser is mapped onto
        // setIncludeSub. Type 0 and mode 6 are fixed here rather than chosen by the caller, and
        // requestCode reaches the launcher unchanged.
        List<String> scopes = new ArrayList<>();
        scopes.add("F_CONTACT");
        DataPickerLauncher.launch(
                activity,
                requestCode,
                DataPickerBuilder.newBuilder()
                        .setRootCode(root)
                        .setMultiSelect(isMulti)
                        .setIncludeSub(withUser)
                        .setType(0)
                        .setScopeCodes(scopes)
                        .setMode(6)
                        .build()
        );
    }

    @Override
    public boolean containsOrganization(String code) {
        return DepartmentDao2.exists(code);
    }

    @Override
    public boolean isOrganizationEnabled(String code) {
        return DepartmentDao2.isEnabled(code);
    }

    @Override
    public Set<String> getSubOrganizations(String code) {
        return DepartmentDao2.getSubCodes(code);
    }
}
