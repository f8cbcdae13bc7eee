/*
 * Connects a SelectRoleFragment to its inflated view. The constructor assigns the recycler view
 * field and attaches a TextWatcher to the search box that forwards each after-text-changed event
 * to the fragment's onTextChanged. unbind detaches that watcher and clears every reference, so it
 * can run only once per binding.
 */
package com.talnodex.treesift.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SelectRoleFragment_ViewBinding<T extends SelectRoleFragment> implements Unbinder {
    protected T target;

    private View searchView;

    private TextWatcher searchTextWatcher;

    @UiThread
    public SelectRoleFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
        // Throws if the layout lacks et_search; the description string names the handler in the
        // error message.
        View search = searchView = Utils.findRequiredView(source, R.id.et_search, "method 'onTextChanged'");
        searchTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the after-change callback forwards; the other two callbacks are
                // deliberately empty.
                target.onTextChanged(editable);
            }
        };
        ((TextView) search).addTextChangedListener(searchTextWatcher);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.recyclerView = null;

        ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = null;
        searchView = null;

        this.target = null;
    }
}
