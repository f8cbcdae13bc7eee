// Stand-in for MagicIndicator 1.5 (net.lucode.hackware.magicindicator, served by no registry): a text tab title whose colour moves between normal and selected as the page scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;

/**
 * Unlike the library's class, which leaves onSelected and onDeselected empty, this one inherits
 * their jump straight to the selected or normal colour.
 */
public class ColorTransitionPagerTitleView extends SimplePagerTitleView {

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        setTextColor(blend(mSelectedColor, mNormalColor, leavePercent));
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        setTextColor(blend(mNormalColor, mSelectedColor, enterPercent));
    }

    static int blend(int from, int to, float fraction) {
        int a = (int) (((from >> 24) & 0xff) + (((to >> 24) & 0xff) - ((from >> 24) & 0xff)) * fraction);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * fraction);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * fraction);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * fraction);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
