/*
 * Connects the settings screen's layout to fields on the target activity and sends clicks from
 * seventeen views to that activity's single onViewClicked(View) method. The constructor looks up
 * each view by id under the source view and casts it to the field's type before storing it on the
 * target. For each clickable view, the binding also keeps its own reference and attaches a
 * listener. unbind() undoes all of this by nulling the twenty-five target fields, removing every
 * listener and dropping the target, so a second unbind() throws. Construction needs an inflated
 * layout and runs on the UI thread.
 */
package com.talnodex.host.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.control.SwitchOptionBar;
import com.talnodex.widget.searchbar.WatchableEditText;

/**
 * T is bounded by the settings activity, so the constructor can assign that activity's view fields
 * and call its onViewClicked directly, for the activity or any subclass of it.
 */
public class HostSettingActivity_ViewBinding<T extends com.talnodex.host.setting.HostSettingActivity> implements Unbinder {
  /**
   * Held from construction until unbind(). Being null afterwards is how unbind() detects a
   * repeated call.
   */
  protected T target;
  
  /**
   * Each clickable view is also kept here, apart from the target's fields. This lets unbind()
   * detach listeners even from views such as tvBack and tvComplete, which have no field on the
   * target.
   */
  private View viewSobTenant;
  
  private View viewBtTestTenant;
  
  private View viewBtPreTenant;
  
  private View viewBtOfficialTenant;
  
  private View viewBtTestServer;
  
  private View viewBtPreServer;
  
  private View viewBtOfficialServer;
  
  private View viewBtDemoServer;
  
  private View viewBtTestPlugin;
  
  private View viewBtPrePlugin;
  
  private View viewBtOfficialPlugin;
  
  private View viewBtDemoPlugin;
  
  private View viewBtTestLocation;
  
  private View viewBtPreLocation;
  
  private View viewBtOfficialLocation;
  
  private View viewTvBack;
  
  private View viewTvComplete;
  
  @UiThread
  public HostSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;
    // Reused for each clickable widget: it is looked up once, cast into the target field,
    // remembered in this binding and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.sob_tenant, "field 'sobTenant' and method 'onViewClicked'");
    // castView also fails with a message naming the field if the view with this id is not a
    // SwitchOptionBar.
    target.sobTenant = Utils.castView(view, R.id.sob_tenant, "field 'sobTenant'", SwitchOptionBar.class);
    this.viewSobTenant = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a quick double
    // tap calls onViewClicked only once. All seventeen listeners pass the clicked view, so the
    // handler has to tell the widgets apart itself, for example by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    // sobIm is bound as a field only and gets no click listener here, so anything done with it is
    // up to the activity.
    target.sobIm = Utils.findRequiredViewAsType(source, R.id.sob_im_account, "field 'sobIm'", SwitchOptionBar.class);
    view = Utils.findRequiredView(source, R.id.bt_test_tenant, "field 'btTestTenant' and method 'onViewClicked'");
    target.btTestTenant = Utils.castView(view, R.id.bt_test_tenant, "field 'btTestTenant'", Button.class);
    this.viewBtTestTenant = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.bt_pre_tenant, "field 'btPreTenant' and method 'onViewClicked'");
    target.btPreTenant = Utils.castView(view, R.id.bt_pre_tenant, "field 'btPreTenant'", Button.class);
    this.viewBtPreTenant = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.bt_official_tenant, "field 'btOfficialTenant' and method 'onViewClicked'");
    target.btOfficialTenant = Utils.castView(view, R.id.bt_official_tenant, "field 'btOfficialTenant'", Button.class);
    this.viewBtOfficialTenant = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    // These three views are read-only bindings with no listener; the tenant group ends with its
    // RelativeLayout container.
    target.tvTenantHost = Utils.findRequiredViewAsType(source, R.id.tv_tenant_host, "field 'tvTenantHost'", TextView.class);
    target.tvHosts = Utils.findRequiredViewAsType(source, R.id.tv_hosts, "field 'tvHosts'", TextView.class);
    target.rlTenantLayout = Utils.findRequiredViewAsType(source, R.id.rl_tenant_layout, "field 'rlTenantLayout'", RelativeLayout.class);
    // The server group follows the same pattern as the tenant buttons but has a fourth demo
    // button. All four buttons feed the same onViewClicked.
    view = Utils.findRequiredView(source, R.id.bt_test_server, "field 'btTestServer' and method 'onViewClicked'");
    target.btTestServer = Utils.castView(view, R.id.bt_test_server, "field 'btTestServer'", Button.class);
    this.viewBtTestServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.bt_pre_server, "field 'btPreServer' and method 'onViewClicked'");
    target.btPreServer = Utils.castView(view, R.id.bt_pre_server, "field 'btPreServer'", Button.class);
    this.viewBtPreServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.bt_official_server, "field 'btOfficialServer' and method 'onViewClicked'");
    target.btOfficialServer = Utils.castView(view, R.id.bt_official_server, "field 'btOfficialServer'", Button.class);
    this.viewBtOfficialServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.bt_demo_server, "field 'btDemoServer' and method 'onViewClicked'");
    target.btDemoServer = Utils.castView(view, R.id.bt_demo_server, "field 'btDemoServer'", Button.class);
    this.viewBtDemoServer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    // The custom server host input is a WatchableEditText, bound without a click listener.
    target.etCustomServer = Utils.findRequiredViewAsType(source, R.id.et_custom_server, "field 'etCustomServer'", WatchableEditText.class);
    target.rlServerLayout = Utils.findRequiredViewAsType(source, R.id.rl_server_layout, "field 'rlServerLayout'", RelativeLayout.class);
    // The plugin group repeats the server group: test, pre, official and demo buttons, then an
    // input field and a container.
    view = Utils.findRequiredView(source, R.id.bt_test_plugin, "field 'btTestPlugin' and method 'onViewClicked'");
    target.btTestPlugin = Utils.castView(view, R.id.bt_test_plugin, "field 'btTestPlugin'", Button.class);
    this.viewBtTestPlugin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.bt_pre_plugin, "field 'btPrePlugin' and method 'onViewClicked'");
    target.btPrePlugin = Utils.castView(view, R.id.bt_pre_plugin, "field 'btPrePlugin'", Button.class);
    this.viewBtPrePlugin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.bt_official_plugin, "field 'btOfficialPlugin' and method 'onViewClicked'");
    target.btOfficialPlugin = Utils.castView(view, R.id.bt_official_plugin, "field 'btOfficialPlugin'", Button.class);
    this.viewBtOfficialPlugin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.bt_demo_plugin, "field 'btDemoPlugin' and method 'onViewClicked'");
    target.btDemoPlugin = Utils.castView(view, R.id.bt_demo_plugin, "field 'btDemoPlugin'", Button.class);
    this.viewBtDemoPlugin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    target.etCustomPlugin = Utils.findRequiredViewAsType(source, R.id.et_custom_plugin, "field 'etCustomPlugin'", WatchableEditText.class);
    target.rlPluginLayout = Utils.findRequiredViewAsType(source, R.id.rl_plugin_layout, "field 'rlPluginLayout'", RelativeLayout.class);
    // The location group has only test, pre and official buttons, with no demo button, followed by
    // its input field and container.
    view = Utils.findRequiredView(source, R.id.bt_test_location, "field 'btTestLocation' and method 'onViewClicked'");
    target.btTestLocation = Utils.castView(view, R.id.bt_test_location, "field 'btTestLocation'", Button.class);
    this.viewBtTestLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.bt_pre_location, "field 'btPreLocation' and method 'onViewClicked'");
    target.btPreLocation = Utils.castView(view, R.id.bt_pre_location, "field 'btPreLocation'", Button.class);
    this.viewBtPreLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.bt_official_location, "field 'btOfficialLocation' and method 'onViewClicked'");
    target.btOfficialLocation = Utils.castView(view, R.id.bt_official_location, "field 'btOfficialLocation'", Button.class);
    this.viewBtOfficialLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    target.etCustomLocation = Utils.findRequiredViewAsType(source, R.id.et_custom_location, "field 'etCustomLocation'", WatchableEditText.class);
    target.rlLocationLayout = Utils.findRequiredViewAsType(source, R.id.rl_location_layout, "field 'rlLocationLayout'", RelativeLayout.class);
    // The description names only the method because tvBack and tvComplete have no field on the
    // target. This binding's own field is the only reference kept to them.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    this.viewTvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
    view = Utils.findRequiredView(source, R.id.tv_complete, "method 'onViewClicked'");
    this.viewTvComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          @Override
          public void doClick(View v) {
            target.onViewClicked(v);
          }
        });
  }
  
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local so that the null check and all the clearing below use the same reference.
    T target = this.target;
    // unbind() must be called exactly once; a second call finds target null and throws.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared."); 
    // Nulling the target's fields drops its references to the view tree, so later use of any of
    // them raises a NullPointerException instead of reaching a detached view.
    target.sobTenant = null;
    target.sobIm = null;
    target.btTestTenant = null;
    target.btPreTenant = null;
    target.btOfficialTenant = null;
    target.tvTenantHost = null;
    target.tvHosts = null;
    target.rlTenantLayout = null;
    target.btTestServer = null;
    target.btPreServer = null;
    target.btOfficialServer = null;
    target.btDemoServer = null;
    target.etCustomServer = null;
    target.rlServerLayout = null;
    target.btTestPlugin = null;
    target.btPrePlugin = null;
    target.btOfficialPlugin = null;
    target.btDemoPlugin = null;
    target.etCustomPlugin = null;
    target.rlPluginLayout = null;
    target.btTestLocation = null;
    target.btPreLocation = null;
    target.btOfficialLocation = null;
    target.etCustomLocation = null;
    target.rlLocationLayout = null;
    // Each anonymous listener captures the target, so removing the listeners breaks the path from
    // the views back to the activity; the binding's own view references are then cleared too.
    this.viewSobTenant.setOnClickListener(null);
    this.viewSobTenant = null;
    this.viewBtTestTenant.setOnClickListener(null);
    this.viewBtTestTenant = null;
    this.viewBtPreTenant.setOnClickListener(null);
    this.viewBtPreTenant = null;
    this.viewBtOfficialTenant.setOnClickListener(null);
    this.viewBtOfficialTenant = null;
    this.viewBtTestServer.setOnClickListener(null);
    this.viewBtTestServer = null;
    this.viewBtPreServer.setOnClickListener(null);
    this.viewBtPreServer = null;
    this.viewBtOfficialServer.setOnClickListener(null);
    this.viewBtOfficialServer = null;
    this.viewBtDemoServer.setOnClickListener(null);
    this.viewBtDemoServer = null;
    this.viewBtTestPlugin.setOnClickListener(null);
    this.viewBtTestPlugin = null;
    this.viewBtPrePlugin.setOnClickListener(null);
    this.viewBtPrePlugin = null;
    this.viewBtOfficialPlugin.setOnClickListener(null);
    this.viewBtOfficialPlugin = null;
    this.viewBtDemoPlugin.setOnClickListener(null);
    this.viewBtDemoPlugin = null;
    this.viewBtTestLocation.setOnClickListener(null);
    this.viewBtTestLocation = null;
    this.viewBtPreLocation.setOnClickListener(null);
    this.viewBtPreLocation = null;
    this.viewBtOfficialLocation.setOnClickListener(null);
    this.viewBtOfficialLocation = null;
    this.viewTvBack.setOnClickListener(null);
    this.viewTvBack = null;
    this.viewTvComplete.setOnClickListener(null);
    this.viewTvComplete = null;
    // Cleared last. After this the binding holds no views and no target, and any further unbind()
    // throws.
    this.target = null;
  }
}
