/*
 * Location group row for local storage, keyed by groupId. config holds the server's configuration
 * JSON as received, so it must be parsed before any setting can be read.
 */
package com.talnodex.db.entity;

/**
 * 定位分组：一组人员共用的定位采集配置(config 为服务器给出的配置 JSON 文本)。按 groupId 保存在本地库。
 */
public class LocationGroupEntity {
    private String groupId;
    private String name;
    private String config;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
