package com.talnodex.homepage.data.entity;

import com.google.gson.JsonObject;

/**
 * The detail of the subscribed home page items, as the server sends it; kept in the HTTP cache.
 */
public class SubscriptionDetail {

    private JsonObject data;
}
