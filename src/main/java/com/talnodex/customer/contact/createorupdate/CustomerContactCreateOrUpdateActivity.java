/*
 * Shows a form for creating or editing one customer contact: name, phone, an optional
 * business-card image, editable custom columns and a template page hosted in a WebViewFragment.
 * initData builds or looks up the shared contact object, choosing between a server-backed contact
 * and one held in ContactCache. initView binds views and calls loadData, which fetches the
 * duplicate-contact setting and, when editing a server contact, the contact detail; fillForm then
 * fills the fields and calls loadTemplate. Saving runs onSaveClick, an optional card upload,
 * collectTemplateThenSubmit and submitContact, which validates and then sends a create or update
 * request or stores the contact in the cache. The outcome goes back to the caller through
 * setResult with the contact id.
 */
package com.talnodex.customer.contact.createorupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.picker.datepicker.DatePickerDialogs;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.contact.search.CustomerRepeatSearchActivity;
import com.talnodex.customer.contact.selectcustomer.SelectCustomerActivity;
import com.talnodex.customer.data.cache.ContactCache;
import com.talnodex.customer.data.entity.CustomerContact;
import com.talnodex.customer.data.entity.CustomerSearchResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.db.entity.Template;
import com.talnodex.deprecated._customer.model.CustomInfoItem;
import com.talnodex.deprecated._customer.net.api.ContactCreateApi;
import com.talnodex.deprecated._customer.net.api.ContactUpdateApi;
import com.talnodex.deprecated._customer.net.entity.ContactCreateRequest;
import com.talnodex.deprecated._customer.net.entity.ContactCreateResponse;
import com.talnodex.deprecated._customer.net.entity.ContactJson;
import com.talnodex.deprecated._customer.net.entity.ContactResult;
import com.talnodex.deprecated._customer.net.entity.ContactSubmitData;
import com.talnodex.deprecated._customer.net.entity.ContactUpdateRequest;
import com.talnodex.deprecated._customer.net.entity.ContactUpdateResponse;
import com.talnodex.deprecated._customer.net.entity.CustomColumn;
import com.talnodex.deprecated._customer.net.entity.FixedColumn;
import com.talnodex.deprecated._customer.view.impl.AddCustomInfoActivity;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.phone_contact.list.PhoneContactActivity;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastHelper;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.js.FileUploader;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.user.util.ActivityJumper;
import com.talnodex.user.util.UserDialogs;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateFormatUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.KeyboardUtil;
import com.talnodex.util.NumberUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.util.scan.ScanLauncher;
import com.talnodex.util.scan.ScanResult;
import com.talnodex.util.scan.ScanResultConverter;
import com.talnodex.widget.dialogfragment.helper.DialogShower;
import com.talnodex.widget.layout.CustomInfoLinearLayout;
import com.talnodex.widget.layout.ItemEditableLinearLayout;
import com.talnodex.work.entity.ContactSetting;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新建或编辑客户联系人
 */

public class CustomerContactCreateOrUpdateActivity extends BaseActivity implements View.OnClickListener, CustomInfoLinearLayout.OnRightIconClickListener, ItemEditableLinearLayout.OnEditItemListener<CustomInfoItem>
{

	/**
	 * Each request code is matched in onActivityResult and routed to its handler there.
	 */
	private static final int REQUEST_CODE_CONTACT_PICK = 0x1;// 通讯录
	private static final int REQUEST_CODE_CUSTOM_ADD = 100;// 添加自定义信息
	private static final int REQUEST_CODE_CARD_CHOOSE = 101;// 从相册选择名片
	private static final int REQUEST_CODE_SCAN_CARD = 800;// 扫描名片
	private static final int REQUEST_CODE_CUSTOMER_SELECT = 0x108;//打开选择客户页面


	/**
	 * AddCustomInfoActivity result codes: onCustomInfoResult returns early on this one and adds an
	 * item only on 200.
	 */
	private static final int RESULT_CODE_CUSTOM_NO_DATA = 404;// 无数据
	/**
	 * Returned by returnResult after a successful update. Create returns 201 and the cached path
	 * returns RESULT_OK, so callers see three different success codes.
	 */
	private static final int RESULT_CODE_CONTACT_MODIFY = 203;// 修改联系人返回

	/**
	 * initData falls back to OPERATION_TYPE_ADD when the intent carries no operation_type.
	 */
	private static final int OPERATION_TYPE_ADD = 101;// 新建
	private static final int OPERATION_TYPE_EDIT = 102;// 编辑

	/**
	 * Custom column types. collectCustomColumns writes them as "0" or "1", and fillForm parses
	 * them back, using the string type when parsing fails.
	 */
	private static final int FIELD_IDENTITY_STRING = 0;
	private static final int FIELD_IDENTITY_DATE = 1;

	private EditText nameEdit, phoneEdit;
	private TextView titleText, saveButton, backButton;
	private ImageView contactListIcon, cardImage, u8NameIcon, u8PhoneIcon, repeatSearchIcon;
	private LinearLayout webViewContainer, customerLayout, cardAddLayout, chooseLayout, scanLayout;
	private TextView customerNameText;
	private CustomInfoLinearLayout customInfoLayout;

	/**
	 * The single model the form edits. Pickers, validateForm and the card upload all write into
	 * it, and in remote edit mode it is replaced by the loaded detail.
	 */
	private CustomerContact contact;
	private WebViewFragment webViewFragment;
	private int operationType;// 操作类型
	private FragmentManager fragmentManager;
	private Activity activity;
	private Context appContext;
	private boolean changed = false;
	/**
	 * Set by loadTemplate. It stays null when no contact template exists, and is then passed as
	 * null to the create and update requests.
	 */
	private String templateId;
	/**
	 * Read from the intent. onCreateResult overwrites it with the id the server returns, so the
	 * result intent carries the new id.
	 */
	private String contactId;
	private CustomerRepository repository;
	private String customerCode;
	private String customerName;
	/**
	 * Decides whether submitContact talks to the server or only writes to ContactCache.
	 */
	private boolean isRemote;// 联系人ID不是本地缓存ID
	private boolean noTemplate;// 未找到联系人模板
	private ContactCache contactCache;
	private Dialog u8Dialog;
	/**
	 * Set in fillForm from the fixed column. While true, onClick ignores the phone-contacts icon
	 * so an import cannot overwrite the name.
	 */
	private boolean nameFromU8;

	// 名片图片操作对话框
	private DialogFragment cardDialog;

	private LinearLayout rootLayout;

	/**
	 * Holds the contact-setting subscription from loadData; onDestroy disposes it.
	 */
	private CompositeDisposable disposables;

	/**
	 * Stays false until loadContactSetting succeeds, so a save before then or after a failure
	 * still runs the phone duplicate search.
	 */
	private boolean allowSameContact;

	/**
	 * 打开新建或编辑联系人页面
	 *
	 * @param contactId 联系人ID
	 * @param customerCode 客户编码
	 * @param customerName 客户名称
	 * @param operationType 操作类型
	 */
	public static void startFromActivity(Activity activity, int requestCode, String contactId, String customerCode, String customerName, int operationType)
	{
		// Only non-empty values are added, so initData reads omitted extras as null.
		// operation_type is always set.
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(contactId))
		{
			intent.putExtra("contact_id", contactId);
		}
		if (!TextUtils.isEmpty(customerCode))
		{
			intent.putExtra("customer_code", customerCode);
		}
		if (!TextUtils.isEmpty(customerName))
		{
			intent.putExtra("customer_name", customerName);
		}
		intent.putExtra("operation_type", operationType);
		ActivityJumper.startForResult(activity, CustomerContactCreateOrUpdateActivity.class, intent, requestCode);
	}

	/**
	 * 打开新建或编辑联系人页面
	 *
	 * @param contactId 联系人ID
	 * @param customerCode 客户编码
	 * @param customerName 客户名称
	 * @param operationType 操作类型
	 */
	public static void startFromFragment(Fragment fragment, int requestCode, String contactId, String customerCode, String customerName, int operationType)
	{
		// Same extras as startFromActivity, but the result is delivered to the fragment.
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(contactId))
		{
			intent.putExtra("contact_id", contactId);
		}
		if (!TextUtils.isEmpty(customerCode))
		{
			intent.putExtra("customer_code", customerCode);
		}
		if (!TextUtils.isEmpty(customerName))
		{
			intent.putExtra("customer_name", customerName);
		}
		intent.putExtra("operation_type", operationType);
		ActivityJumper.startForResultFromFragment(fragment, CustomerContactCreateOrUpdateActivity.class, intent, requestCode);
	}

	/**
	 * 传入姓名、手机号和名片图片打开联系人页面
	 *
	 * @param name 联系人姓名
	 * @param phone_number 手机号
	 * @param cardLocalPath 名片图片本地路径
	 */
	public static void startWithCardInfo(Activity activity, int requestCode, String name, String phone_number, String cardLocalPath, int operationType)
	{
		// Sets no contact_id or customer extras. The name, phone and card path only prefill the
		// contact when initData takes the remote branch.
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(name))
		{
			intent.putExtra("name", name);
		}
		if (!TextUtils.isEmpty(phone_number))
		{
			intent.putExtra("phone_number", phone_number);
		}
		if (!TextUtils.isEmpty(cardLocalPath))
		{
			intent.putExtra("card_path", cardLocalPath);
		}
		intent.putExtra("operation_type", operationType);
		ActivityJumper.startForResult(activity, CustomerContactCreateOrUpdateActivity.class, intent, requestCode);
	}

	@Override
	public void initData(Bundle savedInstanceState)
	{
		// Kept so anonymous callbacks can use the activity as a context for toasts and dialogs.
		activity = this;
		appContext = getApplicationContext();
		contactCache = ContactCache.getInstance();
		Intent intent = getIntent();
		contactId = intent.getStringExtra("contact_id");
		operationType = intent.getIntExtra("operation_type", OPERATION_TYPE_ADD);
		// Computed once; it fixes for the lifetime of the page whether the contact is built from
		// intent extras or read from ContactCache.
		isRemote = !CustomerContact.isCachedId(contactId);
		if (isRemote)
		{
			// A remote contact starts as a fresh object filled from the extras; in edit mode
			// loadData later replaces it with the server detail.
			contact = new CustomerContact();
			customerCode = intent.getStringExtra("customer_code");
			customerName = intent.getStringExtra("customer_name");
			String name = intent.getStringExtra("name");
			String phoneNumber = intent.getStringExtra("phone_number");
			String cardPath = intent.getStringExtra("card_path");
			contact.setContactId(contactId);
			contact.setCustomerCode(customerCode);
			contact.setCustomerName(customerName);
			contact.setName(name);
			contact.setPhoneNumber(phoneNumber);
			contact.setCardLocalPath(cardPath);
		}
		else
		{
			// A cached contact is looked up by id. When the cache has no entry, a new local cache
			// instance is created instead.
			contact = contactCache.getContact(contactId);
			if (contact == null)
			{
				contact = CustomerContact.newLocalCacheInstance();
			}
		}

		// Created before the early finish below so that onDestroy always has a container to
		// dispose.
		disposables = new CompositeDisposable();

		// 编辑时必须有联系人ID
		if (OPERATION_TYPE_EDIT == operationType && TextUtils.isEmpty(contactId))
		{
			ToastUtils.show(activity, StringResources.get(R.string.wufahuoqulianxirenxinxi));
			finish();
			return;
		}

		// Skipped when the edit check finishes early, so the fragment and repository exist only
		// for a valid request.
		fragmentManager = getSupportFragmentManager();
		webViewFragment = new WebViewFragment();
		repository = new CustomerRepository();
	}

	@Override
	public void initLayout()
	{
	}

	@Override
	public void initView()
	{
		setContentView(R.layout.activity_create_customer_contact);
		findViews();
		setListeners();
		// The customer selector appears only for remote contacts without a customer code. For
		// cached contacts customerCode and customerName were never read from the intent, so this
		// branch sets the contact's customer fields to null.
		if (TextUtils.isEmpty(customerCode) && isRemote)
		{
			customerLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			customerLayout.setVisibility(View.GONE);
			contact.setCustomerName(customerName);
			contact.setCustomerCode(customerCode);
		}
		loadData();
	}

	private void findViews()
	{
		rootLayout = getView(R.id.ll_root);
		customInfoLayout = getView(R.id.cll_customer_contact_info_container);

		titleText = getView(R.id.top_activity_name);
		saveButton = getView(R.id.top_right_btn);
		backButton = getView(R.id.top_left_imgBtn);

		webViewContainer = getView(R.id.webViewContainer);
		customerLayout = getView(R.id.ll_customer);
		nameEdit = getView(R.id.name_edit);
		phoneEdit = getView(R.id.et_enter_phone_number);
		contactListIcon = getView(R.id.iv_contact_list);
		customerNameText = getView(R.id.tv_customer_name);
		cardImage = getView(R.id.lv_card);
		cardAddLayout = getView(R.id.frame_card_add);
		chooseLayout = getView(R.id.choose_layout);
		scanLayout = getView(R.id.scan_layout);
		u8NameIcon = getView(R.id.iv_u8_name);
		u8PhoneIcon = getView(R.id.iv_u8_phone);
		repeatSearchIcon = getView(R.id.iv_search_repeat_contact);
	}

	private void setListeners()
	{
		customInfoLayout.setEditItemListener(this);
		customInfoLayout.setOnRightIconClickListener(this);
		saveButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		contactListIcon.setOnClickListener(this);
		customerLayout.setOnClickListener(this);
		cardImage.setOnClickListener(this);
		repeatSearchIcon.setOnClickListener(this);
		chooseLayout.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
	}

	public void loadData()
	{
		// Wraps the callback-based loadContactSetting in an Observable so its single result is
		// delivered on the main thread.
		Disposable disposable = Observable.create(new ObservableOnSubscribe<Boolean>()
		{
			@Override
			public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception
			{
				repository.loadContactSetting(new DataCallback<ContactSetting>()
				{
					@Override
					public void onSuccess(ContactSetting contactSetting)
					{
						emitter.onNext(contactSetting.isAllowSameContact());
					}

					@Override
					public void onFailure(int i, String s)
					{
						emitter.onError(new IllegalStateException(s));
					}
				});
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>()
		{
			@Override
			public void accept(Boolean aBoolean) throws Exception
			{
				// When duplicates are allowed the repeat-search icon is hidden, and
				// checkDuplicatePhone later skips the search.
				allowSameContact = aBoolean;
				repeatSearchIcon.setVisibility(aBoolean ? View.GONE : View.VISIBLE);
			}
		}, new Consumer<Throwable>()
		{
			@Override
			public void accept(Throwable throwable) throws Exception
			{
				// On failure the icon stays visible and allowSameContact keeps its false value.
				repeatSearchIcon.setVisibility(View.VISIBLE);
			}
		});
		disposables.add(disposable);


		// Only remote edits reload the detail, on a pooled thread; every other case fills the form
		// immediately from the contact built in initData.
		if ((operationType == OPERATION_TYPE_EDIT) && isRemote)
		{ // 编辑时，需要重新拉取联系人信息
			ThreadPools.getCachedPool().submit(new Runnable()
			{
				@Override
				public void run()
				{
					repository.loadContactDetail(contactId, new DataCallback<CustomerContact>()
					{
						@Override
						public void onSuccess(CustomerContact result)
						{
							// With no detail the page cannot edit anything, so it shows a toast
							// and closes.
							if (result == null)
							{
								runOnUiThread(new Runnable()
								{

									@Override
									public void run()
									{
										ToastUtils.show(activity, StringResources.get(R.string.wufahuoqulianxirenxinxi));
										finish();
									}
								});
								return;
							}
							// The contact is replaced on the callback thread before the UI update
							// is posted, so fillForm reads the new object.
							contact = result;
							runOnUiThread(new Runnable()
							{

								@Override
								public void run()
								{
									// The activity may have been destroyed while the request ran;
									// touching views then is skipped.
									if (!isAlive())
									{
										return;
									}
									fillForm(contact);
								}
							});
						}

						@Override
						public void onFailure(int code, String message)
						{
							runOnUiThread(new Runnable()
							{
								@Override
								public void run()
								{
									// On failure only a toast is shown. Because loadTemplate is
									// reached only through fillForm, the template page is not
									// loaded in this case.
									ToastUtils.show(activity, StringResources.get(R.string.wangluolianjieshibai));
								}
							});
						}
					});
				}
			});
		}
		else
		{
			if (!isAlive())
			{
				return;
			}
			fillForm(contact);
		}
	}

	/**
	 * Fills the form in place; in edit mode the fixed column overrides the plain name and phone,
	 * and the call ends by loading the template.
	 */
	private void fillForm(CustomerContact data)
	{
		nameEdit.setText(data.getName());
		phoneEdit.setText(data.getPhoneNumber());

		// Both the card URL and the local path call showCardImage. That method chooses its source
		// from contact.isLocalPath(), not from the argument.
		String cardUrl = data.getCardUrl();
		if (!TextUtils.isEmpty(cardUrl))
		{
			showCardImage(cardUrl);
		}

		String cardLocalPath = data.getCardLocalPath();
		if (!TextUtils.isEmpty(cardLocalPath))
		{
			showCardImage(cardLocalPath);
		}

		if (operationType == OPERATION_TYPE_EDIT)
		{
			titleText.setText(StringResources.get(R.string.bianjilianxiren));
			ContactJson contactJson = data.getContactJson();
			if (contactJson == null)
			{
				// In edit mode without a ContactJson, this return also skips setting the customer
				// name and loading the template.
				return;
			}
			FixedColumn fixedColumn = contactJson.getFixedColumn();
			if (fixedColumn != null)
			{
				nameEdit.setText(fixedColumn.getName());
				phoneEdit.setText(fixedColumn.getPhone());
			}
			List<CustomColumn> customColumn = contactJson.getCustomColumn();
			List<CustomInfoItem> datas = new ArrayList<CustomInfoItem>();
			if (!CollectionUtils.isEmpty(customColumn))
			{
				for (CustomColumn column : customColumn)
				{
					if (column != null)
					{
						// A missing or non-numeric column type falls back to
						// FIELD_IDENTITY_STRING.
						datas.add(new CustomInfoItem(column.getTitle(), column.getContext(), NumberUtils.parseInt(column.getType(), FIELD_IDENTITY_STRING)));
					}
				}
			}

			// Replaces any items already in the layout with the loaded columns.
			customInfoLayout.setItems(datas);

			nameFromU8 = fixedColumn != null && fixedColumn.isNameFromU8();
			boolean isU8Phone = fixedColumn != null && fixedColumn.isPhoneFromU8();
			// Fields taken from U8 become non-focusable, and tapping them opens the U8 dialog
			// instead of allowing edits.
			if (nameFromU8)
			{
				u8NameIcon.setVisibility(View.VISIBLE);
				nameEdit.setFocusable(false);
				nameEdit.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showU8Dialog();
					}
				});
			}
			if (isU8Phone)
			{
				u8PhoneIcon.setVisibility(View.VISIBLE);
				phoneEdit.setFocusable(false);
				phoneEdit.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						showU8Dialog();
					}
				});
			}
		}

		customerNameText.setText(data.getCustomerName());

		// Uses contact's id rather than the contactId field; for a remote edit both hold the
		// loaded contact's id.
		loadTemplate(contact.getContactId());
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
		{ // cancel
			onCancel();
		}
		else if (v == saveButton)
		{ // 保存按钮
			onSaveClick();
		}
		else if (v == contactListIcon)
		{ // 从通讯录导入
			// A name supplied from U8 must not be replaced by a phone-contact import, so the
			// picker is not opened.
			if (nameFromU8)
			{
				return;
			}
			openPhoneContacts();
		}
		else if (v == customerLayout)
		{ // 选择客户
			openSelectCustomer();
		}
		else if (v == scanLayout)
		{ // 扫描名片
			ScanLauncher.launch(activity);
		}
		else if (v == chooseLayout)
		{ // 从相册选择名片
			ImageSelectorActivity.start(activity,REQUEST_CODE_CARD_CHOOSE);
		}
		else if (v == repeatSearchIcon)
		{
			// The duplicate search uses the phone text currently typed, trimmed.
			String phone = phoneEdit.getText().toString().trim();
			CustomerRepeatSearchActivity.start(this, phone);
		}
		else if (v == cardImage)
		{
			showCardChooser();
		}
	}

	private void onSaveClick()
	{
		KeyboardUtil.hideKeyboard(this);
		String phoneNumber = phoneEdit.getText().toString().trim();
		// A phone number beginning with '-' is rejected before any upload or submission.
		if (phoneNumber.startsWith("-"))
		{
			ToastUtils.showResource(this, R.string.dianhuahaomageshibudui);
			return;
		}
		// With a local card image the upload runs first, and submission continues from the
		// upload's success callback; otherwise submission starts directly.
		String cardLocalPath = contact.getCardLocalPath();
		if (!TextUtils.isEmpty(cardLocalPath))
		{
			uploadCardImage(cardLocalPath);
		}
		else
		{
			collectTemplateThenSubmit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The scan handler receives no resultCode and acts on whatever data arrives.
		switch (requestCode)
		{
			case REQUEST_CODE_CONTACT_PICK:
				onContactPicked(resultCode, data);
				break;
			case REQUEST_CODE_CUSTOM_ADD:
				onCustomInfoResult(resultCode, data);
				break;
			case REQUEST_CODE_CARD_CHOOSE:
				onCardPicked(resultCode, data);
				break;
			case REQUEST_CODE_SCAN_CARD:
				onScanResult(data);
				break;
			case REQUEST_CODE_CUSTOMER_SELECT:
				onCustomerPicked(resultCode, data);
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		onCancel();
	}

	private void onCancel()
	{
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * 加载模板
	 */
	private void loadTemplate(String contactId)
	{
		// Without a contact template, noTemplate makes collectTemplateThenSubmit submit without
		// any template data.
		Template contactTemplate = TemplateManager.getInstance().getContactTemplate();
		if (contactTemplate == null)
		{
			noTemplate = true;
			Toast.makeText(this, StringResources.get(R.string.fashengcuowu_weifaxiankehu), Toast.LENGTH_SHORT).show();
			return;
		}

		templateId = contactTemplate.getTemplateId();
		String url;
		// Add mode requests the template URL without a contact id; edit mode passes the contact id
		// to AppConfig.getTemplateUrl.
		if (operationType == OPERATION_TYPE_ADD)
			url = AppConfig.getTemplateUrl(templateId, null);
		else
		{
			url = AppConfig.getTemplateUrl(templateId, contactId);
		}

		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		webViewFragment.setArguments(bundle);
		// This can run from a posted callback after the activity state is saved;
		// commitAllowingStateLoss avoids the IllegalStateException a plain commit would throw.
		getSupportFragmentManager().beginTransaction().replace(R.id.webViewContainer, webViewFragment).commitAllowingStateLoss();
	}

	private void openPhoneContacts()
	{
		Intent intent = new Intent(this, PhoneContactActivity.class);
		// The picked contact comes back as NAME and PHONE extras, which onContactPicked reads.
		intent.putExtra("IS_CUSTOMER", true);
		startActivityForResult(intent, REQUEST_CODE_CONTACT_PICK);
	}

	@Override
	public void onAddItem()
	{
		// The new field comes back through onCustomInfoResult.
		ActivityJumper.startForResult(this, AddCustomInfoActivity.class, new Intent(), REQUEST_CODE_CUSTOM_ADD);
	}

	@Override
	public void onItemEdit(CustomInfoItem data)
	{
	}

	/*
     * 从相册选择名片后显示
     */
	private void onCardPicked(int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			if (data == null)
			{
				return;
			}
			String imageUrl = ImageSelectorActivity.getFirstSelectedPath(data);
			// The path is stored even when null. A null path clears the previous local image, so a
			// later save skips the upload.
			contact.setCardLocalPath(imageUrl);
			if (!TextUtils.isEmpty(imageUrl))
			{
				showCardImage(imageUrl);
			}
		}
	}

	/**
	 * 名片扫描结果，填入姓名、电话和自定义字段
	 */
	private void onScanResult(Intent data)
	{
		if (data != null)
		{
			// The first captured shot is used as the card image.
			ArrayList<String> shots = data.getStringArrayListExtra("resultlist");
			String imagePath = shots == null || shots.isEmpty() ? null : shots.get(0);
			contact.setCardLocalPath(imagePath);
			if (!TextUtils.isEmpty(imagePath))
			{
				showCardImage(imagePath);
			}
			// The recognised text, if present, fills name, phone and custom columns.
			String resultStr = data.getStringExtra("");
			if (!TextUtils.isEmpty(resultStr))
			{
				ScanResult scanResult = new ScanResult(resultStr);
				if (scanResult.isValid())
				{
					nameEdit.setText(scanResult.getName());
					ArrayList<String> phones = scanResult.getPhones();
					if (phones != null && !phones.isEmpty())
					{
						String phone = phones.get(0);
						// Only the part after the last colon is kept, e.g. "x:y:5550100" becomes
						// "5550100".
						if (phone.contains(":"))
						{
							String[] split = phone.split(":");
							phone = split[split.length - 1];
						}
						phoneEdit.setText(phone);
					}
				}
				// Custom columns are added whether or not the result is valid; the converter
				// decides what it yields.
				addCustomColumns(ScanResultConverter.toCustomColumns(scanResult));
			}
		}
	}

	private void addCustomColumns(List<CustomColumn> customColumns)
	{
		if (!CollectionUtils.isEmpty(customColumns))
		{
			for (CustomColumn item : customColumns)
			{
				String type = item.getType();
				String title = item.getTitle();
				String context = item.getContext();
				// Appends each column to the existing items rather than replacing them; the type
				// string goes through NumberUtils.toInt.
				customInfoLayout.addItem(new CustomInfoItem(title, context, NumberUtils.toInt(type)));
			}
		}
	}

	private void showCardImage(String pathInMap)
	{
		if (!TextUtils.isEmpty(pathInMap))
		{
			String url = contact.isLocalPath() ? "file://" + contact.getCardLocalPath() : contact.getCardUrl();
			cardImage.setVisibility(View.VISIBLE);
			ImageLoader.with(appContext).load(url).into(cardImage);
			cardAddLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 从客户选择列表界面选择客户后回调
	 */
	private void onCustomerPicked(int resultCode, Intent data)
	{
		if (resultCode != RESULT_OK)
		{
			return;
		}
		if (data != null)
		{
			String code = data.getStringExtra("code");
			String name = data.getStringExtra("name");
			// Both code and name are required; a partial selection leaves the current customer
			// unchanged.
			if (TextUtils.isEmpty(code) || TextUtils.isEmpty(name))
			{
				return;
			}
			contact.setCustomerName(name);
			contact.setCustomerCode(code);
			customerNameText.setText(name);
		}

	}

	/**
	 * 从通讯录选择后，赋值到表单
	 */
	private void onContactPicked(int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			if (data == null)
				return;

			String name = data.getStringExtra("NAME");
			String phone = data.getStringExtra("PHONE");
			// Both values are required. Then the fields and the model are updated together.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone))
			{
				return;
			}
			nameEdit.setText(name);
			phoneEdit.setText(phone);
			contact.setName(name);
			contact.setPhoneNumber(phone);
		}
	}

	/**
	 * 从添加自定义字段界面添加后回调
	 */
	private void onCustomInfoResult(int resultCode, Intent data)
	{
		if (resultCode == RESULT_CODE_CUSTOM_NO_DATA)
		{
			return;
		}

		// Only result 200 adds an item. An empty title is ignored, and the entry type defaults to
		// the string type.
		if (resultCode == 200)
		{
			int type = data.getIntExtra("enter_type", 0);
			String key = data.getStringExtra("type");
			String value = data.getStringExtra("content");
			if (!TextUtils.isEmpty(key))
			{
				customInfoLayout.addItem(new CustomInfoItem(key, value, type));
			}
		}
	}

	/**
	 * 日期类型字段，点击右侧日期编辑视图
	 */
	@Override
	public void onRightIconClick(final CustomInfoItem data)
	{
		// The existing content is parsed as yyyy-MM-dd to seed the picker. Only onSelected writes
		// a value back; cancel and clear leave it as is.
		DatePickerDialogs.show(this, DateFormatUtils.parse(data.getContent(), "yyyy-MM-dd"), false, false, true, true, new DateRangeListener<Long>()
		{
			@Override
			public void onCancel()
			{

			}

			@Override
			public void onSelected(Long time)
			{
				data.setContent(DateUtils.formatDate(time));
				// The item is changed in place, so the layout must be refreshed to show the new
				// date.
				customInfoLayout.refresh();
			}

			@Override
			public void onClear()
			{

			}
		});

	}

	/**
	 * 选择客户
	 */
	private void openSelectCustomer()
	{
		SelectCustomerActivity.startForResult(this, REQUEST_CODE_CUSTOMER_SELECT, 0);
	}

	/**
	 * 表单信息收集
	 */
	private void collectTemplateThenSubmit()
	{
		// With no template there is nothing to read from the web page, so submission continues
		// with a null deploy column.
		if (noTemplate)
		{
			submitContact(null);
			return;
		}
		// Asks the template page for its user input. A null response shows a warning but still
		// submits, passing null.
		webViewFragment.requestUserInput(new JsCallback()
		{
			@Override
			public void onResult(JsonElement response)
			{
				JsonObject data = null;
				if (response == null)
				{
					showToast2(StringResources.get(R.string.weihuoqudaomobantianxieneirong));
				}
				else
				{
					data = response.getAsJsonObject();
				}
				submitContact(data);
			}

			@Override
			public void onError(String errorMsg)
			{
				// A script error shows an alert and does not submit; the user must save again.
				LoadingDialog.get(activity).
						showAlert(null, errorMsg == null ? StringResources.get(R.string.shujucuowu) : errorMsg, StringResources.get(com.talnodex.api.R.string.queding), new LoadingDialog.OnConfirmListener()
						{
							@Override
							public void onConfirm()
							{

							}
						});

			}
		});
	}

	/**
	 * 提交联系人信息
	 *
	 * @param jObj 自定义表单信息
	 */
	private void submitContact(JsonObject jObj)
	{
		// validateForm also copies the trimmed name, phone and custom columns into contact, so it
		// must run before either branch.
		if (!validateForm(jObj))
		{
			return;
		}

		// Remote contacts go to the server according to operation type; any other type sends
		// nothing.
		if (isRemote)
		{
			if (operationType == OPERATION_TYPE_ADD)
			{
				submitCreate(jObj);
			}
			else if (operationType == OPERATION_TYPE_EDIT)
			{
				submitUpdate(jObj);
			}
		}
		else
		{
			// Cached contacts are saved locally before the duplicate check, so they stay in the
			// cache even when a duplicate is then reported.
			contactCache.saveContact(contact);
			checkDuplicatePhone();
		}

	}

	private void checkDuplicatePhone()
	{
		// When duplicate contacts are allowed, the page finishes at once without searching.
		if (allowSameContact)
		{
			finishWithContactId();
			return;
		}
		showProgress();
		ThreadPools.getCachedPool().execute(() -> {
			// Searches the first page of 10 results; any record at all counts as a duplicate.
			repository.searchByPhone(contact.getPhoneNumber(), 1, 10, new DataCallback<CustomerSearchResult>()
			{
				@Override
				public void onSuccess(CustomerSearchResult customerResult)
				{
					runOnUiThread(() -> {
						dismissProgress();
						// On a match the page stays open and opens the repeat-search screen for
						// that phone.
						if (!CollectionUtils.isEmpty(customerResult.getRecords()))
						{
							ToastHelper.show(SOSApplication.getAppContext(), StringResources.get(R.string.yicunzaixiangtongdianhuadelianxiren));
							CustomerRepeatSearchActivity.start(activity, contact.getPhoneNumber());
						}
						else
						{
							finishWithContactId();
						}
					});
				}

				@Override
				public void onFailure(int errorCode, String msg)
				{
					// A failed search is treated as no duplicate, and the page finishes normally.
					runOnUiThread(() -> {
						dismissProgress();
						finishWithContactId();
					});
				}
			});
		});
	}

	/**
	 * 更新联系人请求
	 */
	private void submitUpdate(JsonObject jObj)
	{
		ContactUpdateRequest request = new ContactUpdateRequest();
		request.setContactId(contact.getContactId());
		request.setTemplateId(templateId);
		// Update uses action type "2", the same value returnResult writes into the contact.
		request.setActionType("2");

		ContactSubmitData submitData = new ContactSubmitData();
		FixedColumn fixedColumn = new FixedColumn(contact.getName(), contact.getPhoneNumber());
		fixedColumn.setCardUrl(contact.getCardUrl());
		submitData.setFixedColumn(fixedColumn);
		// The custom columns are gathered again from the layout, and the raw jObj is sent as the
		// deploy column, which may be null.
		submitData.setCustomColumn(collectCustomColumns());
		submitData.setDeployColumn(jObj);

		// Update serialises a single object, while submitCreate serialises a one-element list.
		String contactJson = new Gson().toJson(submitData);
		request.setContactJson(contactJson);
		request.setCustomerCode(contact.getCustomerCode());
		createMessageDialog(StringResources.get(R.string.qingdengdai), StringResources.get(R.string.zhengzaitijiaoshuju));
		new ContactUpdateApi().updateContact(request, new HttpCallback<ContactUpdateResponse>()
		{

			@Override
			public void onSuccess(int code, final ContactUpdateResponse resp)
			{
				dismissDialog();
				// Only result "0" counts as success. Any other result shows its description, and
				// "-3" also opens the duplicate search for the phone.
				if (!"0".equals(resp.getResult()))
				{
					// 修改失败
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							showToast2(resp.getDesc());
							if (TextUtils.equals("-3", resp.getResult()))
							{
								CustomerRepeatSearchActivity.start(activity, contact.getPhoneNumber());
							}
						}
					});
					return;
				}

				//修改成功
				EventBus.getDefault().post(new EventBusObject(1026));
				returnResult();
			}

			@Override
			public void onFailure(int code, final String message)
			{
				dismissDialog();
				ToastUtils.show(activity, TextUtils.isEmpty(message) ? StringResources.get(R.string.wangluolianjieshibai) : message);
				// Transport failures with code -3 also lead to the duplicate search.
				if (code == -3)
				{
					CustomerRepeatSearchActivity.start(activity, contact.getPhoneNumber());
				}
			}
		});

	}

	private void returnResult()
	{
		// Returns result code 203 with the id and the full contact JSON so the caller can refresh
		// without reloading.
		contact.setActionType("2");
		Intent intent = new Intent();
		intent.putExtra("contact_id", contactId);
		intent.putExtra("contact_detail", contact.toJson());
		setResult(RESULT_CODE_CONTACT_MODIFY, intent);
		finish();
	}

	/*
     * 表单验证
     */
	private boolean validateForm(JsonObject jObj)
	{
		// Checks run in order (name, phone, then customer code for remote contacts), and the first
		// failure shows a toast and stops submission.
		String name = nameEdit.getText().toString().trim();
		if (TextUtils.isEmpty(name))
		{
			showToast2("请输入联系人姓名");
			return false;
		}

		String phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone))
		{
			showToast2("");
			return false;
		}
		else
		{
			contact.setName(name);
			contact.setPhoneNumber(phone);
			String customerCode = contact.getCustomerCode();
			String customerName = contact.getCustomerName();
			// Only remote contacts need a customer code; cached ones may be saved without a
			// customer.
			if (isRemote && TextUtils.isEmpty(customerCode))
			{
				showToast2("");
				return false;
			}

		}
		// Ensures the contact holds a ContactJson, then replaces its custom columns with the
		// current layout items.
		ContactJson contactJson = contact.getContactJson();
		if (contactJson == null)
		{
			contactJson = new ContactJson();
			contact.setContactJson(contactJson);
		}
		contactJson.setCustomColumn(collectCustomColumns());
		FixedColumn fixedColumn = contactJson.getFixedColumn();
		if (fixedColumn == null)
		{
			// A new fixed column copies the card URL; an existing one only gets the new name and
			// phone and keeps its card URL.
			fixedColumn = new FixedColumn(name, phone);
			fixedColumn.setCardUrl(contact.getCardUrl());
			contactJson.setFixedColumn(fixedColumn);
		}
		else
		{
			fixedColumn.setName(name);
			fixedColumn.setPhone(phone);
		}

		// The stored deploy column is never null; a missing template result becomes an empty
		// object.
		contactJson.setDeployColumn(jObj == null ? new JsonObject() : jObj);
		return true;
	}

	private ArrayList<CustomColumn> collectCustomColumns()
	{
		ArrayList<CustomColumn> customColumns = new ArrayList<CustomColumn>();
		List<CustomInfoItem> items = customInfoLayout.getItems();
		for (CustomInfoItem item : items)
		{
			if (item == null)
			{
				continue;
			}
			// Null items are skipped, and any type other than the two known ones is written as
			// "0".
			String type = "0";
			if (item.getType() == FIELD_IDENTITY_STRING)
			{
				type = "0";
			}
			else if (item.getType() == FIELD_IDENTITY_DATE)
			{
				type = "1";
			}
			customColumns.add(new CustomColumn(type, item.getTitle(), item.getContent()));
		}
		return customColumns;
	}

	/**
	 * 提交新建联系人请求
	 */
	private void submitCreate(JsonObject jObj)
	{
		String customerCode = contact.getCustomerCode();
		// Name and phone are read again from the fields; validateForm has already ensured they are
		// non-empty.
		final String name = nameEdit.getText().toString().trim();
		final String phone = phoneEdit.getText().toString().trim();
		FixedColumn fixedColumn = new FixedColumn(name, phone);
		fixedColumn.setCardUrl(contact.getCardUrl());

		ContactSubmitData submitData = new ContactSubmitData();

		ArrayList<CustomColumn> customColumn = collectCustomColumns();
		submitData.setFixedColumn(fixedColumn);
		// The deploy column is left out of the request when the template gave nothing.
		if (jObj != null)
		{
			submitData.setDeployColumn(jObj);
		}
		submitData.setCustomColumn(customColumn);
		List<ContactSubmitData> params = new ArrayList<ContactSubmitData>();
		params.add(submitData);
		String contactJson = new Gson().toJson(params);
		// Create uses action type "1" and sends the list of submit data built above.
		ContactCreateRequest request = new ContactCreateRequest(customerCode, templateId, "1", contactJson);
		createMessageDialog(StringResources.get(R.string.qingdengdai), StringResources.get(R.string.zhengzaitijiaoshuju));
		new ContactCreateApi().createContact(request, new HttpCallback<ContactCreateResponse>()
		{

			@Override
			public void onSuccess(int code, final ContactCreateResponse resp)
			{
				dismissDialog();

				if ("0".equals(resp.getResult()))
				{
					// Posts an app event, then reads the first ContactResult from the response
					// data, which is null when the list is empty.
					EventBus.getDefault().post(new EventBusObject(1027));
					final ContactResult result = (ContactResult) CollectionUtils.getSafely((List) resp.getData(), 0);
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// A contact whose customer is not followed is created but can only be
							// seen from the customer detail page, so the user is told.
							if (result != null && !result.isFollowed())
							{
								showToast2(getString(R.string.feiningenjindekehu_qilianxirenjinkezaikehuxiangqingyechakan));
							}
							onCreateResult(result);
						}
					});
				}
				else
				{
					activity.runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							showToast2(resp.getDesc());
							if (TextUtils.equals("-3", resp.getResult()))
							{
								CustomerRepeatSearchActivity.start(activity, phone);
							}
						}
					});
				}
			}

			@Override
			public void onFailure(final int code, final String message)
			{
				dismissDialog();
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Falls back to a generic submit-failure message; code -3 also opens the
						// duplicate search.
						showToast2(TextUtils.isEmpty(message) ? StringResources.get(R.string.tijiaoshibai) : message);
						if (code == -3)
						{
							CustomerRepeatSearchActivity.start(activity, phone);
						}
					}
				});
			}

		});
	}

	private void onCreateResult(ContactResult result)
	{
		// With a server result, the new id replaces contactId and result 201 carries the contact
		// JSON. Without one the page finishes with whatever result was set before, RESULT_CANCELED
		// by default.
		if (result != null)
		{
			// 回调联系人 ID
			contactId = result.getContacts_id();
			contact.setContactId(result.getContacts_id());
			Intent intent = new Intent();
			intent.putExtra("contact_id", contactId);
			intent.putExtra("contact_detail", contact.toJson());
			setResult(201, intent);
		}

		finish();
	}

	/**
	 * 名片选择
	 */
	private void showCardChooser()
	{
		// The dialog is created on the first call; later calls show it again only when it is not
		// already added.
		if (cardDialog == null)
		{
			cardDialog = DialogShower.showCustomDialog(fragmentManager, R.style.dialog_bottom_anim, R.layout.custom_contact_choose_card_dialog, new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					int id = view.getId();
					if (id == R.id.tv_card_scan)
					{
						// 扫描名片
						ScanLauncher.launch(activity);
					}
					else if (id == R.id.tv_from_path)
					{
						// 从相册选择
						ImageSelectorActivity.start(activity,REQUEST_CODE_CARD_CHOOSE);
					}
					else if (id == R.id.tv_delete)
					{ // 删除名片图片
						// Deleting clears both the local path and the URL, so the next save skips
						// the upload and sends no card URL.
						cardImage.setVisibility(View.GONE);
						cardAddLayout.setVisibility(View.VISIBLE);
						contact.setCardLocalPath(null);
						contact.setCardUrl(null);
					}
					// The dialog is dismissed after any click inside it, including clicks outside
					// the three handled ids.
					cardDialog.dismissAllowingStateLoss();
				}
			}, new int[]{});
		}
		else if (!cardDialog.isAdded())
		{
			cardDialog.show(fragmentManager, "CustomDialogFragment");
		}
	}

	public void finishWithContactId()
	{
		// Used by the cached-contact path; only contact_id is returned, with RESULT_OK.
		Intent intent = new Intent();
		intent.putExtra("contact_id", contactId);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public Dialog createMessageDialog(String title, String message)
	{
		// Shows the progress dialog on the parent activity when this one is embedded in another,
		// otherwise on itself.
		Activity parent = getParent();
		if (parent == null)
		{
			parent = this;
		}
		return LoadingDialog.get(parent).showProgress(message);
	}

	@Override
	public void dismissDialog()
	{
		// Resolves the owning activity the same way as createMessageDialog, so the dismiss reaches
		// the dialog that was shown.
		Activity parent = getParent();
		if (parent == null)
		{
			parent = this;
		}
		LoadingDialog.get(parent).dismissProgress();
	}

	private void uploadCardImage(String path)
	{
		// A card file that no longer exists shows a toast and stops; nothing is submitted.
		if (new File(path).exists())
		{
			final Dialog waitingDialog = UserDialogs.showWaitingDialog(activity);
			FileUploader.upload(path, new RemoteResultHandler<String>()
			{
				@Override
				protected void onSuccess(RemoteResult<String> obj, String successMsg)
				{
					// Every successful response goes to handleUploadResult, which decides from
					// result.isSuccess().
					handleUploadResult(obj, successMsg);
				}

				protected void handleUploadResult(RemoteResult<String> result, String successMsg)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// The waiting dialog is dismissed on the UI thread whatever the
							// outcome.
							if (waitingDialog != null && waitingDialog.isShowing())
							{
								waitingDialog.dismiss();
							}
						}
					});
					boolean uploadSuccess = false;
					if (result.isSuccess())
					{
						String data = result.getConvertedData();
						if (!TextUtils.isEmpty(data))
						{
							// The response may list several paths separated by ';'. Only the first
							// is resolved and stored, e.g. "a.jpg;b.jpg" uses "a.jpg".
							String[] split = data.split(";");
							if (split.length > 0)
							{
								data = AppConfig.resolvePath(split[0]);
								contact.setCardUrl(AppConfig.getImageUrl(data));
							}
						}
						// Success is set even when the returned data is empty, in which case the
						// card URL keeps its previous value.
						uploadSuccess = true;
					}
					final boolean succeeded = uploadSuccess;
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (!succeeded)
							{
								showToast2("名片上传失败");
							}
						}
					});
					// Submission continues only after a successful upload, so the request carries
					// the new card URL.
					if (uploadSuccess)
					{
						collectTemplateThenSubmit();
					}
				}

				@Override
				protected void onFailure(int errorCode, boolean isUserCancel, String errorMsg)
				{
					// A failed or cancelled upload dismisses the dialog and shows a toast; the
					// contact is not submitted.
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (waitingDialog != null && waitingDialog.isShowing())
							{
								waitingDialog.dismiss();
							}
							showToast2("名片上传失败");
						}
					});
				}
			});
		}
		else
		{
			showToast2("名片上传失败");
		}
	}

	/**
	 * 加载 U8 指引对话框
	 */
	private void showU8Dialog()
	{
		// Nothing happens while the dialog is already showing. The dialog object is reused, but
		// its content view is inflated again on each show.
		if (u8Dialog == null || !u8Dialog.isShowing())
		{

			if (u8Dialog == null)
				u8Dialog = new Dialog(this, com.talnodex.api.R.style.DialogNoTitle);

			View u8View = LayoutInflater.from(this).inflate(R.layout.u8_dialog, null);
			TextView closeText = (TextView) u8View.findViewById(R.id.tv_close);
			closeText.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					u8Dialog.dismiss();
				}
			});
			u8Dialog.setContentView(u8View);
			u8Dialog.show();
		}
	}

	@Override
	protected void onDestroy()
	{
		// Disposing stops the contact-setting result from reaching repeatSearchIcon after the
		// activity is gone.
		disposables.dispose();
		super.onDestroy();
	}

}
