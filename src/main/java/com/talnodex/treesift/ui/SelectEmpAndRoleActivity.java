/*
 * Lets the user pick departments, employees and roles across two tabs and returns them to the
 * caller. Tab 0 is a SimpleDataPickerFragment and tab 1 a SelectRoleFragment; both get this
 * activity's intent extras and report back through its callbacks. Picks are shown in a horizontal
 * strip backed by choosedAdapter: the picker's full selection arrives in onEmployeesSelected,
 * while items from onItemAdded are kept in extraItems so they survive each picker update.
 * Confirming splits the strip into role, department and employee nodes and returns them only if at
 * least one department is chosen.
 */
package com.talnodex.treesift.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.adapter.TabFragmentAdapter;
import com.talnodex.base.ui.BaseActivity;
import com.talnodex.lib.common.utils.DensityUtil;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.plugin.notice.OrgNode;
import com.talnodex.plugin.notice.TargetSelection;
import com.talnodex.treesift.SelectionCallback;
import com.talnodex.treesift.callback.DataPickerListener;
import com.talnodex.treesift.datapicker.ChoosedAdapter;
import com.talnodex.treesift.datapicker.SelectionModel;
import com.talnodex.treesift.datapicker.SimpleDataPickerFragment;
import com.talnodex.treesift.datapicker.model.PickerData;
import com.talnodex.treesift.model.Role;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.widget.recyclerView.IgnoreExceptionLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class SelectEmpAndRoleActivity extends BaseActivity implements SelectionCallback, DataPickerListener {
    @BindView(R.id.top_left_text)
    TextView topLeftText;
    @BindView(R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.more_iv)
    ImageView moreIv;
    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.btn_sift_confirm)
    Button btnSiftConfirm;
    @BindView(R.id.rv_choosed)
    RecyclerView rvChoosed;
    /**
     * Titles are matched to tabs by index, so their order must follow the fragment order set in
     * initViews.
     */
    private final String[] tabTitles = new String[]{StringResources.getString(R.string.bumenrenyuan), StringResources.getString(R.string.juese)};
    SimpleDataPickerFragment empFragment;
    SelectRoleFragment roleFragment;
    List<Fragment> fragments = new ArrayList<>();
    /**
     * Shared with choosedAdapter; setPickerData stores the picker's data in it.
     */
    SelectionModel selectionModel = new SelectionModel();
    ChoosedAdapter choosedAdapter = new ChoosedAdapter(new ArrayList<>(), selectionModel);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_emp_and_role);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        topLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topActivityName.setText(StringResources.getString(R.string.xuanzerenyuan));
        topRightText.setVisibility(View.GONE);
        moreIv.setVisibility(View.GONE);
        rvChoosed.setLayoutManager(new IgnoreExceptionLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        rvChoosed.setAdapter(choosedAdapter);

        btnSiftConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each chosen item becomes an OrgNode: a desc equal to the role type puts it in
                // role, otherwise having children makes it a department and the rest are
                // employees. A strip holding one role and two leaf employees yields no department
                // and is rejected with a toast.
                List<MenuItem> items = choosedAdapter.getItems();
                Log.e("TAG", items.toString());
                TargetSelection selection = new TargetSelection();
                for (MenuItem item : items) {
                    OrgNode node = new OrgNode();
                    node.setCode(item.getCode());
                    node.setName(item.getName());
                    if ("MENUITEM_TYPE_EMPLOYEE_ROLE".equals(item.getDesc())) {
                        //角色
                        selection.role.add(node);
                    } else if (item.isHasChild()) {
                        //部门
                        selection.org.add(node);
                    } else {
                        //员工
                        selection.emp.add(node);
                    }
                }
                if (selection.org == null || selection.org.size() == 0) {
                    ToastUtils.showToast(SelectEmpAndRoleActivity.this, StringResources.getString(R.string.qingzhishaoxuanzeyigebumen));
                } else {
                    Intent intent = new Intent();
                    // The caller reads the TargetSelection under this key when the result is
                    // RESULT_OK.
                    intent.putExtra("ORG_TREE_SIFT_PARAMS_RESULT", selection);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });


        final CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                // The modulo keeps the index within the title array.
                titleView.setText(tabTitles[index % tabTitles.length]);
                titleView.setNormalColor(StringResources.getColor(com.talnodex.api.R.color.common_title));
                titleView.setSelectedColor(StringResources.getColor(com.talnodex.api.R.color.red));
                titleView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches the pager; ViewPagerHelper.bind keeps the
                        // indicator in step with swipes.
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(StringResources.getColor(com.talnodex.api.R.color.red));
                indicator.setLineHeight(DensityUtil.dip2px(SelectEmpAndRoleActivity.this, 2.0F));
                return indicator;
            }
        });
        magicIndicator.setNavigator(navigator);
        // The employee picker must be at index 0, because getInputManager casts fragment 0.
        fragments.clear();
        fragments.add(createEmpFragment());
        fragments.add(createRoleFragment());

        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(tabFragmentAdapter);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    private SimpleDataPickerFragment createEmpFragment() {
        empFragment = new SimpleDataPickerFragment();
        // Both tabs receive the same extras from the launching intent.
        Bundle arguments = getIntent().getExtras();
        empFragment.setArguments(arguments);
        empFragment.setCallback(this);
        return empFragment;
    }

    public void setPickerData(PickerData pickerData) {
        selectionModel.setPickerData(pickerData);
    }

    private Fragment createRoleFragment() {
        roleFragment = new SelectRoleFragment();
        Bundle arguments = getIntent().getExtras();
        roleFragment.setArguments(arguments);
        roleFragment.setSelectionListener(this);
        return roleFragment;
    }

    @Override
    @NonNull
    public InputMethodManager getInputManager() {
        // Casts fragment 0, so the employee picker must stay first in fragments.
        return ((SimpleDataPickerFragment) fragments.get(0)).getInputMethodManager();
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        btnSiftConfirm.setEnabled(enabled);
    }


    @Override
    public void updateConfirmCount(int countOfAdded) {
        // The argument is ignored: the label is the confirm string followed by the strip's current
        // count and a closing parenthesis.
        btnSiftConfirm.setText(StringResources.getString(R.string.queding_) + choosedAdapter.getCount() + ")");
    }

    @Override
    public void onEmployeesSelected(List<MenuItem> allItems) {
        // Replaces the whole strip with the picker's selection followed by extraItems, so earlier
        // additions are not lost when the picker reports.
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        menuItems.addAll(allItems);
        menuItems.addAll(extraItems);
        choosedAdapter.setItems(menuItems);
        //scroll to bottom
        rvChoosed.scrollToPosition(choosedAdapter.getCount());
        updateConfirmCount(allItems.size());

    }


    /**
     * Items taken in through onItemAdded, kept apart so onEmployeesSelected can append them after
     * each picker update.
     */
    List<MenuItem> extraItems = new ArrayList<>();

    @Override
    public void onItemAdded(MenuItem mi) {
        // An item whose code is already in the strip is skipped; a new one goes into extraItems
        // and directly into the adapter's list.
        boolean exists = false;
        for (int i = 0; i < choosedAdapter.getCount(); i++) {
            MenuItem item = choosedAdapter.getItem(i);
            if (item.getCode().equals(mi.getCode())) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            extraItems.add(mi);
            choosedAdapter.getItems().add(mi);
            choosedAdapter.notifyDataSetChanged();
        }
        rvChoosed.scrollToPosition(choosedAdapter.getCount());
        updateConfirmCount(choosedAdapter.getCount());
    }

    /**
     * Removes only the first extra with that code.
     */
    private void removeExtraByCode(String code) {
        for (int i = 0; i < extraItems.size(); i++) {
            if (extraItems.get(i).getCode().equals(code)) {
                extraItems.remove(i);
                break;
            }
        }
    }

    @Override
    public void onItemRemoved(MenuItem mi) {
        // Removes the first strip item with a matching code. If a role in the role tab has that
        // code, it is unchecked, dropped from extraItems and the role list redrawn; otherwise
        // extraItems is left as is.
        for (int i = 0; i < choosedAdapter.getCount(); i++) {
            MenuItem item = choosedAdapter.getItem(i);
            if (item.getCode().equals(mi.getCode())) {
                choosedAdapter.getItems().remove(i);
                List<Role> roleItems = roleFragment.getAllRoles();
                for (Role roleItem : roleItems) {
                    if (roleItem.getCode().equals(mi.getCode())) {
                        roleItem.setChecked(false);
                        removeExtraByCode(roleItem.getCode());
                        roleFragment.refresh();
                        break;
                    }
                }

                break;
            }
        }
        // The strip and count are refreshed even when no item matched.
        choosedAdapter.notifyDataSetChanged();
        updateConfirmCount(choosedAdapter.getCount());
    }
}
