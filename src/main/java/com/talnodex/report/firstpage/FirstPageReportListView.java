package com.talnodex.report.firstpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Collections;

/**
 * The report page's list of cards (ReportItemAdapter): a card moves up or down in it, and the card
 * being edited is brought into view with its menu.
 */
public class FirstPageReportListView extends ListView {

    public FirstPageReportListView(Context context) {
        super(context);
    }

    public FirstPageReportListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ReportItemAdapter cards() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (ReportItemAdapter) adapter;
    }

    /**
     * The card at position from changes places with the one at position to.
     */
    public void moveItem(int from, int to) {
        ReportItemAdapter adapter = cards();
        if (adapter == null) {
            return;
        }
        Collections.swap(adapter.getItems(), from, to);
        adapter.notifyDataSetChanged();
        setSelection(to + getHeaderViewsCount());
    }

    /**
     * Brings the card at position, whose menu is shown, into view.
     */
    public void showItemMenu(int position) {
        setSelection(position + getHeaderViewsCount());
    }
}
