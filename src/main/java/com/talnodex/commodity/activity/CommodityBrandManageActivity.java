/*
 * Shows the brand list, lets the user add brands through a text dialog, and returns the list as it
 * stands when the user leaves with back. Loading and creating both start their repository call on
 * a cached pool thread. Success work is posted through runOnUiThread, so the brands list and the
 * rows are touched only on the main thread. A load replaces the contents of brands, a create
 * appends the new brand, and both then redraw through showBrands. When either call fails, the
 * loading state is hidden and the message is shown as a toast.
 */
package com.talnodex.commodity.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.data.CommodityRepository;
import com.talnodex.commodity.data.CommodityRepositoryImpl;
import com.talnodex.commodity.entity.CommodityBrand;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌管理: 查看和新增品牌; 离开时以 "brands" 返回当前的品牌
 */
public class CommodityBrandManageActivity extends CommoditySettingListActivity {

    private final CommodityRepository repository = new CommodityRepositoryImpl();
    /**
     * Mirrors what the list shows: showRows is called with this list after each change, and
     * onBackPressed returns a copy of it.
     */
    private final ArrayList<CommodityBrand> brands = new ArrayList<CommodityBrand>();

    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CommodityBrandManageActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        TitleBarView titleBar = setUpList(R.string.core_brand_manage_title, android.R.layout.simple_list_item_1,
                ListView.CHOICE_MODE_NONE);
        setUpManage(titleBar, R.string.core_brand_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });
        loadBrands();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // A copy is returned, so later changes to this field do not reach the result. RESULT_OK is
        // set on every back press, even when nothing was loaded or added.
        data.putExtra("brands", new ArrayList<CommodityBrand>(brands));
        setResult(Activity.RESULT_OK, data);
        // setResult has to come before this call, which finishes the activity.
        super.onBackPressed();
    }

    private void loadBrands() {
        showLoading();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                repository.getBrands(new DataCallback<List<CommodityBrand>>() {
                    @Override
                    public void onSuccess(final List<CommodityBrand> data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing before addAll makes a reload replace the list instead
                                // of appending duplicates.
                                brands.clear();
                                brands.addAll(data);
                                showBrands();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        // showFailure posts to the UI thread itself, so this callback needs no
                        // thread hop of its own.
                        showFailure(message);
                    }
                });
            }
        });
    }

    private void showAddDialog() {
        final EditText input = new EditText(this);
        input.setHint(R.string.core_brand_name_hint);
        input.setSingleLine(true);
        new AlertDialog.Builder(this)
                .setTitle(R.string.core_brand_add)
                .setView(input)
                .setPositiveButton(R.string.core_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed before addBrand checks it, so a name of only spaces
                        // counts as empty. The dialog closes either way.
                        addBrand(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.core_cancel, null)
                .show();
    }

    private void addBrand(final String name) {
        // Only emptiness is checked here. Any other rule on the name is left to createBrand, whose
        // error message is then shown as a toast.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(this, R.string.core_name_empty);
            return;
        }
        showLoading();
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                repository.createBrand(name, new DataCallback<CommodityBrand>() {
                    @Override
                    public void onSuccess(final CommodityBrand data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The brand returned by the repository is appended to the end of
                                // the local list instead of reloading the whole list.
                                brands.add(data);
                                showBrands();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String message) {
                        showFailure(message);
                    }
                });
            }
        });
    }

    private void showBrands() {
        hideLoading();
        showRows(brands);
    }

    private void showFailure(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                ToastUtils.show(CommodityBrandManageActivity.this, message);
            }
        });
    }
}
