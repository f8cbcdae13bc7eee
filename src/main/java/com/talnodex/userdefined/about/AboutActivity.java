/*
 * Shows the about screen. initViews attaches every row to the shared onClick handler, which
 * branches by view id to open web pages, start other activities, start a patch update or build a
 * device-info dialog. Both onResume and hot-update events from EventBus call refreshUpdateState,
 * which sets the update text and the version row from PatchChecker. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy, so it only receives update events between
 * those two calls.
 */
package com.talnodex.userdefined.about;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.activity.ContactCustermServiceActivity;
import com.talnodex.activity.UploadLogActivity;
import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.common.utils.VersionUtils;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;
import com.talnodex.tinker.update.PatchChecker;
import com.talnodex.tinker.update.utils.DeviceInfoUtils;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DeviceUtil;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the update status text; assigned in initViews and rewritten by refreshUpdateState.
	 */
	private TextView updateStateText;
	/**
	 * Row holding the new version label; it is hidden when no newer version exists, and tapping it
	 * starts the update just as the status text does.
	 */
	private LinearLayout versionLayout;
	private TextView versionLabel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This registration pairs with the unregister in onDestroy and lets onEventMainThread
		// receive PatchChecker.UpdateEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.about;
	}

	@Override
	public void initViews() {
		TextView version = (TextView) findViewById(R.id.version_text);
		TextView title = (TextView) findViewById(R.id.top_left_imgBtn);
		// The back action is attached to the title bar's left view.
		title.setOnClickListener(view -> goBack());

		title = (TextView) findViewById(R.id.top_activity_name);
		title.setText(StringResources.getString(R.string.guanyuwomen));

		findViewById(R.id.top_right_btn).setOnClickListener(this);

		findViewById(R.id.about_us_version_update).setOnClickListener(this);
		findViewById(R.id.about_us_privacy_policy).setOnClickListener(this);
		findViewById(R.id.about_us_user_policy).setOnClickListener(this);
		findViewById(R.id.about_us_contact_cs).setOnClickListener(this);
		findViewById(R.id.about_us_update).setOnClickListener(this);
		findViewById(R.id.about_us_upload_log).setOnClickListener(this);
		findViewById(R.id.about_us_user_feedback).setOnClickListener(this);
		findViewById(R.id.about_us_device_info).setOnClickListener(this);
		updateStateText = (TextView) findViewById(R.id.tv_update_state);
		ImageView iconView = (ImageView) findViewById(R.id.iv_update_icon);
		// The status text and the version row both lead to the startUpdate branch of onClick.
		updateStateText.setOnClickListener(this);
		versionLayout = (LinearLayout) findViewById(R.id.version);
		versionLayout.setOnClickListener(this);
		versionLabel = (TextView) findViewById(R.id.label);

		version.setText(VersionUtils.getVersionName(this));
	}

	@Override
	protected void onResume() {
		// Refreshed on every resume so the status reflects any check that finished while the
		// screen was not visible.
		refreshUpdateState();
		super.onResume();
	}

	// 显示可更新的版本号
	private void refreshUpdateState() {
		if (PatchChecker.hasNewVersion()) {
			updateStateText.setText(StringResources.getString(R.string.yiyouxinbanben_dianjixiazai));
			String patchVersion = PatchChecker.getNewVersionLabel();
			// When a newer version exists but its label is empty, the version row keeps whatever
			// visibility it already had.
			if (!TextUtils.isEmpty(patchVersion)) {
				versionLayout.setVisibility(View.VISIBLE);
				versionLabel.setText(patchVersion);
			}
		} else {
			versionLayout.setVisibility(View.GONE);
			updateStateText.setText(StringResources.getString(R.string.yishizuixinbanben));
		}
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_right_btn) {
			// Passes nine nulls; nothing from this screen is handed to the call.
			DensityUtil.launch(getApplicationContext(), null, null, null, null, null, null, null, null);
		} else if (id == R.id.about_us_update) {
			// The alternate edition is checked before app type three, so only the remaining case
			// opens the plain update URL.
			if (DeviceUtil.isAlternateEdition()) {
				PluginManager.openUrlFullAccelerated(this, AppConfig.getAlternateUpdateUrl(), null, false, true, null, true);
			} else if (DeviceUtil.isAppTypeThree()) {
				// App type three gets the same update URL with appType=3 appended as a query
				// parameter.
				PluginManager.openUrlFullAccelerated(this, AppConfig.getUpdateUrl() + "?appType=3", null, false, true, null, true);
			} else {
				PluginManager.openUrlFullAccelerated(this, AppConfig.getUpdateUrl(), null, false, true, null, true);
			}
		} else if (id == R.id.about_us_device_info) {
			Map<String, String> device = DeviceInfoUtils.getDeviceInfo();
			StringBuilder builder = new StringBuilder();
			// Each entry becomes one line, so a key model with value X becomes "model : X"
			// followed by a newline.
			for (Map.Entry<String, String> item : device.entrySet()) {
				builder.append(item.getKey()).append(" : ").append(item.getValue()).append("\n");
			}
			View dialogView = getLayoutInflater().inflate(R.layout.dialog_device_info, null);
			TextView infoText = (TextView) dialogView.findViewById(com.talnodex.R.id.info);
			TextView titleText = (TextView) dialogView.findViewById(com.talnodex.R.id.title);
			TextView okButton = (TextView) dialogView.findViewById(R.id.ok);
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.about_us_device).setCancelable(true)
					.setPositiveButton(R.string.confirm_txt, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
			// Calling setContentView after show() replaces the builder's layout with the custom
			// view, so the custom title, text and OK button below are what the user sees.
			dialog.setContentView(dialogView);
			titleText.setText(StringResources.getString(R.string.about_us_device));
			infoText.setText(builder.toString());
			infoText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(infoText.getText());
					Toast.makeText(AboutActivity.this, "已经复制到剪切板", Toast.LENGTH_LONG).show();
					// Returning false leaves the long press unconsumed, so other long-click
					// handling may still run.
					return false;
				}
			});
			okButton.setText(StringResources.getString(com.talnodex.api.R.string.queding));
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses the same dialog that the positive button would dismiss.
					dialog.dismiss();
				}
			});
		} else if (id == R.id.about_us_privacy_policy) {
			PluginManager.openUrl(this, "https://gg.vendor.example/h5mobile/static/privacy.html");
		} else if (id == R.id.about_us_user_policy) {
			PluginManager.openUrl(this, "https://gg.vendor.example/h5mobile/static/agreement.html");
		} else if (id == R.id.about_us_upload_log) {
			startActivity(new Intent(this, UploadLogActivity.class));
		} else if (id == R.id.about_us_contact_cs) {
			startActivity(new Intent(this, ContactCustermServiceActivity.class));
		} else if (id == R.id.tv_update_state || id == R.id.version) {
			PatchChecker.startUpdate(this);
		}
	}

	/**
	 * 热更新事件
	 */
	public void onEventMainThread(PatchChecker.UpdateEvent e) {
		// EventBus calls this on the main thread, so views can be updated directly.
		refreshUpdateState();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this unregister, EventBus would keep a reference to the destroyed activity and
		// keep delivering events to it.
		EventBus.getDefault().unregister(this);
	}
}
