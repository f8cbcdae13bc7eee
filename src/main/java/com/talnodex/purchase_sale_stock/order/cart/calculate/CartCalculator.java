/*
 * Holds the client-side state of one cart per CartType: the latest CartCalculation from the
 * server, the active list mode, warehouse settings, promotion lookups and selection sets.
 * Instances come from the synchronized static getInstance, which caches one per CartType; no shown
 * code removes them. A server reply reaches the calculator through updateCart, which merges it
 * field by field into the stored cart, rebuilds the per-model promotion map and schedules a
 * debounced refresh event on the main thread; local edits through addItem schedule the same event.
 * Readers then group items by promotion or commodity, look items up by model ID and build purchase
 * quantity limits from stock, purchase limits and warehouse settings.
 */
package com.talnodex.purchase_sale_stock.order.cart.calculate;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.talnodex.promotion.PromotionTip;

import com.talnodex.StringResources;
import com.talnodex.commodity.order.entity.ModifyOrderEntityFromNet;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartEvent;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItem;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartItemGroup;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.CartCalculation;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.OrderMethod;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.QuantityLimit;
import com.talnodex.purchase_sale_stock.order.cart.calculate.entity.PromotionModel;
import com.talnodex.purchase_sale_stock.order.data.enums.DiscountType;
import com.talnodex.purchase_sale_stock.order.page.cart.update.CartType;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.purchase_sale_stock.warehouse_manage.warehouse.data.entity.WarehouseConfig;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NumberUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车模型管理器
 * 同一个购物车类型对应同一个模型管理器
 */
public class CartCalculator {

    /**
     * Keyed by CartType, so lookups rely on its equals and hashCode; access goes through the
     * synchronized getInstance.
     */
    private static Map<CartType, CartCalculator> instances = new HashMap<>();

    private final CartType owner;

    /**
     * Never reassigned, only merged into: the model list handed out by getModelList stays the same
     * object across updates, while giftList is replaced on each free-mode merge.
     */
    private CartCalculation cartData = new CartCalculation();
    /**
     * 0 使用商品列表，其他使用赠品列表
     */
    private int mode = 0;

    /**
     * 记录仓库设置
     */
    private WarehouseConfig warehouse;

    /**
     * Keyed by each PromotionTip's getId(); setPromotions replaces the whole map and addPromotions
     * overwrites entries with the same ID.
     */
    private HashMap<Long, PromotionTip> promotionsByModel = new HashMap<>();

    /**
     * Rebuilt from the server's promotionModelList on each updateCart and emptied by clearCart,
     * keyed by model ID; a later entry with the same model ID wins.
     */
    private HashMap<Long, PromotionModel> promotionModels = new HashMap<>();

    /**
     * Bound to the main looper, so the refresh event is posted on the main thread whichever thread
     * called updateCart or addItem.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                // 延迟发送的购物车刷新消息
                case 1:
                    EventBus.getDefault().post(new CartEvent(CartEvent.TYPE_REFRESH, owner));
                    break;
            }
        }
    };

    /**
     * Replaced by a copy in setSelectedModelIds, so later changes to the caller's list do not
     * reach it.
     */
    private List<Long> selectedModelIds = new ArrayList<>();

    /**
     * Cleared and refilled in place by setSelectedIds, and getSelectedIds returns this live set,
     * so callers holding it see each change.
     */
    private HashSet<Long> selectedIds = new HashSet<>();

    private CartCalculator(CartType owner)
    {
        this.owner = owner;
    }

    public OrderMethod getOrderMethod()
    {
        // A new OrderMethod is built from the stored cart's order method on every call; mergeCart
        // relies on this reading cartData after mergeOrderMethod has set it.
        return new OrderMethod(cartData.orderMethod);
    }

    public WarehouseConfig getWarehouse()
    {
        return warehouse;
    }

    public void setWarehouse(WarehouseConfig warehouse)
    {
        this.warehouse = warehouse;
    }

    /**
     * The warehouse settings of this cart, or the synced ones while none came with the goods.
     */
    public WarehouseConfig getSettings()
    {
        return warehouse != null ? warehouse : ConfigCache.getWarehouseConfig();
    }

    private void scheduleRefresh()
    {
        // Dropping any pending message first debounces refreshes: three calls 100 ms apart post a
        // single CartEvent 300 ms after the last one.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 300);
    }

    /**
     * 获取 CartCalculator 实例
     */
    public synchronized static CartCalculator getInstance(CartType cartType)
    {
        CartCalculator result;
        // An owner with an empty customer code gets null and nothing is cached, so callers must
        // check the result.
        if (TextUtils.isEmpty(cartType.getCustomerCode())) {
            result = null;
        }
        else if (instances.containsKey(cartType)) {
            result = instances.get(cartType);
        }
        else {
            result = new CartCalculator(cartType);
            instances.put(cartType, result);
        }
        return result;
    }

    public HashSet<Long> getSelectedIds()
    {
        return selectedIds;
    }

    public CartType getOwner()
    {
        return owner;
    }

    public void setSelectedModelIds(List<Long> modelIds)
    {
        if (modelIds != null) {
            selectedModelIds = new ArrayList<>(modelIds);
        }
        else {
            selectedModelIds = new ArrayList<>();
        }
    }

    /**
     * 设置选中标记
     */
    public void setSelectedIds(Collection<Long> ids)
    {
        selectedIds.clear();
        if (ids != null) {
            selectedIds.addAll(ids);
        }
    }

    public void addPromotions(List<PromotionTip> promotions)
    {
        if (!CollectionUtils.isEmpty(promotions)) {
            for (PromotionTip promotion : promotions) {
                promotionsByModel.put(promotion.getId(), promotion);
            }
        }
    }

    public void setPromotions(List<PromotionTip> promotions)
    {
        promotionsByModel.clear();
        addPromotions(promotions);
    }

    public PromotionTip getPromotionByModelId(long modelId)
    {
        return promotionsByModel.get(modelId);
    }

    public PromotionModel getPromotionModelById(long modelId)
    {
        return promotionModels.get(modelId);
    }

    public PromotionTip findPromotionById(long promotionId)
    {
        // Returns the promotion of the first cart item whose promotion has that ID, or null; only
        // the model list is searched, not the gift list.
        for (CartItem cartItem : cartData.modelList) {
            if (cartItem.getPromotion() != null && cartItem.getPromotion().getId() == promotionId) {
                return cartItem.getPromotion();
            }
        }
        return null;
    }

    /**
     * 清空购物车
     */
    public synchronized void clearCart()
    {
        // Merging null sets the order method to ORDER_MODE_SYSTEM, empties the model list and
        // zeroes the amounts and counts, while hasSysGiveaway and the custom discount fields keep
        // their values; unlike updateCart, no refresh event is scheduled.
        mergeCart(cartData, null);
        rebuildPromotionModels((CartCalculation) null);
    }

    /**
     * Called by CartRemoteApi after a successful request; it is synchronized on this calculator
     * like clearCart and mergeCart, so one merge and promotion rebuild finish before another
     * starts.
     */
    public synchronized void updateCart(CartCalculation result)
    {
        //更新购物车总数据
        mergeCart(cartData, result);
        //更新促销信息
        rebuildPromotionModels(result);
        //刷新购物车
        scheduleRefresh();
    }

    public synchronized void rebuildPromotionModels(CartCalculation result)
    {
        // Cleared first, so a null result or an empty list leaves no promotion models behind.
        promotionModels.clear();
        if (result == null || CollectionUtils.isEmpty(result.promotionModelList)) {
            return;
        }
        for (PromotionModel promotionModel : result.promotionModelList) {
            promotionModels.put(promotionModel.getModelId(), promotionModel);
        }
    }


    /**
     * 同步购物车数据
     * @param target 目标数据
     * @param value 同步来源，可以为null
     */
    private synchronized void mergeCart(CartCalculation target, CartCalculation value)
    {
        // mergeOrderMethod must run first: the branch below reads the order method back through
        // getOrderMethod, which reads cartData, so it assumes target is cartData, as in both calls
        // here.
        mergeOrderMethod(target, value);
        mergeModels(target, value);
        mergeAmounts(target, value);

        // System mode keeps product promotions and the order promotion and drops giveaways; any
        // other mode only rebuilds giftList from giveawayList, leaving promotionModelList and
        // orderPromotion as they were.
        if (getOrderMethod().isSystem()) {
            //商品促销信息
            mergePromotionModels(target, value);
            //购物车满减信息
            mergeOrderPromotion(target, value);
            //不需要赠品数据
            target.giveawayList = null;
        }
        else {
            //赠品促销信息
            mergeGifts(target, value);
        }
    }

    private void mergeOrderMethod(CartCalculation target, CartCalculation value)
    {
        if (value != null) {
            target.orderMethod = value.orderMethod;
        }
        else {
            target.orderMethod = OrderMethod.ORDER_MODE_SYSTEM;
        }
    }

    private void mergeAmounts(CartCalculation target, CartCalculation value)
    {
        if (value != null) {
            //成功
            target.hasSysGiveaway = value.hasSysGiveaway;
            // Missing amounts from the server become zero rather than null, so after any merge the
            // three amount getters return a value.
            if (value.orderAmount != null) {
                target.orderAmount = value.orderAmount;
            }
            else {
                target.orderAmount = BigDecimal.ZERO;
            }
            if (value.discountAmount != null) {
                target.discountAmount = value.discountAmount;
            }
            else {
                target.discountAmount = BigDecimal.ZERO;
            }
            if (value.payAmount != null) {
                target.payAmount = value.payAmount;
            }
            else {
                target.payAmount = BigDecimal.ZERO;
            }
            target.modelNum = value.modelNum;
            target.totalNum = value.totalNum;
            // Custom discount fields are copied only for the free method; a missing rate becomes
            // one and a missing amount zero, matching the getters' defaults. For other methods the
            // previous custom values stay.
            if (OrderMethod.ORDER_MODE_FREE == value.orderMethod) {
                if (value.customizeDiscountAmount != null) {
                    target.customizeDiscountAmount = value.customizeDiscountAmount;
                }
                else {
                    target.customizeDiscountAmount = BigDecimal.ZERO;
                }
                if (value.customizeDiscountRate != null) {
                    target.customizeDiscountRate = value.customizeDiscountRate;
                }
                else {
                    target.customizeDiscountRate = BigDecimal.ONE;
                }
                target.customizeDiscountType = value.customizeDiscountType;
            }
        }
        else {
            //重置
            target.orderAmount = new BigDecimal(0);
            target.discountAmount = new BigDecimal(0);
            target.payAmount = new BigDecimal(0);
            // hasSysGiveaway and the custom discount fields are not reset here.
            target.modelNum = 0;
            target.totalNum = BigDecimal.ZERO;
        }
    }

    private void mergeGifts(CartCalculation target, CartCalculation value)
    {
        // Replaces giftList with a fresh list converted from the reply's giveawayList, empty when
        // the reply or its giveaway list is null.
        target.giftList = convertGiveaways(value);
    }

    private void mergeModels(CartCalculation target, CartCalculation value)
    {

        // Cleared in place and refilled, so the list object held by callers of getModelList is
        // reused, and a null reply or model list leaves it empty.
        target.modelList.clear();
        if (value == null || value.modelList == null) {
            return;
        }
        //先保存购物车基本信息
        target.modelList.addAll(value.modelList);
    }

    private void mergePromotionModels(CartCalculation target, CartCalculation value)
    {
        target.promotionModelList.clear();
        if (value == null || value.promotionModelList == null) {
            return;
        }
        target.promotionModelList.addAll(value.promotionModelList);
    }

    private void mergeOrderPromotion(CartCalculation target, CartCalculation value)
    {
        target.orderPromotion = null;
        if (value == null || value.orderPromotion == null) {
            return;
        }
        target.orderPromotion = value.orderPromotion;
    }

    public List<CartItem> getModelList()
    {
        // Returns the stored list itself when present, so changes by callers alter the cart; only
        // the fallback is a new empty list.
        return cartData != null && cartData.modelList != null ? cartData.modelList
                : new ArrayList<CartItem>();
    }

    public List<CartItem> getGiftList()
    {
        return cartData != null && cartData.giftList != null ? cartData.giftList
                : new ArrayList<CartItem>();
    }

    public List<CartItem> convertGiveaways(CartCalculation cacluation)
    {
        // Each GiveAwayBean becomes a CartItem built from it; a null calculation or giveaway list
        // gives an empty list, never null.
        return cacluation != null && cacluation.giveawayList != null
                ? CollectionUtils.transform(cacluation.giveawayList,
                (CollectionUtils.Converter<ModifyOrderEntityFromNet.GiveAwayBean, CartItem>) (index, value) -> new CartItem(value))
                : new ArrayList<CartItem>();
    }

    public int countModel(long modelId)
    {
        int count = 0;
        // Mode 0 counts in the model list, any other mode in the gift list; entries are matched by
        // commodity ID, so several models of one commodity each add one.
        List<CartItem> datas = getMode() == 0 ? getModelList() : getGiftList();
        for (CartItem cartItem : datas) {
            if (cartItem.getCommodityId() == modelId) {
                ++count;
            }
        }
        return count;
    }

    public int getModelCount()
    {
        return getModelList().size();
    }

    public void addItems(List<CartItem> cartItems)
    {
        for (CartItem item : cartItems) {
            addItem(item);
        }
    }

    public void addItem(CartItem cartItem)
    {
        if (cartItem == null) {
            throw new NullPointerException("cartItem不能为空");
        }
        // Non-editable items are ignored and no refresh is scheduled.
        if (!cartItem.isEditable()) {
            return;
        }
        // The existing entry is found through findItemByModelId, which follows getMode(), while
        // additions and removals act on the model list.
        CartItem srcItem = findItemByModelId(cartItem.getModelId());
        // compareTo ignores scale, so a quantity of 0.00 also counts as zero and removes the
        // existing entry; with no existing entry nothing happens.
        if (cartItem.getNum().compareTo(BigDecimal.ZERO) == 0) {
            if (srcItem != null) {
                cartData.modelList.remove(srcItem);
                //刷新
                scheduleRefresh();
            }
        }
        else if (srcItem == null) {
            cartData.modelList.add(cartItem);
            //刷新
            scheduleRefresh();
        }
        else {
            //替代原来的条目
            srcItem.setNum(cartItem.getNum());
            // Only quantity, unit, price and error state are copied; every other field of the
            // existing entry stays.
            srcItem.setUnitId(cartItem.getUnitId());
            srcItem.setUnitName(cartItem.getUnitName());
            srcItem.setUnitPrice(cartItem.getUnitPrice());
            srcItem.setErroState(cartItem.getErroState());
            //刷新
            scheduleRefresh();
        }
    }

    public CartItem findItemByModelId(long modelId)
    {
        return findItem(modelId, null);
    }

    public CartItem findItem(long modelId, BigDecimal cartUnitId)
    {
        CartItem found;
        // Mode 0 searches the model list and takes its first match; any other mode searches the
        // gift list.
        if (getMode() == 0) {
            found = findItemInList(modelId, 0);
        }
        else {
            found = findItemInList(modelId, 1);
        }
        if (found != null && cartUnitId != null) {
            if (owner.isBuy() && 1 == getMode()) {
                found.setMinOriginalPrice(cartUnitId);
            }
        }
        return found;
    }

    public CartItem findItemInList(long modelId, int mode)
    {
        CartItem found = null;
        if (mode == 0) {
            for (CartItem item : getModelList()) {
                if (item.getModelId() == modelId) {
                    found = item;
                    break;
                }
            }
        }
        else {
            // 赠品列表取最后一个匹配项
            for (CartItem item : getGiftList()) {
                if (item.getModelId() == modelId) {
                    found = item;
                }
            }
        }
        return found;
    }

    public CartItem findSameItem(CartItem item)
    {
        CartItem tmp = null;
        // Common-type items are matched against the gift list and all others against the model
        // list, by model ID, returning the first match or null.
        if (item.isCommonType()) {
            for (CartItem x : getGiftList()) {
                if (x.getModelId() == item.getModelId()) {
                    tmp = x;
                    break;
                }
            }
        }
        else {
            for (CartItem x : getModelList()) {
                if (x.getModelId() == item.getModelId()) {
                    tmp = x;
                    break;
                }
            }
        }
        return tmp;
    }

    /**
     * 将CartItem按key归入分组
     */
    static public <T> CartItemGroup groupItem(CartItem cartItem,
            Map<T, CartItemGroup> groupMap, T key)
    {
        // The first item for a key creates the group and sets its spec list; later items with the
        // same key are only added, so the group keeps the first item's specs.
        CartItemGroup group = groupMap.get(key);
        if (group == null) {
            group = new CartItemGroup(cartItem);
            group.setSpecList(cartItem.getSpecList());
            groupMap.put(key, group);
        }
        else {
            group.addOrderItem(cartItem);
        }
        return group;
    }

    public CartItemGroup getGroupedItems()
    {
        return groupItems(getModelList());
    }

    public CartItemGroup groupItems(List<CartItem> modelList)
    {
        // A refund cart is not split by promotion: all items go into one inner group wrapped in an
        // outer group, and no order promotion is set.
        if (owner.isRefund()) {
            CartItemGroup group1 = new CartItemGroup();
            group1.addOrderItem(modelList);
            return new CartItemGroup(group1);
        }
        else {
            // LinkedHashMap keeps promotion groups in the order their first item appears. Example:
            // items A(p1), B(none), C(p2), D(p1) give groups p1 {A, D}, p2 {C}, then {B} last.
            Map<Long, CartItemGroup> promotions = new LinkedHashMap<>();
            CartItemGroup unPromotionGroup = new CartItemGroup();
            for (CartItem cartItem : modelList) {
                PromotionTip promotion = cartItem.getPromotion();
                if (promotion != null) {
                    CartItemGroup group = promotions.get(promotion.getId());
                    if (group == null) {
                        promotions.put(promotion.getId(), new CartItemGroup(cartItem, true));
                    }
                    else {
                        group.addOrderItem(cartItem);
                    }
                }
                else {
                    unPromotionGroup.addOrderItem(cartItem);
                }
            }
            CartItemGroup result = new CartItemGroup();
            for (CartItemGroup group : promotions.values()) {
                // Throws IllegalStateException when a promotion group does not report a promotion;
                // otherwise each group takes the promotion of its first item.
                if (!group.isHasPromotion()) {
                    throw new IllegalStateException("购物车商品分组出错——促销商品缺少促销信息！");
                }
                group.setPromotion(group.getItemList().get(0).getPromotion());
                result.addOrderItem(group);
            }
            // The group of unpromoted items is appended only when it has items.
            if (!CollectionUtils.isEmpty(unPromotionGroup.getItemList())) {
                result.addOrderItem(unPromotionGroup);
            }
            result.setPromotion(cartData.orderPromotion);
            return result;
        }
    }

    public CartItemGroup groupByCommodity()
    {
        List<CartItem> items = getModelList();
        CartItemGroup result = new CartItemGroup();
        Map<Long, CartItemGroup> idGroups = new LinkedHashMap<>();

        for (CartItem item : items) {
            // Groups by commodity ID in first-seen order, so the models of one commodity end up
            // together under one group.
            groupItem(item, idGroups, item.getCommodityId());
        }
        result.getItemList().addAll(idGroups.values());
        result.setPromotion(cartData.orderPromotion);
        return result;
    }

    public BigDecimal calculateUnitPrice(CartItem cartItem, boolean isNormal)
    {
        return (isNormal) ? cartItem.getUnitPrice() : cartItem.getOriginalPrice();
    }

    public BigDecimal getOrderAmount()
    {
        return cartData.orderAmount;
    }

    public BigDecimal getDiscountAmount()
    {
        return cartData.discountAmount;
    }

    public BigDecimal getPayAmount()
    {
        return cartData.payAmount;
    }

    public DiscountType getCustomizeDiscountType()
    {
        return cartData.customizeDiscountType;
    }

    public BigDecimal getCustomizeDiscountAmount()
    {
        // Falls back to zero when unset, like mergeAmounts does for a free-method reply without an
        // amount.
        return cartData.customizeDiscountAmount == null ? BigDecimal.ZERO
                : cartData.customizeDiscountAmount;
    }

    public BigDecimal getCustomizeDiscountRate()
    {
        return cartData.customizeDiscountRate == null ? BigDecimal.ONE
                : cartData.customizeDiscountRate;
    }

    public String getSummaryText()
    {
        // Fills the summary string with the number of models and the total quantity, formatted by
        // NumberUtils.
        return String.format(StringResources.getString(R.string.gouwuchehuizongmiaoshu), cartData.modelNum,
                NumberUtils.format(cartData.totalNum, true));
    }

    public QuantityLimit createQuantityLimit(BigDecimal keyongkc, BigDecimal xiangouliang,
            String xiangouToastFemat)
    {
        QuantityLimit result = new QuantityLimit();
        //仓库
        this.warehouse = getSettings();
        // The warehouse setting stored by setWarehouse is kept, or the synced one is stored while
        // none is, so getWarehouse is set for the callers that read it after this.
        result.warehouseConfig = warehouse;

        NumberFormat nf = NumberFormat.getNumberInstance();
        // A null limit, or one whose integer part is -1 (intValue truncates, so -1.5 qualifies),
        // means no purchase limit. Then available stock is the cap when the warehouse forbids
        // ordering at zero stock and stock is known; otherwise the limit becomes -1 and falls
        // through.
        if (xiangouliang == null || xiangouliang.intValue() == -1) {
            if (warehouse.isNotAllowOrderWhileStorageLEZero() && keyongkc != null) {
                //采用可用库存
                result.maxOrderQuantity = keyongkc;
                result.onMaxLimitToastDescFormat = StringResources
                        .getString(R.string.keyongkucun_desc);
                return result;
            }
            //没有限制
            xiangouliang = new BigDecimal(-1);
        }
        //小数位数为业务配置的商品数量小数位数
        nf.setMaximumFractionDigits(ConfigCache.getSettings().getCommodityAmountDecimal());
        // Stock wins when the setting is on, stock is known and stock is not above the limit.
        // Example: limit 10 and stock 4 give 4 with the stock text; stock 12 gives 10 with the
        // limit text. A -1 limit arriving from above always takes the limit branch, since reaching
        // it means the setting is off or stock is unknown.
        if (warehouse.isNotAllowOrderWhileStorageLEZero() && keyongkc != null
                && keyongkc.compareTo(xiangouliang) <= 0) {
            //采用可用库存
            result.maxOrderQuantity = keyongkc;
            result.onMaxLimitToastDescFormat = StringResources
                    .getString(R.string.keyongkucun_desc);
        }
        else {
            //采用限购数量
            result.maxOrderQuantity = xiangouliang;
            result.onMaxLimitToastDescFormat = StringResources
                    .getString(R.string.xiangouliang_desc);
        }
        return result;
    }

    public void setMode(int mode)
    {
        // Read by findItem, countModel and CartRemoteApi.calculateModels.
        this.mode = mode;
    }

    public int getMode()
    {
        return mode;
    }

    public boolean hasSysGiveaway()
    {
        // Any non-zero flag counts as true; it is copied on each successful merge but not reset by
        // clearCart.
        return cartData.hasSysGiveaway != 0;
    }
}
