/*
 * Fills the list row holder's six view fields from an inflated row, each looked up by id and type,
 * and clears them on unbind. A missing or wrongly typed view makes the constructor throw instead
 * of leaving a field null. Because target is set to null at the end of unbind, a second unbind
 * throws IllegalStateException.
 */
package com.talnodex.filechooser.view.impl;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.filechooser.R;

public class FileChooserAdapter$FileChooserHolder_ViewBinding<T extends FileChooserAdapter.FileChooserHolder> implements Unbinder {
  protected T target;

  @UiThread
  public FileChooserAdapter$FileChooserHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required, so the row layout must contain all six ids, including the views
    // that onBindViewHolder only hides.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.fileName = Utils.findRequiredViewAsType(source, R.id.file_name, "field 'fileName'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.fileCount = Utils.findRequiredViewAsType(source, R.id.file_count, "field 'fileCount'", TextView.class);
    target.select = Utils.findRequiredViewAsType(source, R.id.select, "field 'select'", CheckBox.class);
    target.size = Utils.findRequiredViewAsType(source, R.id.size, "field 'size'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.icon = null;
    target.fileName = null;
    target.time = null;
    target.fileCount = null;
    target.select = null;
    target.size = null;

    // Setting target to null marks the binding as cleared for the check at the top.
    this.target = null;
  }
}
