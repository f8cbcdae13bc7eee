/*
 * Value pair put in the search result Intent; it is Serializable so a list of them can travel as
 * an extra.
 */
package com.talnodex.search.entity;

import java.io.Serializable;

/**
 * 客户端搜索选中的一项: 编号和名称
 */
public class SearchResult implements Serializable {
    public String code;
    public String name;

    public SearchResult(String code, String name) {
        this.code = code;
        this.name = name;
    }
}
