/*
 * Lets a message card be marked read or answered with a comment from the message list. In
 * initContent the subclass's loadExt fills its reply fields and isReplyInfoComplete decides
 * whether the two action buttons are set up; a card tap, button tap or detail tap then marks it
 * read or opens an input dialog. Confirmed non-blank text goes to submitComment, which takes the
 * target and comment from the subclass, posts them through CommentRepositoryImpl and shows the
 * replied label on success.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.comment.CommentCallback;
import com.talnodex.comment.repository.CommentPresenter;
import com.talnodex.comment.repository.CommentRepositoryImpl;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.db.entity.CommentEntity;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.im.view.dialog.DialogArgsBuilder;
import com.talnodex.im.view.dialog.TitleMessageInputTwoButtonDialog;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;

public abstract class ReplyableCard extends SmartMessageCard {

    /**
     * Resolved once at class load; onViewClick recognises the mark-as-read button by comparing
     * button 1's text with this exact string.
     */
    static final String markAsReadLabel = StringResources.getString(R.string.biaojiyidu);

    public ReplyableCard(CardRecord record) {
        super(record);
    }

    public ReplyableCard(IMCardEntity entity) {
        super(entity);
    }

    // 回复按钮文字,子类可覆盖
    protected String getReplyText() {
        return StringResources.getString(R.string.huifu);
    }

    // 已回复文字,子类可覆盖
    protected String getRepliedText() {
        return StringResources.getString(R.string.yihuifu1);
    }

    // 立即回复文字,子类可覆盖
    protected String getReplyNowText() {
        return StringResources.getString(R.string.lijihuifu);
    }

    @Override public void onClick(Context context) {
        // 卡片被点击时,消息标记为已读
        if (!entity.isDetailReaded()) {
            markAsRead();
        }

        super.onClick(context);
    }

    @Override protected void initContent() {
        super.initContent();
        // loadExt must run before isReplyInfoComplete, which reads the fields it sets; with
        // incomplete data the buttons stay as the base content left them.
        loadExt(entity);

        if (isReplyInfoComplete()) {
            // A read card goes straight to the read state; an unread one gets markAsReadLabel on
            // button 1 and the reply label on button 2, both with status "1".
            if (entity.isDetailReaded()) {
                markAsRead();
            } else {
                entity.getContent().setBtn1Status("1");
                entity.getContent().setBtn2Status("1");
                entity.getContent().setBtn1Text(markAsReadLabel);
                entity.getContent().setBtn2Text(getReplyText());
            }
        }
    }

    @Override public void onViewClick(Context context) {
        super.onViewClick(context);

        // Button 1's text picks the action: after markAsRead it holds the reply label and opens
        // the dialog, before that it holds markAsReadLabel.
        if (TextUtils.equals(entity.getContent().getBtn1Text(), getReplyText())) {
            // 立即回复按钮被点击
            showReplyDialog(context);
        } else if (TextUtils.equals(entity.getContent().getBtn1Text(), markAsReadLabel)) {
            markAsRead();
        }
    }

    private void markAsRead() {
        // Button 2 gets status "2" while its text is left unchanged.
        entity.getContent().setBtn1Status("1");
        entity.getContent().setBtn2Status("2");
        entity.getContent().setBtn1Text(getReplyText());
    }

    // 点击详情时弹出回复弹出框
    @Override public void onDetailClick(Context context) {
        super.onDetailClick(context);
        showReplyDialog(context);
    }

    private void showReplyDialog(final Context context) {
        // Incomplete data shows the shujucuowu toast, and a context that is not a FragmentActivity
        // returns silently because the dialog needs its support fragment manager.
        if (!isReplyInfoComplete()) {
            ToastUtils.show(context, R.string.shujucuowu);
            return;
        }

        if (!(context instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;

        String replyTitle = getReplyNowText();
        String replyHint = StringResources.getString(R.string.qingshuru);
        String senderName = entity.getContent().getBody().getSignature() == null ? "" : entity.getContent().getBody().getSignature().getAuthor();

        TitleMessageInputTwoButtonDialog dialog = TitleMessageInputTwoButtonDialog.newInstance(new DialogArgsBuilder()
            .setTitle(replyTitle)
            .setMessage(senderName)
            .setInputHint(replyHint)
            .setLeftContent(StringResources.getString(R.string.common_cancel))
            .setRightContent(StringResources.getString(R.string.common_confirm))
            .setMaxInputLines(3).buildArguments());
        dialog.setRightListener(new BaseDialogFragment.ViewClickListener() {
            @Override public void onClick(View v) {
                // The typed text is read from the clicked view's tag under R.id.data; null, empty
                // or whitespace-only text only shows a prompt.
                String text = (String) v.getTag(R.id.data);
                if (StringUtils.isNotEmpty(text) && StringUtils.isNotEmpty(text.trim())) {
                    // 提交评论到服务器
                    submitComment(context, text);
                } else {
                    ToastUtils.show(context, StringResources.getString(R.string.qingshuruneirong));
                }
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "comment_dialog");
    }

    private void submitComment(final Context context, String text) {
        CommentPresenter api = createCommentTarget();
        CommentEntity entity = buildCommentEntity(text);

        CommentCallback commentCallback = new CommentCallback() {
            @Override public void onCommentAdded(final CommentEntity commentEntity) {
            }
        };

        DataCallback<String> submitCallback = new DataCallback<String>() {
            @Override public void onSuccess(String s) {
                onReplySuccess();
            }

            @Override public void onFailure(final int code, final String message) {
                SOSApplication.getInstance().runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // Code 200 shows the server's message, any other code the
                        // wangluoyichang_qingjianchawangluo string, posted to the UI thread.
                        ToastUtils.show(context, 200 == code ? message : StringResources.getString(R.string.wangluoyichang_qingjianchawangluo));
                    }
                });
            }
        };

        CommentRepositoryImpl commentApi = new CommentRepositoryImpl(api, commentCallback);
        commentApi.submitComment(entity, submitCallback);
    }

    private void onReplySuccess() {
        entity.getContent().setBtnResult(getRepliedText());
        refreshState();
    }

    /**
     * Subclasses supply the four hooks below; isReplyInfoComplete gates both the buttons in
     * initContent and the dialog, so it must be false whenever a value needed for posting is
     * missing.
     */
    protected abstract CommentEntity buildCommentEntity(String text);

    protected abstract void loadExt(IMCardEntity entity);

    protected abstract boolean isReplyInfoComplete();

    protected abstract CommentPresenter createCommentTarget();
}
