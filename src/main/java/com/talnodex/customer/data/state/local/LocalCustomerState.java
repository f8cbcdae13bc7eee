/*
 * Keeps customer state in plain fields of one process-wide instance: a ready flag, the list of
 * template setting options, and thirteen boolean flags named E through Q. Each setter stores its
 * value as given and each getter returns it, with no checks or side effects. The fields use no
 * volatile or locking, so callers on different threads must order their own access.
 */
package com.talnodex.customer.data.state.local;

import com.talnodex.customer.data.entity.CommoditySettingOption;
import com.talnodex.customer.data.state.CustomerState;

import java.util.List;

/**
 * 本进程内的客户状态: CustomerStateStore 写入的每个值都先存在这里, 新建的 store 从这里取回
 */
public class LocalCustomerState implements CustomerState {
    /**
     * Created once when the class is initialized; getInstance always returns this same object.
     */
    private static final LocalCustomerState INSTANCE = new LocalCustomerState();

    /**
     * Stays false until setReady(true) is called.
     */
    private boolean ready;
    /**
     * Null until setItems is called, so getItems returns null before then.
     */
    private List<CommoditySettingOption> items;
    /**
     * Flags E through Q all start false, and each setter and getter pair touches only its own
     * field.
     */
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

    public static LocalCustomerState getInstance() {
        return INSTANCE;
    }

    @Override
    public void setItems(List<CommoditySettingOption> items) {
        this.items = items;
    }

    @Override
    public List<CommoditySettingOption> getItems() {
        return items;
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setFlagE(boolean flagE) {
        this.flagE = flagE;
    }

    @Override
    public boolean isFlagE() {
        return flagE;
    }

    @Override
    public void setFlagF(boolean flagF) {
        this.flagF = flagF;
    }

    @Override
    public boolean isFlagF() {
        return flagF;
    }

    @Override
    public void setFlagG(boolean flagG) {
        this.flagG = flagG;
    }

    @Override
    public boolean isFlagG() {
        return flagG;
    }

    @Override
    public void setFlagH(boolean flagH) {
        this.flagH = flagH;
    }

    @Override
    public boolean isFlagH() {
        return flagH;
    }

    @Override
    public void setFlagI(boolean flagI) {
        this.flagI = flagI;
    }

    @Override
    public boolean isFlagI() {
        return flagI;
    }

    @Override
    public void setFlagJ(boolean flagJ) {
        this.flagJ = flagJ;
    }

    @Override
    public boolean isFlagJ() {
        return flagJ;
    }

    @Override
    public void setFlagK(boolean flagK) {
        this.flagK = flagK;
    }

    @Override
    public boolean isFlagK() {
        return flagK;
    }

    @Override
    public void setFlagL(boolean flagL) {
        this.flagL = flagL;
    }

    @Override
    public boolean isFlagL() {
        return flagL;
    }

    @Override
    public void setFlagM(boolean flagM) {
        this.flagM = flagM;
    }

    @Override
    public boolean isFlagM() {
        return flagM;
    }

    @Override
    public void setFlagN(boolean flagN) {
        this.flagN = flagN;
    }

    @Override
    public boolean isFlagN() {
        return flagN;
    }

    @Override
    public void setFlagO(boolean flagO) {
        this.flagO = flagO;
    }

    @Override
    public boolean isFlagO() {
        return flagO;
    }

    @Override
    public void setFlagP(boolean flagP) {
        this.flagP = flagP;
    }

    @Override
    public boolean isFlagP() {
        return flagP;
    }

    /**
     * Last of the flag pairs; it follows the same store-and-return pattern as the others.
     */
    @Override
    public void setFlagQ(boolean flagQ) {
        this.flagQ = flagQ;
    }

    @Override
    public boolean isFlagQ() {
        return flagQ;
    }
}
