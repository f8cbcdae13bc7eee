/*
 * Adapter for search results that builds every row with a SearchItemHolder, so all rows share one
 * layout.
 */
package com.talnodex.customer.page.select_single.search.list;

import android.content.Context;

import com.talnodex.debugsetting.base.BaseItemAdapter;
import com.talnodex.debugsetting.base.BaseItemHolder;

import java.util.List;

class SearchResultAdapter extends BaseItemAdapter {
    @Override
    protected BaseItemHolder createItemHolder(Context context) {
        // Delegates to a protected factory method, which a subclass can override to supply a
        // different holder.
        return createSearchItemHolder(context);
    }

    SearchResultAdapter(Context context, List list) {
        super(context, list);
    }

    protected SearchItemHolder createSearchItemHolder(Context context) {
        return new SearchItemHolder(context);
    }
}
