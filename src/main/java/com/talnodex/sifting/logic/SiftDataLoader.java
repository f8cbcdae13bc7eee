/*
 * Wraps the data source's loadGroups in a Callable handed to executeAsyncWithMessage, so the
 * returned list reaches the UiHandler given to the constructor, tagged MSG_GROUPS_LOADED.
 */
package com.talnodex.sifting.logic;

import com.talnodex.base.callback.BaseLogicManager;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.sifting.fragment.SiftDataSource;

import java.util.concurrent.Callable;

/**
 * 在后台读取筛选面板的分组，结果以消息 11（obj 为分组列表）发给界面
 */
public class SiftDataLoader extends BaseLogicManager {
    public static final int MSG_GROUPS_LOADED = 11;

    private SiftDataSource dataSource;

    public SiftDataLoader(UiHandler handler) {
        super(handler);
    }

    public void setDataSource(SiftDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * setDataSource must come first, because the field is read only when call runs; a source
     * swapped in before then is the one queried.
     */
    public void load() {
        executeAsyncWithMessage(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return dataSource.loadGroups();
            }
        }, MSG_GROUPS_LOADED);
    }
}
