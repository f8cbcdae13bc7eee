/*
 * Supplies pages for a banner carousel. Each page is an inflated item view that shows one
 * ActivityEntity image loaded with Glide. When the context is an Activity, tapping a page launches
 * the entity's URL through PluginManager. With two or more banners the page count is multiplied,
 * and positions wrap around the list by modulo. Pages are keyed by their own views:
 * instantiateItem adds each view to the container and destroyItem removes it.
 */
package com.talnodex.usercenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.talnodex.nps.entity.ActivityEntity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;

import java.util.List;

public class ActivityBannerPagerAdapter extends PagerAdapter {

    private List<ActivityEntity> activities;

    private Context context;

    /**
     * Number of copies of each banner when looping, so a list of size n reports n * 100_000 pages.
     */
    private final int loopCount = 100_000;

    public ActivityBannerPagerAdapter(List<ActivityEntity> activities, Context context) {
        this.activities = activities;
        this.context = context;
    }

    // Several banners are repeated many times so the pager can be swiped endlessly
    @Override
    public int getCount() {
        // An empty list gives 0 pages. A single banner gives 1 page, so it does not loop. Three
        // banners give 300,000 pages.
        return activities.isEmpty() ? 0 : (activities.size() == 1 ? 1 : (activities.size() * loopCount));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the very view it added to the
        // container.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The position wraps by modulo: with 3 banners, page 7 shows entry 7 % 3 = 1, which is the
        // second banner.
        final ActivityEntity entity = activities.get(position % activities.size());
        View view = View.inflate(context, R.layout.fragment_personal_activities_item, null);
        container.addView(view);
        final ImageView imageView = (ImageView) view.findViewById(com.talnodex.R.id.image);
        Glide.with(context)
                .load(entity.getImgUrl())
                .asBitmap()
                .placeholder(R.drawable.active_default)
                .error(R.drawable.active_default)
                .into(new ImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Object o) {
                        showBitmap((Bitmap) o);
                    }

                    protected void showBitmap(Bitmap bitmap) {
                        // The carousel's parent may start hidden, so the first bitmap that arrives
                        // makes it VISIBLE.
                        if (container.getParent() != null) {
                            View v = (View) container.getParent();
                            if (v.getVisibility() == View.GONE) v.setVisibility(View.VISIBLE);
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                });

        // Without an Activity context the page still shows its image but gets no click handler.
        if (!(context instanceof Activity)) return view;

        view.setOnClickListener(v -> PluginManager.builder()
                .context(context)
                .url(entity.getUrl())
                .showTitleBar(true)
                .showBackButton(true)
                .showCloseButton(true)
                .fullScreen(true)
                .title(entity.getTitle())
                .launch());
        return view;
    }
}
