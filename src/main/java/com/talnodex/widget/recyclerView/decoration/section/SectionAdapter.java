/*
 * Draws section headers over a RecyclerView with one shared header view, which the callback
 * re-binds and which is re-measured each time a header is needed. The constructor collects the
 * sections once into a SparseArray keyed by the row position each starts at. getItemOffsets leaves
 * room above those rows equal to the bound header's height, and onDrawOver paints headers into
 * that room. When sticky, onDrawOver first pins the header of the top row's section at the top,
 * pushed up by the next header that reaches it. It then skips any ordinary header whose top lies
 * above the pinned header's bottom.
 */
package com.talnodex.widget.recyclerView.decoration.section;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Section headers of a RecyclerView drawn as an item decoration: the callback lists the sections
 * (each starts above the row at its position) and binds the one header view before it is drawn
 * for a section. Sticky (the default), the header of the section at the top stays pinned there
 * until the next header pushes it up.
 */
public class SectionAdapter extends RecyclerView.ItemDecoration {
    private final View sectionView;
    private final SparseArray<SectionItem> sections = new SparseArray<>();
    private final SectionAdapterCallback callback;
    private boolean sticky = true;

    public SectionAdapter(Context context, View sectionView, SectionAdapterCallback callback) {
        this.sectionView = sectionView;
        this.callback = callback;
        List<SectionItem> items = new ArrayList<>();
        // Sections are gathered only here. Changing the rows' sections later needs a new
        // SectionAdapter.
        callback.populateSections(items);
        for (SectionItem item : items) {
            // Two items with the same position keep only the later one.
            sections.put(item.getPosition(), item);
        }
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public SectionItem getSection(int position) {
        return sections.get(position);
    }

    /**
     * The section a row belongs to: the last one starting at or before it.
     */
    public SectionItem findSectionFor(int position) {
        // SparseArray keeps keys in ascending order, so the loop can stop at the first key past
        // the position. With sections at 0, 5 and 12, position 7 gives the item at 5. A position
        // before the first section, or -1, gives null.
        SectionItem found = null;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.keyAt(i) <= position) {
                found = sections.valueAt(i);
            } else {
                break;
            }
        }
        return found;
    }

    private int measureHeader(RecyclerView parent) {
        // Exact list width, unspecified height: the header takes its natural height for the bound
        // content. The layout call gives it the size that draw needs.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        sectionView.measure(widthSpec, heightSpec);
        sectionView.layout(0, 0, sectionView.getMeasuredWidth(), sectionView.getMeasuredHeight());
        return sectionView.getMeasuredHeight();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && sections.get(position) != null) {
            // Binding comes before measuring, because the height can depend on the bound content.
            callback.bindSectionView(sectionView, sections.get(position));
            outRect.set(0, measureHeader(parent), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no pinned header, every section header passes the check below.
        int pinnedBottom = Integer.MIN_VALUE;
        if (sticky && parent.getChildCount() > 0) {
            View first = parent.getChildAt(0);
            SectionItem current = findSectionFor(parent.getChildAdapterPosition(first));
            if (current != null) {
                callback.bindSectionView(sectionView, current);
                int height = measureHeader(parent);
                int top = 0;
                // The next section's header pushes the pinned one up.
                for (int i = 1; i < parent.getChildCount(); i++) {
                    View child = parent.getChildAt(i);
                    if (sections.get(parent.getChildAdapterPosition(child)) != null) {
                        // The next header is drawn at its row's top minus height, so the pinned
                        // header must end there. With height 40 and the next section row at top
                        // 100, top stays 0. At 60 it becomes -20 and the pinned header slides up
                        // 20 px. The current header's height stands in for the next header's
                        // height.
                        top = Math.min(0, child.getTop() - 2 * height);
                        break;
                    }
                }
                drawHeader(c, top);
                // Bottom edge of the pinned header, used to hide ordinary headers behind it.
                pinnedBottom = top + height;
            }
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            SectionItem item = sections.get(parent.getChildAdapterPosition(child));
            if (item == null) {
                continue;
            }
            callback.bindSectionView(sectionView, item);
            int height = measureHeader(parent);
            int top = child.getTop() - height;
            // With height 40 and a pinned header at 0, pinnedBottom is 40. A section row at top 40
            // would put its header at 0, so it is skipped and only the pinned copy shows. Without
            // sticky, every header is drawn.
            if (top >= pinnedBottom || !sticky) {
                drawHeader(c, top);
            }
        }
    }

    private void drawHeader(Canvas c, int top) {
        // Shifting the canvas draws the header at y = top. restore undoes the shift for later
        // drawing.
        c.save();
        c.translate(0, top);
        sectionView.draw(c);
        c.restore();
    }

    /**
     * Lists the sections and binds the header view; each step may be written under any of its
     * names.
     */
    public interface SectionAdapterCallback {
        /**
         * populateSections calls buildSections, then onCreateSections, then onSections. An
         * implementer overrides any one step, and steps after the overridden one are no longer
         * reached. Without any override there are no sections.
         */
        default void populateSections(List<SectionItem> sections) {
            buildSections(sections);
        }

        default void buildSections(List<SectionItem> sections) {
            onCreateSections(sections);
        }

        default void onCreateSections(List<SectionItem> sections) {
            onSections(sections);
        }

        default void onSections(List<SectionItem> sections) {
        }

        /**
         * Same chain for binding: bindSectionView, onBindSectionView, bindSection. Without an
         * override the header view is never bound.
         */
        default void bindSectionView(View sectionView, SectionItem item) {
            onBindSectionView(sectionView, item);
        }

        default void onBindSectionView(View sectionView, SectionItem item) {
            bindSection(sectionView, item);
        }

        default void bindSection(View sectionView, SectionItem item) {
        }
    }
}
