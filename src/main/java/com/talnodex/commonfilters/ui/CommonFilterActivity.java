/*
 * Full-screen activity that behaves like a side panel: it reads the FilterParams from the "entity"
 * extra, builds a FilterView for each item into the container and slides the panel in from the
 * right while dimming the background. Reset clears every widget. Complete checks every widget and
 * returns RESULT_OK with the merged option map and the entity with the current scroll. Tapping the
 * background saves the widgets and slides out with no result, and back slides out without saving.
 * Results from screens that widgets open are passed on to all widgets.
 */
package com.talnodex.commonfilters.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.talnodex.base.activity.BaseActivity;
import com.talnodex.commonfilters.creator.impl.DefaultFilterViewCreator;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.FilterParams;
import com.talnodex.commonfilters.entity.FilterView;
import com.talnodex.commonfilters.launcher.ViewMetricsUtils;
import com.talnodex.lib.common_filters.R;
import com.talnodex.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 模拟dialog fragment　的effect
 *
 */
public class CommonFilterActivity extends BaseActivity {

    /**
     * Tied to the looper of the thread that creates the activity; used to postpone work by 10 ms
     * until the views are in place.
     */
    private final Handler uiHandler = new Handler();
    private View contentView;

    private ArrayList<FilterItem> items = new ArrayList<FilterItem>();
    private ArrayList<FilterView> widgets = new ArrayList<FilterView>();

    /**
     * Distance the panel is pushed right when hidden: the first value of getScreenSize minus
     * dip2px of 40. For example, 1080 and 120 give 960.
     */
    private float translationOffset;

    private ScrollView scrollView;

    private FilterParams entity;

    @Override
    public void initViews() {
        this.contentView = getLayoutInflater().inflate(R.layout.activity_common_filter_by_dialogfragment, null);
        setContentView(this.contentView);

        initViews2();

        translationOffset = (float) ViewMetricsUtils.getScreenSize(this)[0] - ViewMetricsUtils.dip2px(this, 40);

        // The panel is moved off to the side before the first frame so it does not appear in place
        // before the slide.
        this.contentView.findViewById(R.id.fragment_container).setTranslationX(translationOffset);

        uiHandler.postDelayed(
                new Runnable() {
                    public void run() {
                        startEnterAnimation();
                    }
                }
                ,
                10);

    }

    /**
     * The data list is cast to ArrayList, so FilterParams must hold an ArrayList. With no items
     * the method returns before any listener or scroll restore is set up, so only back closes the
     * screen.
     */
    private void initViews2() {
        entity = (FilterParams) getIntent().getSerializableExtra("entity");
        this.items = (ArrayList<FilterItem>) entity.getData();

        if (CollectionUtils.isEmpty(this.items)) {
            return;
        }

        for (FilterItem item : this.items) {
            // The creator may return null for an item, so there can be fewer widgets than items.
            FilterView widgetItem = DefaultFilterViewCreator.getInstance().createView(this, item);
            if (widgetItem != null) {
                this.widgets.add(widgetItem);
            }
        }

        for (FilterView i : this.widgets) {
            i.generateViews((LinearLayout) this.contentView.findViewById(R.id.container));
        }

        this.contentView.findViewById(R.id.reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FilterView i : widgets) {
                    i.clear();
                }
            }
        });
        this.contentView.findViewById(R.id.complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first widget that fails its check; the screen then stays open and
                // no result is sent.
                boolean valid = true;
                if (items != null) {
                    for (FilterView i : widgets) {
                        if (!i.testValid()) {
                            valid = false;
                            break;
                        }
                    }
                }
                if (!valid) {
                    return;
                }
                // LinkedHashMap keeps the order of the widgets; when two widgets return the same
                // key, the later one overwrites the earlier.
                Map<String, Map<String, String>> result = new LinkedHashMap<>();
                for (FilterView i : widgets) {
                    Map<String, Map<String, String>> tmp = i.complete();
                    if (tmp != null) {
                        result.putAll(tmp);
                    }
                }
                finishWithResult(result);
            }
        });


        // No result is set on this path, so the caller gets null data and CommonFilterLauncher
        // leaves its entity unchanged.
        this.contentView.findViewById(R.id.bg_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FilterView i : widgets) {
                    i.save();
                }

                startExitAnimation();

                onClosed();

            }
        });

        scrollView = (ScrollView) findViewById(R.id.scroll_view);

        // Restores the scroll saved by an earlier Complete after a short delay, once the generated
        // views are in the scroll view.
        uiHandler.postDelayed(
                new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, (int) entity.getScrollY());
                    }
                }
                ,
                10);
    }

    /**
     * Both animations start at once: the background goes from clear to alpha 0xAA (170 of 255)
     * black over 500 ms, and the panel slides in over 300 ms.
     */
    private void startEnterAnimation() {
        this.contentView.findViewById(R.id.bg_view).setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(500);
        valueAnimator.setIntValues(0, 0XAA);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                contentView
                        .findViewById(R.id.bg_view)
                        .setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        });
        valueAnimator.start();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.fragment_container), "translationX", translationOffset, 0);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    /**
     * The reverse of the enter animation over 300 ms. The activity only finishes when the slide
     * ends, and it sets no result.
     */
    public void startExitAnimation() {
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setIntValues(0XAA, 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alpha = (Integer) animation.getAnimatedValue();
                contentView
                        .findViewById(R.id.bg_view)
                        .setBackgroundColor(Color.argb(alpha, 0, 0, 0));
            }
        });
        valueAnimator.start();

        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView.findViewById(R.id.fragment_container), "translationX", 0, translationOffset);
        objectAnimator.setDuration(300);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Called after finish to suppress the system close animation, since the panel has
                // already slid away.
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();

    }

    /**
     * Closes at once with no exit animation. The scroll is stored in the entity so that the next
     * launch through CommonFilterLauncher opens at the same position.
     */
    private void finishWithResult(Map<String, Map<String, String>> result) {
        Intent intent = new Intent();
        intent.putExtra("result", (Serializable) result);

        entity.setScrollY(scrollView.getScrollY());
        intent.putExtra("entity", entity);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Empty hook that runs on both closes without a result.
     */
    private void onClosed() {
    }

    /**
     * Unlike a background tap, back does not call save on the widgets, and the activity finishes
     * only when the exit animation ends.
     */
    @Override
    public void onBackPressed() {
        startExitAnimation();

        onClosed();
    }

    /**
     * Every widget gets the result, and DefaultFilterViewCreator decides whether that widget
     * handles it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        for (FilterView i : widgets) {
            DefaultFilterViewCreator.getInstance().onActivityResult2(requestCode, resultCode,
                    data, i);
        }
    }

}
