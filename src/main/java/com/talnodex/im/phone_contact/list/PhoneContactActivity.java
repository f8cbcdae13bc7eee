/*
 * Picker that lists phone contacts as "name  number" rows, sorted by index letter, and returns the
 * tapped contact to the caller as the NAME and PHONE extras with RESULT_OK. The rows are built
 * from contacts in the same order, so a row position indexes contacts directly.
 */
package com.talnodex.im.phone_contact.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.db.entity.PhoneContact;
import com.talnodex.im.phone_contact.PhoneContactManager;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机通讯录选一个联系人，以 NAME、PHONE 返回
 */
public class PhoneContactActivity extends UserTrackActivity {

    /**
     * onCreate replaces this with the sorted list. The click listener reads this field, so it must
     * keep matching the adapter's rows.
     */
    private List<PhoneContact> contacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the share page layout, which provides the list_view ListView.
        setContentView(R.layout.activity_share);
        setTitle(R.string.sousuoshoujitongxunlu);
        PhoneContactManager manager = new PhoneContactManager();
        // prepareContacts gives each its index letter (which the sort reads) and a number without spaces
        contacts = manager.sortByFirstChar(manager.prepareContacts(manager.loadContacts(getApplicationContext())));
        List<String> rows = new ArrayList<>();
        for (PhoneContact contact : contacts) {
            rows.add(contact.getContactName() + "  " + contact.getPhoneNumber());
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PhoneContact contact = contacts.get(position);
                Intent data = new Intent();
                data.putExtra("NAME", contact.getContactName());
                data.putExtra("PHONE", contact.getPhoneNumber());
                // Leaving without a tap keeps the default RESULT_CANCELED and no extras.
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
