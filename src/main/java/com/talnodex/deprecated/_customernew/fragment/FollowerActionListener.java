/*
 * Actions on the follower grid, passed to whoever shows that grid.
 */
package com.talnodex.deprecated._customernew.fragment;

/**
 * 跟进人列表中的操作: 添加、删除(进入删除状态)、点某个跟进人
 */
public interface FollowerActionListener {

    void onAddFollower();

    void onDeleteFollower();

    void onFollowerClick(int position);
}
