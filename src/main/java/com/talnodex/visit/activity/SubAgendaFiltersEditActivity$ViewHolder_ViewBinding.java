/*
 * Wires one agenda-filter row to its views through ButterKnife. The constructor finds each
 * required view in the row by id, casts it and stores it in the holder. Debounced click listeners
 * route the delete button, the default toggle and the range button to the holder's methods, and a
 * text watcher forwards each finished edit of the name field to onTextChange. Each view is also
 * kept here so that unbind can detach those listeners and clear the holder's fields. unbind may
 * run only once.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SubAgendaFiltersEditActivity$ViewHolder_ViewBinding<T extends SubAgendaFiltersEditActivity.ViewHolder> implements Unbinder {
  protected T target;

  private View view2131430340;

  private View view2131428078;

  /**
   * The watcher object is kept because removeTextChangedListener must be given the same instance
   * that was added.
   */
  private TextWatcher view2131428078TextWatcher;

  private View view2131430341;

  private View view2131430342;

  @UiThread
  public SubAgendaFiltersEditActivity$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ib_delete, "field 'ibDelete' and method 'delete'");
    target.ibDelete = Utils.castView(view, R.id.ib_delete, "field 'ibDelete'", ImageButton.class);
    view2131430340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_name, "field 'etName' and method 'onTextChange'");
    target.etName = Utils.castView(view, R.id.et_name, "field 'etName'", EditText.class);
    view2131428078 = view;
    // Only afterTextChanged forwards to the holder, and the other two callbacks are empty, so
    // onTextChange receives the whole text after each change.
    view2131428078TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // castParam hands over the Editable as the CharSequence parameter that onTextChange
        // declares.
        target.onTextChange(Utils.castParam(p0, "afterTextChanged", 0, "onTextChange", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(view2131428078TextWatcher);
    view = Utils.findRequiredView(source, R.id.ckb_default, "field 'ckbDefault' and method 'defaultChanged'");
    // The default toggle is an ImageButton, so its state is shown by the image that bindFilter
    // sets, not by a checked flag.
    target.ckbDefault = Utils.castView(view, R.id.ckb_default, "field 'ckbDefault'", ImageButton.class);
    view2131430341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.defaultChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_range, "field 'btnRange' and method 'go2SetRange'");
    target.btnRange = Utils.castView(view, R.id.btn_range, "field 'btnRange'", TextView.class);
    view2131430342 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go2SetRange();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The first call sets target to null at its end, so a second call finds it null and throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibDelete = null;
    target.etName = null;
    target.ckbDefault = null;
    target.btnRange = null;

    view2131430340.setOnClickListener(null);
    view2131430340 = null;
    ((TextView) view2131428078).removeTextChangedListener(view2131428078TextWatcher);
    view2131428078TextWatcher = null;
    view2131428078 = null;
    view2131430341.setOnClickListener(null);
    view2131430341 = null;
    view2131430342.setOnClickListener(null);
    view2131430342 = null;

    this.target = null;
  }
}
