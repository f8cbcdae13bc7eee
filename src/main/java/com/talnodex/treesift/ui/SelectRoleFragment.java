/*
 * Shows a searchable, checkable list of roles fetched by a POST to the role list URL, and reports
 * each check or uncheck to a SelectionListener as a MenuItem. onCreate parses the comma-separated
 * role codes from the arguments. onCreateView binds the views and calls setupRecyclerView, which
 * starts the request and creates the adapter over filteredRoles. When the response arrives, roles
 * whose id matches one of those codes are marked checked and announced as added. Typing in the
 * search box refilters filteredRoles from allRoles by name, and the adapter keeps showing that
 * same list instance, so it is cleared and refilled in place rather than replaced.
 */
package com.talnodex.treesift.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.okhttp.OkHttpUtils;
import com.talnodex.lib.okhttp.callback.WholeResult;
import com.talnodex.lib.okhttp.callback.WholeResultCallback;
import com.talnodex.mgm.R;
import com.talnodex.widget.recyclerView.ListDividerDecoration;
import com.talnodex.treesift.adapter.RoleListAdapter;
import com.talnodex.treesift.listener.SelectionListener;
import com.talnodex.treesift.model.Role;
import com.talnodex.util.DensityUtils;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SelectRoleFragment extends Fragment {
    /**
     * Full fetched list; each Role's checked flag is the selection state that both lists share,
     * since they hold the same Role objects.
     */
    List<Role> allRoles;
    /**
     * Subset shown on screen, handed once to RoleListAdapter, so it must only be mutated, never
     * reassigned after setupRecyclerView.
     */
    List<Role> filteredRoles;
    RoleListAdapter adapter;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Ids to preselect, compared as strings against String.valueOf(role.getId()).
     */
    String[] roleCodes;
    SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public SelectRoleFragment() {
        allRoles = new ArrayList<>();
        filteredRoles = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments, or getArguments() is null here. "3,7"
        // splits into ["3","7"], but "3, 7" gives " 7", which matches no id because nothing is
        // trimmed.
        String roleCodesStr = getArguments().getString("key_role_codes");
        if (!TextUtils.isEmpty(roleCodesStr)) {
            roleCodes = roleCodesStr.split(",");
        } else {
            // An empty array makes the preselection loop in handleRoles do nothing.
            roleCodes = new String[0];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_select_role, null);
        ButterKnife.bind(this, rootView);
        setupRecyclerView();
        return rootView;
    }

    @OnTextChanged(value = R.id.et_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onTextChanged(Editable editable) {
        // An empty keyword matches every role, because contains("") is always true.
        String keyword = editable.toString().trim();
        filterRoles(keyword);
        adapter.notifyDataSetChanged();
    }

    /**
     * Case-sensitive substring match on the role name, keeping allRoles order; a role with a null
     * name would throw here.
     */
    private void filterRoles(String keyword) {
        if (filteredRoles == null) {
            filteredRoles = new ArrayList<>();
        }
        filteredRoles.clear();
        for (Role role : allRoles) {
            if (role.getName().contains(keyword)) {
                filteredRoles.add(role);
            }
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        if (allRoles == null) {
            allRoles = new ArrayList<>();
        }
        // enqueue returns before the response is handled, and the adapter is created just below;
        // handleRoles relies on adapter already being set when it calls notifyDataSetChanged.
        OkHttpUtils.post().url(AppConfig.getRoleListUrl()).build().enqueue(new WholeResultCallback<List<Role>>() {
            public void handleRoles(WholeResult<List<Role>> result, int id) {
                allRoles.clear();
                allRoles.addAll(result.getData());
                // For each role, scan the preset codes; break stops at the first match, so codes
                // ["3","3"] still announce role 3 only once.
                for (Role role : allRoles) {
                    for (String roleCode : roleCodes) {
                        if (String.valueOf(role.getId()).equals(roleCode)) {
                            role.setChecked(true);
                            MenuItem menuItem = createMenuItem(String.valueOf(role.getId()),
                                    role.getName());
                            if (selectionListener != null) {
                                selectionListener.onItemAdded(menuItem);
                            }
                            break;
                        }
                    }
                }
                // Shows every role again, whatever text is already in the search box.
                filterRoles("");
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Throwable e, int id) {
                ToastUtils.show(getContext(), e.getMessage());
            }

            @Override
            public void onResponse(WholeResult<List<Role>> response, int id) {
                handleRoles(response, id);
            }
        });
        adapter = new RoleListAdapter(filteredRoles);
        adapter.setOnItemClickListener(new RoleListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes filteredRoles, the list the adapter displays.
                if (position < allRoles.size()) {
                    // Toggles the role, then reports a new MenuItem: added when it became checked,
                    // removed when it became unchecked.
                    boolean isChecked = !filteredRoles.get(position).isChecked();
                    filteredRoles.get(position).setChecked(isChecked);
                    adapter.notifyDataSetChanged();
                    MenuItem menuItem = createMenuItem(String.valueOf(filteredRoles.get(position).getId()),
                            filteredRoles.get(position).getName());
                    if (selectionListener != null) {
                        if (isChecked) {
                            selectionListener.onItemAdded(menuItem);
                        } else {
                            selectionListener.onItemRemoved(menuItem);
                        }
                    }
                }
            }
        });
        // Divider 0.5dp high in the divider_line colour, with 4 margin on each side.
        ListDividerDecoration listDivider = new ListDividerDecoration(getActivity(), 0, DensityUtils.dpToPx(SOSApplication.getAppContext(), 0.5f), ContextCompat.getColor(SOSApplication.getAppContext(), com.talnodex.api.R.color.divider_line));
        listDivider.setMargin(4f, 4f);
        recyclerView.addItemDecoration(listDivider);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns the live list, including each role's current checked flag, not a copy.
     */
    public List<Role> getAllRoles() {
        return allRoles;
    }


    /**
     * Does nothing until onCreateView has created the adapter.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every item gets the same desc string, marking it as an employee-role entry for whoever
     * receives it.
     */
    private MenuItem createMenuItem(String code, String name) {
        MenuItem menuItem = new MenuItem();
        menuItem.setDesc("MENUITEM_TYPE_EMPLOYEE_ROLE");
        menuItem.setCode(code);
        menuItem.setName(name);
        return menuItem;
    }
}
