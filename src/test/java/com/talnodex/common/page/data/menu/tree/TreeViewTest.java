/*
 * Exercises TreeView, a menu that walks a tree of DataItems one level at a time. Clicking an item
 * marked true opens it and loads its children from the TreeDataSource, while clicking any other
 * item goes to the click listener. Attaching a host starts the load of the root's children. goBack
 * returns to the parent level without loading it again.
 */
package com.talnodex.common.page.data.menu.tree;

import android.os.Looper;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.common.page.data.DataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TreeViewTest {

    static class Host implements TreeContract.TreeMenuHost {
        int refreshes;

        @Override public void setTreeView(TreeView treeView) { }
        @Override public void closeMenu() { }
        @Override public void refresh() { refreshes++; }
    }

    @Test
    public void branchesOpenAndLeavesAreChosen() {
        final List<String> loaded = new ArrayList<>();
        final List<String> chosen = new ArrayList<>();
        // The root has code "-1". Its children load on attach, and the formatter makes the current
        // label "查看所有" followed by the item's name.
        TreeView tree = new TreeView(new DataItem("-1", "全部", true, null), new TreeDataSource() {
            @Override
            public void loadChildren(String parentCode, DataCallback<List<DataItem>> callback) {
                loaded.add(parentCode);
                if ("-1".equals(parentCode)) {
                    callback.onSuccess(new ArrayList<>(Arrays.asList(
                            new DataItem("a", "饮料", true, null), new DataItem("b", "零食", false, null))));
                } else {
                    // Any code other than the root fails, so opening "a" leaves an error and no
                    // items.
                    callback.onFailure(-1, "断网");
                }
            }
        }, new TreeItemClickListener() {
            @Override
            public void onItemClick(DataItem item) {
                chosen.add(item.getCode());
            }
        }, new TreeItemLabelFormatter() {
            @Override
            public CharSequence format(DataItem item) {
                return "查看所有" + item.getName();
            }
        });
        Host host = new Host();
        tree.attachHost(host);
        // Lets loading posted to the main looper finish before the root's items are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tree.getItems().size());
        assertEquals("查看所有全部", tree.getCurrentLabel().toString());

        // "b" is marked false, so the click is passed to the listener instead of opening it.
        tree.onItemClick(tree.getItems().get(1));
        assertEquals(Arrays.asList("b"), chosen);

        // "a" is marked true, so the click opens it and requests its children.
        tree.onItemClick(tree.getItems().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tree.canGoBack());
        assertEquals("a", tree.current().getCode());
        // The failed load of "a" is kept as the error text, and loading has ended.
        assertEquals("断网", tree.getError());
        assertFalse(tree.isLoading());

        tree.goBack();
        assertEquals("-1", tree.current().getCode());
        // Back at the root the two earlier items are shown again, and loaded shows no second
        // request was made for "-1".
        assertEquals(2, tree.getItems().size());
        tree.chooseCurrent();
        // chooseCurrent sends the level being shown, here the root, to the click listener.
        assertEquals(Arrays.asList("b", "-1"), chosen);
        assertEquals(Arrays.asList("-1", "a"), loaded);
    }
}
