/*
 * Serves two modes chosen by the "type" extra. Browse mode lists the wishes received, and edit
 * mode lists wish pages as single-choice rows above a send panel. BirthdayWishesPresenter loads
 * pages and reports through showWishes, showLoading and showLoadFailure, while page counts the
 * pages shown so the more row can ask for the next one. Sending goes through WishSendPresenter.
 * With a picture, the picture is uploaded first and the wish is submitted with the returned
 * address; without one, the wish is submitted with an empty address. A successful send closes the
 * page.
 */
package com.talnodex.birthday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.birthday.model.WishItem;
import com.talnodex.birthday.presenter.BirthdayWishesPresenter;
import com.talnodex.birthday.presenter.WishSendPresenter;
import com.talnodex.birthday.view.WishEditView;
import com.talnodex.birthday.view.WishSendView;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.activity.SelectPhotoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Birthday wishes: "TYPE_WISHES_BROWSE" lists the wishes the user received, "TYPE_WISHES_EDIT"
 * the wish pages to choose one from to send (loaded by cursor). Pages after the first load with
 * the "more" row. A wish is sent with the chosen page, its words and a picture if one is added (uploaded
 * first, WishSendPresenter).
 */
public class BirthdayActivity extends UserTrackActivity implements WishEditView, WishSendView {

    /**
     * Request code for the SelectPhotoActivity pick, matched in onActivityResult.
     */
    private static final int REQUEST_PICTURE = 1;

    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_WISHES_BROWSE = "TYPE_WISHES_BROWSE";
    public static final String TYPE_WISHES_EDIT = "TYPE_WISHES_EDIT";

    private BirthdayWishesPresenter presenter;
    private final List<WishItem> wishes = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView stateText;
    private View moreView;
    /**
     * Pages shown so far. It is reset to 1 by a fresh load and raised by one for each appended
     * page.
     */
    private int page = 1;
    /**
     * Only created in edit mode, so it stays null in browse mode.
     */
    private WishSendPresenter sendPresenter;
    private ListView listView;
    /**
     * Path returned by SelectPhotoActivity. While it is null or empty, send skips the upload.
     */
    private String picturePath;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, BirthdayActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        // A context that is not an activity, such as the application, needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class stops creation, no layout is set and no presenter is made.
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_birthday);
        String type = getIntent().getStringExtra(EXTRA_TYPE);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(TYPE_WISHES_EDIT.equals(type) ? R.string.birthday_title_edit : R.string.birthday_title_browse));
        stateText = (TextView) findViewById(R.id.tv_birthday_state);
        moreView = findViewById(R.id.tv_birthday_more);
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // page moves only when the appended page comes back through showWishes, so two
                // taps before that reply both ask for the same page.
                presenter.loadPage(page + 1);
            }
        });
        // Edit mode uses single-choice rows so that send can read the chosen page with
        // getCheckedItemPosition.
        boolean edit = TYPE_WISHES_EDIT.equals(type);
        adapter = new ArrayAdapter<>(this, edit ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView = (ListView) findViewById(R.id.lv_birthday_wishes);
        listView.setAdapter(adapter);
        if (edit) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            findViewById(R.id.ll_birthday_send).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_birthday_picture).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(BirthdayActivity.this, SelectPhotoActivity.class), REQUEST_PICTURE);
                }
            });
            findViewById(R.id.bt_birthday_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    send();
                }
            });
            sendPresenter = new WishSendPresenter();
            sendPresenter.attachView(this);
        }

        presenter = new BirthdayWishesPresenter(type);
        presenter.attachView(this);
        // The reply to this first load comes back through the view methods below.
        presenter.loadPage(1);
    }

    @Override
    public void showLoading() {
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(R.string.birthday_loading);
    }

    @Override
    public void hideLoading() {
        stateText.setVisibility(View.GONE);
    }

    @Override
    public void showWishes(List<WishItem> list, boolean append) {
        // The browse form carries no cursor, so the more row stays hidden.
        showWishes(list, null, append);
        moreView.setVisibility(View.GONE);
    }

    @Override
    public void showWishes(List<WishItem> list, String nextCursor, boolean append) {
        // Example: page 1 is shown, more asks for page 2, and the appended reply lands here,
        // raising page to 2; a non-append reply starts over at 1.
        if (!append) {
            wishes.clear();
            page = 1;
        } else {
            page++;
        }
        if (list != null) {
            wishes.addAll(list);
        }
        adapter.clear();
        // All rows are rebuilt from wishes. A wish with no title shows birthday_wish_row with its
        // 1-based position, so an untitled third wish gets 3.
        for (int i = 0; i < wishes.size(); i++) {
            String title = wishes.get(i).getTitle();
            adapter.add(TextUtils.isEmpty(title) ? getString(R.string.birthday_wish_row, i + 1) : title);
        }
        adapter.notifyDataSetChanged();
        // The more row is shown only while the presenter passes a non-empty next cursor.
        moreView.setVisibility(TextUtils.isEmpty(nextCursor) ? View.GONE : View.VISIBLE);
        // The empty text appears only when nothing is left after merging. Otherwise the state line
        // is left as it was.
        if (wishes.isEmpty()) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(R.string.birthday_empty);
        }
    }

    @Override
    public void showLoadFailure(boolean append) {
        // The failure text goes to the state line whatever append is, and the rows already shown
        // stay.
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(R.string.birthday_load_failed);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK pick with data replaces picturePath; a cancelled pick keeps any earlier
        // picture.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null) {
            picturePath = data.getStringExtra(SelectPhotoActivity.RESULT_PATH);
            ((TextView) findViewById(R.id.tv_birthday_picture)).setText(R.string.birthday_picture_added);
        }
    }

    /** Sends the chosen page's wish; an added picture is uploaded first and sent as its address. */
    private void send() {
        // INVALID_POSITION means no row is checked. The upper bound keeps the index inside wishes
        // before it is read.
        int position = listView.getCheckedItemPosition();
        if (position == AdapterView.INVALID_POSITION || position >= wishes.size()) {
            Toast.makeText(this, R.string.birthday_choose_page, Toast.LENGTH_SHORT).show();
            return;
        }
        final String wishId = wishes.get(position).getWishId();
        final String content = ((EditText) findViewById(R.id.et_birthday_wish)).getText().toString();
        // With no picture, the wish is submitted at once with an empty address and no loading
        // state is shown here.
        if (TextUtils.isEmpty(picturePath)) {
            sendPresenter.submitWish(wishId, content, "");
            return;
        }
        // The loading state is cleared again by onSubmitFailure when the upload or its result
        // fails.
        showLoading();
        sendPresenter.uploadImage(picturePath, new RemoteResultHandler<JsonElement>() {
            @Override
            protected void onSuccess(final RemoteResult<JsonElement> result, String msg) {
                // The upload result is handled on the main thread, where the presenter is called
                // and toasts are shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JsonElement address = result.getConvertedData();
                        // The address must be a JSON primitive and is read as a string; an object,
                        // an array or a null address counts as a failed send.
                        if (result.isSuccess() && address != null && address.isJsonPrimitive()) {
                            sendPresenter.submitWish(wishId, content, address.getAsString());
                        } else {
                            onSubmitFailure();
                        }
                    }
                });
            }

            @Override
            protected void onFailure(int code, boolean online, String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSubmitFailure();
                    }
                });
            }
        });
    }

    @Override
    public void onSubmitSuccess() {
        Toast.makeText(this, R.string.birthday_sent, Toast.LENGTH_SHORT).show();
        // The page closes once the wish is sent.
        finish();
    }

    @Override
    public void onSubmitFailure() {
        hideLoading();
        Toast.makeText(this, R.string.birthday_send_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Only edit mode has a send presenter; any upload it has under way is cancelled before the
        // page goes away.
        if (sendPresenter != null) {
            sendPresenter.cancelUpload();
        }
        super.onDestroy();
    }
}
