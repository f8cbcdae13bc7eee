/*
 * Process-wide singleton flag saying whether the commodity category list needs resyncing, plus a
 * version that grows on each change from dirty to clean.
 */
package com.talnodex.purchase_sale_stock.goods.data.manager;

/**
 * 商品分类列表的状态: 服务端分类有变动时置为 dirty, 同步任务存好新列表后清除;
 * 每次清除都换一个版本号, 分类缓存据此重新读取。
 */
public class CommodityTypeManager {
    private static final CommodityTypeManager instance = new CommodityTypeManager();

    private volatile boolean dirty = true;
    private volatile int version;

    private CommodityTypeManager() {
    }

    public static CommodityTypeManager getInstance() {
        return instance;
    }

    public boolean isDirty() {
        return dirty;
    }

    public synchronized void setDirty(boolean dirty) {
        // Only a change from dirty to clean bumps the version. From the initial dirty state,
        // `setDirty(false)` makes the version 1, and a second `setDirty(false)` leaves it at 1.
        if (this.dirty && !dirty) {
            version++;
        }
        this.dirty = dirty;
    }

    public int getVersion() {
        return version;
    }
}
