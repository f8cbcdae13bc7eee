/*
 * Holds the filter for an order query: an optional order type and a start and end time, both plain
 * longs. toRequestJSONObject turns these into the JSON request body.
 */
package com.talnodex.purchase_sale_stock.order.data.entity;

import com.talnodex.purchase_sale_stock.order.data.enums.OrderType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderQueryParam implements Serializable
{
    /**
     * 订单类型
     */
    private OrderType type;

    /**
     * 开始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime;

    /**
     * Builds a new JSON object each call. "type" is written only when a type is set, and it is
     * written as its code. Both times are always written, as 0 if they were never set. Any error
     * is caught, and the object built so far is returned.
     */
    public JSONObject toRequestJSONObject(){
        JSONObject param = new JSONObject();
        try{
            if(type != null) {
                param.put("type", type.getCode());
            }
            param.put("startTime", startTime);
            param.put("endTime", endTime);
        }catch (JSONException e){
            e.printStackTrace();
        }catch (Throwable t){
        }
        return param;
    }

    public OrderType getType()
    {
        return type;
    }

    public void setType(OrderType type)
    {
        this.type = type;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }
}
