/*
 * Contract a comment screen implements to supply its input handler, scroll containers and comment
 * request configuration.
 */
package com.talnodex.comment;

import android.support.v4.widget.NestedScrollView;
import android.widget.ScrollView;

import com.talnodex.comment.repository.CommentPresenter;

public interface CommentHost {

    CommentCallback getInputHandler();

    ScrollView getScrollView();

    NestedScrollView getNestedScrollView();

    CommentPresenter getRequestSpec();
}
