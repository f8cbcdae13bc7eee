/*
 * Declares one paged query whose answer, a list of items or a failure, arrives through the
 * callback rather than as a return value.
 */
package com.talnodex.ent_plugin.data.source;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.ent_plugin.data.entity.PluginDataItem;

import java.util.List;

/**
 * 企业插件数据的分页查询
 *
 * pluginCode 插件编码，empCode 员工编号，key 搜索关键字，pageNum 从1开始
 */
public interface PluginDataSource {
    void loadPluginData(String pluginCode, String empCode, String key, int pageSize, int pageNum,
                        DataCallback<List<PluginDataItem>> callback);
}
