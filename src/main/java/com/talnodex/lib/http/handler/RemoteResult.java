/*
 * Holds one decoded API envelope: the result code string, description, paging fields and version,
 * plus the raw data element and its typed form. Gson fills the public fields and data. The typed
 * value is filled later through setConvertedData, and getData and getConvertedData both return it.
 */
package com.talnodex.lib.http.handler;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.talnodex.lib.okhttp.callback.WholeResult;
import com.talnodex.util.NoProguard;

/**
 * 用于对接口结果的直接封装
 * 如 {"result":"","desc":"","lastUpdateTime":"","pageCount":"","pageIndex":"","data":{}}
 *
 */
@NoProguard
public class RemoteResult<T> {

    public static final int DEFAULT_RESULT_CODE = -1234;
    public static final String ERROR_CODE_TRIAL_LIMIT = "-10";

    public String result;
    public String desc;
    /**
     * Stays "-1" when Gson builds the object through the no-arg constructor and the JSON has no
     * such key.
     */
    public String lastUpdateTime = "-1";
    public int pageCount;
    public int pageIndex;
    public String version;

    private JsonElement data;
    /**
     * Transient, so Gson skips it both when parsing and in toString's output, which shows data
     * only in raw form.
     */
    private transient T convertedData;

    public boolean isTrialLimit() {
        return ERROR_CODE_TRIAL_LIMIT.equals(result);
    }

    public boolean isSuccess() {
        return "0".equals(result);
    }

    public RemoteResult(WholeResult wholeResult) {
        this.result = wholeResult.result;
        this.desc = wholeResult.desc;
        this.lastUpdateTime = wholeResult.lastUpdateTime;
        this.pageCount = wholeResult.pageCount;
        this.pageIndex = wholeResult.pageIndex;
        this.version = wholeResult.version;
    }

    public RemoteResult(){
    }

    public T getConvertedData() {
        return convertedData;
    }

    public T getData(){
        return convertedData;
    }

    public void setConvertedData(T convertedData) {
        this.convertedData = convertedData;
    }

    public String getDesc() {
        return desc;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getResult() {
        return result;
    }

    public JsonElement getJsonData(){
        return data;
    }

    @Override
    public String toString(){
        return new Gson().toJson(this);
    }

    /**
     * Trims before parsing, so " 0 " gives 0, while null, empty or "abc" give DEFAULT_RESULT_CODE.
     * isSuccess, by contrast, needs exactly "0".
     */
    public int getResultCode () {
        if (!TextUtils.isEmpty(result)) {
            try {
                return Integer.parseInt(result.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return DEFAULT_RESULT_CODE;
    }
}
