/*
 * ViewPager whose pages come from a data provider. setDataProvider reads the page lists and one
 * click listener from the provider a single time. An adapter then builds each page on demand with
 * the provider's GridRowView and removes it when the pager discards it. Calling setDataProvider
 * again installs a new adapter.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 可左右翻页的格子面板：每页是provider的一组项（GridRowView排开），点击某项交给provider的listener
 */
public class GridItemPagerView<T> extends ViewPager {

    public interface OnItemClickListener {
        void onItemClick(View itemView);
    }

    public GridItemPagerView(Context context) {
        this(context, null);
    }

    public GridItemPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataProvider(final GridItemDataProvider<T> provider) {
        // The page lists and the listener are read here, not again for each page.
        final List<List<T>> rows = provider.getRows();
        final OnItemClickListener listener = provider.createItemClickListener();
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count is the number of item groups the provider returned.
                return rows.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page view itself is the key object returned by instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A new row view is created every time a page is instantiated. The method
                // reference adapts the shared listener to the click callback createView expects.
                View page = provider.createRowView(rows.get(position)).createView(getContext(), listener::onItemClick);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added and returned.
                container.removeView((View) object);
            }
        });
    }
}
