/*
 * Lists customers and lets the user attach a notification phone to them, then saves the list. The
 * presenter loads customers into the adapter through showCustomers. Tapping a customer opens a
 * bottom sheet offering manual entry, the customer's contacts or the device contacts. Each route
 * ends in adapter.setSelectedCustomerPhone, either from the entry dialog or from onActivityResult,
 * so the adapter holds all edits until save passes its customer list back to the presenter. The
 * presenter is released in onDestroy.
 */
package com.talnodex.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.account.adapter.CustomerNotifyPhoneAdapter;
import com.talnodex.account.dlg.EnterPhoneDlgFragment;
import com.talnodex.account.presenter.CustomerNotifyPhonePresenter;
import com.talnodex.api.R;
import com.talnodex.base.ui.BaseActivity;
import com.talnodex.customer.contact.choose.ChooseCustomerContactActivity;
import com.talnodex.deprecated._customer.model.entity.CustomerContactItem;
import com.talnodex.im.phone_contact.list.PhoneContactActivity;
import com.talnodex.widget.recyclerView.ListDividerDecoration;
import com.talnodex.util.DensityUtils;
import com.talnodex.visit.entity.VisitCustomer2;
import com.talnodex.widget.dialogfragment.helper.DialogShower;

import java.util.List;

public class CustomerNotifyPhoneActivity extends BaseActivity implements CustomerNotifyPhoneView {

    CustomerNotifyPhonePresenter presenter;
    /**
     * Holds the customer list and the selected customer that incoming phone numbers are written
     * to.
     */
    CustomerNotifyPhoneAdapter adapter;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CustomerNotifyPhoneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.talnodex.mgm.R.layout.activity_customer_notify_phone_list);
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        presenter = new CustomerNotifyPhonePresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A divider 0.5dp high converted to pixels, in the shared divider colour, with the margins
        // 16 and 0 passed to setMargin.
        ListDividerDecoration decoration = new ListDividerDecoration(this,
                0, DensityUtils.dpToPx(this, 0.5f),
                ContextCompat.getColor(this, R.color.divider_line));
        decoration.setMargin(16.0f, 0.0f);
        recyclerView.addItemDecoration(decoration);

        adapter = new CustomerNotifyPhoneAdapter(com.talnodex.mgm.R.layout.item_customer_notify_phone_list);
        recyclerView.setAdapter(adapter);
        adapter.setOnCustomerClickListener(new CustomerNotifyPhoneAdapter.OnCustomerClickListener() {
            @Override
            public void onCustomerClick(VisitCustomer2 customer) {
                showChoosePhoneDialog(customer);
            }
        });

        // Loading starts only after the adapter is attached, so showCustomers finds an adapter to
        // fill.
        presenter.loadCustomers();
    }

    private void showChoosePhoneDialog(final VisitCustomer2 customer) {
        // The listener is registered for the three listed ids; the default branch ignores anything
        // else.
        DialogShower.showBottomSheet(getSupportFragmentManager(), true,
                com.talnodex.mgm.R.layout.dlg_choose_phone,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case com.talnodex.mgm.R.id.dlg_tv_manually_create:
                                showEnterPhoneDialog(customer.getName());
                                break;
                            case com.talnodex.mgm.R.id.dlg_tv_from_customer_contacts: // 从客户联系人选择
                                // Choosing from customer contacts goes through the presenter with
                                // the customer's code instead of opening the chooser here.
                                presenter.chooseFromCustomerContacts(customer.getCode());
                                break;
                            case com.talnodex.mgm.R.id.dlg_tv_from_mobile_contacts: // 从手机通讯录
                                openPhoneContacts();
                                break;
                            default:
                                break;
                        }
                    }
                },
                com.talnodex.mgm.R.id.dlg_tv_manually_create,
                com.talnodex.mgm.R.id.dlg_tv_from_customer_contacts,
                com.talnodex.mgm.R.id.dlg_tv_from_mobile_contacts);
    }

    private void showEnterPhoneDialog(String customerName) {
        EnterPhoneDlgFragment.showDialog(getSupportFragmentManager(), customerName, new EnterPhoneDlgFragment.OnPhoneInputListener() {
            @Override
            public void onPhoneEntered(String phone) {
                adapter.setSelectedCustomerPhone(phone);
            }
        });
    }

    private void openCustomerContactChooser(String customerCode) {
        // Request code 1639 brings the chosen contact back to the first branch of
        // onActivityResult; the trailing 0 is passed to the chooser as given.
        ChooseCustomerContactActivity.startForResult(this, 1639,
                customerCode, 0);
    }

    private void openPhoneContacts() {
        Intent intent = new Intent(this, PhoneContactActivity.class);
        // Request code 1 marks a device contact pick, whose number is read back from the PHONE
        // extra.
        intent.putExtra("IS_CUSTOMER", true);
        startActivityForResult(intent, 1);
    }

    @OnClick(com.talnodex.mgm.R.id.tv_cancel)
    void onBackClick() {
        finish();
    }

    @OnClick(com.talnodex.mgm.R.id.save)
    void onSaveClick() {
        // Passes the adapter's customers, with whatever phones were set on them, to the presenter.
        presenter.save(adapter.getCustomers());
    }

    @Override
    public void showCustomers(List<VisitCustomer2> customer2List) {
        adapter.setCustomers(customer2List);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // presenter is assigned only in initView, so it is checked before release.
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onChooseCustomerPhone(boolean customerFirst) {
        VisitCustomer2 customer = adapter.getSelectedCustomer();
        if (customer != null) {
            if (customerFirst) {
                openCustomerContactChooser(customer.getCode());
            } else {
                showEnterPhoneDialog(customer.getName());
            }
        }
    }

    private void setPhone(String phone) {
        adapter.setSelectedCustomerPhone(phone);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches require RESULT_OK and non-null data, so a cancelled pick leaves the phone
        // unchanged; the contact chooser returns a parcelable in the data extra, while device
        // contacts return a plain string in PHONE.
        if (requestCode == 1639
                && resultCode == RESULT_OK && data != null) {
            CustomerContactItem contact = data.getParcelableExtra("data");
            if (contact != null) {
                setPhone(contact.getPhoneNumber());
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            setPhone(data.getStringExtra("PHONE"));
        }
    }
}
