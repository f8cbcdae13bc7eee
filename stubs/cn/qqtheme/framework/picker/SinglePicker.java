// Stand-in for AndroidPicker 1.5 (cn.qqtheme.framework, served by no registry): a picker of one item from a list, whose wheel (getContentView) can be put in any layout.
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;

import cn.qqtheme.framework.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items = new ArrayList<>();
    private int selectedIndex;
    private WheelView wheelView;
    private WheelView.DividerConfig dividerConfig;
    private int offset = 3;
    private boolean cycleDisable = true;
    private float lineSpaceMultiplier = 2.0f;
    private int gravity = android.view.Gravity.CENTER;
    private int textColorFocus = 0xFF0288CE;
    private int textColorNormal = 0xFFBBBBBB;
    private int textSize = 16;
    private int animationStyle;

    public SinglePicker(Activity activity, List<T> items) {
        this.activity = activity;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public void setDividerConfig(WheelView.DividerConfig config) {
        this.dividerConfig = config;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setLineSpaceMultiplier(float multiplier) {
        this.lineSpaceMultiplier = multiplier;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setTextColor(int textColorFocus) {
        this.textColorFocus = textColorFocus;
    }

    public void setTextColor(int textColorFocus, int textColorNormal) {
        this.textColorFocus = textColorFocus;
        this.textColorNormal = textColorNormal;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * This stub only stores the style and nothing reads it, since it has no popup; in
     * AndroidPicker it sets the window animation of the picker's dialog.
     */
    public void setAnimationStyle(int animRes) {
        this.animationStyle = animRes;
    }

    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            this.selectedIndex = index;
        }
        if (wheelView != null) {
            wheelView.setSelectedIndex(selectedIndex);
        }
    }

    public int getSelectedIndex() {
        return wheelView == null ? selectedIndex : wheelView.getSelectedIndex();
    }

    public T getSelectedItem() {
        int index = getSelectedIndex();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public View getContentView() {
        if (wheelView == null) {
            wheelView = new WheelView(activity);
            wheelView.setTextSize(textSize);
            wheelView.setTextColor(textColorNormal, textColorFocus);
            wheelView.setLineSpaceMultiplier(lineSpaceMultiplier);
            wheelView.setOffset(offset);
            wheelView.setCycleDisable(cycleDisable);
            wheelView.setGravity(gravity);
            wheelView.setDividerConfig(dividerConfig);
            wheelView.setItems(items, selectedIndex);
        }
        return wheelView;
    }
}
