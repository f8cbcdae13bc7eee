/*
 * Shows a tree menu's current level in a ListView and passes row clicks back to the TreeView. The
 * rows list mixes two marker objects with DataItems: refresh rebuilds it from the TreeView, the
 * adapter reads it through textOf, and the click listener looks up the same list, so positions
 * line up in all three. refresh runs both when the view is created and when the TreeView is set,
 * and does nothing until both exist, so the two may come in either order. A state line shows
 * loading or the last error.
 */
package com.talnodex.common.page.data.menu.tree;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.base.R;
import com.talnodex.common.page.data.DataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a {@link TreeView} as a list: a back row when below the top, the row that chooses the
 * current node, then the current node's children.
 */
public class DataTreeFragment extends Fragment implements TreeContract.TreeMenuHost {

    private TreeView treeView;
    private ListView listView;
    private TextView stateView;
    /**
     * Backing list of the adapter, holding BACK_ROW (if any), then CURRENT_ROW, then the DataItem
     * children, in that order.
     */
    private final List<Object> rows = new ArrayList<>();
    private ArrayAdapter<Object> adapter;

    /**
     * Marker rows are told apart by identity (==), never by equals; every other row is a DataItem.
     */
    private static final Object BACK_ROW = new Object();
    private static final Object CURRENT_ROW = new Object();

    public static DataTreeFragment newInstance() {
        return new DataTreeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_tree, container, false);
        listView = (ListView) view.findViewById(R.id.lv_tree);
        stateView = (TextView) view.findViewById(R.id.tv_tree_state);
        // The adapter is built on rows itself, so refresh only has to change rows and call
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<Object>(getContext(), R.layout.item_data_tree, R.id.tv_tree_item, rows) {
            @Override
            public Object getItem(int position) {
                // the row's label: a DataItem's toString prints its parent and children, which print it back
                return textOf(rows.get(position));
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.tv_tree_item)).setText(textOf(rows.get(position)));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object row = rows.get(position);
                if (row == BACK_ROW) {
                    treeView.goBack();
                } else if (row == CURRENT_ROW) {
                    treeView.chooseCurrent();
                } else {
                    // Rows other than the markers come from treeView.getItems(), so the cast
                    // holds; TreeView either opens the item's level or reports it as chosen.
                    treeView.onItemClick((DataItem) row);
                }
            }
        });
        refresh();
        return view;
    }

    private CharSequence textOf(Object row) {
        if (row == BACK_ROW) {
            // Names the level one up, which TreeView records as a child's parent when it opens it;
            // an empty name is used when the current node has no parent.
            return getString(R.string.tree_back_to, treeView.current().getParent() != null
                    ? treeView.current().getParent().getName() : "");
        }
        if (row == CURRENT_ROW) {
            return treeView.getCurrentLabel();
        }
        DataItem item = (DataItem) row;
        // A trailing " >" marks rows that open a further level when clicked.
        return item.hasChildren() ? item.getName() + " >" : item.getName();
    }

    @Override
    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
        refresh();
    }

    @Override
    public void refresh() {
        // Called from onCreateView and setTreeView; whichever of the two comes second does the
        // work.
        if (listView == null || treeView == null) {
            return;
        }
        rows.clear();
        // The back row appears only below the top: with path root > A the list shows back, A's own
        // row, then A's children.
        if (treeView.canGoBack()) {
            rows.add(BACK_ROW);
        }
        rows.add(CURRENT_ROW);
        rows.addAll(treeView.getItems());
        adapter.notifyDataSetChanged();
        // Loading takes precedence over an error; TreeView clears the error whenever a load starts
        // or the user goes back.
        if (treeView.isLoading()) {
            stateView.setText(R.string.tree_loading);
            stateView.setVisibility(View.VISIBLE);
        } else if (treeView.getError() != null) {
            stateView.setText(treeView.getError());
            stateView.setVisibility(View.VISIBLE);
        } else {
            stateView.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the drawer the menu sits in, if any.
     */
    @Override
    public void closeMenu() {
        View view = getView();
        ViewParent parent = view == null ? null : view.getParent();
        // Climbs the view parents until a DrawerLayout; with no view yet or no drawer above,
        // nothing is closed.
        while (parent != null && !(parent instanceof DrawerLayout)) {
            parent = parent.getParent();
        }
        if (parent != null) {
            ((DrawerLayout) parent).closeDrawers();
        }
    }
}
