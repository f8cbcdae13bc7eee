/*
 * Implements OrderReportService by turning each params object into RequestParams through
 * ParamsFactory and flatMapping that into a request. getOrderReceipt hands the fetch to
 * CRMRequests and takes its single result. The other three wrap a blocking postSync in
 * Single.fromCallable, so the request runs only on subscription, on whatever scheduler the
 * subscriber applies. Those three share the same result checks, and each failure becomes a
 * RuntimeException whose message is a string resource, delivered to subscribers through onError.
 * URLs are rebuilt on every call from AppConfig's base URL.
 */
package com.talnodex.report.order;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.http.client.ResultHolder;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.mgm.R;
import com.talnodex.report.entity.CustomerOrderDetailParams;
import com.talnodex.report.entity.JXCCustomerListByLevelWithOrderResponse;
import com.talnodex.report.entity.JXCCustomerOrderDetailResponse;
import com.talnodex.report.entity.OrderReceiptResponse;
import com.talnodex.report.entity.OrderReceiveMoneyParams;
import com.talnodex.report.entity.SaleProfitStatisticsParams;
import com.talnodex.report.entity.SaleProfitStatisticsResponse;
import com.talnodex.fromcrm.handler.CRMRequests;
import com.talnodex.util.ParamsFactory;
import com.loopj.android.http.RequestParams;

import io.reactivex.functions.Function;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.concurrent.Callable;

public class OrderReportServiceImpl implements OrderReportService {

    /**
     * This helper and the three URL helpers below read AppConfig.getBaseUrl() at call time, so a
     * changed base URL takes effect on the next request.
     */
    private static String getSaleProfitReportUrl() {
        return AppConfig.getBaseUrl() + "report/saleProfitReportList.do";
    }

    private static String getOrderFundUrl() {
        return AppConfig.getBaseUrl() + "report/orderFund.do";
    }

    private static String getCustomerOrderReportUrl() {
        return  AppConfig.getBaseUrl() + "report/customerOrderReportDetail.do";
    }

    private static String getCustomerListUrl() {
        return AppConfig.getBaseUrl() + "report/customerOrderReport/customerList.do";
    }

    /**
     * The conversion to RequestParams happens first, and its failure ends the chain before any
     * request is made.
     */
    @Override
    public Single<OrderReceiptResponse> getOrderReceipt(OrderReceiveMoneyParams params) {


        return toRequestParams(params).flatMap(new Function<RequestParams, SingleSource<? extends OrderReceiptResponse>>() {
            @Override
            public SingleSource<? extends OrderReceiptResponse> apply(RequestParams params) throws Exception {
                // singleOrError turns the CRMRequests stream into the Single the interface
                // requires. It signals an error if that stream completes empty or emits more than
                // one item.
                return  CRMRequests.fetchWithClass(getOrderFundUrl(), params, OrderReceiptResponse.class).singleOrError();
            }
        });
    }

    /**
     * Returning a Single lets a conversion error travel down the same chain as request errors.
     */
    private Single<RequestParams> toRequestParams(Object object) {
        return ParamsFactory.fromObject(object);
    }

    /**
     * Follows the same conversion-then-request pattern as getOrderReceipt, but fetches with the
     * synchronous client instead of CRMRequests.
     */
    @Override
    public Single<SaleProfitStatisticsResponse> getSaleProfitStatistics(SaleProfitStatisticsParams params) {

        return toRequestParams(params).flatMap(new Function<RequestParams, SingleSource<? extends SaleProfitStatisticsResponse>>() {
            @Override
            public SingleSource<? extends SaleProfitStatisticsResponse> apply(final RequestParams params) throws Exception {
                // fromCallable defers the blocking post until subscription. Anything thrown inside
                // call() reaches the subscriber as onError rather than propagating to the caller.
                return Single.fromCallable(new Callable<SaleProfitStatisticsResponse>() {
                    @Override
                    public SaleProfitStatisticsResponse call() throws Exception {
                        ResultHolder<SaleProfitStatisticsResponse> holder = SOSApplication.getInstance().getSyncHttpClient().postSync(getSaleProfitReportUrl(), params, SaleProfitStatisticsResponse.class);
                        // A transport-level failure, where no usable response was obtained, maps
                        // to R.string.wangluolianjieshibai.
                        if (!holder.isSuccess()) {
                            throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                        } else {
                            RemoteResult<SaleProfitStatisticsResponse> remoteResult = holder.data;
                            // A transport success with no parsed RemoteResult maps to
                            // R.string.return_erro.
                            if (null == remoteResult) {
                                throw new RuntimeException(StringResources.getString(R.string.return_erro));
                            } else if (!remoteResult.isSuccess()) {
                                // The server's result code picks the message: "-1" and any
                                // unrecognized code give R.string.wangluolianjieshibai, and "-2"
                                // gives R.string.liangcishurudemimabuyizhi.
                                String errorMsg = remoteResult.getResult();
                                if ("-1".equals(errorMsg)) {
                                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                                } else if ("-2".equals(errorMsg)) {
                                    throw new RuntimeException(StringResources.getString(R.string.liangcishurudemimabuyizhi));
                                } else {
                                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                                }
                            } else {
                                SaleProfitStatisticsResponse response = remoteResult.getConvertedData();
                                // RxJava 2 would itself turn a null from fromCallable into an
                                // error. This check replaces that with the R.string.wufahuoqushuju
                                // message, so onSuccess never sees null.
                                if (response == null) {
                                    throw new RuntimeException(StringResources.getString(R.string.wufahuoqushuju));
                                }
                                return response;
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Same conversion, deferred post and check sequence as getSaleProfitStatistics, only with the
     * customer order report URL and response type.
     */
    @Override
    public Single<JXCCustomerOrderDetailResponse> getCustomerOrderDetail(CustomerOrderDetailParams params) {
        return toRequestParams(params).flatMap(new Function<RequestParams, SingleSource<? extends JXCCustomerOrderDetailResponse>>() {
            @Override
            public SingleSource<? extends JXCCustomerOrderDetailResponse> apply(final RequestParams params) throws Exception {
                return Single.fromCallable(new Callable<JXCCustomerOrderDetailResponse>() {
                    @Override
                    public JXCCustomerOrderDetailResponse call() throws Exception {

                        // Runs on the subscriber's thread, as in getSaleProfitStatistics, so
                        // subscribing on the main thread would block it.
                        ResultHolder<JXCCustomerOrderDetailResponse> holder =  SOSApplication.getInstance().getSyncHttpClient().postSync(getCustomerOrderReportUrl(), params, JXCCustomerOrderDetailResponse.class);
                        if (!holder.isSuccess()) {
                            throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                        } else {
                            RemoteResult<JXCCustomerOrderDetailResponse> remoteResult = holder.data;
                            if (null == remoteResult) {
                                throw new RuntimeException(StringResources.getString(R.string.return_erro));
                            } else if (!remoteResult.isSuccess()) {
                                String errorMsg = remoteResult.getResult();
                                // The result code is mapped to the same messages as in
                                // getSaleProfitStatistics.
                                if ("-1".equals(errorMsg)) {
                                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                                } else if ("-2".equals(errorMsg)) {
                                    throw new RuntimeException(StringResources.getString(R.string.liangcishurudemimabuyizhi));
                                } else {
                                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                                }
                            } else {
                                JXCCustomerOrderDetailResponse response = remoteResult.getConvertedData();
                                if (response == null) {
                                    throw new RuntimeException(StringResources.getString(R.string.wufahuoqushuju));
                                }
                                return response;
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Takes the same CustomerOrderDetailParams type as getCustomerOrderDetail but posts to the
     * customer list URL, with the same check sequence.
     */
    @Override
    public Single<JXCCustomerListByLevelWithOrderResponse> getCustomerListByLevel(CustomerOrderDetailParams params) {
        return toRequestParams(params).flatMap(new Function<RequestParams, SingleSource<? extends JXCCustomerListByLevelWithOrderResponse>>() {
            @Override
            public SingleSource<? extends JXCCustomerListByLevelWithOrderResponse> apply(final RequestParams params) throws Exception {
                return Single.fromCallable(new Callable<JXCCustomerListByLevelWithOrderResponse>() {
                    @Override
                    public JXCCustomerListByLevelWithOrderResponse call() throws Exception {

                        // Blocking post executed only when the Single is subscribed.
                        ResultHolder<JXCCustomerListByLevelWithOrderResponse> holder =  SOSApplication.getInstance().getSyncHttpClient().postSync(getCustomerListUrl(), params, JXCCustomerListByLevelWithOrderResponse.class);
                        if (!holder.isSuccess()) {
                            throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                        } else {
                            RemoteResult<JXCCustomerListByLevelWithOrderResponse> remoteResult = holder.data;
                            if (null == remoteResult) {
                                throw new RuntimeException(StringResources.getString(R.string.return_erro));
                            } else if (!remoteResult.isSuccess()) {
                                String errorMsg = remoteResult.getResult();
                                // The result code is mapped exactly as in the two methods above.
                                if ("-1".equals(errorMsg)) {
                                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                                } else if ("-2".equals(errorMsg)) {
                                    throw new RuntimeException(StringResources.getString(R.string.liangcishurudemimabuyizhi));
                                } else {
                                    throw new RuntimeException(StringResources.getString(R.string.wangluolianjieshibai));
                                }
                            } else {
                                JXCCustomerListByLevelWithOrderResponse response = remoteResult.getConvertedData();
                                // A successful result with no converted data still fails with
                                // R.string.wufahuoqushuju.
                                if (response == null) {
                                    throw new RuntimeException(StringResources.getString(R.string.wufahuoqushuju));
                                }
                                return response;
                            }
                        }

                    }
                });
            }
        });
    }
}
