/*
 * Filter view that reports set data to one listener and can clear it.
 */
package com.talnodex.commonfilters.entity;

public interface ListenableFilterView extends FilterView{

    interface DataSettedListener{
        void onFilterDataSetted(ListenableFilterView view, SettableFilterData data);
    }

    void clearAllSetted();
    void setDataSettedListener(DataSettedListener listener);

    @Override
    boolean testValid();
}
