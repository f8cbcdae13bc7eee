/*
 * Serves customer settings state from memory and writes every change through to a
 * LocalCustomerState delegate. The singleton is built once from the delegate's values and is not
 * rebuilt on a user change, so later reads never consult the delegate. waitForItems lets callers
 * wait for the option items. It answers at once, queues the caller behind a load already in
 * flight, or loads items from CustomerRepository using the customer template id and then drains
 * the queue. getInstance returns the interface type, so callers must cast to reach waitForItems.
 */
package com.talnodex.customer.data.state;

import android.text.TextUtils;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.customer.data.state.local.LocalCustomerState;
import com.talnodex.db.entity.Template;
import com.talnodex.plugin.template.TemplateManager;

import java.util.ArrayList;
import java.util.List;

public class CustomerStateStore implements CustomerState {

    private static volatile CustomerState instance;
    /**
     * Assigned lazily by getDelegate and kept afterwards; every setter writes to it first.
     */
    private static CustomerState delegate;
    private boolean ready;
    private List<CommoditySettingOption> items;
    private boolean flagE;
    private boolean flagF;
    private boolean flagG;
    private boolean flagH;
    private boolean flagI;
    private boolean flagJ;
    private boolean flagK;
    private boolean flagL;
    private boolean flagM;
    private boolean flagN;
    private boolean flagO;
    private boolean flagP;
    private boolean flagQ;
    /**
     * Set only by setItems. Items copied from the delegate in createStore leave it false, so the
     * first waitForItems still triggers a load.
     */
    private boolean itemsLoaded = false;
    /**
     * True while a load is in flight; calls that arrive meanwhile are queued instead of starting a
     * second request.
     */
    private volatile boolean loading = false;
    /**
     * Callbacks queued during a load, answered in arrival order once the load ends, whether it
     * succeeds or fails.
     */
    private List<ItemsCallback> pendingCallbacks = new ArrayList<>();

    private CustomerStateStore() {
    }

    public static CustomerState getInstance() {
        if (instance == null) {
            synchronized (CustomerStateStore.class) {
                if (instance == null) {
                    instance = createStore();
                }
            }
        }
        return instance;
    }

    private static CustomerState getDelegate() {
        if (delegate == null) {
            delegate = LocalCustomerState.getInstance();
        }
        return delegate;
    }

    /**
     * Ready, items and flags E through Q are copied from the delegate.
     */
    private static CustomerStateStore createStore() {

        CustomerStateStore store = new CustomerStateStore();
        CustomerState delegate = getDelegate();
        store.ready = delegate.isReady();
        store.items = delegate.getItems();
        store.flagE = delegate.isFlagE();
        store.flagF = delegate.isFlagF();
        store.flagG = delegate.isFlagG();
        store.flagH = delegate.isFlagH();
        store.flagI = delegate.isFlagI();
        store.flagJ = delegate.isFlagJ();
        store.flagK = delegate.isFlagK();
        store.flagL = delegate.isFlagL();
        store.flagM = delegate.isFlagM();
        store.flagN = delegate.isFlagN();
        store.flagO = delegate.isFlagO();
        store.flagP = delegate.isFlagP();
        store.flagQ = delegate.isFlagQ();
        return store;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setReady(boolean ready) {
        // Each setter updates the delegate first and then the local copy, so the two stay equal as
        // long as writes go through this store.
        getDelegate().setReady(ready);
        this.ready = ready;
    }

    @Override
    public void setItems(List<CommoditySettingOption> items) {
        getDelegate().setItems(items);
        this.items = items;
        // Marks the items as known even when the list is null, so any later waitForItems answers
        // at once.
        itemsLoaded = true;
    }

    @Override
    public List<CommoditySettingOption> getItems() {
        return items;
    }

    /**
     * If items are already set, the callback runs at once and must be non-null. If a load is in
     * progress, the callback is queued. Otherwise a load starts using the customer template id.
     * With no template id, or when the load fails, the callbacks run with the items as they stand.
     */
    public void waitForItems(final ItemsCallback callback) {

        if (itemsLoaded) {
            callback.onReady();
        } else if (loading) {
            pendingCallbacks.add(callback);
        } else {
            // Set before the request starts, so a call made before the response arrives is queued.
            loading = true;
            String customizeCode = "";
            Template template = TemplateManager.getInstance().getCustomerTemplate();
            if (template != null) {
                customizeCode = template.getTemplateId();
            }
            if (!TextUtils.isEmpty(customizeCode)) {
                new CustomerRepository().loadItems(customizeCode, new DataCallback<List<CommoditySettingOption>>() {
                    @Override
                    public void onSuccess(List<CommoditySettingOption> itemList) {
                        // Stores the items through the singleton, which also updates the delegate
                        // and sets itemsLoaded.
                        getInstance().setItems(itemList);
                        if (callback != null) {
                            callback.onReady();
                        }
                        // The first caller is answered before the queue. Example: A starts the
                        // load while B and C queue; on success they are answered A, then B, then
                        // C.
                        loading = false;
                        while (pendingCallbacks.size() > 0) {
                            ItemsCallback pendingCallback = pendingCallbacks.remove(0);
                            pendingCallback.onReady();
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        // itemsLoaded stays false after a failure, so the next waitForItems call
                        // starts a fresh load.
                        answerWithoutItems(callback);
                    }
                });
            } else {
                answerWithoutItems(callback);
            }
        }
    }

    /**
     * Clears loading and answers the caller and every queued callback without changing the items,
     * which keep their current value, possibly null.
     */
    private void answerWithoutItems(ItemsCallback callback) {
        loading = false;
        if (callback != null) {
            callback.onReady();
        }
        while (pendingCallbacks.size() > 0) {
            pendingCallbacks.remove(0).onReady();
        }
    }

    @Override
    public boolean isFlagE() {
        return flagE;
    }

    @Override
    public void setFlagE(boolean flagE) {
        getDelegate().setFlagE(flagE);
        this.flagE = flagE;
    }

    @Override
    public boolean isFlagF() {
        return flagF;
    }

    @Override
    public void setFlagF(boolean flagF) {
        getDelegate().setFlagF(flagF);
        this.flagF = flagF;
    }

    @Override
    public boolean isFlagG() {
        return flagG;
    }

    @Override
    public void setFlagG(boolean flagG) {
        getDelegate().setFlagG(flagG);
        this.flagG = flagG;
    }

    @Override
    public boolean isFlagH() {
        return flagH;
    }

    @Override
    public void setFlagH(boolean flagH) {
        getDelegate().setFlagH(flagH);
        this.flagH = flagH;
    }

    @Override
    public boolean isFlagI() {
        return flagI;
    }

    @Override
    public void setFlagI(boolean flagI) {
        getDelegate().setFlagI(flagI);
        this.flagI = flagI;
    }

    @Override
    public boolean isFlagJ() {
        return flagJ;
    }

    @Override
    public void setFlagJ(boolean flagJ) {
        getDelegate().setFlagJ(flagJ);
        this.flagJ = flagJ;
    }

    @Override
    public boolean isFlagK() {
        return flagK;
    }

    @Override
    public void setFlagK(boolean flagK) {
        getDelegate().setFlagK(flagK);
        this.flagK = flagK;
    }

    @Override
    public boolean isFlagL() {
        return flagL;
    }

    @Override
    public void setFlagL(boolean flagL) {
        getDelegate().setFlagL(flagL);
        this.flagL = flagL;
    }

    @Override
    public boolean isFlagM() {
        return flagM;
    }

    @Override
    public void setFlagM(boolean flagM) {
        getDelegate().setFlagM(flagM);
        this.flagM = flagM;
    }

    @Override
    public boolean isFlagN() {
        return flagN;
    }

    @Override
    public void setFlagN(boolean flagN) {
        getDelegate().setFlagN(flagN);
        this.flagN = flagN;
    }

    @Override
    public boolean isFlagO() {
        return flagO;
    }

    @Override
    public void setFlagO(boolean flagO) {
        getDelegate().setFlagO(flagO);
        this.flagO = flagO;
    }

    @Override
    public boolean isFlagP() {
        return flagP;
    }

    @Override
    public void setFlagP(boolean flagP) {
        getDelegate().setFlagP(flagP);
        this.flagP = flagP;
    }

    @Override
    public boolean isFlagQ() {
        return flagQ;
    }

    @Override
    public void setFlagQ(boolean flagQ) {
        getDelegate().setFlagQ(flagQ);
        this.flagQ = flagQ;
    }

    /**
     * onReady carries no data; callers read getItems after it fires.
     */
    public interface ItemsCallback {
        void onReady();
    }

}
