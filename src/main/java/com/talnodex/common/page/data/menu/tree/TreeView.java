package com.talnodex.common.page.data.menu.tree;

import android.os.Handler;
import android.os.Looper;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A tree menu walked one level at a time: it shows the current node (whose whole content can be
 * chosen), the way back up, and the node's children; a child with children opens its level, a
 * child without is chosen. The children of a level are loaded once through the data source.
 */
public class TreeView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TreeDataSource dataSource;
    private final TreeItemClickListener clickListener;
    private final TreeItemLabelFormatter labelFormatter;
    private final List<DataItem> path = new ArrayList<>();
    private TreeContract.TreeMenuHost host;
    private boolean loading;
    private String error;

    public TreeView(DataItem root, TreeDataSource dataSource, TreeItemClickListener clickListener) {
        this(root, dataSource, clickListener, null);
    }

    public TreeView(DataItem root, TreeDataSource dataSource, TreeItemClickListener clickListener,
                    TreeItemLabelFormatter labelFormatter) {
        this.dataSource = dataSource;
        this.clickListener = clickListener;
        this.labelFormatter = labelFormatter;
        path.add(root);
    }

    public void attachHost(TreeContract.TreeMenuHost host) {
        this.host = host;
        load(current());
    }

    public void bindHost(TreeContract.TreeMenuHost host) {
        attachHost(host);
    }

    public void setHost(TreeContract.TreeMenuHost host) {
        attachHost(host);
    }

    public void bindFragment(TreeContract.TreeMenuHost host) {
        attachHost(host);
    }

    public DataItem current() {
        return path.get(path.size() - 1);
    }

    public boolean canGoBack() {
        return path.size() > 1;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The message of the last failed load of the current level, or null.
     */
    public String getError() {
        return error;
    }

    /**
     * The loaded children of the current level (empty while loading).
     */
    public List<DataItem> getItems() {
        List<DataItem> children = current().getChildren();
        return children == null ? new ArrayList<DataItem>() : children;
    }

    /**
     * Text of the entry that chooses the current node as a whole.
     */
    public CharSequence getCurrentLabel() {
        return labelFormatter != null ? labelFormatter.format(current()) : current().getName();
    }

    public void chooseCurrent() {
        clickListener.onItemClick(current());
    }

    public void goBack() {
        if (canGoBack()) {
            path.remove(path.size() - 1);
            loading = false;
            error = null;
            notifyHost();
        }
    }

    public void onItemClick(DataItem item) {
        if (item.hasChildren()) {
            item.setParent(current());
            path.add(item);
            load(item);
        } else {
            clickListener.onItemClick(item);
        }
    }

    private void load(final DataItem node) {
        error = null;
        if (node.getChildren() != null) {
            notifyHost();
            return;
        }
        loading = true;
        notifyHost();
        dataSource.loadChildren(node.getCode(), new DataCallback<List<DataItem>>() {
            @Override
            public void onSuccess(final List<DataItem> data) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        node.setChildren(data == null ? new ArrayList<DataItem>() : data);
                        if (node == current()) {
                            loading = false;
                        }
                        notifyHost();
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (node == current()) {
                            loading = false;
                            error = message;
                        }
                        notifyHost();
                    }
                });
            }
        });
    }

    private void notifyHost() {
        if (host != null) {
            host.refresh();
        }
    }
}
