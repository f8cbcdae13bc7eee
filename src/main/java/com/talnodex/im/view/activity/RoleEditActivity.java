/*
 * Screen for editing a contact's roles through ContactRolePresenter. onCreate wires two lists and
 * a save button, then passes the incoming code and roles to the presenter. The presenter answers
 * through showRoles, which rebuilds both role lists and their adapters in the same order, so a
 * tapped position points to the matching ContactRoleInfo. Clicks go to presenter.removeRole,
 * addRole or updateRoles, and a successful save returns the code and roles to the caller and
 * closes the screen.
 */
package com.talnodex.im.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.im.model.entity.ContactRoleInfo;
import com.talnodex.im.presenter.ContactRolePresenter;
import com.talnodex.im.view.ContactRoleView;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑联系人的权限角色：点已选角色移除（系统预置的不可移除），点可选角色加入，保存后把角色列表带回。
 * 返回extras：extra_key_code 联系人编码，extra_key_role 保存后的角色。
 */
public class RoleEditActivity extends UserTrackActivity implements ContactRoleView {

    private static final String EXTRA_CODE = "extra_key_code";
    private static final String EXTRA_ROLES = "extra_key_role";

    /**
     * Created at the end of onCreate; the listeners read it only when clicked, and by then it is
     * set.
     */
    private ContactRolePresenter presenter;
    private String code;
    private final List<ContactRoleInfo> currentRoles = new ArrayList<>();
    private final List<ContactRoleInfo> candidateRoles = new ArrayList<>();
    private ArrayAdapter<String> currentAdapter;
    private ArrayAdapter<String> candidateAdapter;
    /**
     * False until showRoles reports success, so current roles cannot be removed before the
     * presenter has answered or after a failed query.
     */
    private boolean rolesEditable;

    public static void startForResult(Activity activity, String code, ArrayList<ContactRoleInfo> roles, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, code, roles), requestCode);
    }

    /**
     * The intent is built with the host activity but started through the fragment, so the result
     * goes to the fragment's onActivityResult.
     */
    public static void startForResult(Fragment fragment, String code, ArrayList<ContactRoleInfo> roles, int requestCode) {
        fragment.startActivityForResult(buildIntent(fragment.getActivity(), code, roles), requestCode);
    }

    private static Intent buildIntent(Activity activity, String code, ArrayList<ContactRoleInfo> roles) {
        Intent intent = new Intent(activity, RoleEditActivity.class);
        intent.putExtra(EXTRA_CODE, code);
        // Roles are sent as parcelables, so ContactRoleInfo has to implement Parcelable for this
        // extra to compile.
        intent.putParcelableArrayListExtra(EXTRA_ROLES, roles);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_edit);
        code = getIntent().getStringExtra(EXTRA_CODE);
        List<ContactRoleInfo> roles = getIntent().getParcelableArrayListExtra(EXTRA_ROLES);

        currentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        candidateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView currentList = (ListView) findViewById(R.id.current_roles);
        ListView candidateList = (ListView) findViewById(R.id.candidate_roles);
        currentList.setAdapter(currentAdapter);
        candidateList.setAdapter(candidateAdapter);
        currentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactRoleInfo role = currentRoles.get(position);
                // Removal needs an editable screen and a role whose isEdit is true; any other tap
                // does nothing.
                if (rolesEditable && role.isEdit()) {
                    presenter.removeRole(role);
                }
            }
        });
        candidateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Not gated by rolesEditable; after a failed query candidateRoles is empty, so
                // there is nothing to tap.
                presenter.addRole(candidateRoles.get(position));
            }
        });
        TextView saveView = (TextView) findViewById(R.id.tv_save);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter saves the roles and replies through onRolesUpdated or
                // onRolesUpdateFailed.
                presenter.updateRoles(code);
            }
        });

        presenter = new ContactRolePresenter(getApplicationContext());
        // Attached before submitRoles, so the presenter has a view to answer through.
        presenter.attachView(this);
        presenter.submitRoles(code, roles);
    }

    @Override
    public void showRoles(boolean success, List<ContactRoleInfo> current, List<ContactRoleInfo> removed) {
        // success false: no role can be assigned (none offered by the server, or the query
        // failed); the current roles are listed read-only and nothing is offered.
        rolesEditable = success;
        // Both model lists are replaced rather than merged, so each call shows exactly the
        // presenter's latest state; a null current list shows no roles.
        currentRoles.clear();
        if (current != null) {
            currentRoles.addAll(current);
        }
        candidateRoles.clear();
        if (success && removed != null) {
            candidateRoles.addAll(removed);
        }
        // The adapters are rebuilt from the model lists in the same order, which keeps each list
        // position equal to its model index.
        currentAdapter.clear();
        for (ContactRoleInfo role : currentRoles) {
            currentAdapter.add(role.getRoleName());
        }
        candidateAdapter.clear();
        for (ContactRoleInfo role : candidateRoles) {
            candidateAdapter.add(role.getRoleName());
        }
    }

    @Override
    public void onRolesUpdated(List<ContactRoleInfo> roles) {
        Intent data = new Intent();
        data.putExtra(EXTRA_CODE, code);
        // Copied into an ArrayList because this extra requires one.
        data.putParcelableArrayListExtra(EXTRA_ROLES, new ArrayList<>(roles));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRolesUpdateFailed() {
        // The screen stays open after a failed save, so the user can try again.
        Toast.makeText(this, StringResources.getString(R.string.caozuoshibai), Toast.LENGTH_SHORT).show();
    }
}
