/*
 * Draws a vertical wheel of strings, five rows tall, where a drag moves the choice row by row.
 * onTouchEvent turns finger movement into offset and shifts selectedIndex each time the offset
 * passes half a row. onDraw places rows relative to selectedIndex and offset, shrinking and fading
 * them away from the centre. Releasing snaps back and reports the choice; setSelectedNotbe also
 * reports, while setData and setSelectedByIndex change the choice without reporting.
 */
package com.talnodex.visit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滑动选择一项的滚轮: 中间一行为选中项, 松手后停在最近的一项并通知 OnSelectListener。
 */
public class PickerScrollView extends View {
    private static final int VISIBLE_ROWS = 5;

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedIndex;
    /**
     * Pixel shift of the rows during a drag. It stays within half a row except when dragged past
     * either end, and is reset to 0 on release.
     */
    private float offset;
    private float lastY;
    private OnSelectListener listener;

    public PickerScrollView(Context context) {
        this(context, null);
    }

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // Keeps the old choice when it still fits, otherwise moves it to the new last item; an
        // empty list gives 0.
        selectedIndex = data.isEmpty() ? 0 : Math.min(selectedIndex, data.size() - 1);
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedByIndex(int index) {
        if (index >= 0 && index < data.size()) {
            selectedIndex = index;
            offset = 0;
            invalidate();
        }
    }

    /**
     * 选中的是 index 时改选下一项(没有下一项时选上一项), 并通知监听者
     */
    public void setSelectedNotbe(int index) {
        if (selectedIndex != index || data.size() < 2) {
            return;
        }
        // With three items, 2 becomes 1 and 0 becomes 1.
        selectedIndex = index + 1 < data.size() ? index + 1 : index - 1;
        offset = 0;
        invalidate();
        notifySelected();
    }

    private float rowHeight() {
        // Before layout the height is 0, and returning 1 keeps the row height nonzero.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : 1f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = rowHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            // Example: a height of 500 gives rows of 100 and a centre of 250. With selectedIndex 3
            // and offset 30, item 4 sits at 250 + 100 + 30 = 380.
            float y = centerY + (i - selectedIndex) * rowHeight + offset;
            float distance = Math.abs(y - centerY);
            if (distance > centerY + rowHeight) {
                continue;
            }
            // scale is 1 at the centre and 0 at the cut-off of centre plus one row, so text size
            // goes from 0.55 to 0.35 of a row and alpha from 200 to 80.
            float scale = Math.max(0f, 1f - distance / (centerY + rowHeight));
            paint.setTextSize(rowHeight * (0.35f + 0.2f * scale));
            // The selected row is dark only while it is less than half a row from rest, which
            // fails only when dragged past either end.
            paint.setColor(i == selectedIndex && Math.abs(offset) < rowHeight / 2
                    ? Color.rgb(0x33, 0x33, 0x33) : Color.argb((int) (80 + 120 * scale), 0x66, 0x66, 0x66));
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs on y instead of putting
            // the baseline there.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float rowHeight = rowHeight();
                // A drag of 130 with rows of 100 moves up one item and leaves offset 30. The index
                // bounds stop both loops at the ends.
                while (offset > rowHeight / 2 && selectedIndex > 0) {
                    selectedIndex--;
                    offset -= rowHeight;
                }
                while (offset < -rowHeight / 2 && selectedIndex < data.size() - 1) {
                    selectedIndex++;
                    offset += rowHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                notifySelected();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void notifySelected() {
        if (listener != null && selectedIndex < data.size()) {
            // The argument is an Item, so the onSelect(Item) overload is the one called.
            listener.onSelect(new Item(selectedIndex, data.get(selectedIndex)));
        }
    }

    /**
     * 选中的一项: 下标和文字
     */
    public static class SelectedItem {
        private final int index;
        private final String text;

        public SelectedItem(int index, String text) {
            this.index = index;
            this.text = text;
        }

        public int getIndex() {
            return index;
        }

        public String getText() {
            return text;
        }
    }

    public static class Item extends SelectedItem {
        public Item(int index, String text) {
            super(index, text);
        }
    }

    /**
     * 调用方按 Item 或 SelectedItem 接收选中项, 实现其中一个即可。
     */
    public interface OnSelectListener {
        /**
         * The Item form hands on to the SelectedItem form, so a listener overrides whichever form
         * it likes; overriding neither ignores the choice.
         */
        default void onSelect(Item item) {
            onSelect((SelectedItem) item);
        }

        default void onSelect(SelectedItem item) {
        }
    }
}
