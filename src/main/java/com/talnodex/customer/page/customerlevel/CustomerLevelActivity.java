/*
 * Screen for editing the company's list of customer levels. onCreate loads the cached types on a
 * pooled thread and puts them into types on the UI thread. addType and the long-press delete
 * change types, and showTypes rebuilds the name list the adapter draws from. save numbers the
 * types in list order and hands them to the cache's saveTypes. It finishes with RESULT_OK on
 * success and stays open with a message on failure.
 */
package com.talnodex.customer.page.customerlevel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.cache.CustomerTypeCache;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户级别(客户类型)设置：列出企业的客户级别，可新增、长按删除，保存后上传并更新本地缓存。
 */
public class CustomerLevelActivity extends UserTrackActivity implements View.OnClickListener {
    /**
     * The working list. names mirrors it one to one in the same order, so a list position is also
     * an index into types.
     */
    private final List<CustomerType> types = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    /**
     * Backing list of the adapter; change it only through showTypes so the two lists stay aligned.
     */
    private final List<String> names = new ArrayList<>();

    public static void start(Fragment fragment) {
        fragment.startActivity(new Intent(fragment.getActivity(), CustomerLevelActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_customer_level);
        findViewById(R.id.tv_level_back).setOnClickListener(this);
        findViewById(R.id.tv_level_save).setOnClickListener(this);
        findViewById(R.id.tv_level_add).setOnClickListener(this);
        ListView listView = findViewById(R.id.lv_level);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(CustomerLevelActivity.this)
                        .setMessage(getString(R.string.shanchu_kehujibie, types.get(position).getName()))
                        .setNegativeButton(R.string.quxiao, null)
                        .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes the level from the working list only; the cache sees the
                                // change at the next save.
                                types.remove(position);
                                showTypes();
                            }
                        }).show();
                return true;
            }
        });
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Read off the UI thread. The list swap below runs on the UI thread because the
                // adapter's data may only change there.
                final List<CustomerType> cached = CustomerTypeCache.getInstance().getCachedTypes();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        types.clear();
                        // A null cache result leaves an empty list rather than failing.
                        if (cached != null) {
                            types.addAll(cached);
                        }
                        showTypes();
                    }
                });
            }
        });
    }

    /**
     * Rebuilds names from scratch, then tells the adapter to redraw. For example, types [A, B]
     * with A deleted gives names [B].
     */
    private void showTypes() {
        names.clear();
        for (CustomerType type : types) {
            names.add(type.getName());
        }
        adapter.notifyDataSetChanged();
    }

    private void addType() {
        // Single-line input, so the name cannot contain line breaks.
        final EditText input = new EditText(this);
        input.setSingleLine(true);
        new AlertDialog.Builder(this)
                .setTitle(R.string.xinzeng_kehujibie)
                .setView(input)
                .setNegativeButton(R.string.quxiao, null)
                .setPositiveButton(R.string.queding, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        // An empty or blank name is ignored, and the dialog still closes.
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        // Exact, case-sensitive match on the trimmed name. A duplicate shows a
                        // message and adds nothing.
                        for (CustomerType type : types) {
                            if (name.equals(type.getName())) {
                                ToastUtils.showText(CustomerLevelActivity.this, R.string.kehujibie_yicunzai);
                                return;
                            }
                        }
                        // The new type carries only its name; save fills in its order number.
                        CustomerType type = new CustomerType();
                        type.setName(name);
                        types.add(type);
                        showTypes();
                    }
                }).show();
    }

    private void save() {
        // A new list holding the same CustomerType objects, so the order numbers are also written
        // onto the items in types.
        final List<CustomerType> toSave = new ArrayList<>(types);
        for (int i = 0; i < toSave.size(); i++) {
            // Order follows the list as shown: three levels get 0, 1 and 2.
            toSave.get(i).setOrderNo(i);
        }
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                CustomerTypeCache.getInstance().saveTypes(toSave, new DataCallback<List<CustomerType>>() {
                    @Override
                    public void onSuccess(List<CustomerType> value) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showText(CustomerLevelActivity.this,
                                        TextUtils.isEmpty(message) ? getString(R.string.baocunshibai) : message);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_level_back) {
            finish();
        } else if (id == R.id.tv_level_add) {
            addType();
        } else if (id == R.id.tv_level_save) {
            save();
        }
    }
}
