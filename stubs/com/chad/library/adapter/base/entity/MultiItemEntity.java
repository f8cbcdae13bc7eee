// Stand-in for BaseRecyclerViewAdapterHelper 2.9's MultiItemEntity (com.chad.library, served by no registry): an item that names its view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
