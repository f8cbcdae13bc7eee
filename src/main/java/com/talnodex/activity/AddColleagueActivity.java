/*
 * Lists the colleagues invited during this visit and launches AddColleagueActionActivity to invite
 * each new one. The optional "deptCode" extra is passed through to that screen. Each RESULT_OK it
 * returns adds a PhoneContact, built from its "name" and "tel" extras, to the in-memory list
 * behind the adapter. The list starts empty whenever the screen is created and is not loaded from
 * storage.
 */
package com.talnodex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.db.entity.PhoneContact;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加同事
 */
public class AddColleagueActivity extends UserTrackActivity implements View.OnClickListener {

    private ListView listView;
    private AlreadyAddAdapter adapter;
    /**
     * Backing list shared with the adapter; addColleague appends to it and then notifies the
     * adapter, so both must keep pointing at the same list.
     */
    private ArrayList<PhoneContact> colleagues;

    private String deptCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_colleague);
        deptCode = getIntent().getStringExtra("deptCode");
        initViews();
    }

    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);
        findViewById(R.id.top_right_text).setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.top_activity_name);
        title.setText( StringResources.getString(R.string.shoudongtianjiatongshi));
        findViewById(R.id.add_colleague).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.already_add_list);
        colleagues = new ArrayList<PhoneContact>();
        adapter = new AlreadyAddAdapter(this, colleagues, R.layout.already_add_colleague_item);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.add_colleague) {
            Intent intent = new Intent(this, AddColleagueActionActivity.class);
            if (!TextUtils.isEmpty(deptCode)) {
                intent.putExtra("deptCode", deptCode);
            }
            // Request code 1 is not checked on return; onActivityResult accepts any RESULT_OK with
            // data.
            startActivityForResult(intent, 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions while adding are caught and printed, so a malformed result leaves the list
        // unchanged instead of ending the activity.
        if (resultCode == RESULT_OK && data != null) {
            try {
                addColleague(data.getStringExtra("name"), data.getStringExtra("tel"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void addColleague(String name, String tel) {
        PhoneContact entity = new PhoneContact();
        entity.setContactName(name);
        entity.setPhoneNumber(tel);
        entity.setInviteState("ed");// 已邀请
        colleagues.add(entity);
        // Without this notify the ListView would not show the appended entry.
        adapter.notifyDataSetChanged();
    }

    private class AlreadyAddAdapter extends BaseListAdapter<PhoneContact> {
        public AlreadyAddAdapter(Context context, List<PhoneContact> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(ViewHolder holder, PhoneContact entity) {
            holder.setText(com.talnodex.api.R.id.name, entity.getContactName())
                    .setText(R.id.tel, entity.getPhoneNumber());
            // Hides the divider on the last row. With 3 items, positions 0 and 1 show it, and
            // position 2, which equals size - 1, hides it.
            holder.setVisible(com.talnodex.api.R.id.line, holder.getPosition() != getList().size() - 1);
        }
    }
}
