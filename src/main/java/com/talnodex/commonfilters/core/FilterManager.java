package com.talnodex.commonfilters.core;

/**
 * 列表页持有的筛选管理器。列表页创建它，尚未打开筛选面板时不持有任何筛选条件。
 */
public class FilterManager {
}
