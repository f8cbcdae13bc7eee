/*
 * Serializable promotion record holding its title, time range, status, area, type, rule,
 * commodities and ladder tiers. Equality and hashing depend only on promotionId. The reach, next
 * and present text getters return empty strings here, and PromotionTip overrides them.
 * getDescription routes through getPresentText, so that override also changes the description.
 * toCardEntity builds a chat card whose title depends on the type code and whose form lists the
 * rule text, customer level name and area.
 */
package cn.talnodex.promotion;

import android.text.TextUtils;

import com.talnodex.data.UserInfo;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.util.NumberUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Promotion 促销活动模型
 */
public class Promotion implements Serializable {

	private static final long serialVersionUID = 5850593751458757130L;

	/** 促销活动标识 */
	private long promotionId;

	private String tag;// 标签

	private List<String> promotionText;/** 促销文案 */
	/** 促销主题 */
	private String promotionTitle;
	/** 开始时间 */
	private Long startTime;
	/** 截至时间 */
	private Long endTime;
	/** 状态 */
	private String status;
	/** 状态描述 */
	private String statusDesc;

	private String customerCode;
	private String type;
	/** 促销区域描述 */
	private String promotionArea;
	/** 国家ID */
	private String country;
	/** 省份ID */
	private String province;
	/** 城市ID */
	private String city;
	/** 区县ID */
	private String county;
	private String modelId;
	private int isAllLevels;
	/** 阶梯促销方式：0-累计不完整梯度不获取优惠 1-累计 2-非累计（单独梯度） */
	private int promotionMethod;
	/** 促销规则 */
	private int promotionRule;

	private String commodityCode;

	private String commodityName;

	private String commodityPicture;

	private String spec;

	private String commodityUnitName;
	/** 购买商品的种类数量 */
	private int commodityCount;

	private Long scrapOn;

	/** 是否阶梯价格（与是否阶梯促销方式无关）0=否，1=是（表示使用阶梯值） */
	private int isLadder;
	private CustomerLevel customerLevel;

	/** 商品信息 */
	private List<PromotionCommodity> promotionCommoditys;
	// 梯度
	private List<PromotionDetail> promotionDetail;

	/**
	 * Returns empty text in the base class; PromotionTip returns its stored text instead, and the
	 * same applies to the next two getters.
	 */
	public String getReachText() {
		return "";
	}

	public String getNextText() {
		return "";
	}

	public String getPresentText() {
		return "";
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public List<String> getPromotionText() {
		return promotionText;
	}

	/**
	 * 促销文案, 没有时为空列表
	 */
	public List<String> getTexts() {
		// When the field is null, a new empty list is returned so callers can iterate without
		// checking. Otherwise the stored list itself is returned, so changes to it reach this
		// object.
		return promotionText == null ? new ArrayList<String>() : promotionText;
	}

	/**
	 * 购物车中促销分组的说明: 赠品文案
	 */
	public String getDescription() {
		// Delegates so that a subclass override of getPresentText, such as PromotionTip joining
		// gift texts, becomes the description.
		return getPresentText();
	}

	public long getPromotionId() {
		return promotionId;
	}

	public String getPromotionTitle() {
		return promotionTitle;
	}

	public Long getStartTime() {
		return startTime;
	}

	public Long getEndTime() {
		return endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public String getType() {
		return type;
	}

	public int getTypeValue(){
		// Parses type as a decimal int, for example "2" gives 2. A null or non-numeric type makes
		// parseInt throw NumberFormatException.
		return Integer.parseInt(type);
	}

	public String getPromotionArea() {
		return promotionArea;
	}

	public int getIsLadder() {
		return isLadder;
	}

	public CustomerLevel getCustomerLevel() {
		return customerLevel;
	}

	public String getCommodityName() {
		return commodityName;
	}

	public String getSpec() {
		return spec;
	}

	public List<PromotionCommodity> getPromotionCommoditys() {
		return promotionCommoditys;
	}

	public List<PromotionDetail> getPromotionDetail() {
		return promotionDetail;
	}

	/**
	 * The base class reports promotionRule; PromotionTip reports tagCode instead.
	 */
	public int getRuleCode() {
		return promotionRule;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;

		if (o instanceof Promotion) {
			Promotion temp = (Promotion) o;
			// Only the id is compared, so two records with the same id are equal even if their
			// other fields differ.
			if (promotionId == temp.promotionId) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XOR-ing its high and low halves; for example, id 5
		// hashes to 5.
		return (int) (promotionId ^ (promotionId >>> 32));
	}

	public IMCardEntity toCardEntity() {
		IMCardEntity card = new IMCardEntity();
		// The creation time is the current time, and a random UUID gives each card its own code.
		card.setCreateon(new Date().getTime());
		String code = UUID.randomUUID().toString();

		// The card's uid is the current user's employee code.
		card.setUid(UserInfo.getUserInfo().getEmpCode());
		card.setCode(code);
		card.getContent().getBody().getSignature().setAuthor("");
		card.getContent().getBody().getSignature().setDate(System.currentTimeMillis() + "");
		// The same type value is set on the card and on its content.
		card.setType(1000);
		card.getContent().setType(1000);
		card.getContent().setDetailId(getPromotionId() + "");
		String title;
		// Type "0" titles the card with the commodity name, "1" with a fixed order-promotion
		// label, "2" with the promotion title, and anything else, including null, with the plain
		// label.
		if (TextUtils.equals("0", getType()))
			title = "促销-" + getCommodityName();
		else if (TextUtils.equals("1", getType()))
			title = "促销-订单促销";
		else if (TextUtils.equals("2", getType()))
			title = "促销-" + getPromotionTitle();
		else
			title = "促销";
		card.getContent().setHead(title);
		card.getContent().getBody().setTitle(title);
		// The raw type string is also passed along in the card's ext map under promoteType.
		Map extMap = new HashMap<>();
		extMap.put("promoteType", getType());
		card.getContent().setExt(extMap);

		List<IMCardEntity.FormBean> formBeanList = new ArrayList<>();
		// The promotion text lines are joined with newlines into a single form value.
		formBeanList.add(new IMCardEntity.FormBean("促销规则", NumberUtils.join(getPromotionText(), "\n")));
		formBeanList.add(new IMCardEntity.FormBean("客户类别", getCustomerLevel().getCustLevelName()));
		formBeanList.add(new IMCardEntity.FormBean("促销区域", getPromotionArea()));

		card.getContent().getBody().setForm(formBeanList);
		return card;
	}
}
