/*
 * Fills the activity's six annotated view fields from the inflated layout by ID, checking each
 * view's class. unbind clears them again. unbind can run once only, because it nulls target and a
 * second call throws.
 */
package com.talnodex.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import imagepagerr.talnodex.com.imagepager.R;

public class SelectImageInPreviewActivity_ViewBinding<T extends SelectImageInPreviewActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SelectImageInPreviewActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails at once, naming the field, if the ID is absent or the view has another
        // class, so the layout and the field types must agree.
        target.gridGallery = Utils.findRequiredViewAsType(source, R.id.gridGallery, "field 'gridGallery'", GridView.class);
        target.mCommit = Utils.findRequiredViewAsType(source, R.id.commit, "field 'mCommit'", Button.class);
        target.mOriginal = Utils.findRequiredViewAsType(source, R.id.original, "field 'mOriginal'", CheckBox.class);
        target.mPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'mPreview'", Button.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'mTitle'", TextView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.top_left_text, "field 'back'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.gridGallery = null;
        target.mCommit = null;
        target.mOriginal = null;
        target.mPreview = null;
        target.mTitle = null;
        target.back = null;

        this.target = null;
    }
}
