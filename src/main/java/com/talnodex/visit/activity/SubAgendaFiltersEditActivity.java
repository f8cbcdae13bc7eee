/*
 * Edits the list of agenda filters. Each row lets the user rename a filter, delete it after a
 * confirm dialog, mark it as the default, and pick its range through a separate picker. The
 * activity chooses the presenter from the PARAM_USEDIN extra and loads the filters into the
 * adapter. On save it writes them back only if every name is non-empty. The adapter owns the list
 * and the default and editing state, and the row holders forward clicks and text edits to it by
 * adapter position. A picker result comes back through onActivityResult and goes to the row that
 * pickRange recorded.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.api.R;
import com.talnodex.base.ThreadPools;
import com.talnodex.deprecated._customer.presenter.CustomerAgendaFilterPresenter;
import com.talnodex.widget.recyclerView.ListDividerDecoration;
import com.talnodex.treesift.datapicker.helper.DataPickerHelper;
import com.talnodex.util.NetworkUtil;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.visit.activity.SubAgendaFiltersActivity.AgendaFilter;
import com.talnodex.visit.http.AgendaFilterPresenter;
import com.talnodex.visit.presenter.AgendaFilterContract;
import com.talnodex.widget.dialogfragment.listener.ConfirmListener;
import com.talnodex.widget.dialogfragment.helper.DialogShower;

import java.util.Collections;
import java.util.List;

public class SubAgendaFiltersEditActivity extends UserTrackActivity {
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(com.talnodex.mgm.R.id.top_activity_name)
    TextView topActivityName;

    @BindView(com.talnodex.mgm.R.id.top_right_text)
    TextView topRightText;

    private SubAgendaFilterAdapter adapter;
    private AgendaFilterContract.AgendaFilterView presenter;
    /**
     * Read from the PARAM_USEDIN extra. The value 2 selects the customer presenter and any other
     * value selects AgendaFilterPresenter. The value is also passed to loadFilters.
     */
    private int usedIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the presenter is chosen below, because that choice depends on usedIn.
        readUsedIn();
        setContentView(com.talnodex.mgm.R.layout.activity_sub_agenda_filter_edit);
        if (usedIn == 2){
            presenter = new CustomerAgendaFilterPresenter();
        }else {
            presenter = new AgendaFilterPresenter();
        }
        // The adapter is built before the views are bound. initRecyclerView must come after
        // ButterKnife.bind because it uses the bound list and top bar views.
        adapter = new SubAgendaFilterAdapter(presenter.loadFilters(usedIn), this);
        ButterKnife.bind(this);
        initRecyclerView();
    }

    private void readUsedIn() {
        Intent intent = getIntent();
        // With no intent, usedIn stays 0, and with no extra it becomes 1. Neither value is 2, so
        // both cases use AgendaFilterPresenter.
        if (intent != null)
            usedIn = intent.getIntExtra("PARAM_USEDIN", 1);
    }

    private void initRecyclerView() {
        initTopBar();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(this, 0, NetworkUtil.dip2px(this, 0.5f), getResources().getColor(R.color.divider_line)));
    }

    private void initTopBar() {
        topActivityName.setText(com.talnodex.mgm.R.string.agenda_filter_title_name);
        topRightText.setText(com.talnodex.mgm.R.string.save);
    }

    @OnClick({com.talnodex.mgm.R.id.top_left_text, com.talnodex.mgm.R.id.top_right_text})
    public void onClick(View view) {
        // The back text closes the screen without saving. The save text validates the filters,
        // saves them and closes the screen.
        switch (view.getId()) {
            case com.talnodex.mgm.R.id.top_left_text:
                finish();
                break;
            case com.talnodex.mgm.R.id.top_right_text:
                saveAndExit();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the request code that pickRange passes to the picker. Results with another code
        // or result, or without data, are ignored.
        if (requestCode == 101 && resultCode == DataPickerHelper.RESULT_RANGE && data != null) {
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Reading the picked range runs on a pool thread. The adapter is changed only
                    // on the UI thread, because applyPickedRange notifies the RecyclerView.
                    final List<String> list = DataPickerHelper.getPickedRange(adapter.getEditingFilter(), data);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.applyPickedRange(list);
                        }
                    });

                }
            });
        }
    }

    private void saveAndExit() {
        // When any name is empty, nothing is saved and the screen stays open. An empty list passes
        // validation and is saved.
        if (validateFilters(adapter.getFilters())){
            presenter.saveFilters(adapter.getFilters());
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Stops at the first filter whose name is null or empty, shows one toast and returns false. It
     * returns true when every name is non-empty. Example: for names "Work" and "", the second name
     * fails.
     */
    private boolean validateFilters(List<AgendaFilter> filters) {
        boolean isValid = true;
        for (AgendaFilter filter: filters){
            if (TextUtils.isEmpty(filter.getName())){
                isValid = false;
                ToastUtils.show(this, com.talnodex.mgm.R.string.toast_agenda_filter_edit_empty_name);
                break;
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    private static class SubAgendaFilterAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<AgendaFilter> filters;
        private SubAgendaFiltersEditActivity activity;
        private LayoutInflater inflater;
        /**
         * Row whose range is being picked, or -1 when no pick is pending. pickRange sets it and
         * applyPickedRange resets it.
         */
        private int editingPosition = -1;
        /**
         * Stays null until a row flagged as default has been bound. setDefaultFilter looks it up
         * in the list while it is still null.
         */
        private AgendaFilter defaultFilter;

        public SubAgendaFilterAdapter(List<AgendaFilter> filters, SubAgendaFiltersEditActivity activity) {
            this.filters = filters;
            this.activity = activity;
            this.inflater = LayoutInflater.from(activity);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflater.inflate(com.talnodex.mgm.R.layout.agenda_filter_edit_list_item, parent, false), this);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            AgendaFilter filter = filters.get(position);
            // Records the first default row that gets bound, so that switching the default later
            // can clear that row without a scan.
            if (defaultFilter == null &&filter.isDefault())
                defaultFilter = filter;
            holder.bindFilter(activity);
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        /**
         * The position is captured when the dialog opens and is used unchanged when the user
         * confirms.
         */
        void confirmDelete(final int position){
            AgendaFilter filter = filters.get(position);
            DialogShower.show(activity.getSupportFragmentManager(),
                    activity.getString(com.talnodex.mgm.R.string.dialog_agenda_filter_edit_title),
                    activity.getString(com.talnodex.mgm.R.string.dialog_agenda_filter_edit_content, filter.getName()),
                    activity.getString(com.talnodex.mgm.R.string.ok),
                    activity.getString(R.string.cancel), new ConfirmListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // Removing the default filter makes the first remaining one the default.
                            boolean deleteDefault = filters.remove(position).isDefault();
                            if (deleteDefault && filters.size() > 0){
                                AgendaFilter first = filters.get(0);
                                first.setDefault(true);
                                defaultFilter = first;
                                notifyItemChanged(0);
                            }
                            notifyItemRemoved(position);
                        }
                    });
        }

        void setDefaultFilter(int position) {
            AgendaFilter filter = filters.get(position);
            // If no default row has been bound yet, the first filter flagged as default is looked
            // up. If no filter is flagged, defaultFilter stays null and the tapped row simply
            // becomes the default.
            if (defaultFilter == null) {
                for (AgendaFilter f : filters) {
                    if (f.isDefault()) {
                        defaultFilter = f;
                        break;
                    }
                }
            }
            // Tapping the current default does nothing. Example: the default is at row 0 and the
            // user taps row 2. Row 2 is set and row 0 is cleared, both rows are redrawn, and
            // defaultFilter becomes row 2's filter.
            if (!filter.equals(defaultFilter)){
                filter.setDefault(true);
                if (defaultFilter != null) {
                    defaultFilter.setDefault(false);
                    notifyItemChanged(filters.indexOf(defaultFilter));
                }
                notifyItemChanged(position);
                defaultFilter = filter;
            }
        }

        List<AgendaFilter> getFilters() {
            // Read-only view of the live list: callers see later edits but cannot add or remove
            // rows through it.
            return Collections.unmodifiableList(filters);
        }

        void pickRange(int position) {
            // Remembered so that the picker's later result can be written back to this row.
            editingPosition = position;
            DataPickerHelper.startPick(activity, filters.get(position), 101);
        }

        void applyPickedRange(List<String> range) {
            // With no pending pick, the result is dropped. Resetting afterwards makes a repeated
            // result do nothing.
            if (editingPosition != -1) {
                int position = editingPosition;
                filters.get(position).setRange(range);
                notifyItemChanged(position);
                editingPosition = -1;
            }
        }

        AgendaFilter getEditingFilter() {
            AgendaFilter filter = null;
            // Returns null when no pick is pending or when the recorded position no longer fits
            // the list.
            if (editingPosition >= 0 && editingPosition < getItemCount()) {
                filter = filters.get(editingPosition);
            }
            return filter;
        }

        /**
         * Compares name with every filter other than the one at position, using exact,
         * case-sensitive equality. The first match shows a toast and returns true.
         */
        boolean isNameDuplicate(int position, String name) {
            AgendaFilter sourceFilter = filters.get(position);
            for (AgendaFilter filter: filters) {
                if (!sourceFilter.equals(filter) && name.equals(filter.getName())) {
                    ToastUtils.show(activity, com.talnodex.mgm.R.string.toast_agenda_filter_same_name);
                    return true;
                }
            }
            return false;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        AgendaFilter filter;
        SubAgendaFilterAdapter adapter;

        @BindView(com.talnodex.mgm.R.id.ib_delete)
        ImageButton ibDelete;
        @BindView(com.talnodex.mgm.R.id.et_name)
        EditText etName;
        @BindView(com.talnodex.mgm.R.id.ckb_default)
        ImageButton ckbDefault;
        @BindView(com.talnodex.mgm.R.id.btn_range)
        TextView btnRange;

        void bindFilter(Context context){
            // Assigned before the setText below, because setText fires onTextChange, which writes
            // into this field.
            filter = adapter.getFilters().get(getAdapterPosition());
            // Undeletable filters get a disabled delete button.
            ibDelete.setEnabled(!filter.isUndeletable());
            etName.setText(filter.getName());
            ckbDefault.setImageResource(filter.isDefault() ? com.talnodex.mgm.R.drawable.pick_photo_press : com.talnodex.mgm.R.drawable.pick_photo_normal_blank);
            // A null range counts as zero entries.
            btnRange.setText(context.getString(com.talnodex.mgm.R.string.agenda_filter_edit_range_num, filter.getRange() == null ? 0 : filter.getRange().size()));
        }

        public ViewHolder(View itemView, SubAgendaFilterAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
            // Binding attaches the click and text listeners that call the methods below.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(com.talnodex.mgm.R.id.ib_delete)
        public void delete() {
            adapter.confirmDelete(getAdapterPosition());
        }

        @OnTextChanged(value = com.talnodex.mgm.R.id.et_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
        public void onTextChange(CharSequence text){
            // Names are checked for duplicates only while the field has focus. Otherwise the text
            // is stored as it is.
            String text1 = text.toString();
            // A duplicate name loses its last typed character.
            if (etName.hasFocus() && !TextUtils.isEmpty(text1) && adapter.isNameDuplicate(getAdapterPosition(), text1)){
                // setText fires this callback again with the shorter text, which is checked in
                // turn before the lines below store it. Example: "Visit" exists and the user types
                // "t" after "Visi". The field is reset to "Visi".
                etName.setText(text1.substring(0, text.length() - 1));
                etName.setSelection(etName.getText().length());
                filter.setName(etName.getText().toString());
            } else {
                filter.setName(text1);
            }
        }

        @OnClick(com.talnodex.mgm.R.id.ckb_default)
        public void defaultChanged(){
            // Each click passes the row's current adapter position, which the adapter uses to
            // index its list.
            adapter.setDefaultFilter(getAdapterPosition());
        }

        @OnClick(com.talnodex.mgm.R.id.btn_range)
        public void go2SetRange(){
            adapter.pickRange(getAdapterPosition());
        }
    }
}
