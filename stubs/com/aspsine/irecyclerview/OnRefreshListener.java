// Stand-in for IRecyclerView 0.0.7 (com.aspsine.irecyclerview, served by no registry): told when the list is pulled or set refreshing.
package com.aspsine.irecyclerview;

public interface OnRefreshListener {
    void onRefresh();
}
