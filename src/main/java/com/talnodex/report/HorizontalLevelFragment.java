/*
 * Keeps the walked levels in path, with the root at index 0 and the current level last, and
 * rebuilds the whole row from that list whenever it changes. Path entries are drawn grey and
 * disabled; the current level's sub-departments come from the department repository and are drawn
 * blue and tappable. A tap appends a child and back removes the last entry, and both then go
 * through select(), which redraws first and then tells the listener the new last node and its
 * index. Drawing waits until onCreateView has made the row and a root has been set, so either may
 * come first.
 */
package com.talnodex.report;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.contact.DataManagerFactory;
import com.talnodex.db.entity.Department;
import com.talnodex.report.entity.ReportLevelNode;
import com.talnodex.report.entity.ReportLevelParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of levels over a report form: the levels walked down from the root department, then the
 * sub-departments of the last one. A sub-department tapped becomes the level shown, and back steps
 * up to the level above; the listener hears of each level shown.
 */
public class HorizontalLevelFragment extends Fragment {

    public interface LevelSelectListener {
        void onLevelSelected(ReportLevelNode node, int position);
    }

    /**
     * The index of each node equals its depth below the root, and that index is the position
     * handed to the listener.
     */
    private final List<ReportLevelNode> path = new ArrayList<>();
    private LevelSelectListener listener;
    /**
     * Null until onCreateView; showLevels() skips drawing while it is null.
     */
    private LinearLayout row;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        HorizontalScrollView scroll = new HorizontalScrollView(inflater.getContext());
        row = new LinearLayout(inflater.getContext());
        scroll.addView(row);
        // Draws a root that was set before the view existed.
        showLevels();
        return scroll;
    }

    public void setRootParams(ReportLevelParams params) {
        // Drops every level walked below the previous root; the listener is not called for the new
        // root.
        path.clear();
        path.add(new ReportLevelNode(params.getName(), params.getCode()));
        showLevels();
    }

    public void setOnLevelSelectListener(LevelSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Steps up one level; false at the root, where there is none above.
     */
    public boolean navigateBack() {
        // A path of size 1 holds only the root and size 0 means no root has been set; both return
        // false so the caller handles back itself.
        if (path.size() < 2) {
            return false;
        }
        // For example, [root, A, B] becomes [root, A], and select() reports A at position 1.
        path.remove(path.size() - 1);
        select();
        return true;
    }

    private void select() {
        showLevels();
        if (listener != null) {
            listener.onLevelSelected(path.get(path.size() - 1), path.size() - 1);
        }
    }

    private void showLevels() {
        if (row == null || path.isEmpty()) {
            return;
        }
        // Clearing first keeps the previous level's sub-departments from staying in the row.
        row.removeAllViews();
        for (int i = 0; i < path.size(); i++) {
            // Every name but the first is prefixed with " > ", so the path reads "Root > A > B".
            addLevel((i > 0 ? " > " : "") + path.get(i).getName(), Color.DKGRAY).setEnabled(false);
        }
        // Sub-departments are fetched again on each redraw, on the calling thread.
        for (Department child : DataManagerFactory.createDepartmentRepository().getChildren(path.get(path.size() - 1).getCode())) {
            final ReportLevelNode node = new ReportLevelNode(child.getName(), child.getCode());
            addLevel(node.getName(), Color.parseColor("#4a82e1")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped child becomes the last node, so the next redraw lists its own
                    // sub-departments.
                    path.add(node);
                    select();
                }
            });
        }
    }

    private TextView addLevel(String name, int color) {
        TextView level = new TextView(row.getContext());
        level.setText(name);
        level.setTextColor(color);
        level.setPadding(20, 20, 20, 20);
        row.addView(level);
        return level;
    }
}
