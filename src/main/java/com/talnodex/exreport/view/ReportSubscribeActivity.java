/*
 * Lets the user manage report subscriptions through SubscriptionManager, using two grids: a
 * draggable grid of subscribed items and a grid of items that can still be added. Tapping a
 * subscribed item removes it, and tapping an available item adds it, either at once or, for types
 * "3" and "4", after a customer type is picked in a dialog; every change ends in refreshAdapters,
 * which redraws both grids and the empty-state views. Report plugin install and uninstall events
 * arrive through EventBus and add or remove plugin items of type "14". On creation the current
 * items are copied as a snapshot, and on exit that snapshot decides whether a server-state dialog
 * is shown or the settings are uploaded and result 102 is returned.
 */
package com.talnodex.exreport.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.config.GuideDialogHelper;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.exreport.widget.RadioListAdapter;
import com.talnodex.exreport.widget.draggridview.DragGridAdapter;
import com.talnodex.exreport.widget.draggridview.DragGridView;
import com.talnodex.exreport.widget.draggridview.DragGridViewScrollView;
import com.talnodex.mgm.R;
import com.talnodex.plugin.Plugin;
import com.talnodex.plugin.PluginEvent;
import com.talnodex.plugin.PluginManager;
import com.talnodex.report.firstpage.SubscriptionItem;
import com.talnodex.report.firstpage.SubscriptionManager;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.serverstate.widget.ServerStateDialog;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.SettingsSync;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 报表订阅Activity
 */
public class ReportSubscribeActivity extends BaseActivity implements OnClickListener {

    /**
     * Lets the inner listeners and the adapter reach the activity, where a bare this would mean
     * the inner object.
     */
    private final Activity activity = this;

    private DragGridView subscribedGrid;

    private GridView canSubscribeGrid;

    //保存点击“完成”前的列表副本，用于判断是否订阅项有变化
    private List<SubscriptionItem> subscribedItems = new ArrayList<SubscriptionItem>();

    private TextView topLeftText;
    private TextView titleText;
    private TextView topRightText;

    private TextView addPluginText;//添加数据源插件
    private ImageView pluginMarketImage;//插件市场


    private DragGridViewScrollView subscribedScrollView;

    /**
     * Takes messages from the subscribed drag grid (wired in initViews): what 0 turns touch
     * interception off on the outer scroll view, what 1 turns it back on, and any other value is
     * ignored. The null checks cover a message that arrives before the scroll view has been looked
     * up.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (subscribedScrollView != null)
                        subscribedScrollView.setInterceptTouchEvent(false);
                    break;

                case 1:
                    if (subscribedScrollView != null)
                        subscribedScrollView.setInterceptTouchEvent(true);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once each time the activity is created.
        subscribeEnabled = AppConfig.isSubscribeEnabled();
        // The snapshot is taken here, before the user can change anything, so
        // hasSubscriptionChanged compares against the items as they were when the page opened.
        loadData();
        // Paired with the unregister in onDestroy, so plugin events reach onEventMainThread only
        // while this activity exists.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    public void loadData() {
        // Copies the item references into this activity's own list. Later adds and removes made
        // through the manager leave the snapshot as it was, while it still holds the same objects
        // that the identity check in hasSubscriptionChanged compares.
        subscribedItems.addAll(SubscriptionManager.getInstance(activity).getItems());
    }

    @Override
    public void initViews() {
        topLeftText = (TextView) findViewById(R.id.top_left_text);
        topLeftText.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.top_activity_name);
        titleText.setText(StringResources.getString(R.string.dingyue));

        topRightText = (TextView) findViewById(R.id.top_right_text);
        topRightText.setVisibility(View.GONE);

        subscribedGrid = (DragGridView) findViewById(R.id.report_subscribed_gridview);
        subscribedGrid.setDragResponseMS(500);
        // The unsubscribe listener reads a SubscriptionItem from the clicked view's tag, so the
        // drag adapter's cells must carry their item as the tag.
        DragGridAdapter adapter = new DragGridAdapter(this, new UnsubscribeClickListener());
        subscribedGrid.setAdapter(adapter);

        canSubscribeGrid = (GridView) findViewById(R.id.report_can_be_subscribed_gridview);
        AvailableSubscriptionAdapter avAdapter = new AvailableSubscriptionAdapter(this);
        canSubscribeGrid.setAdapter(avAdapter);

        subscribedScrollView = (DragGridViewScrollView) findViewById(R.id.report_subscribed_top_scrview);
        // Gives the drag grid the handler above, so it can switch the outer scroll view's touch
        // interception on and off.
        subscribedGrid.setOuterHandler(handler);

        addPluginText = (TextView) findViewById(R.id.tv_report_add_plugin);
        pluginMarketImage = (ImageView) findViewById(R.id.iv_report_plugin_market);

        addPluginText.setOnClickListener(this);
        pluginMarketImage.setOnClickListener(this);

        // Runs after both setAdapter calls because it reads the adapter counts to decide which
        // empty-state views to show.
        updateEmptyViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // The window gains focus many times, for example after a dialog closes, so guideShown
        // limits the guide to the first focus gain of this activity instance.
        if (hasFocus && !guideShown) {
            GuideDialogHelper.show(this, findViewById(R.id.canaddfirstdivider), 0, StringResources.getString(
                            R.string.keyitianjiaxinbaobiao),
                    "guide_dialog_from_report_subscribe");
            guideShown = true;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.report_subscribe;
    }



    @Override
    public void onClick(View v) {
        // Routes clicks by view id: the top-left text leaves through exitPage, and the two plugin
        // views open the plugin market with different arguments.
        int i = v.getId();
        if ( i == R.id.top_left_text ) {
                exitPage();
        } else if ( i == R.id.tv_report_add_plugin ) {
            PluginManager.openMarket(ReportSubscribeActivity.this, 1);
        } else if ( i == R.id.iv_report_plugin_market ) {
            PluginManager.openMarket(ReportSubscribeActivity.this, 0);
        }
    }

    public void exitPage() {
        // When the M_REPORT server state is degraded and the subscriptions differ from the
        // snapshot, confirming the dialog only finishes: settings are not uploaded and result 102
        // is not set. In every other case, including degraded with nothing changed, settings are
        // uploaded and 102 is returned to the caller.
        if (ServerStateManager.getInstance().isDegraded("M_REPORT") && hasSubscriptionChanged()) {
            new ServerStateDialog(activity).setOnConfirmListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).show();
        } else {
            SettingsSync.uploadAllSettings();
            setResult(102);
            finish();
        }
    }

    //判断订阅项是否有变化
    private boolean hasSubscriptionChanged()
    {
        // Compares sizes first, then the entries one by one by identity and in order. Snapshot [A,
        // B] against current [B, A] has equal sizes but differs at index 0, so reordering by drag
        // counts as a change. An item removed and then put back as the same object in the same
        // place counts as no change.
        boolean hasChanged = false;
        List<SubscriptionItem> currentItems = SubscriptionManager.getInstance(activity).getItems();
        if(currentItems.size() != subscribedItems.size()) {
            hasChanged =  true;
        }
        else {
            for(int i=0; i< currentItems.size(); i++) {
                if(currentItems.get(i) != subscribedItems.get(i)) {
                    hasChanged = true;
                    break;
                }
            }
        }
        return hasChanged;
    }

    private boolean subscribeEnabled;

    class UnsubscribeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag holds the SubscriptionItem bound to the cell. After removal, both grids are
            // refreshed so the item moves back to the available grid.
            SubscriptionItem si = (SubscriptionItem) v.getTag();
            SubscriptionManager.getInstance(activity).removeItem(si);
            refreshAdapters();
        }
    }

    class SubscribeClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            SubscriptionItem si = (SubscriptionItem) v.getTag();
            // Type "14" adds the existing item object itself. Types "3" and "4" load the customer
            // types and open a chooser with nothing selected (-1), and subscribing then happens in
            // the dialog. Every other type is added with a null customer type.
            String si_type = si.getType();
            if(si_type.equals("14")) {
                SubscriptionManager.getInstance(activity).addExistingItem(si);
                refreshAdapters();
            }else if (si_type.equals("3")) {
                String titleStr = SubscriptionItem.getTypeTextOf(si_type);
                // Customer types are loaded each time such an item is tapped, before the matching
                // type list is read.
                SubscriptionManager.getInstance(activity).loadCustomerTypes();
                List<CustomerType> customerTypeList = SubscriptionManager.getInstance(activity).getCustomerTypes3();
                showTypeDialog(titleStr, si.getType(), customerTypeList, -1);
            } else if (si_type.equals("4")) {
                String titleStr = SubscriptionItem.getTypeTextOf(si_type);
                SubscriptionManager.getInstance(activity).loadCustomerTypes();
                List<CustomerType> customerTypeList = SubscriptionManager.getInstance(activity).getCustomerTypes4();
                showTypeDialog(titleStr, si.getType(), customerTypeList, -1);
            } else {
                SubscriptionManager.getInstance(activity).addCustomerType(si.getType(), null);
                refreshAdapters();
            }
        }
    }

    /**
     * The empty image is shown exactly when the subscribed grid has no items. The available
     * section and its divider are hidden when nothing is left to add, and are made visible again
     * only if they are currently GONE, so any other visibility state is left as it is.
     */
    private void updateEmptyViews() {
        BaseAdapter adapter1 = (BaseAdapter) subscribedGrid.getAdapter();
        BaseAdapter adapter2 = (BaseAdapter) canSubscribeGrid.getAdapter();
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.report_can_be_subscribed_layout);
        View emptyImg = findViewById(R.id.report_subscribed_top_imgview);
        View divider = findViewById(R.id.divider);
        if (adapter1.getCount() == 0) {
            emptyImg.setVisibility(View.VISIBLE);
        } else {
            emptyImg.setVisibility(View.GONE);
        }
        if (adapter2.getCount() == 0) {
            divider.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
        } else if (layout.getVisibility() == View.GONE) {
            divider.setVisibility(View.VISIBLE);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both adapters are notified before updateEmptyViews reads their counts. The available
     * adapter's override fetches a fresh item list while being notified, so the counts are
     * current.
     */
    private void refreshAdapters() {
        BaseAdapter adapter1 = (BaseAdapter) subscribedGrid.getAdapter();
        BaseAdapter adapter2 = (BaseAdapter) canSubscribeGrid.getAdapter();
        adapter1.notifyDataSetChanged();
        adapter2.notifyDataSetChanged();
        updateEmptyViews();
    }

    /**
     * Shows the items the manager offers for adding, taken from getDisplayItems. The list is
     * fetched again on every notifyDataSetChanged, not changed in place.
     */
    class AvailableSubscriptionAdapter extends BaseAdapter {

        private Context context = null;

        private List<SubscriptionItem> items = null;

        /**
         * One listener serves every cell; it learns which item was tapped from the tag that
         * getView sets.
         */
        private SubscribeClickListener clickListener = new SubscribeClickListener();

        public AvailableSubscriptionAdapter(Context context) {
            items = SubscriptionManager.getInstance(context).getDisplayItems();
            this.context = context;
        }

        @Override
        public void notifyDataSetChanged() {
            // The list is replaced before super is called, so the grid already reads the new list
            // when it asks for the count and the views.
            items = SubscriptionManager.getInstance(context).getDisplayItems();
            super.notifyDataSetChanged();
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled cell when one is given. Plugin items of type "14" show their service
         * name, and other types show the text for their type. The listener and tag are set on
         * every bind because a recycled cell may have shown another item before.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.avaliable_subscription_item, null);
            } else {
                view = convertView;
            }
            TextView tv = (TextView) view.findViewById(com.talnodex.R.id.text);
            SubscriptionItem it = items.get(position);
            if("14".equals(it.getType())) {
                tv.setText(it.getServiceName());
            }else{
                tv.setText(SubscriptionItem.getTypeTextOf(it.getType()));
            }
            tv.setOnClickListener(clickListener);
            tv.setTag(it);
            return view;
        }

    }

    private boolean guideShown = false;

    /**
     * The names are added in the same order as data, so a tapped row's position picks
     * data.get(position). Picking a row subscribes the item type given as code together with that
     * customer type's code, refreshes the grids and closes the dialog. Closing the dialog without
     * a pick subscribes nothing.
     */
    private void showTypeDialog(String name, final String code, final List<CustomerType> data, int selectedIndex) {
        final Dialog d = new Dialog(this, com.talnodex.api.R.style.DialogNoTitle);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.radio_dialog,
                null);
        TextView tv = (TextView) view.findViewById(com.talnodex.api.R.id.tvTitle);
        tv.setText(name);
        ListView lvData = (ListView) view.findViewById(R.id.lvData);
        List<String> typeList=new ArrayList<String>();
        for (CustomerType t : data){
            typeList.add(t.getName());
        }
        final RadioListAdapter adapter = new RadioListAdapter(typeList,
                selectedIndex, inflater);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                adapter.setSelectedIndex(position);
                CustomerType ct = data.get(position);
                SubscriptionManager.getInstance(activity).addCustomerType(code, ct.getCode());
                refreshAdapters();
                d.dismiss();
            }

        });
        d.setContentView(view);
        d.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(ReportSubscribeActivity.this);
    }


    /**
     * EventBus calls this method on the main thread because of its onEventMainThread name, so it
     * can update the adapters directly. Only plugins whose app type is the report type are
     * handled. Install adds a type "14" item keyed by the app id and named by the app name.
     * Uninstall removes the item mapped to that app id, if there is one, and refreshes the grids
     * in either case.
     */
    public void onEventMainThread(PluginEvent event) {
        if(event == null)
            return;
        Plugin plugin = event.getPlugin();
        if(plugin.getApptype() != Plugin.PLUGIN_TYPE_REPORT)//不是数据源插件，直接返回
            return;
        if(event.getType() == "install") {
            SubscriptionManager.getInstance(this).addItem("14", String.valueOf(plugin.getAppid()), plugin.getAppname());
            refreshAdapters();
        } else if(event.getType() == "uninstall") {
            //取消订阅该插件源
            String appIdStr = String.valueOf(plugin.getAppid());
            HashMap<String, SubscriptionItem> subascriptionTmp = SubscriptionManager.getInstance(this).getPluginItemMap();
            if(subascriptionTmp.containsKey(appIdStr)) {
                SubscriptionItem si = subascriptionTmp.get(appIdStr);
                SubscriptionManager.getInstance(activity).removeItem(si);//通知订阅管理类移除该项订阅
            }
            refreshAdapters();
        }
    }
}
