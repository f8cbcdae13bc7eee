/*
 * Supplies a GridItemPagerView with its pages of items, a row view for each page and one click
 * listener shared by all pages.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.widget;

import com.talnodex.im.share.view.grid.GridRowView;

import java.util.List;

/**
 * GridItemPagerView的数据：各页的项、一页的视图、项的点击
 */
public interface GridItemDataProvider<T> {

    List<List<T>> getRows();

    GridRowView createRowView(List<T> models);

    GridItemPagerView.OnItemClickListener createItemClickListener();
}
