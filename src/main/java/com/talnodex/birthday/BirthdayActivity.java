package com.talnodex.birthday;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.birthday.model.WishItem;
import com.talnodex.birthday.presenter.BirthdayWishesPresenter;
import com.talnodex.birthday.view.WishEditView;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Birthday wishes: "TYPE_WISHES_BROWSE" lists the wishes the user received, "TYPE_WISHES_EDIT"
 * the wish pages to choose one from to send (loaded by cursor). Pages after the first load with
 * the "more" row.
 */
public class BirthdayActivity extends UserTrackActivity implements WishEditView {

    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_WISHES_BROWSE = "TYPE_WISHES_BROWSE";
    public static final String TYPE_WISHES_EDIT = "TYPE_WISHES_EDIT";

    private BirthdayWishesPresenter presenter;
    private final List<WishItem> wishes = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private TextView stateText;
    private View moreView;
    private int page = 1;

    public static void start(Context context, String type) {
        Intent intent = new Intent(context, BirthdayActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                presenter.loadPage(page + 1);
            }
        });
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lv_birthday_wishes)).setAdapter(adapter);

        presenter = new BirthdayWishesPresenter(type);
        presenter.attachView(this);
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
        showWishes(list, null, append);
        moreView.setVisibility(View.GONE);
    }

    @Override
    public void showWishes(List<WishItem> list, String nextCursor, boolean append) {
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
        for (int i = 0; i < wishes.size(); i++) {
            adapter.add(getString(R.string.birthday_wish_row, i + 1));
        }
        adapter.notifyDataSetChanged();
        moreView.setVisibility(TextUtils.isEmpty(nextCursor) ? View.GONE : View.VISIBLE);
        if (wishes.isEmpty()) {
            stateText.setVisibility(View.VISIBLE);
            stateText.setText(R.string.birthday_empty);
        }
    }

    @Override
    public void showLoadFailure(boolean append) {
        stateText.setVisibility(View.VISIBLE);
        stateText.setText(R.string.birthday_load_failed);
    }
}
