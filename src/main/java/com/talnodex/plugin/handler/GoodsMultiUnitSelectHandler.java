/*
 * Bridges a web page to the native multi-unit goods picker. handle converts the request's
 * SelectableCommodity items into ModelSingleUnitWrapper objects and formats them with
 * GoodsFormatter. It then opens the picker with request code 97 and the single-select and
 * with-count flags. onActivityResult parses the returned wrappers, converts them back into
 * SelectableCommodity items and replies with them as a JSON array under "data". The static
 * converters carry unit index and count in both directions, so the page sends and receives items
 * of the same shape.
 */
package com.talnodex.plugin.handler;

import android.app.Activity;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.purchase_sale_stock.goods.util.GoodsFormatter;
import com.talnodex.purchase_sale_stock.goods.data.entity.ModelSingleUnitWrapper;
import com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list.CommodityModelListMultiUnitNormalSelectActivity;
import com.talnodex.util.CollectionUtils;

import cn.talnodex.commodity.entity.CommodityModel;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品多单位选择入口
 */
public class GoodsMultiUnitSelectHandler extends BaseJsHandler {

    /**
     * Shared by the launch in handle and the check in onActivityResult; results with any other
     * request code are ignored.
     */
    private static final int REQUEST_MULTI_UNIT = 97;

    public GoodsMultiUnitSelectHandler(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createHandler() {
        handler = new JsBridge.JsCallback<SelectRequest>(false) {

            @Override
            protected JSONObject handle(SelectRequest request) {
                CommodityModelListMultiUnitNormalSelectActivity.start(
                        fragment,
                        REQUEST_MULTI_UNIT,
                        GoodsFormatter.formatWrappers(toWrappers(request.getWrappers())),
                        request.isSingleSelect(),
                        request.isWithCount());
                return null;
            }

        };
    }

    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (REQUEST_MULTI_UNIT == requestCode) {
            // A missing intent and any result code other than RESULT_OK both count as a cancel.
            if (null == data || Activity.RESULT_OK != resultCode) {
                handler.fail("ERROR_USER_CANCELLED");
            } else {
                List<ModelSingleUnitWrapper> wrappers = GoodsFormatter.parseWrappers(
                        data.<ModelSingleUnitWrapper>getParcelableArrayListExtra("selected_goods_wrappers"));

                try {
                    JSONObject jsonObject = new JSONObject();
                    // Each element serializes the copied model properties plus count and
                    // unitIndex: a wrapper with unit index 1 and count 2 yields an element
                    // carrying unitIndex 1 and count 2.
                    jsonObject.put("data", new JSONArray(new Gson().toJson(toItems(wrappers))));
                    handler.respond(jsonObject);
                } catch (Exception e) {
                    Throwable ex = e;
                    ThrowableExtension.printStackTrace(ex);
                    handler.fail("ERROR_UNKOWN_ERROR");
                }

            }
        }
    }

    /**
     * Each element goes through toWrapper; the converter ignores the index argument.
     */
    public static List<ModelSingleUnitWrapper> toWrappers(List<SelectableCommodity> selectableCommodityList) {
        return CollectionUtils.convertAll(selectableCommodityList, new CollectionUtils.Converter<SelectableCommodity, ModelSingleUnitWrapper>() {
            @Override
            public ModelSingleUnitWrapper convert(int index, SelectableCommodity item) {
                return toWrapper(item);
            }
        });
    }

    public static List<SelectableCommodity> toItems(List<ModelSingleUnitWrapper> wrappers) {
        return CollectionUtils.convertAll(wrappers, new CollectionUtils.Converter<ModelSingleUnitWrapper, SelectableCommodity>() {
            @Override
            public SelectableCommodity convert(int index, ModelSingleUnitWrapper item) {
                return toItem(item);
            }
        });
    }

    /**
     * Every incoming item is marked selected. Its count and unit index are copied onto the wrapper
     * built from it.
     */
    public static ModelSingleUnitWrapper toWrapper(SelectableCommodity selectableCommodity) {
        ModelSingleUnitWrapper wrapper = new ModelSingleUnitWrapper(selectableCommodity);
        wrapper.setCount(selectableCommodity.getCount());
        wrapper.setSelected(true);
        wrapper.setUnitIndex(selectableCommodity.getUnitIndex());
        return wrapper;
    }

    /**
     * Reverse of toWrapper: builds the item from the wrapper's model and carries back unit index
     * and count, but not the selected flag.
     */
    public static SelectableCommodity toItem(ModelSingleUnitWrapper wrapper) {
        SelectableCommodity selectableCommodity = new SelectableCommodity(wrapper.getModel());
        selectableCommodity.setUnitIndex(wrapper.getUnitIndex());
        selectableCommodity.setCount(wrapper.getCount());
        return selectableCommodity;
    }

    /**
     * A CommodityModel extended with the chosen count and unit index, so the bridge can send and
     * receive both in one object. count is null and unitIndex is 0 until they are set.
     */
    public static class SelectableCommodity extends CommodityModel {
        private BigDecimal count;
        private int unitIndex;

        /**
         * Copies each listed property through its getter and setter into the new object; any
         * property not listed here keeps its default.
         */
        public SelectableCommodity(CommodityModel commodityModel) {
            setAttachList(commodityModel.getAttachList());
            setBarcode(commodityModel.getBarcode());
            setBrandId(commodityModel.getBrandId());
            setCode(commodityModel.getCode());
            setCommodity(commodityModel.getCommodity());
            setCommodityId(commodityModel.getCommodityId());
            setCommodityName(commodityModel.getCommodityName());
            setCostPrice(commodityModel.getCostPrice());
            setCreatedBy(commodityModel.getCreatedBy());
            setCreatedOn(commodityModel.getCreatedOn());
            setDetail(commodityModel.getDetail());
            setIsPermitCustomerCode(commodityModel.getIsPermitCustomerCode());
            setId(commodityModel.getId());
            setKeyword(commodityModel.getKeyword());
            setLastUpdatedBy(commodityModel.getLastUpdatedBy());
            setLastUpdatedOn(commodityModel.getLastUpdatedOn());
            setMainPicture(commodityModel.getMainPicture());
            setMarketPrice(commodityModel.getMarketPrice());
            setModelAvailableInventoryQuantity(commodityModel.getModelAvailableInventoryQuantity());
            setModelIntransitQuantity(commodityModel.getModelIntransitQuantity());
            setModelInventory(commodityModel.getModelInventory());
            setModelInventoryCost(commodityModel.getModelInventoryCost());
            setModelPrepurchaseQuantity(commodityModel.getModelPrepurchaseQuantity());
            setMoneyCode(commodityModel.getMoneyCode());
            setPictureList(commodityModel.getPictureList());
            setPriceList(commodityModel.getPriceList());
            setPromoIdList(commodityModel.getPromoIdList());
            setPromoTagList(commodityModel.getPromoTagList());
            setPromotionVOList(commodityModel.getPromotionVOList());
            setShelve(commodityModel.getShelve());
            setSortNum(commodityModel.getSortNum());
            setSpecList(commodityModel.getSpecList());
            setStatus(commodityModel.getStatus());
            setTagList(commodityModel.getTagList());
            setTemplateData(commodityModel.getTemplateData());
            setTitle(commodityModel.getTitle());
            setUnitList(commodityModel.getUnitList());
            setWeight(commodityModel.getWeight());
        }

        public BigDecimal getCount() {
            return count;
        }

        public void setCount(BigDecimal count) {
            this.count = count;
        }

        public int getUnitIndex() {
            return unitIndex;
        }

        public void setUnitIndex(int unitIndex) {
            this.unitIndex = unitIndex;
        }
    }

    /**
     * Request body of the bridge call. It has no setters or constructor in this code, so its
     * fields are filled from outside.
     */
    public static class SelectRequest implements Serializable {
        private ArrayList<SelectableCommodity> wrappers;
        private int selectType;
        private int withCount;

        /**
         * Both flags arrive as ints and only 1 means true, so 0, 2 or an absent value all read as
         * false.
         */
        public boolean isWithCount() {
            return 1 == withCount;
        }

        public boolean isSingleSelect() {
            return 1 == selectType;
        }

        public ArrayList<SelectableCommodity> getWrappers() {
            return wrappers;
        }
    }
}
