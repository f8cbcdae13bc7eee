/*
 * Screen that creates a customer or edits an existing customer's name and address. onCreate reads
 * the mode and code from the intent. In edit mode it hides the contact fields, applies the lock
 * settings and calls loadDetail to fill the form in the background. save checks the name, then
 * calls the repository's create or update on a pooled thread. Success posts an event, returns the
 * code and finishes, while failure shows the error and re-enables the save button.
 */
package com.talnodex.customer.page.createorupdate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.Event;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.event.CustomerAddedEvent;
import com.talnodex.customer.data.event.CustomerUpdatedEvent;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.deprecated._customernew.entity.CustomerModifySettings;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 新建或编辑客户. 编辑时 extra "isEdit" 为 true, "code" 为客户编码.
 * 保存成功后发出 CustomerAddedEvent / CustomerUpdatedEvent, 以 RESULT_OK 返回 extra "code".
 */
public class CustomerCreateOrUpdateActivity extends UserTrackActivity {

    /**
     * 行业选项, 由 DI 注入(可为 null)
     */
    List<MenuItem> industrys;
    /**
     * 客户修改设置, 由 DI 注入(为 null 时都可修改)
     */
    CustomerModifySettings modifySettings;

    /**
     * Both are set once in onCreate from the intent. code is null when creating and is the key for
     * loading and updating when editing.
     */
    private boolean isEdit;
    private String code;
    private EditText nameEdit;
    private EditText addressEdit;
    private EditText contactNameEdit;
    private EditText contactPhoneEdit;
    private TextView saveView;

    /**
     * Hands this activity to the application's activity injector after the base class's own
     * injection.
     */
    @Override
    protected void injectMembers(Bundle savedInstanceState) {
        super.injectMembers(savedInstanceState);
        SOSApplication.getInstance().activityInjector().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class stops creation, the layout and every view field are left unset.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_customer_create_or_update);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        code = getIntent().getStringExtra("code");
        nameEdit = (EditText) findViewById(R.id.et_customer_name);
        addressEdit = (EditText) findViewById(R.id.et_customer_address);
        contactNameEdit = (EditText) findViewById(R.id.et_contact_name);
        contactPhoneEdit = (EditText) findViewById(R.id.et_contact_phone);
        saveView = (TextView) findViewById(R.id.tv_save);
        ((TextView) findViewById(R.id.tv_title)).setText(isEdit ? R.string.bianjikehu : R.string.xinzengkehu);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        if (isEdit) {
            // 联系人只在新建时填写
            contactNameEdit.setVisibility(View.GONE);
            contactPhoneEdit.setVisibility(View.GONE);
            // Without settings both fields stay editable; otherwise each lock disables its own
            // field.
            if (modifySettings != null) {
                nameEdit.setEnabled(!modifySettings.isNameLocked());
                addressEdit.setEnabled(!modifySettings.isAddressLocked());
            }
            loadDetail();
        }
    }

    /**
     * Fetches the detail off the UI thread and writes name and address back on it. The isAlive
     * check skips the write when the screen has already closed, and a null detail leaves the form
     * as it is.
     */
    private void loadDetail() {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                CustomerRepository.getInstance().loadCustomerDetail(code, new DataCallback<CustomerDetail>() {
                    @Override
                    public void onSuccess(final CustomerDetail detail) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isAlive() && detail != null) {
                                    nameEdit.setText(detail.getName());
                                    addressEdit.setText(detail.getAddress());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    private void save() {
        // The texts are read here on the UI thread and captured as finals for the background task.
        // The name is trimmed, so a name made only of spaces counts as empty.
        final String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.qingshurukehumingcheng);
            return;
        }
        final String address = addressEdit.getText().toString().trim();
        final String contactName = contactNameEdit.getText().toString().trim();
        // The contact fields are read in edit mode too, though they are hidden; only the create
        // call uses them.
        final String contactPhone = contactPhoneEdit.getText().toString().trim();
        // Stays disabled until the request ends, so a second tap cannot send a duplicate. Only the
        // failure path turns it back on, since success closes the screen.
        saveView.setEnabled(false);
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                DataCallback<String> callback = new DataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // A new customer's code is the string the create call returns; an edit
                        // keeps the code the screen was opened with.
                        final String savedCode = isEdit ? code : data;
                        if (isEdit) {
                            // The event is posted from the callback's thread, before the result is
                            // set and the screen finishes.
                            EventBus.getDefault().post(new CustomerUpdatedEvent(Event.EventType.UPDATE, savedCode));
                        } else {
                            EventBus.getDefault().post(new CustomerAddedEvent(savedCode));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(CustomerCreateOrUpdateActivity.this, R.string.save_success);
                                Intent result = new Intent();
                                result.putExtra("code", savedCode);
                                setResult(RESULT_OK, result);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveView.setEnabled(true);
                                ToastUtils.show(CustomerCreateOrUpdateActivity.this, error);
                            }
                        });
                    }
                };
                // Update sends only the code, name and address; create sends name, address and
                // both contact fields.
                if (isEdit) {
                    CustomerRepository.getInstance().updateCustomer(code, name, address, callback);
                } else {
                    CustomerRepository.getInstance().createCustomer(name, address, contactName, contactPhone, callback);
                }
            }
        });
    }
}
