/*
 * Fetches summary pages and detail rows for the send/receive summary screens by posting parameters
 * through the application's shared HTTP client. When mockEnabled is set, it parses embedded sample
 * JSON instead. Each request takes its URL from AppConfig according to loadType, with 1 selecting
 * the alternate endpoint. For each call, an anonymous RemoteResultHandler passes a successful
 * converted result to the caller's onSuccess and routes both unsuccessful results and transport
 * failures to onError. Apart from the mockEnabled flag, no state is kept between calls.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.remote;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.SummaryLoader;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.DetailQuery;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.DetailResponse;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.SummaryQuery;
import com.talnodex.purchase_sale_stock.warehouse_manage.send_receive_summary.data.entity.SummaryResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteSummaryLoader implements SummaryLoader {
    /**
     * Log tag used when echoing queries in mock mode.
     */
    private static final String TAG = RemoteSummaryLoader.class.getSimpleName();

    /**
     * Package-visible switch read at the start of both loads. While it is false, each call goes to
     * the network; while it is true, the query is only logged and MockSummaryLoader answers.
     */
    boolean mockEnabled = false ;

    /**
     * Sends searchText, pageNum, pageSize and the filters. The callback fires from the handler the
     * HTTP client invokes, or, in mock mode, immediately within this call.
     */
    @Override
    public void loadSummary(SummaryQuery summaryQuery, final SummaryCallback callback, int loadType) {
        if (mockEnabled) {
            Logger.log(TAG, summaryQuery.toString());
            // A new mock loader is created per call. It ignores the query and loadType and calls
            // onSuccess before this method returns.
            new MockSummaryLoader().loadSummary(summaryQuery, callback, loadType);
        } else {

            RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
            requestParamBuilder.put("searchText", summaryQuery.getSearchText());
            requestParamBuilder.put("pageNum", summaryQuery.getPageNum());
            requestParamBuilder.put("pageSize", summaryQuery.getPageSize());
            try {
                // The filters are serialized with the shared Gson to a string and reparsed as a
                // JSONObject, so the builder receives a JSON object rather than a string. If the
                // parse throws, only the stack trace is printed and the request is still sent.
                requestParamBuilder.putIfNotNull("filters", new JSONObject(CommonUtil.getGson().toJson(summaryQuery.getFilters())));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // loadType 1 selects the alternate summary URL; every other value, including 0, uses
            // the default one.
            String url = (loadType == 1 ? AppConfig.getSummaryUrlForType1() : AppConfig.getSummaryUrl());
            SOSApplication.getInstance().getHttpClient().post(url, requestParamBuilder.build(), new RemoteResultHandler<SummaryResponse>() {
                @Override
                protected void onSuccess(RemoteResult<SummaryResponse> reulst, String rawData) {
                    handleSuccess(reulst, rawData);
                }

                // A null result, or one whose isSuccess is false, is reported as error code 204
                // with the raw response text as the message, so the caller sees the server's
                // unparsed body.
                protected void handleSuccess(RemoteResult<SummaryResponse> result, String rawData) {
                    if (result != null && result.isSuccess()) {
                        callback.onSuccess(result.getConvertedData());
                    } else {
                        callback.onError(204, rawData);
                    }
                }

                @Override
                protected void onFailure(int errorType, boolean isNetworkError, String errorMsg) {
                    // Transport failures pass the client's error type and message straight through
                    // to the caller.
                    callback.onError(errorType, errorMsg);
                }
            });
        }
    }

    @Override
    public void loadDetail(DetailQuery detailQuery, final DetailCallback callback, int loadType) {

        if (mockEnabled) {
            Logger.log(TAG, detailQuery.toString());
            // The mock ignores loadType, so passing 0 here has no effect on its answer.
            new MockSummaryLoader().loadDetail(detailQuery, callback, 0);
        } else {

            RequestParamBuilder requestParamBuilder = RequestParamBuilder.create();
            requestParamBuilder.put("modelId", detailQuery.getModelId());
            requestParamBuilder.put("warehouseId", detailQuery.getWarehouseId());
            // The time window is sent as a nested object whose timeFilterType is "range", holding
            // startTime and endTime. A JSONException here is only printed, and the object keeps
            // whatever keys were put before the failure.
            JSONObject timeFilter = new JSONObject();
            try {
                timeFilter.put("timeFilterType", "range");
                timeFilter.put("startTime", detailQuery.getStartTime());
                timeFilter.put("endTime", detailQuery.getEntTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            requestParamBuilder.put("timeFilter", timeFilter);
            // The Object cast makes the call resolve to the put overload that takes Object, so the
            // string "1" is passed as is.
            requestParamBuilder.put("pageNum", (Object) "1");
            // Integer.MAX_VALUE as the page size asks for every row in one page, which is why
            // pageNum is fixed at 1.
            requestParamBuilder.put("pageSize", Integer.MAX_VALUE);

            // Same URL rule as for summaries: 1 picks the alternate detail URL, and any other
            // value the default.
            String url = (loadType == 1 ? AppConfig.getDetailUrlForType1() : AppConfig.getDetailUrl());
            SOSApplication.getInstance().getHttpClient().post(url, requestParamBuilder.build(), new RemoteResultHandler<DetailResponse>() {
                @Override
                protected void onSuccess(RemoteResult<DetailResponse> reulst, String rawData) {
                    handleSuccess(reulst, rawData);
                }

                // Same outcome mapping as in loadSummary: a null or unsuccessful result becomes
                // 204 with the raw body.
                protected void handleSuccess(RemoteResult<DetailResponse> result, String rawData) {
                    if (result != null && result.isSuccess()) {
                        callback.onSuccess(result.getConvertedData());
                    } else {
                        callback.onError(204, rawData);
                    }
                }

                @Override
                protected void onFailure(int errorType, boolean isNetworkError, String errorMsg) {
                    callback.onError(errorType, errorMsg);
                }
            });
        }

    }

    /**
     * Answers both loads synchronously from fixed JSON strings parsed with a fresh Gson. It
     * ignores the query and loadType and never calls onError.
     */
    private static class MockSummaryLoader implements SummaryLoader {

        @Override
        public void loadSummary(SummaryQuery summaryQuery, SummaryCallback summaryCallback, int loadType) {
            Gson gson = new Gson();
            // If Gson fails to parse the embedded text, the exception propagates out of
            // loadSummary instead of reaching onError.
            SummaryResponse summaryResponse = gson.fromJson(mockSummaryJson(), SummaryResponse.class);
            summaryCallback.onSuccess(summaryResponse);
        }

        @Override
        public void loadDetail(DetailQuery detailQuery, DetailCallback detailCallback, int loadType) {
            Gson gson = new Gson();
            DetailResponse detailResponse = gson.fromJson(mockDetailJson(), DetailResponse.class);
            detailCallback.onSuccess(detailResponse);
        }

        /**
         * Sample detail: one commodity with two specs, and a single result row that carries
         * inStorage, outStorage and balance figures, each with num, cost and unitCost.
         */
        private String mockDetailJson() {
            return "{\n" +
                    "    \"commodity\": {\n" +
                    "        \"modelCode\": \"P017992469\",\n" +
                    "        \"commodityName\": \"袜子\",\n" +
                    "        \"specs\": [\n" +
                    "            {\n" +
                    "                \"specId\": 1,\n" +
                    "                \"specName\": \"材质\",\n" +
                    "                \"specValueId\": 1,\n" +
                    "                \"specValue\": \"棉\"\n" +
                    "            },\n" +
                    "            {\n" +
                    "                \"specId\": 2,\n" +
                    "                \"specName\": \"颜色\",\n" +
                    "                \"specValueId\": 2,\n" +
                    "                \"specValue\": \"红色\"\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    },\n" +
                    "    \"detail\": {\n" +
                    "        \"totalCount\": 10,\n" +
                    "        \"totalPages\": 1,\n" +
                    "        \"result\": [\n" +
                    "            {\n" +
                    "                \"warehouseName\": \"A仓库\",\n" +
                    "                \"serialNum\": \"IN-20171207-102080\",\n" +
                    "                \"storageOn\": 1514859665,\n" +
                    "                \"type\": 0,\n" +
                    "                \"storageType\": 1,\n" +
                    "                \"costs\": {\n" +
                    "                    \"inStorage\": {\n" +
                    "                        \"num\": 10,\n" +
                    "                        \"cost\": 1000,\n" +
                    "                        \"unitCost\": 100\n" +
                    "                    },\n" +
                    "                    \"outStorage\": {\n" +
                    "                        \"num\": 10,\n" +
                    "                        \"cost\": 1000,\n" +
                    "                        \"unitCost\": 100\n" +
                    "                    },\n" +
                    "                    \"balance\": {\n" +
                    "                        \"num\": 10,\n" +
                    "                        \"cost\": 1000,\n" +
                    "                        \"unitCost\": 100\n" +
                    "                    }\n" +
                    "                }\n" +
                    "            }\n" +
                    "        ]\n" +
                    "    }\n" +
                    "}";
        }

        /**
         * Sample summary page: three items, each with two specs and identical cost figures, plus a
         * summary block and the totalCount and totalPages totals. Its summary amounts exercise
         * formatCost: with inWan on, beginningCost 102335.12 shows as 10.23, and outStorageCost
         * 9982.0019 shows as 1.00 because 0.99820019 rounds half up. With inWan off, they show as
         * 102335.12 and 9982.00.
         */
        private String mockSummaryJson() {
            return "{\n" +
                    "    \"result\": [\n" +
                    "        {\n" +
                    "            \"commodityName\": \"袜子\",\n" +
                    "            \"costs\": {\n" +
                    "                \"begin\": {\n" +
                    "                    \"cost\": 1000,\n" +
                    "                    \"num\": 10\n" +
                    "                },\n" +
                    "                \"end\": {\n" +
                    "                    \"cost\": 1000,\n" +
                    "                    \"num\": 10\n" +
                    "                },\n" +
                    "                \"inStorage\": {\n" +
                    "                    \"cost\": 1000,\n" +
                    "                    \"num\": 10\n" +
                    "                },\n" +
                    "                \"outStorage\": {\n" +
                    "                    \"cost\": 1000,\n" +
                    "                    \"num\": 10\n" +
                    "                }\n" +
                    "            },\n" +
                    "            \"modelCode\": \"P017992461\",\n" +
                    "            \"modelId\": 1,\n" +
                    "            \"specs\": [\n" +
                    "                {\n" +
                    "                    \"specId\": 1,\n" +
                    "                    \"specName\": \"材质\",\n" +
                    "                    \"specValue\": \"棉\",\n" +
                    "                    \"specValueId\": 1\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"specId\": 2,\n" +
                    "                    \"specName\": \"颜色\",\n" +
                    "                    \"specValue\": \"红色\",\n" +
                    "                    \"specValueId\": 2\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"unitName\": \"双\",\n" +
                    "            \"warehouseId\": 1,\n" +
                    "            \"warehouseName\": \"A仓库\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"commodityName\": \"裤子\",\n" +
                    "            \"costs\": {\n" +
                    "                \"begin\": {\n" +
                    "                    \"cost\": 1000,\n" +
                    "                    \"num\": 10\n" +
                    "                },\n" +
                    "                \"end\": {\n" +
                    "                    \"cost\": 1000,\n" +
                    "                    \"num\": 10\n" +
                    "                },\n" +
                    "                \"inStorage\": {\n" +
                    "                    \"cost\": 1000,\n" +
                    "                    \"num\": 10\n" +
                    "                },\n" +
                    "                \"outStorage\": {\n" +
                    "                    \"cost\": 1000,\n" +
                    "                    \"num\": 10\n" +
                    "                }\n" +
                    "            },\n" +
                    "            \"modelCode\": \"P017992462\",\n" +
                    "            \"modelId\": 1,\n" +
                    "            \"specs\": [\n" +
                    "                {\n" +
                    "                    \"specId\": 1,\n" +
                    "                    \"specName\": \"材质\",\n" +
                    "                    \"specValue\": \"涤纶\",\n" +
                    "                    \"specValueId\": 1\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"specId\": 2,\n" +
                    "                    \"specName\": \"颜色\",\n" +
                    "                    \"specValue\": \"绿色\",\n" +
                    "                    \"specValueId\": 2\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"unitName\": \"双\",\n" +
                    "            \"warehouseId\": 1,\n" +
                    "            \"warehouseName\": \"B仓库\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"commodityName\": \"鞋子子\",\n" +
                    "            \"costs\": {\n" +
                    "                \"begin\": {\n" +
                    "                    \"cost\": 1000,\n" +
                    "                    \"num\": 10\n" +
                    "                },\n" +
                    "                \"end\": {\n" +
                    "                    \"cost\": 1000,\n" +
                    "                    \"num\": 10\n" +
                    "                },\n" +
                    "                \"inStorage\": {\n" +
                    "                    \"cost\": 1000,\n" +
                    "                    \"num\": 10\n" +
                    "                },\n" +
                    "                \"outStorage\": {\n" +
                    "                    \"cost\": 1000,\n" +
                    "                    \"num\": 10\n" +
                    "                }\n" +
                    "            },\n" +
                    "            \"modelCode\": \"P017992463\",\n" +
                    "            \"modelId\": 1,\n" +
                    "            \"specs\": [\n" +
                    "                {\n" +
                    "                    \"specId\": 1,\n" +
                    "                    \"specName\": \"材质\",\n" +
                    "                    \"specValue\": \"棉\",\n" +
                    "                    \"specValueId\": 1\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"specId\": 2,\n" +
                    "                    \"specName\": \"颜色\",\n" +
                    "                    \"specValue\": \"红色\",\n" +
                    "                    \"specValueId\": 2\n" +
                    "                }\n" +
                    "            ],\n" +
                    "            \"unitName\": \"双\",\n" +
                    "            \"warehouseId\": 1,\n" +
                    "            \"warehouseName\": \"C仓库\"\n" +
                    "        }\n" +
                    "    ],\n" +
                    "    \"summary\": {\n" +
                    "        \"beginningCost\": 102335.12,\n" +
                    "        \"finalCost\": 2987.13,\n" +
                    "        \"inStorageCost\": 234.32,\n" +
                    "        \"outStorageCost\": 9982.0019\n" +
                    "    },\n" +
                    "    \"totalCount\": 100,\n" +
                    "    \"totalPages\": 4\n" +
                    "}";
        }
    }
}
