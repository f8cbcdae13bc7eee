/*
 * Sends a web link as a link message. run records the URL type, then shows a link input dialog,
 * reusing one already attached under "tag_url_input_dialog", and wires its right button to
 * clickListener. A click reads the typed link from the view tag, shows a loading dialog and
 * fetches the link with LinkFetch. The callback switches to the UI thread and hides the loading
 * dialog. It then either sends the result as a link message and notifies the manager, or shows a
 * toast when the result is null or "{}".
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.sender;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.ResultCallback;
import com.talnodex.im.message_chatting.chatting.ChatUser;
import com.talnodex.im.model.dao.LinkFetch;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionHandler;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.FunctionType;
import com.talnodex.im.message_chatting.chatting.interact.function_column.handler.context.FunctionContext;
import com.talnodex.im.message_chatting.chatting.interact.function_column.manager.FunctionColumnManager;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.im.view.dialog.DialogArgsBuilder;
import com.talnodex.im.view.dialog.ProgressDialogFragment;
import com.talnodex.im.view.dialog.TitleInputTwoBottonDialog;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;

public class UrlHandler extends FunctionHandler<Object> {

    /**
     * Kept so run can attach the listener whether the dialog was newly built or found in the
     * fragment manager.
     */
    private TitleInputTwoBottonDialog linkDialog;
    /**
     * Kept so hideLoading dismisses the same dialog that showLoading displayed.
     */
    private BaseDialogFragment loadingDialog;
    /**
     * Created on the first fetch and reused for later ones.
     */
    private LinkFetch linkFetch;

    /**
     * Reads the entered link from the clicked view's R.id.data tag; a null or empty link starts no
     * fetch.
     */
    BaseDialogFragment.ViewClickListener clickListener = new BaseDialogFragment.ViewClickListener() {
        @Override
        public void onClick(View v) {
            String link = (String) v.getTag(R.id.data);
            if (!TextUtils.isEmpty(link)) {
                fetchLink(link);
            }
        }
    };

    public UrlHandler(ChatUser user, FunctionContext context) {
        super(user, context);
    }

    @Override
    public void run() {

        // The type is recorded as soon as the dialog opens, before any send, so it is recorded
        // even if nothing is sent.
        FunctionColumnManager.INSTANCE.recordType(getType());

        // Looking up by tag first reuses a dialog that is already attached instead of adding a
        // second one with the same tag.
        linkDialog = (TitleInputTwoBottonDialog) getUser().getFragmentManager().findFragmentByTag("tag_url_input_dialog");
        if (linkDialog == null) {
            linkDialog = TitleInputTwoBottonDialog
                    .newInstance(new DialogArgsBuilder()
                            .setTitle(R.string.urllianjie)
                            .setInputHint(R.string.qingshuru)
                            .setLeftContent(R.string.quxiao)
                            .setRightContent(com.talnodex.api.R.string.queding)
                            .buildArguments());
        }
        // The listener is set on both new and found dialogs, so a reused dialog also triggers
        // fetchLink.
        linkDialog.setRightListener(clickListener);
        linkDialog.show(getUser().getFragmentManager(), "tag_url_input_dialog");
    }


    private void fetchLink(String link) {
        if (linkFetch == null) {
            linkFetch = new LinkFetch();
        }
        showLoading();
        // Whatever thread this callback runs on, handleFetchResult posts its work to the UI
        // thread.
        linkFetch.get(link, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                handleFetchResult(result);
            }
        });
    }

    private void handleFetchResult(final Object result) {
        // Dismissing dialogs and showing toasts are UI work, so they run on the main thread.
        SOSApplication.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                // A "{}" result counts as a failure, the same as null; any other result is cast to
                // String and sent as the link content.
                if (result != null && !result.equals("{}")) {
                    FunctionColumnManager.INSTANCE.getSender()
                            .sendLink((String) result, getFunctionContext().getChatId(),
                                    getFunctionContext().getChatType().getValue());
                    FunctionColumnManager.INSTANCE.notifySent(getFunctionContext());
                } else {
                    ToastUtils.showToast(getUser().getContext(),
                            StringResources.getString(R.string.jiexishibai_qingshaohouzaishi));
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public FunctionType getType() {
        return FunctionType.URL;
    }

    private void showLoading() {
        // Reuses a loading dialog already attached under the same tag rather than adding another.
        loadingDialog = (BaseDialogFragment) getUser().getFragmentManager().findFragmentByTag("tag_loading_dialog");
        if (loadingDialog == null) {
            loadingDialog = ProgressDialogFragment.newInstance(new DialogArgsBuilder()
                    .setMessage(R.string.log_in_show_progress_tips).buildArguments());
        }
        loadingDialog.show(getUser().getFragmentManager(), "tag_loading_dialog");
    }

    private void hideLoading() {
        // The null check covers hideLoading running before showLoading ever set the field.
        if (loadingDialog != null) {
            loadingDialog.dismissIfAdded();
        }
    }
}
