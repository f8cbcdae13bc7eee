/*
 * Binds the views of ReceiptTitleAdapter.ViewHolder to its layout and releases them again.
 * ButterKnife.bind in the holder's constructor creates this binding, which looks up each id under
 * source and writes the view into the matching package-private field. unbind later nulls those
 * fields so the holder no longer holds the views. The constructor must run before unbind, and
 * unbind may succeed only once.
 */
package com.talnodex.commodity.order.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ReceiptTitleAdapter$ViewHolder_ViewBinding<T extends ReceiptTitleAdapter.ViewHolder> implements Unbinder {
  /**
   * The holder whose fields are filled. unbind sets it to null, and that null is how a second
   * unbind is detected.
   */
  protected T target;

  @UiThread
  public ReceiptTitleAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field with the quoted text, when the id is missing
    // under source or the view is not of the given class, so the layout must contain every id
    // below with these types.
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvEmp = Utils.findRequiredViewAsType(source, R.id.tv_emp, "field 'tvEmp'", TextView.class);
    target.tvFahuohejiLable = Utils.findRequiredViewAsType(source, R.id.tv_fahuoheji_lable, "field 'tvFahuohejiLable'", TextView.class);
    target.tvShouhuohejiLable = Utils.findRequiredViewAsType(source, R.id.tv_shouhuoheji_lable, "field 'tvShouhuohejiLable'", TextView.class);
    target.tvFahuoheji = Utils.findRequiredViewAsType(source, R.id.tv_fahuoheji, "field 'tvFahuoheji'", TextView.class);
    target.tvShouhuoheji = Utils.findRequiredViewAsType(source, R.id.tv_shouhuoheji, "field 'tvShouhuoheji'", TextView.class);
    target.tvFahuohuozhihejiLable = Utils.findRequiredViewAsType(source, R.id.tv_fahuohuozhiheji_lable, "field 'tvFahuohuozhihejiLable'", TextView.class);
    target.tvShouhuohuozhihejiLable = Utils.findRequiredViewAsType(source, R.id.tv_shouhuohuozhiheji_lable, "field 'tvShouhuohuozhihejiLable'", TextView.class);
    target.tvFahuohuozhiheji = Utils.findRequiredViewAsType(source, R.id.tv_fahuohuozhiheji, "field 'tvFahuohuozhiheji'", TextView.class);
    target.tvShouhuohuozhiheji = Utils.findRequiredViewAsType(source, R.id.tv_shouhuohuozhiheji, "field 'tvShouhuohuozhiheji'", TextView.class);
    target.tvYunfeihejiLable = Utils.findRequiredViewAsType(source, R.id.tv_yunfeiheji_lable, "field 'tvYunfeihejiLable'", TextView.class);
    target.tvYunfeiheji = Utils.findRequiredViewAsType(source, R.id.tv_yunfeiheji, "field 'tvYunfeiheji'", TextView.class);
    target.imgYunfeixiugai = Utils.findRequiredViewAsType(source, R.id.img_yunfeixiugai, "field 'imgYunfeixiugai'", ImageView.class);
    target.tvYingfujineLable = Utils.findRequiredViewAsType(source, R.id.tv_yingfujine_lable, "field 'tvYingfujineLable'", TextView.class);
    target.tvYingfujine = Utils.findRequiredViewAsType(source, R.id.tv_yingfujine, "field 'tvYingfujine'", TextView.class);
    target.tvXiugaishouhuo = Utils.findRequiredViewAsType(source, R.id.tv_xiugaishouhuo, "field 'tvXiugaishouhuo'", TextView.class);
    // group_no_commodity is a constraint-layout Group, so bindData can show or hide several
    // referenced views with one visibility call.
    target.groupNoCommodity = Utils.findRequiredViewAsType(source, R.id.group_no_commodity, "field 'groupNoCommodity'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvStatus = null;
    target.tvNumber = null;
    target.tvTime = null;
    target.tvEmp = null;
    target.tvFahuohejiLable = null;
    target.tvShouhuohejiLable = null;
    target.tvFahuoheji = null;
    target.tvShouhuoheji = null;
    target.tvFahuohuozhihejiLable = null;
    target.tvShouhuohuozhihejiLable = null;
    target.tvFahuohuozhiheji = null;
    target.tvShouhuohuozhiheji = null;
    target.tvYunfeihejiLable = null;
    target.tvYunfeiheji = null;
    target.imgYunfeixiugai = null;
    target.tvYingfujineLable = null;
    target.tvYingfujine = null;
    target.tvXiugaishouhuo = null;
    target.groupNoCommodity = null;

    // Dropping the reference last marks the binding as spent for the check above.
    this.target = null;
  }
}
