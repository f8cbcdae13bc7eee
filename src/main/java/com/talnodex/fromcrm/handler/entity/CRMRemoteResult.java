/*
 * Models the CRM response envelope that Gson fills in: a result code string compared against the
 * SUCCESS and error constants, paging fields, and a raw JsonElement data field. Callers convert
 * data themselves and store the outcome with convertData, after which getData returns it. The
 * converted value is transient, so Gson skips it both when parsing and in toString.
 * getExceptionDesc turns the result code into a message to show.
 */
package com.talnodex.fromcrm.handler.entity;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.NoProguard;

@NoProguard
public class CRMRemoteResult<T> {
    public static final String SUCCESS = "0";
    public static final String ERROR_SESSION_TIMEOUT = "-800";
    public static final String ERROR_SERVER = "-1";
    public static final String ERROR_BIZ = "-2";
    public static final String ERROR_CODE_TRIAL_LIMIT = "-10";

    public String result;
    public String version;
    public int pageCount;
    public int pageIndex;
    /**
     * Keeps -1 when the response omits serverTime, because Gson leaves the initializer value in
     * place for absent fields.
     */
    public String serverTime="-1";

    private int count;
    /**
     * Stays null until convertData is called, because getData does not convert anything itself.
     */
    private transient T convertedData;

    // 接收 JsonElement 类型的 data 字段
    private JsonElement data;

    /**
     * 试用权限 -10
     */
    public boolean isTrialLimit() {
        return ERROR_CODE_TRIAL_LIMIT.equals(result);
    }

    /**
     * 调用是否成功
     *
     * @return true 表示调用成功， false 表示调用失败
     */
    public boolean isSuccess() {
        return SUCCESS.equals(result);
    }

    public boolean isSessionTimeout() {
        return ERROR_SESSION_TIMEOUT.equals(result);
    }

    /**
     * 获取 {@link #convertData(Object)} 转换后的数据
     */
    public T getData() {
        return convertedData;
    }

    /**
     * 获取未经 {@link #convertData(Object)} 转换的数据
     */
    public JsonElement getRealData() {
        return data;
    }

    /**
     * 保存转换后的数据，可在 {@link #getData()} 方法中获取
     * @param convertedData data 字段的类型为 JsonElement，需要转化才能有效利用 data 的数据
     */
    public void convertData(T convertedData){
        this.convertedData = convertedData;
    }

    public String getServerTime() {
        return serverTime;
    }

    public String getResult() {
        return result;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getVersion() {
        return version;
    }

    public JsonElement getRawData() {
        return data;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    @Nullable
    public String getExceptionDesc() {
        // Only ERROR_SERVER and ERROR_BIZ produce text, while success and any other code return an
        // empty string. For ERROR_BIZ the message comes from parsing the raw data field as an
        // ExceptionPayload.
        if (SUCCESS.equals(result)) {
            return "";
        } else if (ERROR_SERVER.equals(result)) {
            return StringResources.getString(R.string.fuwuduanyichang_wufadedao);
        } else if (ERROR_BIZ.equals(result)) {
            ExceptionPayload payload = new Gson().fromJson(getRealData(), ExceptionPayload.class);
            return payload.getExceptionDesc();
        } else {
            return "";
        }
    }
}
