package com.talnodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that shows all its rows (no scrolling of its own), for use inside a ScrollView.
 */
public class AchievementGridView extends GridView {

    public AchievementGridView(Context context) {
        super(context);
    }

    public AchievementGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AchievementGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
