/*
 * Stores, filters, queries and marks as read the card messages kept in the local card table
 * through the greenDAO CardDao. Incoming JSON passes through parseCardJson: parseCardEntity turns
 * it into a CardRecord, isAuthorized drops cards the user may not see, fillCardFields derives the
 * sec and work flags and resets read and visibility state, and applyCardRules can hide cards,
 * pre-read them or sync their status before they are saved and posted on EventBus. The sec and
 * work columns split cards into two boxes, and the paging, counting and mark-read methods filter
 * on those boxes. The mark-read helpers run raw SQL on a cached thread pool, outside the DAO's
 * cached records.
 */
package com.talnodex.im.smartmessage.model;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.db.DaoManager;
import com.talnodex.db.dao.CardDao;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.CardFactoryRegistry;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.card.action.ApprovalCardAction;
import com.talnodex.im.smartmessage.card.action.DefaultCard;
import com.talnodex.im.smartmessage.model.entity.CardData;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.smartmessage.model.entity.MessageBaseEntity;
import com.talnodex.im.utils.IMNotificationHelper;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.log.Logger;
import com.talnodex.messages.SmartMessageEvent;
import com.talnodex.plugin.common.PluginCommonUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.NetworkUtil;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.SafeJsonObject;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;

/**
 * Instances need a UiHandler because loadPageInternal reports page changes through mHandler and
 * delivers results through executeAsyncWithMessage; the static methods work without an instance.
 */
public class CardManager extends BaseLogicManager {

	public static final String TAG = "CardManager";

	/**
	 * Message codes: SUCCESS tags the loaded page list, and PAGECHANGED tells the handler a page
	 * was reloaded when noticePage is set.
	 */
	public static final int SUCCESS = 1;
	public static final int PAGECHANGED = 4;

	/**
	 * Passing this as timeStamp to fetchCards leaves the timeStamp parameter out of the request.
	 */
	public static final long UNKNOW_TIME = -1;

	public static final String TYPE_IM_SEC = "1";

	public static final String TYPE_IM_WORK = "2";

	public CardManager(UiHandler handler) {
		super(handler);
	}

	/**
	 * Parsing, saving and posting run on a background thread, so the card is not yet in the
	 * database when this call returns. The save happens before the post, so a listener that
	 * reloads from the database finds the new record. Passing true applies applyCardRules, which
	 * settles visibility and read state before the save.
	 */
	public static void saveCardFromJson(final String json) {
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				CardRecord record = parseCardJson(json, true);
				if (!isInvalidCard(record)) {
					saveCard(record);
					final MessageBaseEntity entity = CardManager
							.toIMCardEntity(record);
					if (entity != null) {
						postCardEvent(entity);
					}
				}
			}
		});
	}

	/**
	 * Null covers empty, unparsable and unauthorized input; type 71 plugin cards are also dropped
	 * while plugins are disabled.
	 */
	private static boolean isInvalidCard(CardRecord record) {
		return record == null
				|| (!PluginCommonUtils.isPluginEnabled() && record.getType() == 71);
	}

	/**
	 * Applies the same plugin rule to cards already stored, after the factory has built them:
	 * while plugins are disabled, DefaultCard items are skipped.
	 */
	private static boolean isInvalidItem(SmartMessageCard card) {
		return card == null
				|| (!PluginCommonUtils.isPluginEnabled() && card instanceof DefaultCard);
	}

	/**
	 * Returns null for empty json, for json Gson cannot read, or for a card that fails
	 * isAuthorized. withoutFilter true runs applyCardRules after fillCardFields; markCardsRead
	 * passes false, so those cards keep the visible, valid defaults apart from the read flags it
	 * sets itself.
	 */
	private static CardRecord parseCardJson(String json,
			boolean withoutFilter) {
		CardRecord record = null;
		if (StringUtils.isNotEmpty(json)) {
			record = parseCardEntity(json);
			if (isAuthorized(record)) {
				record = CardManager.fillCardFields(record);
				if (withoutFilter) {
					record = CardManager.applyCardRules(record);
				}
			} else {
				record = null;
			}
		}
		return record;
	}

	public static void postCardEvent(final MessageBaseEntity entity) {
		// A card reaches EventBus and the notification helper only while it is both visible and
		// valid, so cards hidden by applyCardRules are stored silently. When both flags are "1",
		// sec wins and uses channel 2; a card with only the work flag uses channel 3.
		if (entity.getIsVisiable() == 1 && entity.getIsValidate() == 1) {
			EventBus.getDefault().post(entity);
		}
		if (entity.getIsVisiable() == 1 && entity.getIsValidate() == 1) {
			if ("1".equals(entity.getSec())) {
				IMNotificationHelper.getInstance().handleNotification(2, entity);
			}else if ("1".equals(entity.getWork())) {
				IMNotificationHelper.getInstance().handleNotification(3, entity);
			}
		}

		// The visit refresh depends on the type inside the entity's content, not on the record
		// type, and it fires even for hidden or invalid cards.
		if (entity instanceof IMCardEntity) {
			if (isEventType(((IMCardEntity) entity).getContent().getType())) {
				EventBus.getDefault().post(new VisitRefreshEvent());
			}
		}
	}

	/**
	 * 卡片内容在本地更新后通知界面刷新
	 */
	public static void notifyCardUpdated(IMCardEntity entity) {
		EventBus.getDefault().post(entity);
	}

	private static boolean isEventType(int type) {
		return 48 == type || CardTypeFilter.DETAIL_FINISH == type || 45 == type || 1 == type
				|| 2 == type || 3 == type || 4 == type || 18 == type
				|| 23 == type;
	}

	/**
	 * Gson maps content as a plain string, so a nested content object is first re-serialised into
	 * a JSON string. If the text cannot be read as JSON here, the error is printed and the
	 * original json still goes to Gson; a Gson failure is logged and the method returns null.
	 */
	private static CardRecord parseCardEntity(String json) {
		try {
			SafeJsonObject jsonObject = new SafeJsonObject(json);
			SafeJsonObject contentJo = jsonObject.optJSONObject("content");
			if (contentJo != null) {
				jsonObject.remove("content");
				jsonObject.put("content", contentJo.toString());
			}

			SafeJsonObject ext = jsonObject.optJSONObject("");
			if (ext != null) {
				jsonObject.remove("");
				jsonObject.put("", ext.toString());
			}

			json = jsonObject.toString();
		} catch (JsonException e) {
			ThrowableExtension.printStackTrace(e);
		}
		CardRecord record = null;
		try {
			record = new Gson().fromJson(json, CardRecord.class);
		} catch (Exception e) {
			Logger.error(TAG, "" + Log.getStackTraceString(e));
		}
		return record;
	}

	/**
	 * Only "oa" cards whose action has at least two characters and does not begin with "00" can
	 * pass, so a card flagged for neither box is rejected; every other card returns false. Within
	 * that, unlisted types are allowed. Example: with action "10" and msgtype oa, type 13 passes
	 * only with M_APPROVAL, while type 10007 always passes.
	 */
	private static boolean isAuthorized(CardRecord record) {
		boolean authority = false;
		if (record != null) {
			String action = record.getAction();
			if (!TextUtils.isEmpty(action) && action.length() >= 2
					&& !action.startsWith("00")
					&& "oa".equals(record.getMsgtype())) {
				AuthorityManager authorityManager = AuthorityManager.getInstance();
				boolean mEmployeeLocationAuth = authorityManager
						.hasAuthority("M_EMPLOYEE_LOCATION");
				boolean mProjectAuth = authorityManager.hasAuthority("M_PROJECT");
				boolean mApprovalAuth = authorityManager.hasAuthority("M_APPROVAL");
				boolean mJournelAuth = authorityManager.hasAuthority("M_JOURNEL");
				boolean mAnnouncementAuth = authorityManager
						.hasAuthority("M_ANNOUNCEMENT");
				int type = record.getType();
				switch (type) {
				case 5:
					authority = mAnnouncementAuth;
					break;
				case 6:
					authority = mJournelAuth;
					break;
				case 11:
				case 10003:
				case 10004:
				case 10006:
				case 27:
					authority = mEmployeeLocationAuth;
					break;
				case 13:
				case 19:
				case 21:
				case 25:
				case 26:
				case 33:
					authority = mApprovalAuth;
					break;
				case 29:
					authority = mProjectAuth;
					break;
				default:
					authority = true;
					break;
				}
			}
		}
		return authority;
	}

	/**
	 * Runs on a record already filled by fillCardFields, so visibility starts at 1 and can only be
	 * switched off here.
	 */
	private static CardRecord applyCardRules(CardRecord record) {
		if (!UserInfo.getUserInfo().isNotificationEnable()) { // 用户关闭推送的，直接已读，不提醒
			record.setIsRead(1);
		}
		int type = record.getType();
		if ((1 == type || 2 == type || 3 == type || 4 == type || 18 == type
				|| 23 == type || 20 == type || 22 == type || 21 == type
				|| 34 == type || 25 == type || 26 == type || 29 == type
				|| 31 == type || 32 == type || 60 == type)
				&& UserInfo.getUserInfo().getUid().equals(record.getUid())) { // 自己发出的此类消息不显示
			record.setIsVisiable(0);
		}
		if ("1".equals(record.getWork())) { // 工作中自己发的默认不显示
			// Work-box types 14 to 17 stay visible even when the user sent them.
			if (type != 16 && type != 15 && type != 17 && type != 14) {
				if (UserInfo.getUserInfo().getUid().equals(record.getUid())) {
					record.setIsVisiable(0);
				}
			}
		}
		// isAuthorized only passes "oa" cards, so toIMCardEntity builds an entity from the record
		// here, and the approval status is synced from it.
		if (19 == record.getType()
				|| 33 == record.getType()) {
			IMCardEntity baseEntity = (IMCardEntity) CardManager
					.toIMCardEntity(record);
			if (baseEntity != null) {
				ApprovalCardAction.syncApprovalStatus(baseEntity);
			}
		} else if (18 == record.getType()) {
			// The operate action that CardChangeHandler sets on the entity is copied back onto the
			// record, because the record is what saveCard stores.
			IMCardEntity baseEntity = (IMCardEntity) CardManager
					.toIMCardEntity(record);
			if (baseEntity != null) {
				CardChangeHandler.processCard(baseEntity);
				record.setOperateAction(baseEntity.getOperateAction());
			}
		} else if (23 == record.getType()
				|| 1 == record.getType()
				|| 2 == record.getType()
				|| 3 == record.getType()
				|| 4 == record.getType()
				|| CardTypeFilter.DETAIL_FINISH == record.getType()) {
			IMCardEntity baseEntity = (IMCardEntity) CardManager
					.toIMCardEntity(record);
			if (baseEntity != null) {
				CardChangeHandler.processCard(baseEntity);
				record.setOperateAction(baseEntity.getOperateAction());
			}
		}
		return record;
	}

	/**
	 * sec comes from the first character of the action and work from the second; isAuthorized has
	 * already ensured there are at least two. For example, action "01" gives sec "0" and work "1".
	 * Read, detail-read, validity and visibility values from the JSON are overwritten with fresh
	 * defaults. Because both parsers share one try, an ext JSON error also skips parseDetailId.
	 */
	private static CardRecord fillCardFields(CardRecord record) {
		String action = record.getAction();
		record.setSec(CardManager.getActionFlag(action, 0));
		record.setWork(CardManager.getActionFlag(action, 1));
		if (record.getCreateon() == 0) {
			record.setCreateon(System.currentTimeMillis());
		}
		record.setIsRead(0);
		record.setIsDetailRead(0);
		record.setIsValidate(1);
		record.setIsVisiable(1);
		try {
			parseExtFields(record);
			parseDetailId(record);
		} catch (JsonException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return record;
	}

	/**
	 * A missing detailId, or one that reads as the text "null", leaves detailId unset.
	 */
	private static void parseDetailId(CardRecord record) throws JsonException {
		if(!TextUtils.isEmpty(record.getContent())) {
			SafeJsonObject sjo = new SafeJsonObject(record.getContent());
			if(sjo.has("detailId")) {
				String tmp = sjo.optString("detailId", "null");
				if(!TextUtils.equals(tmp, "null")) {
					record.setDetailId(tmp);
				}
			}
		}
	}

	/**
	 * Later rules override earlier ones: deleteFlag "1" gives 3, revoke "1" then gives 4, and type
	 * 23 forces 5. For example, a record with deleteFlag and revoke both "1" ends with "4".
	 * Nothing is set when ext is empty, even for type 23.
	 */
	private static void parseExtFields(CardRecord record) throws JsonException {
		if (!TextUtils.isEmpty(record.getExt())) {
			SafeJsonObject sjo = new SafeJsonObject(record.getExt());
			if(sjo.has("customerCode")) {
				String customerCode = sjo.getString("customerCode");
				if (!TextUtils.isEmpty(customerCode)) {
					record.setCustomerCode(customerCode);
				}
			}
			if (sjo.has("deleteFlag")) {
				String delete = sjo.getString("deleteFlag");
				if (TextUtils.equals(delete, "1")) {
					record.setOperateAction(String.valueOf(3));
				}
			}
			if (sjo.has("revoke")) {
				String revoke = sjo.getString("revoke");
				if (TextUtils.equals(revoke, "1")) {
					record.setOperateAction(String.valueOf(4));
				}
			}
			if (record.getType() == 23) {
				record.setOperateAction(String.valueOf(5));
			}
		}
	}

	/**
	 * Returns "0" when the action is too short; for example, action "1" with index 1 gives "0". A
	 * null action throws.
	 */
	public static String getActionFlag(String action, int index) {
		return index < action.length()  ? "" +  action.charAt(index) : "0" ;
	}

	/**
	 * insertOrReplace overwrites any row with the same key, so a re-received card takes on the
	 * read and visibility flags the new record carries.
	 */
	public static void saveCard(final CardRecord record) {
		getDao().insertOrReplace(record);
	}

	public static void updateCard(final CardRecord record) {
		getDao().update(record);
	}

	/**
	 * Only msgtype "oa" yields an entity; for every other msgtype callers get null.
	 */
	public static MessageBaseEntity toIMCardEntity(CardRecord record) {
		MessageBaseEntity entity;
		if ("oa".equals(record.getMsgtype())) {
			IMCardEntity baseEntity = new IMCardEntity(record);
			entity = baseEntity;
		} else {
			entity = null;
		}
		return entity;
	}

	public static void updateCardContent(String code, String content) {
		CardRecord cardRecord = getDao().load(code);

		if (cardRecord != null) {
			// the session's cached record misses what the mark-read updates wrote: reload it before writing it back
			getDao().refresh(cardRecord);
			cardRecord.setContent(content);
			updateCard(cardRecord);
		}

	}

	private static CardDao getDao() {
		return DaoManager.getInstance().getCardDao();
	}

	/**
	 * property is a flag column such as Sec or Work. Returns the newest valid, visible card whose
	 * flag is "1", ordered by createon, or null when there is none.
	 */
	public static MessageBaseEntity loadLatestEntity(
			Property property) {
		QueryBuilder<CardRecord> qb = getDao().queryBuilder();
		qb.where(property.eq("1"),
				CardDao.Properties.IsValidate.eq(1),
				CardDao.Properties.IsVisiable.eq(1));
		List<CardRecord> records = qb.orderDesc(CardDao.Properties.Createon).offset(0).limit(1).list();
		if(!records.isEmpty()) {
			return CardManager.toIMCardEntity(records.get(0));
		} else {
			return null;
		}
	}

	/**
	 * A null or empty typeArray applies no type filter. Counts only unread, valid and visible
	 * cards in the given box; any failure is printed and the method returns 0.
	 */
	public static long countCards(int[] typeArray,
			Property orderBy) {
		long count = 0;
		try {
			QueryBuilder<CardRecord> qb = getDao().queryBuilder();
			if (typeArray != null && typeArray.length > 0) {
				List<Integer> typeList = new ArrayList<Integer>();
				for (Integer typeId : typeArray) {
					typeList.add(typeId);
				}
				qb.where(CardDao.Properties.Type.in(typeList));
			}
			qb.where(CardDao.Properties.IsValidate.eq(1),
					CardDao.Properties.IsVisiable.eq(1));
			qb.where(orderBy.eq("1"));
			qb.where(CardDao.Properties.IsRead.eq(0));
			count = qb.count();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return count;
	}

	/**
	 * A card with both sec and work set to "1" is counted once in each box. The long sum is
	 * narrowed to int.
	 */
	public static int countUnread() {
		long count = countCards(new int[] {}, CardDao.Properties.Sec);
		count += countCards(new int[] {},
				CardDao.Properties.Work);
		return (int) count;
	}

	/**
	 * Always keeps only the listed types.
	 */
	public void loadSec(int pageNo, int pageSize, List<Integer> types,
			boolean noticePage) {
		loadPageInternal(pageNo, pageSize, types, true,
				CardDao.Properties.Sec, noticePage);
	}

	/**
	 * Like loadSec, but isTypeIn false loads the secure cards whose type is in none of the listed
	 * types (the "other" category).
	 */
	public void loadPage(int pageNo, int pageSize, List<Integer> types,
			boolean isTypeIn, boolean noticePage) {
		loadPageInternal(pageNo, pageSize, types, isTypeIn,
				CardDao.Properties.Sec, noticePage);
	}

	public void loadWork(int pageNo, int pageSize, List<Integer> types,
			boolean isTypeIn, boolean noticePage) {
		loadPageInternal(pageNo, pageSize, types, isTypeIn,
				CardDao.Properties.Work, noticePage);
	}

	/**
	 * 异步加载数据
	 */
	private void loadPageInternal(
			final int pageNo, final int pageSize, final List<Integer> types,
			final boolean isTypeIn, final Property properties, final boolean noticePage) {
		// pageNo is zero-based: pageNo 2 with pageSize 20 skips 40 rows and reads the next 20,
		// newest first. A null or empty types list applies no type filter, so isTypeIn has no
		// effect then. Cards rejected by isInvalidItem are dropped after paging, so a page can
		// hold fewer than pageSize items. The list is handed back to executeAsyncWithMessage with
		// the SUCCESS code.
		executeAsyncWithMessage(new Callable<List<SmartMessageCard>>() {
			@Override
			public List<SmartMessageCard> call() throws Exception {
				return loadCards();
			}

			public List<SmartMessageCard> loadCards() throws Exception {
				long lasts = System.currentTimeMillis();
				QueryBuilder<CardRecord> qb = getDao().queryBuilder();
				if (types != null && types.size() > 0) {
					List<Integer> typeList = new ArrayList<Integer>();
					for (Integer typeId : types) {
						typeList.add(typeId);
					}
					if (isTypeIn) {
						qb.where(CardDao.Properties.Type.in(typeList));
					} else {
						qb.where(CardDao.Properties.Type.notIn(typeList));
					}
				}
				qb.where(CardDao.Properties.IsValidate.eq(1),
						CardDao.Properties.IsVisiable.eq(1));
				qb.where(properties.eq("1"));
				List<CardRecord> list = qb.orderDesc(CardDao.Properties.Createon)
						.offset(pageNo * pageSize).limit(pageSize).list();
				final ArrayList<SmartMessageCard> entityList = new ArrayList<SmartMessageCard>();
				for (CardRecord record : list) {
					final SmartMessageCard card = CardFactoryRegistry
							.getInstance().createCard(record);
					if (isInvalidItem(card)) {
						continue;
					}
					entityList.add(card);
				}
				Logger.debug("loadIMCardEntity", "lasts : "
						+ (System.currentTimeMillis() - lasts));
				Logger.debug("xiaomishu", "loadIMCardEntity--db,result size"
						+ entityList.size());
				// Sent from the worker thread before the page list is returned.
				if (noticePage) {
					mHandler.obtainMessage(PAGECHANGED, new Message())
							.sendToTarget();
				}
				return entityList;
			}
		}, SUCCESS);
	}

	/**
	 * 拉取数据
	 */
	public void fetchCards(String busType, JSONArray types, long timeStamp,
			final int limit, ResponseHandlerInterface responseHandler) {
		RequestParamBuilder builder = RequestParamBuilder.create();
		// UNKNOW_TIME leaves timeStamp out of the request.
		if (timeStamp != UNKNOW_TIME) {
			builder.put("timeStamp", String.valueOf(timeStamp));
		}
		builder.put("busType", busType).put("limit", String.valueOf(limit))
				.put("types", types);
		RequestParams params2 = builder.build();
		SOSApplication.getInstance().getHttpClient()
				.post(SOSApplication.getAppContext(), AppConfig.getCardListUrl(), params2, responseHandler);
	}


	/**
	 * 将卡片集合中的卡片，全部个更新为已读
	 */
	public int markCardsRead( List<CardData> cardDataList) {
		// Parses each card without applyCardRules, so it is stored visible and valid, marked read,
		// and marked detail-read only when status is "1". The ext action replaces the operate
		// action, and deleteFlag "1" then forces "3"; unreadable ext is printed and the card is
		// still saved. Returns how many cards were saved; entries with empty or unusable json are
		// skipped.
		int resultCount = 0;
		if (!StringUtils.isEmpty(cardDataList)) {
			for (CardData welcomeCardSeg : cardDataList) {
				String json = welcomeCardSeg.getCardJson();
				if (StringUtils.isNotEmpty(json)) {
					CardRecord record = parseCardJson(json, false);
					if (record != null) {
						if (TextUtils.equals(welcomeCardSeg.getStatus(), "1")) {
							record.setIsDetailRead(1);
						}
						record.setIsRead(1);
						String ext = welcomeCardSeg.getExt();
						if (StringUtils.isNotEmpty(ext)) {
							try {
								CardData.CardExtInfo extInfo = new Gson().fromJson(ext, CardData.CardExtInfo.class);
								//更新状态对应的id
								record.setOperateAction(extInfo.getAction());
								record.setRevoke(extInfo.getRevoke());

								if(TextUtils.equals(extInfo.getDeleteFlag(),"1")){
									record.setOperateAction("3");
								}
							} catch (Exception e) {
								ThrowableExtension.printStackTrace(e);
							}
						}
						resultCount++;
						saveCard(record);
					}
				}
			}
		}
		return resultCount;
	}


	public static List<CardRecord> findCardsByDetailId(String detailId) {
		return CardManager.getDao().queryBuilder()
				.where(CardDao.Properties.DetailId.eq(detailId)).list();
	}

	public static List<CardRecord> findCardsByDetailIdOrdered(String detailId) {
		return CardManager.getDao().queryBuilder()
				.where(CardDao.Properties.DetailId.eq(detailId))
				.orderDesc(CardDao.Properties.Createon).list();
	}

	/**
	 * 将该板块的卡片都置为已读
	 */
	public static void markReadByDetail(final String detailId
			, final String columnName) {
		// columnName names the flag column, such as sec or work, and goes into the SQL text, while
		// detailId is bound as a parameter. The update runs asynchronously and skips rows already
		// read.
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				DaoManager.getInstance().getDatabase()
						.execSQL(
								"update card set is_read = '1' where  "
										+ columnName + " = '1'"
										+ " and detail_id = ?"
										+ " and is_read <> '1'",
								new Object[] {detailId});
			}
		});
	}

	/**
	 * The event is posted as soon as the update is queued, so it can reach listeners before the
	 * rows have changed.
	 */
	public static void markWorkRead() {
		markReadByColumn("work");
		EventBus.getDefault().post(new SmartMessageEvent(2));
	}

	public static void markSecRead() {
		markReadByColumn("sec");
		EventBus.getDefault().post(new SmartMessageEvent(1));
	}

	private static void markReadByColumn(final String columnName) {
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				DaoManager
						.getInstance()
						.getDatabase()
						.execSQL(
								"update card set is_read = '1' where "
										+ columnName
										+ " = '1' and is_read <> '1'");
			}
		});
	}

	/**
	 * 根据列名和type值来将指定对应的IMCardEntity置为已读
	 */
	public static void markReadByColumnAndType(final String columnName,
			final int type) {
		// The type is compared against its text form, so type 5 matches rows whose type reads '5'.
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				DaoManager
						.getInstance()
						.getDatabase()
						.execSQL(
								"update card set is_read = '1' where "
										+ columnName
										+ " = '1' and is_read <> '1' and type == '"
										+ type + "'");
			}
		});
	}

	public static CardRecord loadCard(String code) {
		return getDao().load(code);
	}

	public static void saveCards(List<CardRecord> list) {
		getDao().insertOrReplaceInTx(list);
	}

	public static List<CardRecord> findTodayCards() {
		QueryBuilder<CardRecord> qb = getDao().queryBuilder();
		// Covers type 10001 from the start of today to 86399000 ms later, that is up to
		// 23:59:59.000, with both ends inclusive.
		long todayHead = NetworkUtil.getTodayStartTime();
		qb.where(CardDao.Properties.Type.eq(10001))
				.where(CardDao.Properties.Createon.ge(todayHead))
				.where(CardDao.Properties.Createon.le(todayHead
						+ 86399000L));
		return qb.list();
	}

	public static IMCardEntity findTemplateCard(String detailId,
			String templateId) {
		// Returns null for empty ids. Otherwise scans the cards sharing detailId and returns the
		// first whose content ext holds a templateId equal to the given one; the order is whatever
		// the unordered query yields.
		if (TextUtils.isEmpty(detailId) || TextUtils.isEmpty(templateId)) {
			return null;
		}
		List<CardRecord> records = findCardsByDetailId(detailId);
		for (CardRecord record : records) {
			MessageBaseEntity entity = CardManager.toIMCardEntity(record);
			if (entity != null) {
				Map extMap = ((IMCardEntity) entity).getContent().getExt();
				if (extMap != null) {
					if (extMap.get("templateId") != null
							&& templateId.equals(DensityUtil
									.getExtString(extMap, "templateId"))) {

						return (IMCardEntity) entity;
					}
				}
			}
		}

		return null;
	}

	public static void markTemplateRead(String detailId, String templateId) {
		IMCardEntity entity = findTemplateCard(detailId, templateId);
		if (entity != null) {
			markReadByCode(entity.getCode());

		}
	}

	/**
	 * Raw SQL on the database does not touch records the DAO already holds in memory.
	 */
	public static void markReadByCode(final String code) {
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				DaoManager
						.getInstance()
						.getDatabase()
						.execSQL(
								"update card set is_read = '1' where code = ?"
										+ " and is_read <> '1'",
								new Object[] {code});
			}
		});
	}

	public static void markDetailReadByCode(final String code) {
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				DaoManager
						.getInstance()
						.getDatabase()
						.execSQL(
								"update card set is_detail_read = '1' where code = ?"
										+ " and is_detail_read <> '1'",
								new Object[] {code});
				// the session's cached record is not touched by the update: it would be loaded and written back unread
				CardRecord cached = getDao().load(code);
				if (cached != null) {
					cached.setIsDetailRead(1);
				}
			}
		});
	}
}
