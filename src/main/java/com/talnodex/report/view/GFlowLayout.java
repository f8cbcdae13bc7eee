/*
 * Places visible children from left to right and starts a new line when the next child would
 * overflow the content width. onMeasure measures each child without constraints, resolves its own
 * width from the single-line total of the visible children, splits them into lines and sets its
 * height from the line count. onLayout walks those lines; in spread alignment it shares each
 * line's leftover width among the gaps and stretches the last child to the right padding. It then
 * re-measures each child at its final width before placing it. The lines list holds the state that
 * onMeasure builds and onLayout reads, so layout depends on the last measure pass.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.mgm.R;

import java.util.ArrayList;

/**
 * 可以像表格一样摆放子控件的流布局
 * 
 */
public class GFlowLayout extends ViewGroup {

    /**
     * The alignment attribute is compared with these values; only ALIGN_SPREAD adds extra gaps,
     * and any value other than ALIGN_START stretches the last child of each line.
     */
    private final int ALIGN_SPREAD = 0;// 子控件会平均布局
    private final int ALIGN_START = 1;// 子控件左对齐
    private Context context;
    /** 每一行中的子控件 */
    private ArrayList<ArrayList<View>> lines = new ArrayList<>();
    /** 当前正在填充的行 */
    private ArrayList<View> currentLine;
    /** 流布局的宽度 */
    private int measuredWidth;
    /** 水平间隔 */
    private int horizontalSpacing = 0;
    /** 垂直间隔 */
    private int verticalSpacing = 6;
    /** 布局方式 */
    private int alignment = 0;


    public GFlowLayout(Context context) {
        super(context);
        readAttributes(context, null, 0);
    }

    public GFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public GFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        // Indices are raw positions in R.styleable.GFlowLayout, mapped to alignment, horizontal
        // spacing and vertical spacing in that order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GFlowLayout, defStyle, 0);
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            if (attr == 0) {
                alignment = a.getInt(attr, ALIGN_SPREAD);
            } else if ( attr == 1) {
                horizontalSpacing = a.getDimensionPixelOffset(attr, 0);
            } else if(attr == 2) {
                verticalSpacing = a.getDimensionPixelOffset(attr, 6);
            }
        }
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        else {
            // Lines are rebuilt from scratch on every measure pass with children.
            lines.clear();
            currentLine = null;
            // 测量子控件的宽高
            int naturalWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View measuredChild = getChildAt(i);
                // Each child gets UNSPECIFIED specs for its natural size; gone and invisible
                // children are measured too, but only visible ones count.
                measuredChild.measure(0, 0);
                if (measuredChild.getVisibility() == View.VISIBLE) {
                    // Spacing is added only between visible children; for example, widths 100, 100
                    // and 100 with spacing 10 give 320.
                    if (naturalWidth > 0)
                        naturalWidth += horizontalSpacing;
                    naturalWidth += measuredChild.getMeasuredWidth();
                }
            }
            // Under EXACTLY the spec size is used. Under AT_MOST or UNSPECIFIED the width
            // follows the visible children on one line, capped by the spec size under AT_MOST.
            measuredWidth = resolveSize(naturalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            //分行操作
            int lineWidth;
            for (int i = 0; i < getChildCount(); i++) {
                // With no current line the whole content width is available; otherwise the current
                // line's widths and gaps are subtracted.
                int availableWidth = getAvailableWidth(currentLine);
                View child = getChildAt(i);
                if (child.getVisibility() == View.VISIBLE) {
                    lineWidth = child.getMeasuredWidth();
                    if (currentLine != null && currentLine.size() > 0) {
                        lineWidth += horizontalSpacing;
                    }
                    //如果一行的空间不足,则另起一行
                    if (currentLine == null || lineWidth > availableWidth) {
                        currentLine = new ArrayList<>();
                        lines.add(currentLine);
                    }
                    currentLine.add(child);
                }
            }
            // 记录流布局下面的所有控件的高度
            int allH = getAllLinesHeight();
            int heightSize = resolveSize(allH, heightMeasureSpec);
            setMeasuredDimension(measuredWidth, heightSize);
        }
    }

    /**
     * 获取所有行的高度
     */
    public int getAllLinesHeight() {
        // Every line is taken to be as tall as child 0; 3 lines of 40 px with spacing 6 and
        // padding 10 + 10 give 152.
        return lines.size() * getChildAt(0).getMeasuredHeight() + getPaddingBottom()
                + getPaddingTop() + Math.max(lines.size() - 1, 0) * verticalSpacing;
    }

    /**
     * 计算行剩余空间
     */
    public int getAvailableWidth(ArrayList<View> list) {
        // Goes negative when a line's content is wider than the content area.
        return measuredWidth - getPaddingLeft() - getPaddingRight() - getLineContentWidth(list);
    }

    /**
     * 计算一行中所有子控件占用的总宽度
     */
    private int getLineContentWidth(ArrayList<View> items) {
        int lineWidth = 0;
        if (items != null) {
            for (View view : items) {
                lineWidth += view.getMeasuredWidth();
            }
            //处理水平间隔问题
            lineWidth = lineWidth + horizontalSpacing * (items.size() - 1);
        }
        return lineWidth;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!lines.isEmpty()) {
            int y = getPaddingTop();// 首先记录上内边距
            for (int i = 0; i < lines.size(); i++) {
                // In spread mode leftover width is shared among the gaps by integer division; for
                // example, 50 px over 3 children adds 25 per gap, and any remainder goes to the
                // stretched last child. A line with one child gets no extra gap.
                ArrayList<View> items = lines.get(i);
                // 获取每一行中剩余空间的大小
                int availableWidth = getAvailableWidth(items);
                // 获取每行中的子控件数量
                int count = items.size();
                // 根据剩余空间和控件的数量，获取子控件之间的间距
                int itemSpace = (alignment == ALIGN_SPREAD && count - 1 > 0) ? (availableWidth / (count - 1)) : 0;
                // 整个布局的左内边距
                int l1 = getPaddingLeft();
                for (int j = 0; j < count; j++) {
                    // 获取按顺序子控件
                    View view = items.get(j);
                    // Every child after the first starts after the previous right edge, the
                    // spacing and any spread gap; in spread mode the last child's right edge is
                    // pinned to the right padding.
                    if (j != 0)
                        l1 = l1 + horizontalSpacing + itemSpace;
                    // 如果布局使用的是左对齐，用每行子控件累计的宽度即可，否则就要根据布局的宽度减去右内边距来确定控件的右边位置
                    int r2 = ALIGN_START == alignment ? l1 + view.getMeasuredWidth() : (j == count - 1 ? measuredWidth - getPaddingRight() : l1 + view.getMeasuredWidth());
                    // Children sit on top of the line at y; the next line starts below this line's
                    // last child plus verticalSpacing.
                    int b2 = y + view.getMeasuredHeight();
                    //重新测量每个子控件的宽度
                    int width = r2 - l1;
                    // An EXACTLY width lets a stretched last child take its final width; the
                    // height spec stays UNSPECIFIED.
                    int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    view.measure(w, 0);
                    // 设置当前子控件的位置
                    view.layout(l1, y, r2, b2);
                    // 如果是最后一个元素就换行
                    if (j == count - 1)
                        y = b2 + verticalSpacing;
                    // 记录当前控件右侧的位置，以便于累加计算
                    l1 = r2;
                }
            }
        }
    }
}
