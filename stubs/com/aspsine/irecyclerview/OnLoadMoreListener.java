// Stand-in for IRecyclerView 0.0.7 (com.aspsine.irecyclerview, served by no registry): told when the list is scrolled to its end.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
