/*
 * Renders the state held by a CombinationSelector and forwards every user action to it: search
 * text, back, row taps and confirm all go to the selector, and the fragment keeps no rows or
 * selection of its own. The selector may be set before or after the view exists, so both
 * setCombinationSelector and onCreateView call render. The adapter reads the selector's rows on
 * each call, so a change there shows only after render runs again.
 */
package com.talnodex.common.page.data.select.combination;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.base.R;
import com.talnodex.common.page.data.DataItem;

import java.util.List;

/**
 * Shows a selection page: a search box (when searchable), a back row below the top level, the
 * rows with their chosen state, and a bar with the number chosen and a confirm button.
 */
public class DataSelectFragment extends Fragment {

    /**
     * Argument key for the searchable flag; without arguments onCreateView treats the page as
     * searchable.
     */
    private static final String ARG_SEARCHABLE = "searchable";

    private CombinationSelect.CombinationSelector selector;
    private ListView listView;
    private TextView backView;
    private TextView countView;
    private final RowAdapter adapter = new RowAdapter();

    public static DataSelectFragment newInstance(boolean searchable) {
        DataSelectFragment fragment = new DataSelectFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SEARCHABLE, searchable);
        fragment.setArguments(args);
        return fragment;
    }

    public void setCombinationSelector(CombinationSelect.CombinationSelector selector) {
        this.selector = selector;
        render();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_select, container, false);
        EditText searchView = (EditText) view.findViewById(R.id.et_select_search);
        // Missing arguments or a missing key both default to searchable; only an explicit false
        // hides the box.
        boolean searchable = getArguments() == null || getArguments().getBoolean(ARG_SEARCHABLE, true);
        searchView.setVisibility(searchable ? View.VISIBLE : View.GONE);
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (selector != null) {
                    // Searches on every edit with surrounding spaces removed; edits made before a
                    // selector is set are dropped.
                    selector.search(s.toString().trim());
                }
            }
        });
        backView = (TextView) view.findViewById(R.id.tv_select_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selector.goBack();
            }
        });
        listView = (ListView) view.findViewById(R.id.lv_select);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Looks the row up in the same list the adapter draws, so the position maps to the
                // row shown.
                selector.onRowClick(selector.getRows().get(position));
            }
        });
        countView = (TextView) view.findViewById(R.id.tv_select_count);
        view.findViewById(R.id.btn_select_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selector.confirm();
            }
        });
        render();
        return view;
    }

    /**
     * Package-visible so code in this package can refresh the page after rows, level or selection
     * change; it returns early until the view, the selector and the activity attachment all exist,
     * since the views and getString need them.
     */
    void render() {
        if (listView == null || selector == null || !isAdded()) {
            return;
        }
        backView.setVisibility(selector.canGoBack() ? View.VISIBLE : View.GONE);
        countView.setText(getString(R.string.select_count, selector.getSelected().size()));
        adapter.notifyDataSetChanged();
    }

    private class RowAdapter extends BaseAdapter {

        private List<DataItem> rows() {
            return selector.getRows();
        }

        @Override
        public int getCount() {
            // Returns 0 until a selector is set, so the list can be attached in onCreateView
            // first; the other adapter methods run only for positions below this count and so may
            // assume a selector.
            return selector == null ? 0 : rows().size();
        }

        @Override
        public Object getItem(int position) {
            return rows().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given; the name and the check box are both set below on
            // every bind, so nothing from an earlier row survives.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_select, parent, false);
            // A row with children gets a trailing " >", so an item named A with children shows "A
            // >"; the check box mirrors selector.isSelected.
            DataItem item = rows().get(position);
            ((TextView) row.findViewById(R.id.tv_select_name)).setText(
                    item.hasChildren() ? item.getName() + " >" : item.getName());
            ((CheckBox) row.findViewById(R.id.cb_select)).setChecked(selector.isSelected(item));
            return row;
        }
    }
}
