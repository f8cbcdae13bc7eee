/*
 * Builds a long-press menu for one chat conversation, shows it in an ItemsInfoDialog, and turns
 * the tapped entry into a call on a ConversationMenuListener. The entries are the six localized
 * labels loaded once in the static block. The click handler compares the tapped text against those
 * same labels, so each label is both what the user sees and the key that picks the action.
 * buildMenuItems chooses read or unread from the unread count. It then adds pin or unpin and
 * delete based on the conversation type, the group settings and the stored pin state.
 */
package com.talnodex.im.view.dialog;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.model.dao.ApplyConversation;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.dao.InviteConversation;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.mgm.R;
import com.talnodex.util.AvatarUtil;
import com.talnodex.util.PreferenceHelper;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

public class ConversationMenuHelper {

    /**
     * Labels are resolved once at class load. showConversationMenu matches tapped items against
     * these exact texts, so an entry triggers an action only if its text equals one of them.
     */
    private static final String deleteText;

    private static final String pinText;

    private static final String unpinText;

    private static final String markReadText;

    private static final String markUnreadText;

    private static final String markAllReadText;

    static {
        deleteText = StringResources.getString(R.string.shanchugailiaotian);
        pinText = StringResources.getString(R.string.zhidingliaotian);
        unpinText = StringResources.getString(R.string.zhidingpaixu);
        markReadText = StringResources.getString(R.string.biaoweiyidu);
        markUnreadText = StringResources.getString(R.string.biaoweiweidu);
        markAllReadText = StringResources.getString(R.string.biaojiquanbuyidu);
    }

    public void showConversationMenu(FragmentManager fragmentManager,
                                     final EMConversation conversation,
                                     final ConversationMenuListener listener) {
        // buildMenuItems returns null for a null conversation or an InviteConversation, and in
        // that case no dialog is shown.
        List<String> menuItems = buildMenuItems(conversation);

        if (StringUtils.isEmpty(menuItems)) {
            return;
        }

        ItemsInfoDialog itemsInfoDialog = ItemsInfoDialog.newInstance(menuItems);
        itemsInfoDialog.setOnItemClickListener(new ItemsInfoDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String menu, View view) {
                if (listener == null) {
                    return;
                }

                // Matching is by text, so the first branch whose label equals the tapped item
                // wins. unpinConversation is the only callback that receives no conversation.
                if (TextUtils.equals(menu, markReadText)) {
                    listener.markConversationRead(conversation, true);
                } else if (TextUtils.equals(menu, markUnreadText)) {
                    listener.markConversationRead(conversation, false);
                } else if (TextUtils.equals(menu, pinText)) {
                    listener.pinConversation(conversation);
                } else if (TextUtils.equals(menu, unpinText)) {
                    listener.unpinConversation();
                } else if (TextUtils.equals(menu, deleteText)) {
                    listener.deleteConversation(conversation);
                } else if (TextUtils.equals(menu, markAllReadText)) {
                    listener.markAllRead();
                }
            }
        });
        // "long" is the fragment tag under which the dialog is shown.
        itemsInfoDialog.show(fragmentManager, "long");
    }


    /**
     * 构建会话菜单项
     */
    private List<String> buildMenuItems(EMConversation conversation) {
        // The result stays null for a null conversation or an InviteConversation. Otherwise the
        // list starts with read or unread, followed by mark-all-read. Example: an unpinned
        // one-to-one conversation with 2 unread gives [mark read, mark all read, pin, delete].
        List<String> menuItems = null;
        if (conversation != null && !(conversation instanceof InviteConversation)) {
            menuItems = new ArrayList<>();
            int unreadMsmCount;
            if (conversation instanceof ApplyConversation) {
                // Apply notices take their unread count only from preferences, under
                // "apply_notice_count", defaulting to 0.
                unreadMsmCount = PreferenceHelper.getInt("apply_notice_count", 0);
            } else {
                unreadMsmCount = conversation.getUnreadMsgCount();
                if (unreadMsmCount < 1) { // 会话未读数为0时读取本地保存的未读数
                    // The fallback key is "con" plus the conversation id, so id "42" reads
                    // "con42".
                    unreadMsmCount = PreferenceHelper.getInt("con" + conversation.conversationId(), 0);
                }
            }

            if (unreadMsmCount > 0) {
                menuItems.add(markReadText);
            } else {
                menuItems.add(markUnreadText);
            }
            // 总是有标记为已读
            menuItems.add(markAllReadText);

            // 通知没有置顶和删除
            if (conversation instanceof ApplyConversation) {
                // Notice conversations stop here with only the two read entries.
                return menuItems;
            }

            if (conversation.isGroup()) {
                // A group missing from the application's group map gets no pin or delete entries,
                // which leaves just the two read entries.
                IMGroup group = SOSApplication.getInstance().getGroupMap().get(conversation.conversationId());
                if (group != null) {
                    if (group.getGroupSettings().isTop()) {
                        menuItems.add(unpinText);
                    } else {
                        menuItems.add(pinText);
                    }
                    // The default group can be pinned or unpinned but is never offered for
                    // deletion.
                    if (!group.isDefaultGroup()) {
                        menuItems.add(deleteText);
                    }

                }
            } else {
                if (conversation instanceof CustomerConversation) {
                    // Customer conversations check pin state by customer code rather than by
                    // conversation id.
                    if (AvatarUtil.isTopConversation(((CustomerConversation) conversation).getCustomerCode())) {
                        menuItems.add(unpinText);
                    } else {
                        menuItems.add(pinText);
                    }
                    menuItems.add(deleteText);
                } else {
                    if (AvatarUtil.isTopConversation(conversation.conversationId())) {
                        menuItems.add(unpinText);
                    } else {
                        menuItems.add(pinText);
                    }
                    menuItems.add(deleteText);
                }
            }
        }

        return menuItems;
    }

    /**
     * Callbacks for the menu actions. markConversationRead gets true for mark-read and false for
     * mark-unread.
     */
    public interface ConversationMenuListener {

        void unpinConversation();

        void pinConversation(EMConversation conversation);

        void markConversationRead(EMConversation conversation, boolean mark);

        void markAllRead();

        void deleteConversation(EMConversation conversation);
    }
}
