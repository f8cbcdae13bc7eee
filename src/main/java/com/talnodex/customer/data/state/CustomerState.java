/*
 * Contract for customer settings state: a list of CommoditySettingOption items, a ready flag and
 * flags E through Q, each with a setter and a getter. CustomerStateStore implements it by keeping
 * copies in memory and writing every change through to a LocalCustomerState delegate, which also
 * implements it.
 */
package com.talnodex.customer.data.state;

import com.talnodex.customer.data.entity.CommoditySettingOption;

import java.util.List;

public interface CustomerState {

    void setItems(List<CommoditySettingOption> items);

    void setReady(boolean ready);

    boolean isReady();

    public List<CommoditySettingOption> getItems();

    void setFlagE(boolean flagE);

    boolean isFlagE();

    void setFlagF(boolean flagF);

    boolean isFlagF();

    void setFlagG(boolean flagG);

    boolean isFlagG();

    void setFlagH(boolean flagH);

    boolean isFlagH();

    void setFlagI(boolean flagI);

    boolean isFlagI();

    void setFlagJ(boolean flagJ);

    boolean isFlagJ();

    void setFlagK(boolean flagK);

    boolean isFlagK();

    void setFlagL(boolean flagL);

    boolean isFlagL();

    void setFlagM(boolean flagM);

    boolean isFlagM();

    void setFlagN(boolean flagN);

    boolean isFlagN();

    void setFlagO(boolean flagO);

    boolean isFlagO();

    void setFlagP(boolean flagP);

    boolean isFlagP();

    void setFlagQ(boolean flagQ);

    boolean isFlagQ();
}
