/*
 * Lists phone contacts so they can be invited. initData reads deptCode from the intent, creates
 * the contact list and attaches a PhoneContactImportPresenter. initLayout builds the adapter over
 * that same list and wires the alphabet side bar and the invite clicks. initView requests the
 * contacts permission and, once it is granted, has the presenter load the contacts. The presenter
 * answers through the View callbacks: showContacts refills the shared list, and invite results
 * change a contact's inviteState, which the adapter shows as a button, a progress indicator or a
 * label.
 */
package com.talnodex.im.phone_contact.invite;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.db.dao.EmployeeDao2;
import com.talnodex.db.entity.ColleagueEntity;
import com.talnodex.db.entity.PhoneContact;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.activity.PhoneContactSearchActivity;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionCodes;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.util.ToastHelper;
import com.talnodex.widget.InfoDialogFragment;
import com.talnodex.widget.SideBar;

import java.util.ArrayList;
import java.util.List;

public class PhoneContactImportActivity extends BaseActivity implements PhoneContactImportContract.View {
    @BindView(R.id.phone_contact_list)
    ListView mListView;

    private PhoneContactImportPresenter presenter;
    private List<PhoneContact> contacts;
    private PhoneContactAdapter adapter;
    private String deptCode;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        deptCode = getIntent().getStringExtra("deptCode");

        // initLayout hands this list to the adapter, so showContacts refills it in place and the
        // field is never replaced.
        contacts = new ArrayList<>();

        presenter = new PhoneContactImportPresenter(getApplicationContext());
        presenter.attach(this);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_phone_contact_import);

        ButterKnife.bind(this);

        adapter = new PhoneContactAdapter(this, contacts, R.layout.phone_contact_import_item_with_letter);
        mListView.setAdapter(adapter);

        TextView dialog = (TextView) findViewById(R.id.dialog);
        SideBar sidrbar = (SideBar) findViewById(R.id.sidrbar);
        sidrbar.setTextView(dialog);
        sidrbar.setB(new String[]{"↑", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"});

        sidrbar.requestLayout();

        // "↑" jumps to the first row, and a letter jumps to its first matching row. A letter with
        // no contacts returns -1 and leaves the list where it is.
        sidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (s.equals("↑")) {
                    mListView.setSelection(0);
                } else {
                    int position = adapter.positionForLetter(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }
            }
        });

        // Each invite click starts a server invite for that contact, using this screen's deptCode.
        adapter.setListener(new PhoneContactAdapter.OnInviteClickListener() {
            @Override
            public void onInviteClick(PhoneContact contact) {
                presenter.inviteContact(contact, deptCode);
            }
        });

    }

    @Override
    public void initView() {
        // Contacts load only after the permission is granted; on denial a toast shows and the list
        // stays empty.
        PermissionRequester.requestPermissions(getSupportFragmentManager(),
                PermissionCodes.CONTACTS, new PermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissionsGranted) {
                        presenter.loadContacts();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissionsDenied) {
                        ToastUtils.show(getApplicationContext(), StringResources.getString(R.string.huoququanxianshibai));
                    }
                }, "contact_tag");
    }

    @OnClick(R.id.center_search)
    public void clickSearchView(View view) {
        // The search screen receives the same deptCode, and the "mode" extra is set to true.
        Intent intent = new Intent(this, PhoneContactSearchActivity.class);
        intent.putExtra("mode", true);
        intent.putExtra("deptCode", deptCode);
        startActivity(intent);
    }

    @Override
    public void showContacts(List<PhoneContact> contacts) {
        // Refills the list in place; a null or empty list from the presenter leaves it empty
        // before the adapter refresh.
        this.contacts.clear();
        if (StringUtils.isNotEmpty(contacts)) {
            this.contacts.addAll(contacts);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onInviteResult(PhoneContact contact, String result) {
        // Results "0" and "2" mark the contact as invited and save it. "-10" opens
        // ServerExpireActivity, and "9", "10" and "11" show an info dialog; in those four cases
        // the contact goes back to "able". Any other value is handled as an error.
        if ("0".equals(result)) {
            ToastHelper.show(this, StringResources.getString(R.string.yaoqingchenggong));
            markInvitedContact(contact);

        } else if ("2".equals(result)) {
            ToastHelper.show(this, StringResources.getString(R.string.gaizhanghaoyibeiyaoqing));
            markInvitedContact(contact);

        } else if ("-10".equals(result)) {
            ServerExpireActivity.start(this, StringResources.getString(R.string.zengjiaqiyeyuangongshuliang), getResources()
                    .getString(R.string.nopay_personnumlimit));
            updateInviteState(contact, "able");

        } else if ("9".equals(result) || "10".equals(result)) {
            updateInviteState(contact, "able");
            showConfirmDialog();

        } else if ("11".equals(result)) {
            updateInviteState(contact, "able");
            InfoDialogFragment.newInstance(StringResources.getString(R.string.yishenqing_meitongyi)).show
                    (getSupportFragmentManager(), "confirm");

        } else {
            onInviteError(contact);
        }
    }

    /**
     * Ignores the status code and message, so every request failure shows the same network-error
     * toast as an unknown result code.
     */
    @Override
    public void onInviteFailure(PhoneContact contact, int code, String message) {
        onInviteError(contact);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        dismissProgress();
    }

    private void showConfirmDialog() {
        InfoDialogFragment.newInstance(StringResources.getString(R.string.gaiyonghuyijingshihongquanyonghu)).show(getSupportFragmentManager(), "confirm");
    }


    /**
     * Updates the visible row before writing the record, all on the thread that delivered the
     * result.
     */
    public void markInvitedContact(PhoneContact contact) {
        updateInviteState(contact, "ed");
        // 保存邀请过的手机号, 以便下次刷新时标记已邀请
        ColleagueEntity colleageEntity = new ColleagueEntity();
        colleageEntity.setName(contact.getContactName());
        colleageEntity.setTelPhone(contact.getPhoneNumber());
        new EmployeeDao2().save(colleageEntity);
    }

    /**
     * Resetting to "able" makes the invite button appear again so the user can retry.
     */
    protected void onInviteError(PhoneContact contact) {
        ToastHelper.show(this, getString(R.string.net_error));
        updateInviteState(contact, "able");
    }

    private void updateInviteState(PhoneContact contact, String state) {
        // Returns without an adapter refresh when there are no contacts or no contact was given.
        if (StringUtils.isEmpty(contacts) || contact == null) {
            return;
        }

        // Only the first element equal to the given contact under PhoneContact.equals changes; the
        // adapter is refreshed even when nothing matched.
        for (PhoneContact c : contacts) {
            if (contact.equals(c)) {
                c.setInviteState(state);
                break;
            }
        }

        adapter.notifyDataSetChanged();
    }
}
