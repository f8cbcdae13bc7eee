/*
 * Lists the photos of one execution, each with its category and description, and opens a pager at
 * a tapped photo. onCreate reads the "detailId" extra and passes it to load, which posts it as
 * "exeScheduleId". The reply replaces the shared items list on the main thread, and both the
 * PhotoAdapter rows and the click handler read that same list. A failed request keeps whatever
 * items were shown and only shows a toast.
 */
package com.talnodex.userdefined.photomsgs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍照信息详情: 一次执行(extra "detailId", 即 exeScheduleId)拍下的照片, 每张带分类和描述。
 */
public class PhotoMsgsDetailListActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * 一张照片: 分类名, 描述, 图片地址
     */
    public static class PhotoMsgItem {
        public String categoryName;
        public String description;
        public String picPath;
    }

    /**
     * Only the success callback in load fills this list, on the main thread; the adapter and the
     * click handler both read it, so its order is the order of the rows and of the pager pages.
     */
    private final List<PhotoMsgItem> items = new ArrayList<>();
    private PhotoAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_customer_relate_list);
        ((TextView) findViewById(R.id.top_activity_name)).setText(R.string.item_card_photo);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        adapter = new PhotoAdapter();
        ListView list = (ListView) findViewById(R.id.lv_records);
        list.setAdapter(adapter);
        // 点一张照片, 在图片浏览里从这张看起
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The URL list is built from items at tap time, so position indexes it the same way it
            // indexes the rows: tapping the third of five rows opens the pager at index 2 of five
            // URLs.
            List<String> urls = new ArrayList<>();
            for (PhotoMsgItem item : items) {
                urls.add(item.picPath);
            }
            ImagePagerActivity.startFromActivity(this, -1, urls, position);
        });
        load(getIntent().getStringExtra("detailId"));
    }

    private void load(String exeScheduleId) {
        SOSApplication.getInstance().getHttpClient().post(AppConfig.getPhotoMsgsDetailListUrl(),
                RequestParamBuilder.create().put("exeScheduleId", (Object) exeScheduleId).build(),
                new RemoteResultHandler<List<PhotoMsgItem>>() {
                    @Override
                    protected void onSuccess(RemoteResult<List<PhotoMsgItem>> result, String rawJson) {
                        // the async client calls back on its pool thread: the list the adapter shows changes on the main thread
                        runOnUiThread(() -> {
                            // A reply that arrives after the page started finishing is dropped.
                            if (isFinishing()) {
                                return;
                            }
                            // The list is cleared before the check, so a reply that is not a
                            // success leaves it empty rather than showing older items.
                            items.clear();
                            if (result.isSuccess() && result.getConvertedData() != null) {
                                items.addAll(result.getConvertedData());
                            } else {
                                Toast.makeText(PhotoMsgsDetailListActivity.this, result.getDesc(), Toast.LENGTH_SHORT).show();
                            }
                            adapter.notifyDataSetChanged();
                            // The empty text is set by hand here: with no items, for example after
                            // a rejected reply, it becomes visible, and with any item it is
                            // hidden.
                            emptyText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                        });
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean timeout, String rawJson) {
                        // Unlike a rejected reply, a request failure leaves items and the empty
                        // text as they were.
                        runOnUiThread(() -> {
                            if (!isFinishing()) {
                                Toast.makeText(PhotoMsgsDetailListActivity.this, R.string.wangluoyichang_qingjianchawangluo, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_left_text) {
            finish();
        }
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The ids are just the positions, since rows have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // A recycled row has every field set again below, so nothing from its previous item
            // stays.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_msg, parent, false);
            }
            // A null category or description shows as empty text rather than being passed to
            // setText as null.
            PhotoMsgItem item = items.get(position);
            ((TextView) view.findViewById(R.id.tv_photo_msg_category)).setText(item.categoryName == null ? "" : item.categoryName);
            ((TextView) view.findViewById(R.id.tv_photo_msg_desc)).setText(item.description == null ? "" : item.description);
            ImageView image = (ImageView) view.findViewById(R.id.iv_photo_msg);
            // The picture goes through ImageLoader with this activity, using picPath as the reply
            // gave it.
            ImageLoader.with(PhotoMsgsDetailListActivity.this).load(item.picPath).into(image);
            return view;
        }
    }
}
