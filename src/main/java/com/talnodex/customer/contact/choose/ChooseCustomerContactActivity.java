/*
 * Lets the user pick one contact of a customer or a project and hands it back to the caller. Every
 * start method goes through buildIntent; they differ only in the target code, the project flag,
 * and whether a title and already chosen ids are passed. onCreate reads those extras, wires the
 * list and asks the presenter to load, and the presenter later calls showContacts or showError on
 * the main thread. The contacts list and the adapter rows are rebuilt together, so a tapped row
 * position indexes the same contact.
 */
package com.talnodex.customer.contact.choose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.deprecated._customer.model.entity.CustomerContactItem;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择客户(或项目)的一个联系人, 以 RESULT_OK 返回 extra "data"(CustomerContactItem).
 * 已选的联系人 id 排在前面并标出.
 */
public class ChooseCustomerContactActivity extends UserTrackActivity implements ChooseCustomerContactPresenter.View {

    /**
     * Holds the contacts in display order; adapter row i always describes contacts.get(i), which
     * the item click relies on.
     */
    private final List<CustomerContactItem> contacts = new ArrayList<>();
    /**
     * Null when the caller gave no ids; then no contact is moved forward or marked.
     */
    private ArrayList<String> selectedIds;
    private ArrayAdapter<String> adapter;
    private TextView emptyView;

    /**
     * Passes no org code, selected ids or title, so the default title is shown and nothing is
     * marked.
     */
    public static void startForResult(Activity activity, int requestCode, String customerCode, int mode) {
        activity.startActivityForResult(buildIntent(activity, customerCode, false, mode, null, null, null), requestCode);
    }

    public static void startWithTitle(Fragment fragment, int requestCode, String customerCode, int mode, String orgCode,
                                      ArrayList<String> selectedIds, String title) {
        fragment.startActivityForResult(buildIntent(fragment.getContext(), customerCode, false, mode, orgCode, selectedIds, title), requestCode);
    }

    public static void startForCustomer(Fragment fragment, int requestCode, String customerCode, int mode, String orgCode,
                                        ArrayList<String> selectedIds) {
        fragment.startActivityForResult(buildIntent(fragment.getContext(), customerCode, false, mode, orgCode, selectedIds, null), requestCode);
    }

    public static void startForProject(Fragment fragment, int requestCode, String projectId, int mode, String orgCode,
                                       ArrayList<String> selectedIds) {
        fragment.startActivityForResult(buildIntent(fragment.getContext(), projectId, true, mode, orgCode, selectedIds, null), requestCode);
    }

    /**
     * The project flag tells the presenter whether code is a project id or a customer code;
     * selectedIds and title may be null.
     */
    private static Intent buildIntent(android.content.Context context, String code, boolean forProject, int mode,
                                      String orgCode, ArrayList<String> selectedIds, String title) {
        Intent intent = new Intent(context, ChooseCustomerContactActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("forProject", forProject);
        intent.putExtra("mode", mode);
        intent.putExtra("orgCode", orgCode);
        intent.putStringArrayListExtra("selectedIds", selectedIds);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_choose_customer_contact);
        Intent intent = getIntent();
        selectedIds = intent.getStringArrayListExtra("selectedIds");
        String title = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.kehulianxiren_) : title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.lv_contacts);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The tapped contact goes back whole under "data", and the screen finishes at
                // once, so exactly one contact is returned per pick.
                data.putExtra("data", contacts.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        new ChooseCustomerContactPresenter(this).load(intent.getStringExtra("code"), intent.getBooleanExtra("forProject", false));
    }

    @Override
    public void showContacts(List<CustomerContactItem> list) {
        // Clearing first makes a repeated load replace the list instead of appending to it.
        contacts.clear();
        if (list != null) {
            for (CustomerContactItem item : list) {
                if (selectedIds != null && selectedIds.contains(item.getId())) {
                    // Inserting each selected contact at index 0 puts them before the rest but
                    // reverses their order among themselves. Example: [A, B, C] with B and C
                    // selected goes [A], then [B, A], then [C, B, A].
                    contacts.add(0, item);
                } else {
                    contacts.add(item);
                }
            }
        }
        List<String> rows = new ArrayList<>();
        for (CustomerContactItem item : contacts) {
            boolean selected = selectedIds != null && selectedIds.contains(item.getId());
            // Example: a selected contact named N with phone P reads "✓ N  P"; an empty phone
            // leaves just the mark and name, with no trailing spaces.
            rows.add((selected ? "✓ " : "") + item.getContactName()
                    + (TextUtils.isEmpty(item.getPhoneNumber()) ? "" : "  " + item.getPhoneNumber()));
        }
        // The adapter is cleared and refilled in the same pass as contacts, so the two stay
        // index-aligned.
        adapter.clear();
        adapter.addAll(rows);
        // The empty view also appears when the load delivered a null list.
        emptyView.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(this, message);
    }
}
