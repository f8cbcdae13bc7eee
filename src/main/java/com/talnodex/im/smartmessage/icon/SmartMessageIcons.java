/*
 * Maps numeric card types to drawable resources for the smart-message list and decides which card
 * entities count as smart messages. getIconRes walks an if-else chain in which the first matching
 * branch wins, and any type not listed falls back to the generic other icon. isSmartMessageCard
 * unwraps the card's entity and passes it to isSmartMessageEntity, which tests membership in a
 * fixed set of types.
 */
package com.talnodex.im.smartmessage.icon;

import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.mgm.R;

public class SmartMessageIcons {

	/**
	 * Several categories share one drawable, and some drawables appear in more than one branch, so
	 * changing the icon for a category may need edits in several places. For example, 126 reaches
	 * the approval icon, 10007 the attendance icon, and 0 or any other unlisted value the other
	 * icon.
	 */
	public static int getIconRes(int cardType) {
		int icon;
		if (5 == cardType) {// 公告
			icon = R.drawable.smart_message_notice_icon;
		} else if (6 == cardType || 22 == cardType) {// 工作日志
			icon = R.drawable.smart_message_log_icon;
		}
		else if (13 == cardType || 21 == cardType || 33 == cardType
				|| 19 == cardType || cardType == 126 || cardType == 127 || cardType == 128 || cardType == 129) {// 审批
			icon = R.drawable.smart_message_approve_icon;
		} else if (1 == cardType || 2 == cardType || 3 == cardType
				|| 4 == cardType || 9 == cardType || 14 == cardType
				|| 15 == cardType || 16 == cardType || 17 == cardType
				|| 18 == cardType || 23 == cardType
				|| 20 == cardType || 25 == cardType || 26 == cardType) {
			icon = R.drawable.smart_message_schedule_icon;
		} else if (10001 == cardType || 120 == cardType || 121 == cardType) {
			icon = R.drawable.smart_message_attendance_icon;
		} else if (11 == cardType) {// 签到打卡
			icon = R.drawable.smart_message_attendance_icon;
		} else if (12 == cardType) {// 定位
			icon = R.drawable.smart_message_other_icon;
		} else if (24 == cardType) {
			icon = R.drawable.smart_message_other_icon;
		} else if (10003 == cardType || 27 == cardType) {// 签到
			icon = R.drawable.smart_message_attendance_icon;
		} else if (10006 == cardType) { // 定位打卡成功
			icon = R.drawable.smart_message_attendance_icon;
		} else if (10007 == cardType) { // 签到打卡成功
			icon = R.drawable.smart_message_attendance_icon;
		} else if (10004 == cardType) { // app签到
			icon = R.drawable.smart_message_attendance_icon;
		} else if (30 == cardType) { // 全流程表单
			icon = R.drawable.smart_message_other_icon;
		} else if (29 == cardType) { // 点评
			icon = R.drawable.smart_message_comment_icon;
		} else if (47 == cardType || 48 == cardType || 45 == cardType // 事务
				   || 46 == cardType || 49 == cardType || 10008 == cardType) {
			icon = R.drawable.smart_message_schedule_icon;
		} else if (50 == cardType) { // 启动
			icon = R.drawable.smart_message_other_icon;
		} else if (cardType == 70){ // 生日祝福
			icon = R.drawable.cake_blue;
		} else if (cardType == 71) { // 插件消息
			icon = R.drawable.smart_message_plugin_icon;
		} else if (cardType == 81) { // 微日志
			icon = R.drawable.smart_message_log_icon;
		} else if (cardType == 90 || cardType == 91 || cardType == 92 || cardType == 93 || cardType == 94 || cardType == 95 || cardType == 96 // 终端进销存
				|| cardType == 97 || cardType == 98 || cardType == 99 || cardType == 100 || cardType == 111 || cardType == 112 || cardType == 117 || cardType == 118 || cardType == 119) {
			icon = R.drawable.smart_message_psi;
		}
		else {
			icon = R.drawable.smart_message_other_icon;
		}
		return icon;
	}

	public static boolean isSmartMessageCard(SmartMessageCard card) {
		return isSmartMessageEntity(card.getEntity());
	}

	/**
	 * This set differs from the icon categories: 126 is included but 127 to 129 are not, and 34
	 * counts even though getIconRes has no branch for it. A null entity throws when getType is
	 * called.
	 */
	public static boolean isSmartMessageEntity(IMCardEntity entity) {
		int type = entity.getType();
		return 1 == type || 2 == type || 3 == type || 4 == type || 13 == type
				|| 126 == type
				|| 45 == type || 23 == type || 21 == type || 22 == type
				|| 29 == type || 20 == type || 6 == type || 14 == type
				|| 15 == type || 16 == type || 17 == type || 34 == type;
	}

}
