/*
 * Builds cache keys by adding a fixed prefix to the customer id; a null id gives a key ending in
 * "null".
 */
package com.talnodex.customer.cache;

/**
 * 客户模板本地缓存（CacheManager）的 key
 */
public class CustomerKeyBuilder {

    private static final String PREFIX = "customer_template_cache_";

    private CustomerKeyBuilder() {
    }

    /**
     * 按客户 id 生成缓存 key
     */
    public static String build(String customerId) {
        return PREFIX + customerId;
    }
}
