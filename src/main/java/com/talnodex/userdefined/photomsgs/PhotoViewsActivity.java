/*
 * Pages through local image paths given as the "imgs" extra, lets the user delete the one shown,
 * and hands the remaining paths back as the result. The imgs list is shared by PhotoAdapter, the
 * title and deleteCurrent. Each removal is followed by notifyDataSetChanged and deliverResult, so
 * the pager and the result follow the list. When the last image is deleted the page closes itself.
 */
package com.talnodex.userdefined.photomsgs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 连拍照片的浏览: 左右翻看 "imgs" 里的本地图片, 可删除当前一张;
 * 返回时把剩下的路径以 "imgs" 交回(resultCode RESULT_OK)。
 */
public class PhotoViewsActivity extends UserTrackActivity implements View.OnClickListener {
    private static final String EXTRA_IMGS = "imgs";

    private ArrayList<String> imgs;
    private ViewPager pager;
    private PhotoAdapter adapter;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_photo_views);
        imgs = getIntent().getStringArrayListExtra(EXTRA_IMGS);
        // A missing extra counts as no images: the title then reads 0/0 and the pager is empty.
        if (imgs == null) {
            imgs = new ArrayList<>();
        }
        titleView = (TextView) findViewById(R.id.top_activity_name);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        findViewById(R.id.top_right_text).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.vp_photos);
        adapter = new PhotoAdapter();
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }
        });
        updateTitle();
        // 结果先备好, 直接按返回键也交回列表
        deliverResult();
    }

    private void updateTitle() {
        // Positions are zero-based in the pager and one-based in the title, so the second of five
        // images shows 2/5.
        if (imgs.isEmpty()) {
            titleView.setText("0/0");
        } else {
            titleView.setText((pager.getCurrentItem() + 1) + "/" + imgs.size());
        }
    }

    private void deleteCurrent() {
        if (imgs.isEmpty()) {
            return;
        }
        int position = pager.getCurrentItem();
        // The position is read from the pager before the removal, so the image being shown is the
        // one removed.
        imgs.remove(position);
        adapter.notifyDataSetChanged();
        deliverResult();
        // The result was just set with the empty list, so the caller gets back no paths.
        if (imgs.isEmpty()) {
            finish();
            return;
        }
        // Clamping keeps the index inside the shorter list: removing index 2 of three leaves two
        // images and shows index 1, the new last one, as 2/2.
        pager.setCurrentItem(Math.min(position, imgs.size() - 1), false);
        updateTitle();
    }

    private void deliverResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_IMGS, imgs);
        // Each call replaces the earlier result, so only the latest list reaches the caller.
        setResult(RESULT_OK, data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            deleteCurrent();
        }
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and rebuild every page on
            // notifyDataSetChanged, so the pages after a removed image show their new paths.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 decodes each side at half size, a quarter of the pixels, which
            // keeps large photos light in memory.
            options.inSampleSize = 2;
            // read through a stream of its own: decodeFile's close fails on the start command's native graphics
            Bitmap bitmap = null;
            try (FileInputStream in = new FileInputStream(imgs.get(position))) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (IOException e) {
                // a missing or unreadable file shows an empty page, as decodeFile's null did
            }
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object is the ImageView itself, which is why isViewFromObject compares by
            // identity.
            container.removeView((View) object);
        }
    }
}
