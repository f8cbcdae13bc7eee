/*
 * Lists the device's videos from MediaStore by file name, newest modified first, and returns the
 * one tapped. loadVideos fills paths and durations in step, so one index points to the same video
 * in both lists and in the adapter built from the names.
 */
package com.talnodex.im.video_list;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择手机中的一个视频：结果 path 为文件路径，dur 为时长（毫秒）
 */
public class VideoListActivity extends UserTrackActivity {

    private final List<String> paths = new ArrayList<>();
    private final List<Integer> durations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setTitle(R.string.video_list_title);
        loadVideos();
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("path", paths.get(position))
                        .putExtra("dur", durations.get(position)));
                finish();
            }
        });
    }

    private void loadVideos() {
        // Columns are read by their position in the projection: 0 is the file path and 1 the
        // duration.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null,
                MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        // With no cursor both lists stay empty and the screen shows an empty list.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Entries with no path, or whose file no longer exists, are skipped in both lists
                // together, which keeps them aligned.
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                    durations.add(cursor.getInt(1));
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading throws.
            cursor.close();
        }
    }
}
