/*
 * Builds the filter items and parses the filter results used for organization-based filtering, and
 * is exposed through ARouter. One createFilter overload builds a person filter. The other builds a
 * department filter whose selectable items come from the current user's F_CONTACT scopes, read
 * through AuthorityManager and DepartmentDao2. createSingleFilter and createMultiFilter turn a raw
 * map back into a TreeSelectFilterResult through the matching wrap class. No state is kept between
 * calls, so each department filter reads the scopes and departments again.
 */
package com.talnodex.modularization.organization.filter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.talnodex.StringResources;
import com.talnodex.api.organization.filter.OrganizationFilterService;
import com.talnodex.commonfilters.entity.DepartmentFilter;
import com.talnodex.commonfilters.entity.DepartmentFilterWrap;
import com.talnodex.commonfilters.entity.DepartmentItem;
import com.talnodex.commonfilters.entity.EmployeeWithoutOrgnizationFilter;
import com.talnodex.commonfilters.entity.EmployeeWithoutOrgnizationFilterWrap;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.treeselect.TreeSelectFilterResult;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.db.entity.Department;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.mgm.R;
import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Route(path = "/organization/filter")
public class OrganizationFilterServiceImpl implements OrganizationFilterService {
    @Override
    public void init(Context context) {

    }

    @Override
    public FilterItem createFilter(int id, String title, boolean isChecked, String checkBoxText, String entCode, String rawData) {
        // The checkbox starts enabled, and every text is loaded through StringResources when the
        // filter is built.
        EmployeeWithoutOrgnizationFilter filterItem = new EmployeeWithoutOrgnizationFilter(id);
        filterItem.setCheckBoxText(StringResources.getString(R.string.buxian));
        filterItem.setCheckBoxEnable(true);
        filterItem.setTitle(StringResources.getString(R.string.faqirenyuan));
        filterItem.setSelectText(StringResources.getString(R.string.xuanzerenyuan));
        filterItem.setDefaultSelectText(StringResources.getString(R.string.weixuanze));

        return filterItem;
    }

    @Override
    public TreeSelectFilterResult createSingleFilter(Map map, int id) {
        return EmployeeWithoutOrgnizationFilterWrap.parse(map, id);
    }

    @Override
    public FilterItem createFilter(int id, String title, boolean isChecked, String checkBoxText, String entCode, List<Scope2> scope2List) {
        DepartmentFilter filterItem = new DepartmentFilter(id);
        filterItem.setTitle(StringResources.getString(R.string.faqirenbumen));
        // The department filter starts checked, and the scopes passed in are stored on the filter
        // alongside the items built below.
        filterItem.setChecked(true);
        filterItem.setCheckBoxText(StringResources.getString(R.string.baohanzibumen));
        filterItem.setItems(buildDepartmentItems());
        filterItem.setSelectorName(StringResources.getString(R.string.xuanzebumen));
        filterItem.setDefaultSelectorText(StringResources.getString(R.string.weixuanze));
        filterItem.setScopes(scope2List);

        return filterItem;
    }

    /**
     * Builds the selectable departments from the F_CONTACT scopes. With exactly one scope, the
     * list holds that scope's department followed by its children from the department repository:
     * scope A with children B and C gives [A, B, C]. With any other count, each scope adds only
     * its own department, so scopes A and D give [A, D]. Scope codes with no matching department
     * are skipped in both branches, which can leave the list empty.
     */
    private List<DepartmentItem> buildDepartmentItems() {
        List<DepartmentItem> items = new ArrayList<>();
        List<Scope2> scopes = AuthorityManager.getInstance().getScopes("F_CONTACT");
        if (CollectionUtils.size(scopes) == 1) {
            Scope2 only = scopes.get(0);
            String code = only.getDeptCode();
            Department department = DepartmentDao2.getByCode(code);
            if (department != null) {
                DepartmentItem rootItem = new DepartmentItem(department.getCode(), department.getParentCode(), department.getName());
                items.add(rootItem);

                List<Department> children = DataManagerFactory.createDepartmentRepository().getChildren(code);
                if (!CollectionUtils.isEmpty(children)) {
                    for (Department child : children) {
                        items.add(new DepartmentItem(child.getCode(), child.getParentCode(), child.getName()));
                    }
                }
            }
        } else {
            for (Scope2 code : scopes) {
                Department department = DepartmentDao2.getByCode(code.getDeptCode());
                if (department != null) {
                    DepartmentItem item = new DepartmentItem(department.getCode(), department.getParentCode(), department.getName());
                    items.add(item);
                }
            }
        }

        return items;
    }

    @Override
    public TreeSelectFilterResult createMultiFilter(Map map, int id) {
        return DepartmentFilterWrap.parseFilterResult(map, id);
    }
}
