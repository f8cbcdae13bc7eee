/*
 * Lists the user's modules and lets the user reorder them; loading, moving and saving are left to
 * the injected AllModulePresenter. The activity attaches itself as the presenter's view, asks it
 * to load, and receives the list back through showModules. In setting mode each row's up control
 * calls presenter.moveUp, and the title bar's right button calls presenter.save, whose success
 * reaches onSaved. settingMode is shared by the title bar, the row clicks and the adapter: it
 * starts from the Intent extra, can only be switched on here, and while it is on, tapping a row
 * does nothing.
 */
package com.talnodex.usercenter.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackAndroidInjectorActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.work.entity.WorkItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * All the modules the user may use. A tap opens the module. In setting mode each module can be
 * moved up, and saving stores the new order: the first 12 are the work page's modules. The page
 * returns RESULT_OK after a save so that the work page reloads.
 */
public class AllModuleActivity extends UserTrackAndroidInjectorActivity implements AllModuleContract.View {

    /**
     * Boolean extra read in onCreate. When it is missing the page opens in normal list mode.
     */
    public static final String EXTRA_SETTING = "setting";

    /**
     * Package-private so that AllModuleActivity_MembersInjector in this package can assign it.
     */
    @Inject
    AllModulePresenter presenter;

    private boolean settingMode;
    private ModuleAdapter adapter;
    private LoadingDialog loadingDialog;
    private TitleBarView titleBar;

    /**
     * @param setting true opens the page in setting mode
     */
    public static void start(Fragment fragment, boolean setting, int requestCode) {
        // Started from the fragment, so the result comes back to the fragment's onActivityResult
        // with requestCode.
        Intent intent = new Intent(fragment.getActivity(), AllModuleActivity.class);
        intent.putExtra(EXTRA_SETTING, setting);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_all_module);
        settingMode = getIntent().getBooleanExtra(EXTRA_SETTING, false);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.all_module_title));
        // The right button's label follows the mode: save in setting mode, otherwise the setting
        // label.
        titleBar.setRightTextContent(getString(settingMode ? R.string.baocun : R.string.all_module_setting));
        titleBar.setRightContainerVisible(true);
        titleBar.setRightClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View view) {
                // The first tap switches to setting mode and redraws the rows so the up controls
                // appear; a later tap saves. Nothing on this page switches back to normal mode.
                if (settingMode) {
                    presenter.save();
                } else {
                    settingMode = true;
                    titleBar.setRightTextContent(getString(R.string.baocun));
                    adapter.notifyDataSetChanged();
                }
            }
        });
        ListView listView = (ListView) findViewById(R.id.lv_modules);
        adapter = new ModuleAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored in setting mode, so rearranging rows never opens a module.
                if (!settingMode) {
                    adapter.getItem(position).onItemClick(AllModuleActivity.this);
                }
            }
        });
        // attach must come before load, because load calls showLoading on the attached view at
        // once.
        presenter.attach(this);
        presenter.load();
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // detach cancels pending requests and drops the view, so late results do not reach a
            // destroyed page.
            presenter.detach();
        }
        super.onDestroy();
    }

    @Override
    public void showModules(List<WorkItem> modules) {
        adapter.setItems(modules);
    }

    @Override
    public void showLoading() {
        if (!isActivityAlive()) {
            return;
        }
        // One dialog is created on first need and reused for every load and save.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        // The isShowing check makes a hide without a visible dialog harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(this, message);
    }

    @Override
    public void onSaved() {
        // RESULT_OK is set only after a successful save. Leaving the page any other way returns
        // RESULT_CANCELED by default.
        setResult(Activity.RESULT_OK);
        finish();
    }

    private class ModuleAdapter extends BaseAdapter {

        /**
         * The adapter's own list. setItems replaces its content instead of keeping the caller's
         * list.
         */
        private final List<WorkItem> items = new ArrayList<>();

        void setItems(List<WorkItem> modules) {
            items.clear();
            items.addAll(modules);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public WorkItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_module, parent, false);
            }
            WorkItem item = items.get(position);
            // Every field of the row is set on each bind, so a recycled view shows no data from
            // its earlier row.
            item.showIcon((ImageView) view.findViewById(R.id.iv_module_icon));
            ((TextView) view.findViewById(R.id.tv_module_name)).setText(item.getName());
            View up = view.findViewById(R.id.tv_module_up);
            // Hidden on the first row, which has nothing above it; the presenter also ignores
            // position 0.
            up.setVisibility(settingMode && position > 0 ? View.VISIBLE : View.GONE);
            // A new listener on each bind captures this row's position, replacing the one from the
            // view's earlier use.
            up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.moveUp(position);
                }
            });
            return view;
        }
    }
}
