/*
 * Edits one product class. The screen is filled from launch extras and lets the user rename the
 * class, pick a new parent through ProductTypeSelectActivity, save it or delete it. It reports
 * back to the caller with RESULT_OK and an "isDeleted" flag. Save and delete each go through a
 * confirm dialog, show a progress indicator and call classLogic, and handleMessage turns the
 * outcome into a result dialog. classId and parentCode are shared state: initData seeds them from
 * the intent, onActivityResult may replace parentCode, and the save call sends both. Leaving by
 * back or the left text goes through a discard dialog and sets no result.
 */
package com.talnodex.product.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.exreport.widget.LoadingDialog.DialogCallback;
import com.talnodex.lib.common.utils.HashUtils;
import com.talnodex.mgm.R;
import com.talnodex.product.logic.ProductItemLogic;
import com.talnodex.userdefined.BaseActivity;

/**
 * 产品分类编辑
 *
 */
public class ProductEditClassActivity extends BaseActivity implements OnClickListener {

    private TextView        tv_top_left, tv_top_save, tv_title, tv_parent, tv_delete;
    private EditText        et_class_name;
    /**
     * classId comes only from the "id" extra and is never changed here. parentCode starts from
     * "parentCode" and is replaced when a new parent is picked, so a save sends the latest choice.
     */
    private String          classId, parentCode;
    private ProductItemLogic classLogic;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The progress indicator is dismissed first, for every code, including ones the switch
        // ignores, so a finished save or delete never leaves it showing.
        dismissProgress();
        switch (msg.what) {
            // Codes 21 and 19 show dialogs whose confirm closes the screen with RESULT_OK. 19 also
            // sets isDeleted to true, while 21 leaves it false.
            case 21 :
                showResultDialog(StringResources.getString(R.string.wenxintishi),StringResources.getString(R.string.gengxinchanpinfenleichenggong),
                        StringResources.getString(com.talnodex.api.R.string.queding), true, false);
                break;
            case 17 :
            case 22 :
                // For 17 and 22 the message object is read as a String error text, and null or ""
                // falls back to a fixed resource string. The dialog gets succ false, so the screen
                // stays open for another try.
                String resp = (String)msg.obj;
                if (TextUtils.isEmpty(resp)){
                    resp = StringResources.getString(R.string.gengxinchanpinfenleishibai);
                }
                showResultDialog(StringResources.getString(R.string.wenxintishi), resp,
                        StringResources.getString(com.talnodex.api.R.string.queding), false, false);
                break;
            case 19:
                showResultDialog(StringResources.getString(R.string.wenxintishi),StringResources.getString(R.string.shanchuchanpinfenleichenggong),
                        StringResources.getString(com.talnodex.api.R.string.queding), true, true);
                break;
            case 20:
                // Same pattern for 20, with its own fallback string and succ false.
                String fail = (String)msg.obj;
                if (TextUtils.isEmpty(fail)) {
                    fail = StringResources.getString(R.string.shanchuchanpinfenleishibai);
                }
                showResultDialog(StringResources.getString(R.string.wenxintishi), fail,
                        StringResources.getString(com.talnodex.api.R.string.queding), false, false);
                break;
            default :
                break;
        }
    }

    /**
     * succ decides what confirm does: true puts the isDeleted extra taken from deleted, sets
     * RESULT_OK and finishes, while false only closes the dialog. dismissProgress is repeated so
     * the method also works when called outside handleMessage.
     */
    public void showResultDialog(String title, String msgStr, String OK, final boolean succ, final boolean deleted) {
        dismissProgress();
        LoadingDialog.with(ProductEditClassActivity.this).show(title, msgStr, OK, new DialogCallback() {
            @Override
            public void onConfirm() {
                if (succ) {
                    Intent intent = new Intent();
                    intent.putExtra("isDeleted", deleted);
                    setResult(RESULT_OK, intent);
                    ProductEditClassActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // classLogic is given the activity's uiHandler. The save and delete callbacks below use
        // classLogic, so it must exist before any click is handled.
        classLogic = new ProductItemLogic(uiHandler);
    }

    @Override
    public void initViews() {
        tv_top_left = (TextView) findViewById(R.id.top_left_text);
        tv_top_save = (TextView) findViewById(R.id.top_right_text);
        tv_title = (TextView) findViewById(R.id.top_activity_name);
        tv_parent = (TextView) findViewById(R.id.tv_classic);
        et_class_name = (EditText) findViewById(R.id.et_class_name);
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_top_left.setOnClickListener(this);
        tv_top_save.setOnClickListener(this);
        tv_parent.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        // initData runs last because it writes into the views found above; calling it before them
        // would hit null fields.
        initData();
    }

    public void initData() {
        tv_title.setText(StringResources.getString(R.string.bianjifenlei));
        tv_top_save.setText(StringResources.getString(R.string.baocun));
        Intent i = getIntent();
        if (i != null) {
            String name = i.getStringExtra("name");
            // The cursor is placed after the last character, e.g. a name "Tea" gets selection 3,
            // so typing appends. An empty or missing name leaves the box blank.
            if (!TextUtils.isEmpty(name)) {
                et_class_name.setText(i.getStringExtra("name"));
                et_class_name.setSelection(name.length());
            }
            // These keys match the ones written by startEditActivity. A missing extra leaves the
            // field null, and that null is what save or delete would send.
            parentCode = i.getStringExtra("parentCode");
            classId = i.getStringExtra("id");
            tv_parent.setText(i.getStringExtra("parentName"));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_product_class;
    }

    // 提示放弃的操作
    private void showDiscardDialog() {
        // The first button's callback does nothing. Only the second button finishes the activity,
        // and it calls no setResult, so the caller does not get RESULT_OK.
        LoadingDialog.with(ProductEditClassActivity.this).show(null, StringResources.getString(R.string.querenfangqiyitianxiedeneirong),
                StringResources.getString(R.string.quxiao),
                new DialogCallback() {

                    @Override
                    public void onConfirm() {

                    }
                }, StringResources.getString(R.string.fangqi), new DialogCallback() {

                    @Override
                    public void onConfirm() {
                        ProductEditClassActivity.this.finish();
                    }

                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is taken over here without calling super, so the key opens the discard dialog
        // instead of going to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDiscardDialog();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            // 取消
            showDiscardDialog();
        } else if (id == R.id.top_right_text) {
            // 保存
            // 分类名称不可为空
            if (TextUtils.isEmpty(et_class_name.getText().toString())) {
                // Reached only for empty text. TextUtils.isEmpty checks the raw text, so a name of
                // only spaces is not empty and goes on to the save confirm.
                LoadingDialog.with(ProductEditClassActivity.this).show(null, StringResources.getString(R.string.fenleimingchengbukeweikong),
                        StringResources.getString(com.talnodex.api.R.string.queding), new DialogCallback() {
                            @Override
                            public void onConfirm() {
                            }
                        });
            } else {
                // The save confirm has two buttons: the first callback does nothing, and the
                // second starts the update.
                LoadingDialog.with(ProductEditClassActivity.this).show(StringResources.getString(R.string.baocunshezhi), StringResources.getString(R.string.qingquerenshezhi_huofanhuijin),
                        StringResources.getString(R.string.quxiao), new DialogCallback() {

                            @Override
                            public void onConfirm() {
                            }
                        },StringResources.getString(R.string.baocun), new DialogCallback() {

                            @Override
                            public void onConfirm() {
                                showProgress(StringResources.getString(R.string.qingshaohou1), StringResources.getString(R.string.zhengzaigengxinfenlei));
                                // The name is read when the second button is confirmed, not when
                                // the dialog opened. It is sent with classId and the current
                                // parentCode, and the outcome comes back through handleMessage.
                                classLogic.modifyClassic(classId, parentCode,
                                        et_class_name.getText().toString());
                            }
                        });

            }
        } else if (id == R.id.tv_classic) {
            // 更改分类的父类
            openParentSelect();
        } else if (id == R.id.tv_delete) {
            // 删除
            LoadingDialog.with(ProductEditClassActivity.this).show(StringResources.getString(R.string.shanchufenlei), StringResources.getString(R.string.querenshanchucifenlei_),
                    StringResources.getString(R.string.quxiao), new DialogCallback() {
                        @Override
                        public void onConfirm() {
                        }
                    }, StringResources.getString(com.talnodex.api.R.string.shanchu), new DialogCallback() {

                        @Override
                        public void onConfirm() {
                            showProgress(StringResources.getString(R.string.qingshaohou1), StringResources.getString(R.string.zhengzaishanchufenlei));
                            // Delete sends only classId; the edited name and the chosen parent
                            // play no part.
                            classLogic.deleteProduct(classId);
                        }
                    });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Both the request code and the result code must be 121. Any other pair, or null data,
            // leaves the parent unchanged.
            case 121 :
                // 更改父类
                if (resultCode == 121 && data != null) {
                    String code = data.getStringExtra("PARAM_CODES");
                    String name = data.getStringExtra("PARAM_NAMES");
                    // If either extra is empty per HashUtils.isEmpty, the code stops here and
                    // keeps the old parent.
                    if (HashUtils.isEmpty(code) || HashUtils.isEmpty(name)) {
                        break;
                    }
                    // A parent whose name equals the class's current name text is ignored. For
                    // example, editing class "Tea" and picking a parent "Tea" keeps the old
                    // parentCode and label.
                    if (!name.equals(et_class_name.getText().toString())) {
                        parentCode = code;
                        tv_parent.setText(name);
                    }
                }
                break;
            default :
                break;
        }
    }

    private void openParentSelect() {
        Intent intent = new Intent();
        intent.setClass(context, ProductTypeSelectActivity.class);
        intent.putExtra("add", false);
        // Request code 121 must match the case handled in onActivityResult.
        startActivityForResult(intent, 121);
    }

    /**
     * Static launcher for a fragment; the result returns to that fragment's onActivityResult under
     * request. The extra keys must stay in step with initData: id, name, parentCode, parentName.
     */
    public static void startEditActivity(Fragment fragment, int request, String id, String name, String code, String parentName) {
        Intent intent = new Intent(fragment.getActivity(), ProductEditClassActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("parentCode", code);
        intent.putExtra("parentName", parentName);
        fragment.startActivityForResult(intent, request);
    }
}
