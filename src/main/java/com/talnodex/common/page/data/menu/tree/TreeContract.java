package com.talnodex.common.page.data.menu.tree;

/**
 * The parts of a tree menu: a {@link TreeView} (what is shown and where the user is) shown by a
 * host.
 */
public interface TreeContract {

    /**
     * Shows a tree view, usually in a side menu that it can close.
     */
    interface TreeMenuHost {

        void setTreeView(TreeView treeView);

        default void bindTreeView(TreeView treeView) {
            setTreeView(treeView);
        }

        void closeMenu();

        /**
         * The view's current level changed or its items arrived: show them again.
         */
        void refresh();
    }
}
