/*
 * Pairs a page of goods with the promotions returned by a search. toString prints only modelPage
 * and leaves out promoList.
 */
package com.talnodex.purchase_sale_stock.goods.data.entity;

import cn.talnodex.promotion.Promotion;

import java.util.List;

public class GoodsSearchResult {
    private ModelPage modelPage;
    private List<Promotion> promoList;

    public List<Promotion> getPromoList() {
        return promoList;
    }

    public void setPromoList(List<Promotion> promoList) {
        this.promoList = promoList;
    }

    public ModelPage getModelPage() {
        return modelPage;
    }

    public void setModelPage(ModelPage modelPage) {
        this.modelPage = modelPage;
    }

    @Override
    public String toString() {
        return "GoodsSearchResult{" +
                "modelPage=" + modelPage +
                '}';
    }
}
