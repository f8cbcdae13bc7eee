/*
 * Lets the user enter or edit a short note on a commodity; a caller opens it for a result through
 * one of the static launchers. initData reads the starting note, the object id and the options
 * from the intent, and initLayout binds the views and shows the note. The save button checks the
 * length, then either returns the note to the caller or first posts it to the URL from
 * AppConfig.getUpdateCartCommentUrl on an IO thread and returns it once the server accepts it.
 * isValidComment copies the edited text into the comment field, and the server request and the
 * result intent read it from there.
 */
package com.talnodex.commodity.order.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.talnodex.R;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.commodity.entity.CommentParamsEntity;
import com.talnodex.config.AppConfig;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.util.request.RequestHelper;
import com.loopj.android.http.RequestParams;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

public class AddCommodityCommentActivity extends BaseActivity {
    @BindView(com.talnodex.mgm.R.id.top_activity_name)
    TextView topActivityName;
    @BindView(com.talnodex.mgm.R.id.top_left_text)
    TextView topLeftText;
    @BindView(com.talnodex.mgm.R.id.top_right_text)
    TextView topRightText;
    @BindView(R.id.text)
    EditText text;

    private String comment;
    private String objectId;
    /**
     * This class never assigns it, so it stays false unless a subclass sets it; when true, save
     * goes to submitComment instead.
     */
    protected boolean commentMode;
    /**
     * True only when the screen is opened through launchWithParams with updateCart set; save then
     * posts to the server before returning.
     */
    private boolean updateCart;
    /**
     * Parcelable request data, present only when launched through launchWithParams; submitToServer
     * reads the model id, customer code and commodity flag from it.
     */
    private CommentParamsEntity commentParams;
    private String businessCode;

    /**
     * Delegates with a null business code, so no business code extra is put and the result intent
     * carries null under that key.
     */
    public static void launch(Activity activity, String orgComment, String objectId, int requestCode) {
        launchWithBusinessCode(activity, orgComment, objectId, requestCode, null);
    }

    /**
     * This path puts no business code, so returnResult sends null for it.
     */
    public static void launchWithParams(Activity activity, boolean updateCart, CommentParamsEntity params, String orgComment, String objectId, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, AddCommodityCommentActivity.class);
        intent.putExtra(EXTRA_COMMENT, orgComment);
        intent.putExtra(EXTRA_ID, objectId);
        intent.putExtra(EXTRA_UPDATE_CART, updateCart);
        intent.putExtra(EXTRA_PARAMS, params);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launchWithBusinessCode(Activity activity, String orgComment, String objectId, int requestCode, String businessCode) {
        Intent intent = new Intent();
        intent.setClass(activity, AddCommodityCommentActivity.class);
        intent.putExtra(EXTRA_COMMENT, orgComment);
        intent.putExtra(EXTRA_ID, objectId);
        // An empty or null code is not stored, and initData then reads null for it.
        if (!TextUtils.isEmpty(businessCode)) {
            intent.putExtra(EXTRA_PRICE_POLICY_SOURCE, businessCode);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Upper bound in characters, checked on save: 200 passes and 201 is rejected.
     */
    private static final int MAX_LENGTH = 200;

    private static final String EXTRA_COMMENT = "comment";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_UPDATE_CART = "updatecart";
    private static final String EXTRA_PARAMS = "commentParamsEntity";

    private static final String EXTRA_PRICE_POLICY_SOURCE = "businesscode";

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        objectId = getIntent().getStringExtra(EXTRA_ID);
        comment = getIntent().getStringExtra(EXTRA_COMMENT);
        // An empty-string default lets initLayout call length() and pick the new-note title.
        if (comment == null) {
            comment = "";
        }
        updateCart = getIntent().getBooleanExtra(EXTRA_UPDATE_CART, false);
        commentParams = getIntent().getParcelableExtra(EXTRA_PARAMS);
        businessCode = getIntent().getStringExtra(EXTRA_PRICE_POLICY_SOURCE);
    }

    @Override
    public void initLayout() {
        setContentView(com.talnodex.mgm.R.layout.activity_add_commodity_comment);
        ButterKnife.bind(this);
        // The title depends on the starting note: an empty note gets one title and any existing
        // text gets the other.
        if (TextUtils.isEmpty(comment)) {
            topActivityName.setText(StringResources.getString(com.talnodex.mgm.R.string.xinzengshangpinbeizhu));
        } else {
            topActivityName.setText(StringResources.getString(com.talnodex.mgm.R.string.bianjishangpinbeizhu));
        }

        topRightText.setText(StringResources.getString(com.talnodex.mgm.R.string.baocun));
        text.setText(comment);
        // Places the cursor after the existing text, for example at position 5 for a
        // five-character note.
        text.setSelection(comment.length());
    }

    @OnClick({com.talnodex.mgm.R.id.top_left_text, com.talnodex.mgm.R.id.top_right_text})
    public void onClick(View view) {
        switch (view.getId()) {
            case com.talnodex.mgm.R.id.top_left_text:
                finish();
                break;
            case com.talnodex.mgm.R.id.top_right_text:
                // One of three paths runs only after the length check passes; by then
                // isValidComment has refreshed comment from the field.
                if (isValidComment()) {
                    if (commentMode) {
                        submitComment(text.getText().toString(), objectId);
                    } else if (updateCart) {
                        submitToServer();
                    } else {
                        returnResult();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies the field into comment as a side effect. A 230-character entry shows a toast
     * formatted with 230 and returns false, which keeps the screen open.
     */
    private boolean isValidComment() {
        comment = text.getText().toString();
        if (comment != null) {
            if (comment.length() > MAX_LENGTH) {
                String tips = StringResources.getFormattedString(com.talnodex.mgm.R.string.zuiduokeshuruerbaiziyishuruzi, comment.length());
                ToastUtils.show(this, tips);
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    protected void submitComment(final String comment, final String commodityCode) {

    }

    /**
     * Reads the field again, sends RESULT_OK with the note, object id and business code back to
     * the launching activity, then closes the screen.
     */
    protected void returnResult() {
        comment = text.getText().toString();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_COMMENT, comment);
        intent.putExtra(EXTRA_ID, objectId);
        intent.putExtra(EXTRA_PRICE_POLICY_SOURCE, businessCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void submitToServer() {
        // The blocking postSync call sits inside the emitter. It therefore runs only when the
        // chain is subscribed, on the scheduler given to subscribeOn(...).
        final Single<Boolean> source = Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final SingleEmitter<Boolean> emitter) {
                // The request carries a one-entry list that holds the model id and the note just
                // validated.
                final List<HashMap<String, Object>> commentList = new ArrayList<>();
                final HashMap<String, Object> commentMap = new HashMap<>();
                commentMap.put("modelId", commentParams.getModelId());
                commentMap.put("comment", comment);
                commentList.add(commentMap);

                final RequestParamBuilder requestParamBuilder = new RequestParamBuilder();
                requestParamBuilder.put("customerCode", (Object) commentParams.getCustomerCode());
                // The same entry is sent under commentList for commodities and under giveawayList
                // otherwise.
                if (commentParams.isCommodity()) {
                    requestParamBuilder.putListIfNotEmpty("commentList", commentList);
                } else {
                    requestParamBuilder.putListIfNotEmpty("giveawayList", commentList);
                }
                // Parameters are built under the key userStr; RequestParamBuilder decides the
                // exact encoding.
                RequestParams params = requestParamBuilder.buildWithKey("userStr");
                // Bridges the callback into the Single. Success completes it with true, and
                // failure becomes a RuntimeException carrying the server message, which the error
                // consumer shows as a toast.
                DataCallback<JsonElement> callback = new DataCallback<JsonElement>() {
                    @Override
                    public void onSuccess(JsonElement jsonElement) {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onFailure(int error, String msg) {
                        emitter.onError(new RuntimeException(msg));
                    }
                };
                RequestHelper.handleResult(
                        SOSApplication.getInstance().getSyncHttpClient().postSync(AppConfig.getUpdateCartCommentUrl(), params,
                                JsonElement.class), callback);
            }
        });

        // Progress shows when the chain is subscribed and hides on success, error or disposal.
        // Both hooks sit upstream of observeOn and run on the IO thread, which is why each one
        // hops through runOnUiThread.
        source.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                    }
                });
            }
        }).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) throws Exception {
                returnResult();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                ToastUtils.show(AddCommodityCommentActivity.this, throwable.getMessage());
            }
        });
    }
}
