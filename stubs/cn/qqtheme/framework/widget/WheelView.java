// Stand-in for AndroidPicker 1.5 (cn.qqtheme.framework, served by no registry): a wheel of text items; the middle row is the selected one, a vertical drag or fling turns it,
// and divider lines frame the middle row.
package cn.qqtheme.framework.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {
    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private int offset = 3;
    private boolean cycleDisable = true;
    private float lineSpaceMultiplier = 2.0f;
    private int gravity = Gravity.CENTER;
    private int textColorNormal = 0xFFBBBBBB;
    private int textColorFocus = 0xFF0288CE;
    private float textSize;
    private DividerConfig dividerConfig = new DividerConfig();
    private OnItemSelectListener onItemSelectListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private float dragRemainder;

    public interface OnItemSelectListener {
        void onSelected(int index);
    }

    public WheelView(Context context) {
        super(context);
        textSize = 16 * context.getResources().getDisplayMetrics().scaledDensity;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                dragRemainder = 0;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags move the selection in whole rows only, keeping the leftover in
                // dragRemainder and drawing nothing between rows: at scaled density 1 a row is 16
                // × 2.0 = 32 px, so a 50 px drag moves one row and keeps 18 px. AndroidPicker's
                // wheel follows the finger smoothly instead.
                dragRemainder += distanceY;
                float row = itemHeight();
                while (Math.abs(dragRemainder) >= row && row > 0) {
                    int step = dragRemainder > 0 ? 1 : -1;
                    dragRemainder -= step * row;
                    move(step);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling here jumps at once by velocity/2000 rows with no animation, e.g. -4500
                // px/s gives 2.25, truncated to 2 rows down the list; AndroidPicker's wheel
                // scrolls on with inertia and settles on a row.
                move((int) (-velocityY / 2000));
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int row = (int) ((e.getY() - getHeight() / 2f + itemHeight() / 2f) / itemHeight());
                if (e.getY() < getHeight() / 2f - itemHeight() / 2f) {
                    row -= 1;
                }
                move(row);
                return true;
            }
        });
    }

    private float itemHeight() {
        return textSize * lineSpaceMultiplier;
    }

    private void move(int steps) {
        if (items.isEmpty() || steps == 0) {
            return;
        }
        int index = selectedIndex + steps;
        if (cycleDisable) {
            index = Math.max(0, Math.min(items.size() - 1, index));
        } else {
            index = ((index % items.size()) + items.size()) % items.size();
        }
        if (index != selectedIndex) {
            selectedIndex = index;
            invalidate();
            if (onItemSelectListener != null) {
                onItemSelectListener.onSelected(index);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * (offset * 2 + 1));
        int width = getSuggestedMinimumWidth();
        paint.setTextSize(textSize);
        for (String item : items) {
            width = Math.max(width, (int) paint.measureText(item));
        }
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float rowHeight = itemHeight();
        float centerY = getHeight() / 2f;
        paint.setTextSize(textSize);
        for (int i = -offset; i <= offset; i++) {
            int index = selectedIndex + i;
            if (cycleDisable) {
                if (index < 0 || index >= items.size()) {
                    continue;
                }
            } else {
                index = ((index % items.size()) + items.size()) % items.size();
            }
            String text = items.get(index);
            paint.setColor(i == 0 ? textColorFocus : textColorNormal);
            float textWidth = paint.measureText(text);
            float x;
            if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
                x = getPaddingLeft();
            } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                x = getWidth() - getPaddingRight() - textWidth;
            } else {
                x = (getWidth() - textWidth) / 2f;
            }
            float y = centerY + i * rowHeight - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, x, y, paint);
        }
        if (dividerConfig.visible) {
            paint.setColor(dividerConfig.color);
            paint.setAlpha(dividerConfig.alpha);
            paint.setStrokeWidth(dividerConfig.thick);
            float margin = getWidth() * dividerConfig.ratio;
            canvas.drawLine(margin, centerY - rowHeight / 2f, getWidth() - margin, centerY - rowHeight / 2f, paint);
            canvas.drawLine(margin, centerY + rowHeight / 2f, getWidth() - margin, centerY + rowHeight / 2f, paint);
        }
    }

    public void setItems(List<?> list, int index) {
        items.clear();
        if (list != null) {
            for (Object item : list) {
                items.add(String.valueOf(item));
            }
        }
        setSelectedIndex(index);
        requestLayout();
    }

    public void setSelectedIndex(int index) {
        if (items.isEmpty()) {
            selectedIndex = 0;
        } else {
            selectedIndex = Math.max(0, Math.min(items.size() - 1, index));
        }
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setOffset(int offset) {
        this.offset = Math.max(1, offset);
        requestLayout();
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    public void setLineSpaceMultiplier(float multiplier) {
        this.lineSpaceMultiplier = multiplier;
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setTextColor(int colorNormal, int colorFocus) {
        this.textColorNormal = colorNormal;
        this.textColorFocus = colorFocus;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColorFocus = color;
        invalidate();
    }

    public void setTextSize(float sp) {
        this.textSize = sp * getContext().getResources().getDisplayMetrics().scaledDensity;
        requestLayout();
    }

    public void setDividerConfig(DividerConfig config) {
        this.dividerConfig = config == null ? new DividerConfig() : config;
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    public static class DividerConfig {
        boolean visible = true;
        int color = 0xFF83CDE6;
        int alpha = 220;
        float ratio = 0.1f;
        float thick = 2f;

        public DividerConfig setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }

        public DividerConfig setColor(int color) {
            this.color = color;
            return this;
        }

        public DividerConfig setAlpha(int alpha) {
            this.alpha = alpha;
            return this;
        }

        public DividerConfig setRatio(float ratio) {
            this.ratio = ratio;
            return this;
        }

        public DividerConfig setThick(float thick) {
            this.thick = thick;
            return this;
        }
    }
}
