/*
 * Builds a single-choice list for one of two settings and stores the tapped position plus one as
 * the new value. The week start is kept in shared preferences under WEEK_START, and the photo
 * quality is kept on the user info. In both cases the settings upload runs before the page returns
 * RESULT_OK.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.data.UserInfo;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.SettingsSync;

/**
 * One choice of the preferences (extra "type"): 0 the day a week starts on (WEEK_START, 1 Monday .. 7 Sunday),
 * 1 the photo quality (the user's picture rank, 1 high .. 3 low). A tap keeps it, uploads the settings and
 * returns.
 */
public class PersonalDesignDetailActivity extends UserTrackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_design_detail);
        // Any type other than 0, including 1, selects the photo quality list.
        final boolean weekStart = getIntent().getIntExtra("type", 0) == 0;
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle(getString(weekStart ? R.string.week_start_title : R.string.photo_quality_title));
        String[] options = weekStart
                ? new String[]{getString(R.string.xingqiyi), getString(R.string.xingqier), getString(R.string.xingqisan),
                getString(R.string.xingqisi), getString(R.string.xingqiwu), getString(R.string.xingqiliu), getString(R.string.xingqiri)}
                : new String[]{getString(R.string.gao), getString(R.string.zhong), getString(R.string.di)};
        ListView list = (ListView) findViewById(R.id.listview);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, options));
        // Stored values start at 1 while list rows start at 0. A WEEK_START of 7, the default,
        // checks row 6, which is Sunday.
        int current = weekStart ? PreferenceHelper.getPreferences().getInt("WEEK_START", 7) : UserInfo.getUserInfo().getPicSaveRank();
        list.setItemChecked(current - 1, true);
        // The row is stored as position plus one: position 0 stores 1, which is Monday for the
        // week start and high for the photo quality.
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (weekStart) {
                PreferenceHelper.getPreferences().edit().putInt("WEEK_START", position + 1).apply();
            } else {
                UserInfo.getUserInfo().setPicSaveRank(position + 1);
            }
            SettingsSync.uploadAutoSubscribeItem();
            setResult(RESULT_OK);
            finish();
        });
    }
}
