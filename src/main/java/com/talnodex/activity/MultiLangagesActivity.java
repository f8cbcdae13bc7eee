/*
 * Lets the user pick one of three display languages (Chinese, English, Arabic) and apply it.
 * onResume marks the row that matches LanguageManager's current language. Tapping a row only moves
 * the check mark and records a language/country pair in fields. Nothing is applied until the
 * top-right confirm text passes that pair to switchLanguage. If the manager reports a switch, the
 * main activity is brought back with CLEAR_TOP and desktop widgets are told to refresh; this
 * screen finishes in either case.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.desktop_widget.DesktopWidgetUpdater;
import com.talnodex.language.LanguageManager;
import com.talnodex.mgm.R;

/**
 * 多语言配置
 */
public class MultiLangagesActivity extends UserTrackActivity implements View.OnClickListener {
    
    private RelativeLayout chineseLayout;

    private RelativeLayout englishLayout;

    private RelativeLayout arabLayout;
    
    /**
     * Language code of the row last tapped, paired with country when confirm is pressed. Both stay
     * null until a row is tapped, because showCurrentLanguage only changes check marks and never
     * these fields.
     */
    private String language;
    
    private String country;
    
    private ImageView chineseCheck;
    
    private ImageView englishCheck;

    private ImageView arabCheck;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_langages);
        initViews();
    }

    /**
     * The back and confirm texts and the three language rows all share this activity as their
     * click listener, and onClick tells them apart by view id.
     */
    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_right_text)).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_right_text)).setText(StringResources.getString(com.talnodex.api.R.string.queding));
        findViewById(R.id.top_right_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.duoyuyan));
        chineseLayout = (RelativeLayout) findViewById(R.id.chinese);
        chineseLayout.setOnClickListener(this);
        englishLayout = (RelativeLayout) findViewById(R.id.english);
        englishLayout.setOnClickListener(this);
        arabLayout = (RelativeLayout) findViewById(R.id.arab);
        arabLayout.setOnClickListener(this);
        chineseCheck = (ImageView) findViewById(R.id.chinese_check);
        englishCheck = (ImageView) findViewById(R.id.english_check);
        arabCheck = (ImageView) findViewById(R.id.arab_check);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation. The check marks return to the stored
        // language even if another row was tapped but not confirmed, while the tapped pair stays
        // in the fields.
        showCurrentLanguage();
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.top_right_text:
                switchLanguage(language, country);
                break;
            // Each row case shows only its own check mark and records a language plus region pair.
            // For example, tapping the Arabic row stores ar and EG.
            case R.id.chinese:
                englishCheck.setVisibility(View.INVISIBLE);
                arabCheck.setVisibility(View.INVISIBLE);
                chineseCheck.setVisibility(View.VISIBLE);
                language = "zh";
                country = "CN";
                break;
            case R.id.english:
                chineseCheck.setVisibility(View.INVISIBLE);
                arabCheck.setVisibility(View.INVISIBLE);
                englishCheck.setVisibility(View.VISIBLE);
                language = "en";
                country = "US";
                break;
            case R.id.arab:
                chineseCheck.setVisibility(View.INVISIBLE);
                englishCheck.setVisibility(View.INVISIBLE);
                arabCheck.setVisibility(View.VISIBLE);
                language = "ar";
                country = "EG";
                break;
        }
    }

    /**
     * 重新启动应用
     */
    private void switchLanguage(String language, String country) {
        // The boolean from changeLanguage decides whether the app is restarted. CLEAR_TOP brings
        // an existing MainFragmentActivity in the task forward and closes the activities above it.
        boolean switched = LanguageManager.getInstance().changeLanguage(this, language, country);
        if (switched) {
            Intent intent = new Intent(this, MainFragmentActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            DesktopWidgetUpdater.notifyAllDataChanged();
        }
        // Finishes whether or not changeLanguage reported a switch.
        finish();
    }

    private void showCurrentLanguage() {
        String lang = LanguageManager.getCurrentLanguage();
        // Only the language code is compared. Any other code leaves all three check marks as the
        // layout set them.
        if ("zh".equals(lang)) {
            englishCheck.setVisibility(View.INVISIBLE);
            arabCheck.setVisibility(View.INVISIBLE);
            chineseCheck.setVisibility(View.VISIBLE);
        } else if ("en".equals(lang)) {
            chineseCheck.setVisibility(View.INVISIBLE);
            arabCheck.setVisibility(View.INVISIBLE);
            englishCheck.setVisibility(View.VISIBLE);
        } else if ("ar".equals(lang)) {
            chineseCheck.setVisibility(View.INVISIBLE);
            englishCheck.setVisibility(View.INVISIBLE);
            arabCheck.setVisibility(View.VISIBLE);
        }
    }
}
