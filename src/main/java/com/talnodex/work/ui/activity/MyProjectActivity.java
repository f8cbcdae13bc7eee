/*
 * Lists projects in one of two modes. With a customer extra, ProjectListPresenter loads that
 * customer's projects once and hands them back through showProjects; nothing else is wired up.
 * Otherwise the user's projects are fetched in pages through ProjectLogicManager, whose replies
 * come back as messages to handleUiMessage. Those pages fill the shared projects list behind
 * listAdapter and are saved in ProjectDao. A search keyword swaps a ProjectSearchAdapter in, and
 * clearing it restores listAdapter. Create and long-press operations go through the same manager,
 * and a success message reloads from page 1.
 */
package com.talnodex.work.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.ProjectDao;
import com.talnodex.db.entity.Project;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.work.entity.ProjectQuery;
import com.talnodex.work.mvp.presenter.ProjectListPresenter;
import com.talnodex.work.mvp.view.ProjectListView;
import com.talnodex.work.mvp.view.adapter.ProjectListAdapter;
import com.talnodex.work.mvp.view.adapter.ProjectSearchAdapter;
import com.talnodex.work.project.ProjectLogicManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The projects of the user (work page's M_PROJECT), or, with the extra "myproject_intent_customer",
 * the projects related to that customer. The user's list comes from the server page by page and is
 * kept in the local project store, which the search box searches by name; a project is created from
 * the title bar, and a long press sets it on top, archives, recovers, revokes or deletes it. A tap
 * opens its detail.
 */
public class MyProjectActivity extends UserTrackActivity implements ProjectListView {

    /**
     * Employee code whose projects are listed; when absent or empty, the signed-in user's code is
     * used.
     */
    public static final String PARAM_EMPCODE = "myproject_intent_empcode";
    /**
     * A parcelable CustomerDetail; its presence switches the screen to the read-only
     * related-projects mode.
     */
    public static final String PARAM_CUSTOMER = "myproject_intent_customer";

    private ProjectLogicManager logicManager;
    private final ProjectDao projectDao = new ProjectDao();
    private ProjectListAdapter listAdapter;
    private ListView listView;
    private TextView emptyView;
    private EditText searchView;
    private ProgressDialog loadingDialog;
    private String empCode;
    private CustomerDetail customer;
    /**
     * Page last received, taken from the reply's arg1; the scroll listener asks for the one after
     * it.
     */
    private int pageIndex = 1;
    /**
     * Server-side total from the reply's arg2; paging stops once projects holds this many.
     */
    private int totalCount;
    /**
     * Backing list shared with listAdapter; it is mutated in place and then notifyDataSetChanged
     * is called.
     */
    private final List<Project> projects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_my_project);
        empCode = getIntent().getStringExtra(PARAM_EMPCODE);
        if (TextUtils.isEmpty(empCode)) {
            empCode = UserInfo.getUserInfo().getEmpCode();
        }
        customer = getIntent().getParcelableExtra(PARAM_CUSTOMER);
        // The manager posts its results to uiHandler, which delivers them to handleUiMessage.
        logicManager = new ProjectLogicManager(uiHandler);

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        listView = (ListView) findViewById(R.id.lv_projects);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        searchView = (EditText) findViewById(R.id.et_search);
        listAdapter = new ProjectListAdapter(this);
        listAdapter.setData(projects);
        listView.setAdapter(listAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter actually attached, so taps work on both the
                // paged list and the search results.
                Project project = (Project) parent.getAdapter().getItem(position);
                MyProjectDetailActivity.start(MyProjectActivity.this, project.getProjectId());
            }
        });
        // Customer mode: no create button, no search, no long-press and no paging, only a single
        // presenter load.
        if (customer != null) {
            titleBar.setTitle(getString(R.string.xiangguanxiangmu));
            titleBar.setRightContainerVisible(false);
            searchView.setVisibility(View.GONE);
            new ProjectListPresenter(this).loadProjects(customer.getCode());
            return;
        }
        titleBar.setTitle(getString(R.string.xiangmu));
        titleBar.setRightContainerVisible(true);
        titleBar.setRightTextContent(getString(R.string.project_create));
        titleBar.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                showCreateDialog();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showOperations((Project) parent.getAdapter().getItem(position));
                return true;
            }
        });
        listView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int first, int visible, int total) {
                // Pages only while the paged adapter is shown, never over search results. Example:
                // totalCount 45, 20 loaded, first 12 and visible 8 reach total 20, so
                // load(pageIndex + 1) runs unless a request is already pending.
                if (listView.getAdapter() == listAdapter && total > 0 && first + visible >= total
                        && projects.size() < totalCount && !isLoading) {
                    load(pageIndex + 1);
                }
            }
        });
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                // An empty keyword returns to the full paged list without a request; otherwise
                // every text change starts a new search.
                if (TextUtils.isEmpty(keyword)) {
                    listView.setAdapter(listAdapter);
                    showEmpty(projects.isEmpty());
                } else {
                    logicManager.search(keyword);
                }
            }
        });
        // The first page; its reply clears the list before filling it.
        load(1);
    }

    /**
     * Set by load and cleared by the page reply or an error message, so scrolling cannot send a
     * second page request while one is in flight.
     */
    private boolean isLoading;

    /**
     * A page of the user's projects: those the user created, manages or takes part in.
     */
    private void load(int page) {
        isLoading = true;
        ProjectQuery query = new ProjectQuery();
        query.setPageIndex(page);
        query.setEmpCode(empCode);
        query.setIsSub("0");
        // Each page's reply arrives as message 20000 in handleUiMessage.
        logicManager.loadProjectPage(query, false);
    }

    /**
     * Page 1 empties and refills the list, so results of an operation show up in place.
     */
    private void reload() {
        load(1);
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            // Page reply: arg1 is the page, arg2 the total, obj the projects. Page 1 or lower
            // replaces the list, later pages append, and each project is saved to ProjectDao.
            case 20000:
                isLoading = false;
                pageIndex = msg.arg1;
                totalCount = msg.arg2;
                if (pageIndex <= 1) {
                    projects.clear();
                }
                for (Object project : (List<?>) msg.obj) {
                    projects.add((Project) project);
                    projectDao.save((Project) project);
                }
                listAdapter.notifyDataSetChanged();
                showEmpty(projects.isEmpty());
                break;
            case 2001:
                // A null result counts as no matches.
                List<Project> found = msg.obj == null ? new ArrayList<Project>() : (List<Project>) msg.obj;
                // A late search reply is dropped if the box was cleared meanwhile, so it cannot
                // cover the restored full list.
                if (!TextUtils.isEmpty(searchView.getText().toString().trim())) {
                    listView.setAdapter(new ProjectSearchAdapter(this, found));
                    showEmpty(found.isEmpty());
                }
                break;
            case 6:
            case 8:
            case 9:
            case 19:
            case 30:
            case 90:
                // These codes share a done toast followed by a reload from page 1.
                ToastUtils.show(this, R.string.project_operation_done);
                reload();
                break;
            case 23:
                isLoading = false;
                // Shows the reply's text when given, else the generic failure text.
                ToastUtils.show(this, msg.obj != null ? String.valueOf(msg.obj) : getString(R.string.project_operation_failed));
                break;
            case 2:
                isLoading = false;
                ToastUtils.show(this, R.string.project_no_network);
                break;
            default:
                isLoading = false;
                // Every other code ends loading; codes 0, 3 and 900 do so silently, the rest show
                // the failure toast.
                if (msg.what != 0 && msg.what != 3 && msg.what != 900) {
                    ToastUtils.show(this, R.string.project_operation_failed);
                }
                break;
        }
    }

    private void showEmpty(boolean empty) {
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    private void showCreateDialog() {
        LinearLayout form = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_project_create, null);
        final EditText name = (EditText) form.findViewById(R.id.et_project_name);
        final EditText desc = (EditText) form.findViewById(R.id.et_project_desc);
        new AlertDialog.Builder(this)
                .setTitle(R.string.project_create)
                .setView(form)
                .setNegativeButton(R.string.quxiao, null)
                .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String projectName = name.getText().toString().trim();
                        // An empty name only shows a toast; the dialog has already closed on the
                        // button press, so the user must reopen it.
                        if (TextUtils.isEmpty(projectName)) {
                            ToastUtils.show(MyProjectActivity.this, R.string.project_name_required);
                            return;
                        }
                        // The result arrives later as a message and, on success, triggers a
                        // reload.
                        logicManager.createProject(projectName, desc.getText().toString().trim(), empCode, false, "");
                    }
                })
                .show();
    }

    /**
     * The operations a project's state allows: on top or off it; an open project (1) is archived or
     * revoked, an archived one (2) recovered; any is deleted.
     */
    private void showOperations(final Project project) {
        // Each entry is a string resource id, used both as the label and as the operation key.
        // Example: an open, untopped project gives [top, archive, revoke, delete], and index 3
        // reaches the delete branch.
        final List<Integer> operations = new ArrayList<>();
        operations.add(project.getIsTop() == 1 ? R.string.project_untop : R.string.project_top);
        // Statuses other than 1 or 2 offer only top or untop and delete.
        if (project.getStatus() == 1) {
            operations.add(R.string.project_archive);
            operations.add(R.string.project_revoke);
        } else if (project.getStatus() == 2) {
            operations.add(R.string.project_recover);
        }
        operations.add(R.string.shanchu);
        String[] labels = new String[operations.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(operations.get(i));
        }
        new AlertDialog.Builder(this)
                .setTitle(project.getProjectName())
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int operation = operations.get(which);
                        if (operation == R.string.project_top) {
                            logicManager.setTopProject(project, "add");
                        } else if (operation == R.string.project_untop) {
                            logicManager.setTopProject(project, "cancel");
                        } else if (operation == R.string.project_archive) {
                            logicManager.archiveProject(project);
                        } else if (operation == R.string.project_recover) {
                            logicManager.restoreProject(project);
                        } else if (operation == R.string.project_revoke) {
                            logicManager.revokeProject(project);
                        } else {
                            logicManager.deleteProject(project);
                        }
                    }
                })
                .show();
    }

    @Override
    public void showLoading(String title, String message) {
        if (canShowLoading()) {
            loadingDialog = ProgressDialog.show(this, title, message);
        }
    }

    @Override
    public void hideLoading() {
        // Posted to the UI thread, so this may be called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void showProjects(List<Project> list) {
        // Replaces the whole list; a null list leaves it empty.
        projects.clear();
        if (list != null) {
            projects.addAll(list);
        }
        listAdapter.notifyDataSetChanged();
        showEmpty(projects.isEmpty());
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(this, message);
        // Refreshes the empty view too, so a failed load still shows the empty state.
        showEmpty(projects.isEmpty());
    }
}
