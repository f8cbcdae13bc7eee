/*
 * Collects a new product's name, category, sales status and web-template input, then submits it
 * through ProductItemLogic and reports the outcome. The template form runs in a WebViewFragment
 * loaded from the product template's URL; if no template exists, saving goes ahead with no
 * template data. ProductItemLogic is built with the activity's uiHandler, and handleMessage reacts
 * to messages 10 (category loaded), 16 (saved), 17 (save failed) and 18 (user limit). A successful
 * save returns RESULT_OK with the new id under "id", which is what a caller checks to decide
 * whether to refresh.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.StringResources;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Product;
import com.talnodex.db.entity.Template;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.product.entity.ProductModel;
import com.talnodex.product.logic.ProductItemLogic;
import com.talnodex.userdefined.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加产品
 */
public class ProductAddActivity extends BaseActivity implements View.OnClickListener{

	protected TextView leftButton;
	protected TextView rightButton;
	protected TextView titleText;
	protected EditText nameInput;
	private LinearLayout categoryLayout;
	private View categoryDivider;
	protected TextView classText;
	protected TextView statusText;
	protected List<String> statusOptions;

	protected ProductItemLogic productLogic;
	protected WebViewFragment templateFragment;

	protected String parentCode;
	protected ProductModel product;
	/**
	 * Also the index into statusOptions: 0 picks the first option and 1 the second. It is sent to
	 * the server as the string of that number, so the default 1 saves as "1".
	 */
	protected int isSales = 1;
	/**
	 * Set when no product template is available. submit then skips the web view and saves with
	 * null template JSON.
	 */
	private boolean templateMissing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		templateFragment = new WebViewFragment();

		initStatus();
		initFragment();
	}

	public void initFragment() {
		// A null id builds the template URL for a new, empty record.
		loadTemplate(null);
	}

	public void loadTemplate(String id) {
		Template template = TemplateManager.getInstance().getProductTemplate();
		if(template != null) {
			String templateUrl = AppConfig.buildTemplateUrl(template.getTemplateId(), id);
			Bundle bundle = new Bundle();
			bundle.putString("url", templateUrl);
			templateFragment.setArguments(bundle);
			// replace rather than add, so calling loadTemplate again swaps the form instead of
			// stacking fragments in webViewContainer.
			getSupportFragmentManager().beginTransaction().replace(R.id.webViewContainer, templateFragment).commitAllowingStateLoss();
		} else {
			templateMissing = true;
			Toast.makeText(this, StringResources.getString(R.string.fashengcuowu_weifaxianchanpin), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void initViews() {
		leftButton = (TextView) findViewById(R.id.top_left_text);
		rightButton = (TextView) findViewById(R.id.top_right_text);
		rightButton.setText(StringResources.getString(com.talnodex.api.R.string.wancheng));
		titleText = (TextView)findViewById(R.id.top_activity_name);
		titleText.setText(StringResources.getString(R.string.xinzengchanpin));
		nameInput = (EditText) findViewById(R.id.et_customer_name);
		classText = (TextView) findViewById(R.id.tv_product_classic);
		statusText = (TextView) findViewById(R.id.tv_product_status);

		categoryLayout = (LinearLayout) findViewById(R.id.catogery_ll);
		categoryDivider = findViewById(R.id.catogery_devider_line);

		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		classText.setOnClickListener(this);
		statusText.setOnClickListener(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_product_add_layout;
	}

	public void initStatus() {
		productLogic = new ProductItemLogic(uiHandler);
		statusOptions = new ArrayList<String>();
		statusOptions.add(StringResources.getString(R.string.weiqiyong));
		statusOptions.add(StringResources.getString(R.string.yiqiyong));
		// Reads statusText, so the views must already be bound when this runs; the initial label
		// is the option picked by isSales.
		statusText.setText(statusOptions.get(isSales));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handle = false;
		// The back key always goes through confirmExit and skips super.onKeyDown, so the default
		// back handling never runs for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		}else {
			handle =  super.onKeyDown(keyCode, event);
		}
		return handle;
	}

	/**
	 * 退出
	 */
	public void confirmExit() {
		// Only the name field decides whether the discard prompt appears; content typed into the
		// template web view is not checked.
		if (!TextUtils.isEmpty(nameInput.getText().toString())) {
			LoadingDialog.create(this).showDialog(null, StringResources.getString(R.string.querenfangqiyitianxiedeneirong), StringResources.getString(R.string.fangqi), new LoadingDialog.DialogCallback() {
				@Override
				public void onConfirm() {
					finish();
				}
			}, StringResources.getString(R.string.quxiao), new LoadingDialog.DialogCallback() {
				@Override
				public void onConfirm() {
				}
			});
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.top_left_text) {
			confirmExit();
		}else if (view.getId() == R.id.top_right_text){
			// The name is the only field checked before submitting; category and template content
			// are not required here.
			if (hasName()) {
				submit();
			}else {
				showToast(StringResources.getString(R.string.qingshuruchanpindemingcheng));
			}
		}else if (view.getId() == R.id.tv_product_classic) {
			openTypeSelect();
		}  else if(view.getId() == R.id.tv_product_status){
			showStatusPicker();
		}
	}

	private void submit() {
		Logger.debug("ProductAddActivity", StringResources.getString(R.string.dianjitijiao));
		if(templateMissing) {
			showProgress(StringResources.getString(R.string.qingdengdai), StringResources.getString(R.string.zhengzaitijiaoshuju));
			saveProduct(null);
		} else {
			// The web view is asked for the form's current input. A null element only shows a
			// toast and saves nothing, and no progress dialog is shown on that path or on error.
			templateFragment.requestUserInput(new JsBridge.JsCallback() {
				@Override
				public void onResult(JsonElement element) {
					if (element != null) {
						showProgress(StringResources.getString(R.string.qingdengdai), StringResources.getString(R.string.zhengzaitijiaoshuju));
						saveProduct(element.getAsJsonObject());
					} else {
						Toast.makeText(ProductAddActivity.this, StringResources.getString(R.string.weihuoqudaomobantianxieneirong), Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onError(String error) {
					LoadingDialog.create(ProductAddActivity.this).showDialog(null, error == null ? StringResources.getString(R.string.shujucuowu) : error, StringResources.getString(com.talnodex.api.R.string.queding), new LoadingDialog.DialogCallback() {
						@Override
						public void onConfirm() {
						}
					});
				}
			});
		}
	}

	private void saveProduct(JsonObject data) {
		if (product == null) {
			product = new ProductModel();
		}
		product.setName(nameInput.getText().toString());
		// With no category chosen, the product is filed under the user's enterprise code.
		if (TextUtils.isEmpty(parentCode)) {
			parentCode = UserInfo.getUserInfo().getEntCode();
		}
		product.setParentCode(parentCode);
		product.setIsSales("" + isSales);
		product.setTemplateJson(data);
		// The result comes back as message 16, 17 or 18, and each of those hides the progress
		// dialog opened in submit.
		productLogic.modifyProduct(product);
	}

	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	private boolean hasName() {
		return !TextUtils.isEmpty(nameInput.getText().toString());
	}

	private void openTypeSelect() {
		Intent intent = new Intent(this, ProductTypeSelectActivity.class);
		intent.putExtra("add",true);
		// Request code 0x79 (121) must match the case in onActivityResult; the "add" extra is
		// passed to the category picker.
		startActivityForResult(intent, 0x79);
	}

	private void showStatusPicker() {
		LoadingDialog.create(this).showSingleChoice(StringResources.getString(R.string.qingxuanze), isSales, statusOptions, new LoadingDialog.ChoiceCallback() {
			@Override
			public void onChoose(int which) {
				// The chosen index is stored directly; index 0 gets the normal tab colour and any
				// other index the selected colour.
				isSales = which;
				if (isSales == 0) {
					statusText.setTextColor(getResources().getColor(com.talnodex.api.R.color.tabbar_text_nor));
				} else {
					statusText.setTextColor(getResources().getColor(com.talnodex.api.R.color.tabbar_text_select));
				}
				statusText.setText(statusOptions.get(isSales));
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 10:
			Logger.info("ProductAddActivity", "GET_PRODUCT_CLASS-->>");
			Product pro = (Product) msg.obj;
			if (pro != null) {
				classText.setText(pro.getName());
			}
			break;
		case 16:
			hideProgress();
			// msg.obj is taken as the new product's id and is returned to the caller only after
			// the user confirms the dialog.
			final String productId = (String) msg.obj;
			LoadingDialog.create(this).showDialog(null, StringResources.getString(R.string.caozuochenggong), StringResources.getString(com.talnodex.api.R.string.queding), new LoadingDialog.DialogCallback() {
				@Override
				public void onConfirm() {
					Logger.info("ProductAddActivity", "MODIFY_PRODUCT_SUCCESS-->>productId:" + productId);
					Intent intent = new Intent();
					intent.putExtra("id", productId);
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			break;
		case 17:
			Logger.info("ProductAddActivity", "MODIFY_PRODUCT_FAIL-->>");
			hideProgress();
			String defaultMsg = StringResources.getString(R.string.wangluoxinhaocha_qingshaohouzai);
			// Uses the server message when one is attached, otherwise a generic network error
			// text.
			String msgStr = msg.obj != null ? (String)msg.obj : defaultMsg;
			LoadingDialog.create(this).showDialog(null,msgStr, StringResources.getString(com.talnodex.api.R.string.queding), new LoadingDialog.DialogCallback() {

				@Override
				public void onConfirm() {

				}
			});
			break;
		case 18:
			hideProgress();
			ServerExpireActivity.start(this, StringResources.getString(R.string.xinzengchanpin), (String) msg.obj);
			Logger.info("ProductAddActivity", "ENT_USER_LIMIT-->>");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0x79:
			if (data != null) {
				// The picked category code replaces parentCode at once; its display name is shown
				// later, when message 10 arrives with a Product.
				parentCode = data.getStringExtra("PARAM_CODES");
				productLogic.loadClassic(parentCode);
			}
			break;
		}
	}

	public static void startAddForResult(Fragment fragment, int code) {
		Intent intent = new Intent(fragment.getActivity(), ProductAddActivity.class);
		// Launching through the fragment sends the result to that fragment's onActivityResult
		// instead of the host activity's.
		fragment.startActivityForResult(intent, code);
	}

	public static JSONObject parseResultJson(int resultCode, Intent data) {
		if(resultCode == RESULT_OK) {
			if (data != null) {
				JSONObject json = new JSONObject();

				return json;
			}
		}
		return null;
	}
}
