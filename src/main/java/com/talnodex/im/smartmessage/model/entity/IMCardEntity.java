/*
 * Turns stored card records and JSON payloads into message entities, and decides how each card is
 * labelled and classified. IMCardEntity adds a parsed OaCard payload to the plain fields it
 * inherits, and the nested bean classes are the Gson targets that make up that payload. A card's
 * type comes from the base entity first and from the payload when the base value is 0. Every type
 * check in the class, the registry lookup included, goes through that resolved type. The parse
 * methods catch failures and return an empty object, so callers never get null from them.
 */
package com.talnodex.im.smartmessage.model.entity;

import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.config.AppConfig;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.smartmessage.card.CardFactoryRegistry;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.log.Logger;
import com.talnodex.util.JsonUtil;
import com.talnodex.util.NoProguard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Card message entity; the rest of the class reads the payload through getContent() and uses the
 * base fields for metadata.
 */
public class IMCardEntity extends MessageBaseEntity {
    /**
     * Starts as an empty OaCard so a freshly built entity has a non-null payload; setContent can
     * still replace it with null.
     */
    private OaCard content = new OaCard();

    public IMCardEntity() {
    }

    /**
     * Copies every persisted column from the record, then rebuilds the non-scalar parts. ext and
     * content are stored as JSON text and parsed here, and the sender avatar URL is looked up from
     * the employee cache rather than read from the record.
     */
    public IMCardEntity(CardRecord cardRecord) {
        setDetailId(cardRecord.getDetailId());
        setAction(cardRecord.getAction());
        setCode(cardRecord.getCode());
        setCreateon(cardRecord.getCreateon());

        Map map = new HashMap();
        // An empty or null ext string yields an empty HashMap instead of a Gson parse, so getExt()
        // is non-null after this constructor.
        setExt(!TextUtils.isEmpty(cardRecord.getExt()) ? new Gson().fromJson(cardRecord.getExt(), Map.class) : map);

        setType(cardRecord.getType());
        setMsgtype(cardRecord.getMsgtype());
        setUid(cardRecord.getUid());
        //按uid查找发送人头像
        if (!TextUtils.isEmpty(cardRecord.getUid())) {
            //如果没有拉取员工信息，可能找不到头像数据
            Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.UID, cardRecord.getUid());
            // The avatar URL is only set when the employee is found and has a non-empty image;
            // otherwise senderHeadUrl stays null.
            if (employee != null && !TextUtils.isEmpty(employee.getImage())) {
                // Absolute URLs are used as is, and other values are treated as server-relative.
                // For example, an image of "/u/1.png" becomes AppConfig.getImageServerUrl() +
                // "/u/1.png".
                if (employee.getImage().startsWith("http")) {
                    setSenderHeadUrl(employee.getImage());
                } else {
                    //后台存的相对路径
                    setSenderHeadUrl(AppConfig.getImageServerUrl() + employee.getImage());
                }
            }
        }
        setSec(cardRecord.getSec());
        setWork(cardRecord.getWork());
        setIsRead(cardRecord.getIsRead());
        setIsDetailRead(cardRecord.getIsDetailRead());
        setIsVisiable(cardRecord.getIsVisiable());
        setIsValidate(cardRecord.getIsValidate());

        Gson gson = new Gson();
        // Gson returns null for a null or empty string, so content can end up null here without an
        // exception; getType() checks for that case.
        try {
            setContent(gson.fromJson(cardRecord.getContent(), OaCard.class));
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // A malformed payload falls back to an empty card, so one bad record does not stop the
            // entity from being built.
            setContent(new OaCard());
        }
        setOperateAction(cardRecord.getOperateAction());
        setRevoke(cardRecord.getRevoke());
    }


    public OaCard getContent() {
        return content;
    }

    public void setContent(OaCard content) {
        this.content = content;
    }

    /**
     * Writes the current payload back to storage, keyed by this entity's code. Call it after
     * changing fields of getContent(), because edits to the in-memory OaCard are not saved on
     * their own.
     */
    public void updateCardContent() {
        //更新内容
        Gson gson = new Gson();
        CardManager.updateCardContent(getCode(), gson.toJson(getContent()));
    }


    /**
     * Never returns null. Both a parse exception, which is logged, and a null parse result give an
     * empty entity with default fields.
     */
    public static IMCardEntity createFromJson(String json) {
        IMCardEntity imCardentity = null;
        try {
            imCardentity = JsonUtil.fromJson(json, IMCardEntity.class);
        } catch (Exception e) {
            Logger.error("imcardentity", Log.getStackTraceString(e));
        }
        if (imCardentity == null) {
            imCardentity = new IMCardEntity();
        }
        return imCardentity;
    }

    /**
     * Parses only the payload part. Like the entity parser, it logs failures and returns an empty
     * OaCard instead of null.
     */
    public static OaCard createFromOaCard(String json) {
        OaCard result = null;
        try {
            result = JsonUtil.fromJson(json, OaCard.class);
        } catch (Exception e) {
            Logger.error("imcard", Log.getStackTraceString(e));
        }
        if (result == null) {
            result = new OaCard();
        }
        return result;
    }

    /**
     * Same fallback rules as the String overload, for callers that already hold a parsed Gson
     * tree.
     */
    public static OaCard createFromOaCard(JsonElement json) {
        OaCard result = null;
        try {
            result = new Gson().fromJson(json, OaCard.class);
        } catch (Exception e) {
            Logger.error("imcard", Log.getStackTraceString(e));
        }
        if (result == null) {
            result = new OaCard();
        }
        return result;
    }

    /**
     * Wraps a bare payload in a new entity whose base fields stay at their defaults. The base type
     * is therefore 0, and getType() resolves to the payload's own type.
     */
    public static IMCardEntity createFromOa(String json) {
        IMCardEntity cardEntity = new IMCardEntity();
        cardEntity.setContent(createFromOaCard(json));
        return cardEntity;
    }

    public static IMCardEntity createFromOa(JsonElement json) {
        IMCardEntity cardEntity = new IMCardEntity();
        cardEntity.setContent(createFromOaCard(json));
        return cardEntity;
    }

    /**
     * For JSON that carries the payload under an "oa" key. The whole string is parsed as an entity
     * first, then the "oa" value is parsed separately and replaces the content.
     */
    public static IMCardEntity createFromJsonForCustomer(String json) {
        IMCardEntity imCardentity = null;
        OaCard oaCard = null;

        try {
            // Invalid JSON throws here, before the entity parse runs, so the method returns an
            // empty entity.
            JSONObject jsonObject = new JSONObject(json);
            imCardentity = JsonUtil.fromJson(json, IMCardEntity.class);
            // optString gives the JSON text of the nested value, which is why it is parsed a
            // second time. If that second parse throws, the entity from the first parse is kept
            // with whatever content it already has.
            if (jsonObject.has("oa")) {
                oaCard = JsonUtil.fromJson(jsonObject.optString("oa"), OaCard.class);
            }
        } catch (Exception e) {
            Logger.error("imcardentity", Log.getStackTraceString(e));
        }
        // A payload parsed from "oa" is dropped when the entity itself came back null; the caller
        // gets an empty entity in that case.
        if (imCardentity == null) {
            imCardentity = new IMCardEntity();
        } else if (oaCard != null) {
            imCardentity.setContent(oaCard);
        }
        return imCardentity;
    }

    public static String toJson(IMCardEntity cardEntity) {
        return JsonUtil.toJson(cardEntity);
    }

    /**
     * Builds the preview label shown for a card. Types not in the card factory registry get a
     * placeholder asking the user to upgrade, and registered types get a bracketed label chosen by
     * type. For example, type 1002 gives the order label.
     */
    public String getCardName() {
        if (!isKnownCard()) {
            return "[新卡片消息,请升级后查看]";
        }
        int cardType = getType();
        StringBuilder cardName = new StringBuilder("[分享了");
        switch (cardType) {
            case 5:
                cardName.append("公告");
                break;
            case 6:
                cardName.append("日志");
                break;
            case 10002:
                cardName.append("模板");
                break;
            case 1000:
                cardName.append("促销");
                break;
            case 1001:
                cardName.append("商品");
                break;
            case 1002:
                cardName.append("订单");
                break;
            case 1003:
                cardName.append("退单");
                break;
            case 1004:
                cardName.append("逾期");
                break;
            // Types 13 and 126 share one approval label, though isExamine() only matches 13.
            case 13:
            case 126:
                cardName.append("审批");
                break;
            // Every registered type not listed above gets the schedule label, including types that
            // isSchedule() does not match.
            default:
                //日程
                cardName.append("日程");
                break;
        }
        return cardName.append("]").toString();
    }

    /**
     * The base type takes precedence, and 0 means it is unset. For example, an entity built by
     * createFromOa with a payload type of 6 reports 6. A non-zero base type of 5 reports 5
     * whatever the payload says.
     */
    @Override
    public int getType() {
        int type = super.getType();
        if (type == 0 && getContent() != null) {
            type = getContent().getType();
        }
        return type;
    }

    /**
     * Types above 10000 count as local. 10002, the template share, is one of them.
     */
    public boolean isLocalCard() {
        return getType() > 10000;
    }

    /**
     * Display support depends only on registration with CardFactoryRegistry, checked against the
     * resolved type, so adding a factory there changes both this result and getCardName().
     */
    public boolean isKnownCard() {
        //类型已注册即支持显示
        return CardFactoryRegistry.getInstance().supportsType(getType());
    }

    /**
     * Membership test against a fixed set of twelve type codes, each using the resolved type.
     */
    public boolean isSchedule() {
        int cardType = getType();
        if (1 == cardType || 2 == cardType || 3 == cardType
                || 4 == cardType || 10 == cardType || 14 == cardType
                || 15 == cardType || 16 == cardType
                || 17 == cardType || 18 == cardType || 23 == cardType || 20 == cardType){
            return true;
        } else {
            return false;
        }
    }

    public boolean isNotice() {
        return 5 == getType();
    }

    public boolean isLog() {
        return 6 == getType();
    }

    public boolean isExamine() {
        return 13 == getType();
    }

    public boolean isTemplateShare() {
        return 10002 == getType();
    }

    public boolean isFollowRecord() {
        return 7 == getType();
    }

    public boolean isNewCustomer() {
        return 8 == getType();
    }

    public boolean isPsiPromotion() {
        return 1000 == getType();
    }

    public boolean isPsiCommodity() {
        return 1001 == getType();
    }

    public boolean isPsiOrder() {
        return 1002 == getType();
    }

    public boolean isPsiRefund() {
        return 1003 == getType();
    }

    public boolean isPsiOverDue() {
        return 1004 == getType();
    }

    /**
     * Matches the four codes 126 to 129. Of these, only 126 has its own case in getCardName(), and
     * the other three fall to the schedule label there.
     */
    public boolean isAdvancedApproval() {
        return 126 == getType() || 129 == getType()
                || 128 == getType() || 127 == getType();
    }


    /**
     * Card payload. Gson creates it with the no-arg constructor, so fields missing from the JSON
     * keep the initial values set here.
     */
    @NoProguard
    public static class OaCard {

        /**
         * body, amount and buttons start non-null, so they are only null when the JSON or a setter
         * sets them to null.
         */
        private BodyBean body = new BodyBean();

        private String detailId = "";
        private String detailUrl;
        private String pluginName;
        private Map ext;

        private AmountBean amount = new AmountBean();
        private List<ButtonContentBean> buttons = new ArrayList<>();
        /**
         * head and detailId default to empty strings, while detailUrl, pluginName, ext and the
         * button fields default to null.
         */
        private String head = "";//消息提醒显示文本内容
        private int type;

        private String btn1Status;
        private String btn2Status;
        private String btn1Text;
        private String btn2Text;
        private String btnResult;
        /**
         * 当前用户有无卡片已办详情的权限
         */
        private int showDetail;
        /**
         * These are static, so Gson neither reads nor writes them. They are string values for
         * comparison, not part of the payload.
         */
        public static final String VISIABLE = "1";
        public static final String GONE = "2";
        //消息提醒的移动端url
        private String message_url = "";
        /**
         * Defaults to an empty string, like message_url above it.
         */
        private String pc_message_url = "";

        public BodyBean getBody() {
            return body;
        }

        public void setBody(BodyBean body) {
            this.body = body;
        }

        public String getDetailId() {
            return detailId;
        }

        public void setDetailId(String detailId) {
            this.detailId = detailId;
        }

        public String getDetailUrl() {
            return detailUrl;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public String getPluginName() {
            return pluginName;
        }

        public void setPluginName(String pluginName) {
            this.pluginName = pluginName;
        }

        public Map getExt() {
            return ext;
        }

        public void setExt(Map ext) {
            this.ext = ext;
        }

        public AmountBean getAmount() {
            return amount;
        }

        public void setAmount(AmountBean amount) {
            this.amount = amount;
        }

        public List<ButtonContentBean> getButtons() {
            return buttons;
        }

        public void setButtons(List<ButtonContentBean> buttons) {
            this.buttons = buttons;
        }

        public String getHead() {
            return head;
        }

        public void setHead(String head) {
            this.head = head;
        }

        public String getMessage_url() {
            return message_url;
        }

        public void setMessage_url(String message_url) {
            this.message_url = message_url;
        }

        public String getPc_message_url() {
            return pc_message_url;
        }

        public void setPc_message_url(String pc_message_url) {
            this.pc_message_url = pc_message_url;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * 一级审批节点的状态(同意与不同意)
         */
        public String getBtn1Status() {
            return btn1Status;
        }

        public void setBtn1Status(String btn1Status) {
            this.btn1Status = btn1Status;
        }

        /**
         * 二级审批节点的状态(同意与不同意)
         */
        public String getBtn2Status() {
            return btn2Status;
        }

        public void setBtn2Status(String btn2Status) {
            this.btn2Status = btn2Status;
        }

        public String getBtn1Text() {
            return btn1Text;
        }

        public void setBtn1Text(String btn1Text) {
            this.btn1Text = btn1Text;
        }

        public String getBtn2Text() {
            return btn2Text;
        }

        public void setBtn2Text(String btn2Text) {
            this.btn2Text = btn2Text;
        }

        public String getBtnResult() {
            return btnResult;
        }

        public void setBtnResult(String btnResult) {
            this.btnResult = btnResult;
        }

        public int getShowDetail() {
            return showDetail;
        }

        public void setShowDetail(int showDetail) {
            this.showDetail = showDetail;
        }

        @Override
        public String toString() {
            return "OaCard{" +
                    "body=" + body +
                    ", detailId='" + detailId + '\'' +
                    ", detailUrl='" + detailUrl + '\'' +
                    ", pluginName='" + pluginName + '\'' +
                    ", ext=" + ext +
                    ", amount=" + amount +
                    ", buttons=" + buttons +
                    ", head='" + head + '\'' +
                    ", message_url='" + message_url + '\'' +
                    ", pc_message_url='" + pc_message_url + '\'' +
                    ", type=" + type +
                    ", btn1Status='" + btn1Status + '\'' +
                    ", btn2Status='" + btn2Status + '\'' +
                    ", btn1Text='" + btn1Text + '\'' +
                    ", btn2Text='" + btn2Text + '\'' +
                    ", btnResult='" + btnResult + '\'' +
                    ", showDetail=" + showDetail +
                    '}';
        }
    }

    /**
     * Main display content of a card: text fields, an icon with text, a signature, form rows and
     * tags.
     */
    @NoProguard
    public static class BodyBean {
        private String title = "";
        private String image = "";
        private String content = "";
        private IconTextBean icon_text = new IconTextBean();
        private SignatureBean signature = new SignatureBean();
        /**
         * Initialised in the constructor, so a body parsed without form or tags still has empty
         * lists.
         */
        private List<FormBean> form;
        private List<String> tags;

        /**
         * Gson runs this constructor, so body objects built from JSON start with non-null nested
         * beans and lists.
         */
        public BodyBean() {
            icon_text = new IconTextBean();
            signature = new SignatureBean();
            form = new ArrayList<>();
            tags = new ArrayList<>();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public IconTextBean getIcon_text() {
            return icon_text;
        }

        public void setIcon_text(IconTextBean icon_text) {
            this.icon_text = icon_text;
        }

        public SignatureBean getSignature() {
            return signature;
        }

        public void setSignature(SignatureBean signature) {
            this.signature = signature;
        }

        public List<FormBean> getForm() {
            return form;
        }

        public void setForm(List<FormBean> form) {
            this.form = form;
        }

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        @Override
        public String toString() {
            return "BodyBean{" +
                    "title='" + title + '\'' +
                    ", image='" + image + '\'' +
                    ", content='" + content + '\'' +
                    ", icon_text=" + icon_text +
                    ", signature=" + signature +
                    ", form=" + form +
                    ", tags=" + tags +
                    '}';
        }
    }

    @NoProguard
    public static class IconTextBean {
        private String icon = "";
        private String text = "";

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return "IconTextBean{" +
                    "icon='" + icon + '\'' +
                    ", text='" + text + '\'' +
                    '}';
        }
    }

    @NoProguard
    public static class SignatureBean {
        private String author = "";
        private String date = "";

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        @Override
        public String toString() {
            return "SignatureBean{" +
                    "author='" + author + '\'' +
                    ", date='" + date + '\'' +
                    '}';
        }
    }

    /**
     * One key/value row of a card's form.
     */
    @NoProguard
    public static class FormBean {
        private String key = "";
        /**
         * Declared as Object so the JSON value can be any type, not only a string. The getter
         * turns it back into text.
         */
        private Object value = "";
        /**
         * key名样式
         */
        private TextStyleBean keyStyle;

        public FormBean() {
        }

        public FormBean(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Returns "" for null and toString() for any other value, so a non-string JSON value is
         * shown in its toString form.
         */
        public String getValue() {
            return value == null ? "" : value.toString();
        }

        public void setValue(String value) {
            this.value = value;
        }

        public TextStyleBean getKeyStyle() {
            return keyStyle;
        }

        public void setKeyStyle(TextStyleBean keyStyle) {
            this.keyStyle = keyStyle;
        }

        @Override
        public String toString() {
            return "FormBean{" +
                    "key='" + key + '\'' +
                    ", value='" + value + '\'' +
                    ", keyStyle=" + keyStyle +
                    '}';
        }
    }

    /**
     * Amount line of a card. All three fields default to null.
     */
    @NoProguard
    public static class AmountBean {
        private String title;
        private String value;
        /**
         * 金额 的样式
         */
        private TextStyleBean valueStyle;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public TextStyleBean getValueStyle() {
            return valueStyle;
        }

        public void setValueStyle(TextStyleBean valueStyle) {
            this.valueStyle = valueStyle;
        }

        @Override
        public String toString() {
            return "Amount{" +
                    "title='" + title + '\'' +
                    ", value='" + value + '\'' +
                    ", valueStyle=" + valueStyle +
                    '}';
        }
    }

    /**
     * An action button on a card. All four fields default to null.
     */
    @NoProguard
    public static class ButtonContentBean {
        /**
         * 标题
         */
        private String butName;
        private TextStyleBean butStyle;
        private String butUrl;
        /**
         * 图标
         */
        private String icon;

        public String getButName() {
            return butName;
        }

        public void setButName(String butName) {
            this.butName = butName;
        }

        public TextStyleBean getButStyle() {
            return butStyle;
        }

        public void setButStyle(TextStyleBean butStyle) {
            this.butStyle = butStyle;
        }

        public String getButUrl() {
            return butUrl;
        }

        public void setButUrl(String butUrl) {
            this.butUrl = butUrl;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * 文本样式
     */
    @NoProguard
    public static class TextStyleBean {

        /**
         * Defaults to 0 when the JSON gives no font size; color and align default to null.
         */
        private int fontSize;
        private String color;
        /**
         * 对齐方式
         */
        private String align;

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getAlign() {
            return align;
        }

        public void setAlign(String align) {
            this.align = align;
        }

        @Override
        public String toString() {
            return "TextStyle{" +
                    "fontSize=" + fontSize +
                    ", color=" + color +
                    ", align='" + align + '\'' +
                    '}';
        }
    }
}
