/*
 * Comment input at the bottom of a comment page. send trims the text, rejects it if empty, builds
 * a CommentEntity whose parent id is the host target's id, and submits it through a
 * CommentRepositoryImpl built from the host's spec. On success, on the main thread, it clears the
 * text, hides the input and its keyboard, and asks the CommentFragment at layout_comment to
 * refresh. On failure it shows the server's message or a default text. showInput and hideInput
 * switch the fragment's visibility with immediate commits.
 */
package com.talnodex.comment.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.comment.CommentHost;
import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.comment.repository.CommentRepositoryImpl;
import com.talnodex.db.entity.CommentEntity;
import com.talnodex.mgm.R;

/**
 * The comment input at the bottom of a comment page: sends the text as a comment on the host's
 * target, then hides itself and has the page's comment list refreshed.
 */
public class InputFragment extends Fragment {

    private EditText inputEdit;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_comment_input, container, false);
        inputEdit = (EditText) view.findViewById(R.id.comment_input);
        view.findViewById(R.id.comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        return view;
    }

    public void showInput() {
        FragmentManager manager = getFragmentManager();
        if (manager != null && isHidden()) {
            // The show runs at once, so focus is requested on a visible view, and it does not
            // throw if state was already saved.
            manager.beginTransaction().show(this).commitNowAllowingStateLoss();
        }
        // inputEdit is null until onCreateView has run.
        if (inputEdit != null) {
            inputEdit.requestFocus();
        }
    }

    public void hideInput() {
        if (inputEdit != null && getActivity() != null) {
            // The keyboard is closed through the edit box's window token before the fragment is
            // hidden.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
        }
        FragmentManager manager = getFragmentManager();
        if (manager != null && !isHidden()) {
            manager.beginTransaction().hide(this).commitNowAllowingStateLoss();
        }
    }

    private void send() {
        // Trimming makes text of only spaces count as empty.
        final String text = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(getActivity(), R.string.comment_input_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The activity must implement CommentHost; any other activity makes this cast throw.
        CommentHost host = (CommentHost) getActivity();
        CommentPresenter target = host.getRequestSpec();
        CommentEntity entity = new CommentEntity();
        // The comment's parent id is the id of the target it is posted on.
        entity.setParentId(target.getTargetId());
        entity.setDescribe(text);
        // The reply comes on the HTTP pool thread; the input and the list are updated on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new CommentRepositoryImpl(target, host.getInputHandler()).submitComment(entity, new DataCallback<String>() {
            @Override
            public void onSuccess(String result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment was detached before the reply was posted, nothing is
                        // touched, since getActivity would then be null.
                        if (!isAdded()) {
                            return;
                        }
                        inputEdit.setText("");
                        hideInput();
                        // Only a CommentFragment in the layout_comment container is refreshed; the
                        // input hides either way.
                        Fragment list = getActivity().getSupportFragmentManager().findFragmentById(R.id.layout_comment);
                        if (list instanceof CommentFragment) {
                            ((CommentFragment) list).refreshComments();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, final String message) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            // The server's message is shown when there is one, otherwise
                            // comment_send_failed.
                            Toast.makeText(getActivity(), TextUtils.isEmpty(message) ? getString(R.string.comment_send_failed) : message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }
}
