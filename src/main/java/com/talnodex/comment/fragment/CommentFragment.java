/*
 * Shows the host page's comments and the button that opens the comment input. onActivityCreated
 * casts the activity to CommentHost, builds a CommentRepositoryImpl from the host's request spec
 * and input handler, and starts the load. Cached and remote pages both replace the list, and
 * refreshComments does the same after a send. Every reply goes through showComments, which posts
 * drawComments to the main thread, and drawComments rebuilds the rows and the title count. Both
 * the button and the PERFORMCLICK argument open the InputFragment found at bottom_input_fragment.
 */
package com.talnodex.comment.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.comment.CommentHost;
import com.talnodex.comment.repository.CommentContract;
import com.talnodex.comment.repository.CommentRepositoryImpl;
import com.talnodex.db.entity.CommentEntity;
import com.talnodex.mgm.R;

import java.util.List;

/**
 * The comments of the host page's target, newest first, with the button that opens the host's
 * comment input. With the argument PERFORMCLICK set, the input opens as soon as the list shows.
 */
public class CommentFragment extends Fragment {

    /**
     * newInstance sets an empty bundle, so this flag is false unless a caller adds it.
     */
    public static final String ARG_PERFORM_CLICK = "PERFORMCLICK";

    private LinearLayout listLayout;
    private TextView titleText;
    private TextView emptyText;
    private CommentContract repository;
    /**
     * volatile because it is written on the repository's callback thread and read in drawComments
     * on the main thread.
     */
    private volatile int totalCount;

    public static CommentFragment newInstance() {
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment, container, false);
        listLayout = (LinearLayout) view.findViewById(R.id.comment_list);
        titleText = (TextView) view.findViewById(R.id.comment_title);
        emptyText = (TextView) view.findViewById(R.id.comment_empty);
        view.findViewById(R.id.comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openInput();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement CommentHost; any other activity makes this cast throw.
        CommentHost host = (CommentHost) getActivity();
        repository = new CommentRepositoryImpl(host.getRequestSpec(), host.getInputHandler());
        repository.loadComments(new CommentContract.PageCallback() {
            @Override
            public void onCachedPage(int total, List<CommentEntity> comments) {
                totalCount = total;
                showComments(comments);
            }

            @Override
            public void onRemotePage(int total, List<CommentEntity> comments) {
                totalCount = total;
                showComments(comments);
            }

            // A failed load leaves whatever is already shown, including a cached page.
            @Override
            public void onLoadFailed() {
            }
        });
        // The input opens right after loading starts, not after the list arrives.
        if (getArguments() != null && getArguments().getBoolean(ARG_PERFORM_CLICK, false)) {
            openInput();
        }
    }

    /**
     * Loads the newest comments again, e.g. after the user sent one.
     */
    public void refreshComments() {
        // Before onActivityCreated there is no repository, so an early refresh does nothing.
        if (repository == null) {
            return;
        }
        repository.refreshComments(new CommentContract.RefreshCallback() {
            @Override
            public void onRefreshed(int total, List<CommentEntity> comments) {
                totalCount = total;
                showComments(comments);
            }

            @Override
            public void onRefreshFailed() {
            }
        });
    }

    /**
     * The repository's replies come on the HTTP pool thread, so the list is drawn on the main thread.
     */
    private void showComments(final List<CommentEntity> comments) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                drawComments(comments);
            }
        });
    }

    private void drawComments(List<CommentEntity> comments) {
        // The posted draw may run after the fragment was detached or before its view exists; then
        // nothing is drawn.
        if (!isAdded() || listLayout == null) {
            return;
        }
        listLayout.removeAllViews();
        int count = comments == null ? 0 : comments.size();
        // The title shows the larger of the reported total and the rows drawn, so a total of 0
        // with 3 rows reads 3.
        titleText.setText(getString(R.string.comment_title_count, Math.max(totalCount, count)));
        emptyText.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < count; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.item_comment, listLayout, false);
            item.setText(comments.get(i).getDescribe());
            listLayout.addView(item);
        }
    }

    private void openInput() {
        if (getActivity() == null) {
            return;
        }
        // The input is looked up by container id in the activity's fragment manager; any other
        // fragment there leaves the button with no effect.
        Fragment input = getActivity().getSupportFragmentManager().findFragmentById(R.id.bottom_input_fragment);
        if (input instanceof InputFragment) {
            ((InputFragment) input).showInput();
        }
    }
}
