/*
 * Lists the device settings that keep location running, with each one's state, as a passive page
 * driven by LocationSettingsPresenter. onCreate builds the list over the shared items list and
 * hands this activity to the presenter as its LocationSettingsView. Each onResume asks the
 * presenter for the items again. The loading bar and rows change only through showLoading,
 * hideLoading and showSettingItems, and tapping a row runs that item's action.
 */
package com.talnodex.locationsettings.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnodex.locationsettings.model.SettingItem;
import com.talnodex.locationsettings.presenter.LocationSettingsPresenter;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位保活设置页：列出这台手机为保持定位要做的设置及其当前状态，点一项打开对应的系统设置；回到本页时重新检查。
 */
public class LocationDeviceSettingActivity extends AppCompatActivity implements LocationSettingsView {
    /**
     * The adapter reads rows straight from this list, so it is only refilled in place by
     * showSettingItems and then followed by notifyDataSetChanged.
     */
    private final List<SettingItem> items = new ArrayList<>();
    private ProgressBar loading;
    private BaseAdapter adapter;
    private LocationSettingsPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_device_setting);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.dingweibaohuoshezhi);
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        loading = findViewById(R.id.pb_loading);
        ListView listView = findViewById(R.id.lv_settings);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused when the list offers one, and item_location_setting is
                // inflated only otherwise. Every field is set again below because a reused row
                // still shows the last item bound to it.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location_setting, parent, false);
                SettingItem item = items.get(position);
                ((TextView) view.findViewById(R.id.tv_title)).setText(item.getTitle());
                ((TextView) view.findViewById(R.id.tv_sub_title)).setText(item.getSubTitle());
                TextView result = view.findViewById(R.id.tv_result);
                // Items whose result cannot be fetched hide the result text entirely instead of
                // showing an empty one.
                result.setVisibility(item.isCanFetchResult() ? View.VISIBLE : View.GONE);
                result.setText(item.getResult());
                // Positive results and all others are told apart by two fixed text colors.
                result.setTextColor(item.isResultPositive() ? 0xFF2E7D32 : 0xFFD32F2F);
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            SettingItem.Action action = items.get(position).getAction();
            // Items without an action are still listed but do nothing when tapped.
            if (action != null) {
                action.perform();
            }
        });
        presenter = new LocationSettingsPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate covers the first display and every later return to
        // the page alike.
        presenter.loadSettingItems();
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showSettingItems(List<SettingItem> settingItems) {
        // Clearing first makes a reload replace the old rows instead of appending duplicates.
        items.clear();
        items.addAll(settingItems);
        adapter.notifyDataSetChanged();
    }
}
