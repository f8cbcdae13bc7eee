/*
 * Presenter for an order detail screen that loads an order's detail or summary, turns its
 * shipping, invoice and refund data into label/value rows, manages the order's attachment list and
 * posts edits to the server. Each network result is moved onto the main thread with
 * postToMainThread before the view is touched, and the loading indicator shown at the start of a
 * request is hidden in both the success and failure paths. The attachments list is shared state: a
 * successful load rebuilds it from the server's attachments, and addLocalFiles then checks new
 * files against it by content hash, uploads them and appends them. The bind methods report their
 * rows through the callback stored by setDetailCallback, so that callback must be set before any
 * of them runs.
 */
package com.talnodex.commodity.order.presenter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.commodity.entity.CommodityOrderInfo;
import com.talnodex.commodity.entity.DetailItem;
import com.talnodex.commodity.entity.OperationResult;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.commodity.order.activity.ReturnOrderDetailActivity;
import com.talnodex.commodity.order.view.OrderPresenterView;
import com.talnodex.commodity.order.api2.OrderDetailApi;
import com.talnodex.commodity.render.DefaultDetailRenderer;
import com.talnodex.commodity.render.DetailRenderer;
import com.talnodex.config.AppConfig;
import com.talnodex.exreport.widget.ConfirmDialogState;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.send.api.upload.UploadCallback;
import com.talnodex.im.send.dispatch.FileUploader;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.common.utils.FileUtils2;
import com.talnodex.lib.common.utils.HashUtils;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.talnodex.mgm.R;
import com.talnodex.purchase_sale_stock.order.data.entity.Order;
import com.talnodex.purchase_sale_stock.order.data.entity.RefundFilter;
import com.talnodex.purchase_sale_stock.order.data.enums.RefundSort;
import com.talnodex.purchase_sale_stock.order.data.enums.RefundType;
import com.talnodex.purchase_sale_stock.order.data.repository.OrderRepository;
import com.talnodex.link.NoUnderlineLinkSpan;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.CustomerTotalReport;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.visit.entity.AttachmentEntity;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the view's action interface, so the screen drives every request through these methods
 * and receives results through the attached view and the separate detail callback.
 */
public class OrderDetailPresenter extends BasePresenter<OrderPresenterView> implements OrderPresenterView.Actions {

    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Created lazily by setAttachments and then reused; addLocalFiles iterates it, so a detail or
     * summary load that returned non-null data must happen before local files are added.
     */
    private List<AttachmentEntity> attachments;
    private final OrderRepository orderRepository;
    private final OrderDetailApi orderModel;
    private DetailRenderer detailRenderer;
    /**
     * Null until setDetailCallback runs. The load methods check it before use, but the bind
     * methods and submitRefund call it directly.
     */
    private OrderPresenterView.DetailCallback callback;

    /**
     * Attaches the view first because every request path calls getView() for its loading
     * indicator. The repository is a shared singleton, while the API and renderer belong to this
     * presenter.
     */
    public OrderDetailPresenter(OrderPresenterView view) {
        attach(view);
        this.orderRepository = OrderRepository.getInstance();
        this.orderModel = new OrderDetailApi();
        this.detailRenderer = new DefaultDetailRenderer();
    }

    @Override
    public void setDetailCallback(OrderPresenterView.DetailCallback callback) {
        this.callback = callback;
    }

    /**
     * Several codes share one string: 10 and 20 map to the same resource, as do 16 and 25, and 15,
     * 22 and 24. Any code not listed, for example 17, returns null, so callers must handle a null
     * label.
     */
    public static String getStatusText(int status) {
        switch (status) {
            case 10:
                return StringResources.getString(R.string.yizuofei);
            case 11:
                return StringResources.getString(R.string.daidingdanshenhe);
            case 12:
                return StringResources.getString(R.string.daicaiwushenhe);
            case 13:
                return StringResources.getString(R.string.daichukushenhe);
            case 14:
                return StringResources.getString(R.string.daifahuoqueren);
            case 15:
                return StringResources.getString(R.string.daishouhuoqueren);
            case 16:
                return StringResources.getString(R.string.yiwancheng);
            case 20:
                return StringResources.getString(R.string.yizuofei);
            case 21:
                return StringResources.getString(R.string.daituidanshenhe);
            case 22:
                return StringResources.getString(R.string.daishouhuoqueren);
            case 23:
                return StringResources.getString(R.string.daituikuanqueren);
            case 24:
                return StringResources.getString(R.string.daishouhuoqueren);
            case 25:
                return StringResources.getString(R.string.yiwancheng);
            default:
                return null;
        }
    }

    /**
     * On success, attachments are rebuilt before the view and callback are notified, so anything
     * they trigger sees the new list. A null body hides the loading indicator and does nothing
     * else. On failure, onRequestFinished is also called, and an empty error message falls back to
     * the generic network error text in showMessage.
     */
    @Override
    public void loadOrderDetail(Activity activity, String orderCode, boolean isProgress) {
        if (isProgress) {
            getView().showLoading();
        }
        orderModel.fetchOrderDetail(activity, orderCode, new DataCallback<OrderDetail>() {
            @Override
            public void onSuccess(OrderDetail data) {
                // The API callback is not assumed to run on the main thread, so all view work is
                // posted there.
                OrderDetailPresenter.this.postToMainThread(() -> {
                    getView().hideLoading();
                    if (null != data) {
                        setAttachments(data.getAttachmentList());
                        getView().onOrderDetailLoaded(data);
                        if (null != callback) {
                            callback.onDetailReceived(data);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                OrderDetailPresenter.this.postToMainThread(() -> {
                    // The loading indicator is hidden even when isProgress was false, which does
                    // nothing visible if it was never shown.
                    getView().hideLoading();
                    getView().onRequestFinished();
                    showMessage(activity, errorMsg);
                });
            }
        });
    }

    /**
     * Same flow as loadOrderDetail but calls the summary endpoint. It hides the loading indicator
     * only when it showed it, and on failure it does not call onRequestFinished.
     */
    @Override
    public void loadOrderSummary(Activity activity, String orderCode, boolean isProgress) {
        if (isProgress) {
            getView().showLoading();
        }
        orderModel.fetchOrderSummary(activity, orderCode, new DataCallback<OrderDetail>() {
            @Override
            public void onSuccess(OrderDetail data) {
                OrderDetailPresenter.this.postToMainThread(() -> {
                    if (isProgress) {
                        getView().hideLoading();
                    }
                    if (null != data) {
                        setAttachments(data.getAttachmentList());
                        getView().onOrderDetailLoaded(data);
                        if (null != callback) {
                            callback.onDetailReceived(data);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                OrderDetailPresenter.this.postToMainThread(() -> {
                    if (isProgress) {
                        getView().hideLoading();
                    }
                    showMessage(activity, errorMsg);
                });
            }
        });
    }

    /**
     * Builds up to six delivery rows, one for each field that has a value, and hands them with the
     * source summary to the callback. Empty fields produce no row, so the list can be empty but is
     * never null.
     */
    @Override
    public void bindDeliveryInfo(OrderDetail.Summary shippingInfo) {
        if (shippingInfo == null) {
            return;
        }
        List<DetailItem> deliveries = new ArrayList<>();
        String customerName = shippingInfo.getCustomerName();
        SpannableString consignee = null;
        String consigneeString = shippingInfo.getConsignee();
        // An empty consignee becomes a single space so the phone number can still be appended and
        // the span offsets below still line up. Example: an empty consignee with phone 123 gives "
        // 123".
        if (!TextUtils.isEmpty(consigneeString)) {
            consignee = new SpannableString(consigneeString);
        } else {
            consigneeString = " ";
        }
        String provinceName = shippingInfo.getProvinceName();
        String cityName = shippingInfo.getCityName();
        final String phone = shippingInfo.getPhone();
        final String telephone = shippingInfo.getTelephone();
        String countyName = shippingInfo.getCountyName();
        String address = shippingInfo.getAddress();
        String poiName = shippingInfo.getPoiName();
        String poiDesc = shippingInfo.getPoiDesc();
        // The telephone field takes priority over phone; only one number is ever shown. With
        // neither, consignee stays as built above, or null, and the row below is skipped.
        if (!TextUtils.isEmpty(telephone)) {
            consignee = new SpannableString(consigneeString + "   " + telephone);
            // The clickable range starts at consigneeString.length() + 1, so it covers two of the
            // three separator spaces plus the number. Example: "Li" with "123" gives "Li   123",
            // length 8, with the span on indices 3 to 8. The click dials only when the current
            // activity is a BaseActivity.
            consignee.setSpan(new NoUnderlineLinkSpan() {
                @Override
                public void onClick(View widget) {
                    if (getActivity() instanceof BaseActivity){
                        CustomerTotalReport.callPhone(getActivity(), telephone);
                    }
                }
            }, consigneeString.length() + 1,
                    consignee.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The color span uses the same range as the link span so the clickable part is also
            // the blue part.
            consignee.setSpan(new ForegroundColorSpan(StringResources.getColor(R.color.light_blue)),
                    consigneeString.length() + 1, consignee.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(phone)) {
            // Mirrors the telephone branch for the phone field, with the same offsets and dial
            // condition.
            consignee = new SpannableString(consigneeString + "   " + phone);
            consignee.setSpan(new NoUnderlineLinkSpan() {
                @Override
                public void onClick(View widget) {
                    if (getActivity() instanceof BaseActivity) {
                        CustomerTotalReport.callPhone(getActivity(), phone);
                    }
                }
            }, consigneeString.length() + 1,
                    consignee.length(),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            consignee.setSpan(new ForegroundColorSpan(StringResources.getColor(R.color.light_blue)),
                    consigneeString.length() + 1, consignee.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(customerName)) {
            deliveries.add(new DetailItem(StringResources.getString(R.string.kehumingcheng), customerName));
        }
        // TextUtils.isEmpty is true for null, so a consignee that was never created adds no row.
        if (!TextUtils.isEmpty(consignee)) {
            deliveries.add(new DetailItem(StringResources.getString(R.string.shouhuorenyuan), consignee));
        }
        // The region row needs all three names; a missing county drops province and city too. The
        // names are joined with "/", for example "A/B/C".
        if (!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName)
                && !TextUtils.isEmpty(countyName)) {
            deliveries.add(new DetailItem(StringResources.getString(R.string.shouhuodiqu),
                    provinceName + "/" + cityName + "/" + countyName));
        }
        if (!TextUtils.isEmpty(address)) {
            deliveries.add(new DetailItem(StringResources.getString(R.string.jiedaodizhi), address));
        }
        // The three branches cover both, only name and only description. Both present gives
        // "name|desc"; neither present adds no row.
        if (!TextUtils.isEmpty(poiName) && !TextUtils.isEmpty(poiDesc)) {
            deliveries.add(new DetailItem(StringResources.getString(R.string.dingweidizhi),
                    poiName + "|" + poiDesc));
        } else if (!TextUtils.isEmpty(poiName) && TextUtils.isEmpty(poiDesc)) {
            deliveries.add(new DetailItem(StringResources.getString(R.string.dingweidizhi), poiName));
        } else if (TextUtils.isEmpty(poiName) && !TextUtils.isEmpty(poiDesc)) {
            deliveries.add(new DetailItem(StringResources.getString(R.string.dingweidizhi), poiDesc));
        }
        // Called without a null check on callback, which setDetailCallback must have supplied.
        callback.onDetailsLoaded(deliveries, shippingInfo);
    }

    /**
     * Turns invoice fields into rows. Title, content and taxpayer number appear for any invoice
     * type, and empty values are skipped.
     */
    @Override
    public void bindInvoiceInfo(CommodityOrderInfo orderInfo) {
        if (orderInfo == null) {
            return;
        }
        final String title = orderInfo.getTitle();
        final String content = orderInfo.getContent();
        final String taxpayerNumber = orderInfo.getTaxpayerNumber();
        final String address = orderInfo.getAddress();
        final String phone = orderInfo.getPhone();
        final String depositBank = orderInfo.getDepositBank();
        final String bankAccount = orderInfo.getBankAccount();

        final List<DetailItem> invoiceData = new ArrayList<>();
        if (!TextUtils.isEmpty(title)) {
            invoiceData.add(new DetailItem(StringResources.getString(R.string.fapiaotaitou), title));
        }
        if (!TextUtils.isEmpty(content)) {
            invoiceData.add(new DetailItem(StringResources.getString(R.string.fapiaoneirong), content));
        }
        if (!TextUtils.isEmpty(taxpayerNumber)) {
            invoiceData.add(new DetailItem(StringResources.getString(R.string.nashuirenhao), taxpayerNumber));
        }
        // Invoice type 1 also shows address, phone and bank details
        if (1 == orderInfo.getInvoiceType()) {
            if (!TextUtils.isEmpty(address)) {
                invoiceData.add(new DetailItem(StringResources.getString(R.string.dizhi), address));
            }
            if (!TextUtils.isEmpty(phone)) {
                invoiceData.add(new DetailItem(StringResources.getString(R.string.lianxidianhua), phone));
            }
            if (!TextUtils.isEmpty(depositBank)) {
                invoiceData.add(new DetailItem(StringResources.getString(R.string.kaihuyinhang), depositBank));
            }
            if (!TextUtils.isEmpty(bankAccount)) {
                invoiceData.add(new DetailItem(StringResources.getString(R.string.yinhangzhanghao), bankAccount));
            }
        }
        // The original info is passed with the rows so the receiver can reach fields that have no
        // row, such as the invoice type.
        callback.onCommodityInfoLoaded(orderInfo, invoiceData);
    }

    /**
     * Builds up to four refund account rows from the non-empty fields and replaces the shown
     * details through onDetailsUpdated. A null refund info leaves the callback uncalled.
     */
    @Override
    public void bindRefundInfo(OrderDetail.RefundInfo refundInfo) {
        if (refundInfo == null) {
            return;
        }
        final String refundName = refundInfo.getRefundName();
        final String accountName = refundInfo.getAccountName();
        final String bank = refundInfo.getBank();
        final String accountNumber = refundInfo.getAccountNumber();

        final List<DetailItem> refundData = new ArrayList<>();
        if (!TextUtils.isEmpty(refundName)) {
            refundData.add(new DetailItem(StringResources.getString(R.string.tuikuanren), refundName));
        }
        if (!TextUtils.isEmpty(accountName)) {
            refundData.add(new DetailItem(StringResources.getString(R.string.kaihumingcheng), accountName));
        }
        if (!TextUtils.isEmpty(bank)) {
            refundData.add(new DetailItem(StringResources.getString(R.string.kaihuyinhang), bank));
        }
        if (!TextUtils.isEmpty(accountNumber)) {
            refundData.add(new DetailItem(StringResources.getString(R.string.yinhangzhanghao), accountNumber));
        }
        callback.onDetailsUpdated(refundData);
    }

    /**
     * Rebuilds the shared list from server attachments. Clearing it before the null check means a
     * response with no attachments still empties the list. Each entry gets status -1 and progress
     * 0.
     */
    private void setAttachments(List<OrderDetail.OrderAttachment> attachments) {
        if (this.attachments == null) {
            this.attachments = new ArrayList<>();
        } else {
            this.attachments.clear();
        }
        if (null == attachments) {
            return;
        }

        for (OrderDetail.OrderAttachment attachment : attachments) {
            // A path starting with "http" counts as remote; any other path is treated as a file on
            // this device.
            boolean isRemote = attachment.getFilePath().startsWith("http");
            AttachmentEntity entity = new AttachmentEntity();
            entity.setName(attachment.getFileName());
            entity.setSize(Long.valueOf(attachment.getFileSize()));
            // Remote files are keyed by a hash of their file name, and local files by a hash of
            // their content. addLocalFiles compares new files against these keys to reject
            // duplicates.
            entity.setObjectKey(isRemote ? HashUtils.hash(attachment.getFileName()) : FileUtils2.calculateHash(new File(attachment.getFilePath())));
            entity.setStatus(-1);
            entity.setLocalPath(isRemote ? "" : attachment.getFilePath());
            entity.setProcess(0);
            // Remote entries keep their URL in the aliyun field and leave localPath empty; local
            // entries do the reverse.
            entity.setAliyun(isRemote ? attachment.getFilePath() : "");
            this.attachments.add(entity);
        }
    }

    /**
     * Validates each path, hashes the file, rejects duplicates, starts its upload and appends it,
     * then reports the new attachment count to the view. Missing or empty files are skipped with a
     * toast, and processing continues with the next path.
     */
    @Override
    public void addLocalFiles(List<String> paths) {
        for (String path : paths) {
            // A null path stops the whole method at once. Later paths are not processed and the
            // final count update is not sent.
            if (path == null) {
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                Toast.makeText(getActivity(), StringResources.getString(R.string.File_does_not_exist), Toast.LENGTH_SHORT).show();
                continue;
            }
            if (file.length() == 0) {
                Toast.makeText(getActivity(), StringResources.getString(R.string.The_file_cannot_by_empty), Toast.LENGTH_SHORT).show();
                continue;
            }
            final AttachmentEntity entity = new AttachmentEntity();
            entity.setName(file.getName());
            entity.setSize(file.length());
            // The content hash is the duplicate key, so the same file picked again under another
            // path is still rejected. This also matches server attachments that were keyed by
            // local content in setAttachments.
            entity.setObjectKey(FileUtils2.calculateHash(file));
            entity.setStatus(0);
            entity.setLocalPath(path);
            entity.setProcess(0);
            // A file already in the list is rejected with a dialog
            for (AttachmentEntity attachmentEntity : attachments) {
                if (entity.getObjectKey().equals(attachmentEntity.getObjectKey())) {
                    // Clicks stay disabled until the alert is confirmed. The return leaves the
                    // remaining paths unprocessed, while files accepted before this one keep
                    // uploading and are counted.
                    ConfirmDialogState.getInstance().setDismissable(false);
                    LoadingDialog.from(getActivity()).showAlert(StringResources.getString(R.string.wenxintishi),
                            StringResources.getString(R.string.The_file_cannont_repeat)+file.getName(), StringResources.getString(R.string.ok), new LoadingDialog.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    ConfirmDialogState.getInstance().setDismissable(true);
                                }
                            });
                    getView().onMainCountChanged(attachments.size());
                    return;
                }
            }
            // The upload starts before the entity is added, but both act on the same object, so
            // progress and status changes show up in the list entry.
            uploadAttachment(entity);
            attachments.add(entity);
        }
        // Reached only when every path was handled without a null path or a duplicate; those cases
        // return earlier.
        getView().onMainCountChanged(attachments.size());
    }

    /**
     * Sends the full attachment list for an order in one request. The list is turned into JSON
     * with Gson and wrapped in a JSONArray so the parameter builder sends it as an array, not as a
     * quoted string.
     */
    public void uploadAttachments(Activity activity, String orderId, List<OrderDetail.OrderAttachment> attachments) {
        postToMainThread(() -> getView().showLoading());

        RequestParamBuilder builder = RequestParamBuilder.create();
        Gson gson = new Gson();
        try {
            builder.put("orderId", (Object) orderId);
            builder.put("attachments", new JSONArray(gson.toJson(attachments)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getUploadAttachmentsUrl(), params, new RemoteResultHandler<OrderDetail>() {
            @Override
            protected void onSuccess(RemoteResult<OrderDetail> o, String msgCode) {
                handleResult(o, msgCode);
            }

            protected void handleResult(RemoteResult<OrderDetail> result, String msgCode) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    // Success is silent; only a failed result shows its description, or the
                    // network error text when that description is empty.
                    if (!result.isSuccess()) {
                        showMessage(activity, result.getDesc());
                    }
                });
            }

            @Override
            protected void onFailure(int statusCode, boolean headers, String errorString) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    // Passing null makes showMessage fall back to the generic network error
                    // string.
                    showMessage(activity, null);
                });
            }
        });
    }

    /**
     * Posts the refund confirmation for the order. A successful result shows a confirmation toast
     * and then calls onRefundSuccess, so the callback must be set before this call.
     */
    @Override
    public void submitRefund(Activity activity, String orderCode) {
        getView().showLoading();
        RequestParamBuilder builder = RequestParamBuilder.create();
        builder.put("orderId", (Object) orderCode);
        RequestParams params = builder.build();
        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getConfirmRefundUrl(), params, new RemoteResultHandler<OrderDetail>() {
            @Override
            protected void onSuccess(RemoteResult<OrderDetail> o, String msgCode) {
                handleResult(o, msgCode);
            }

            protected void handleResult(RemoteResult<OrderDetail> result, String msgCode) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    if (result.isSuccess()) {
                        showMessage(activity, StringResources.getString(R.string.tuikuanchenggong));
                        callback.onRefundSuccess();
                    } else {
                        showMessage(activity, result.getDesc());
                    }
                });
            }

            @Override
            protected void onFailure(int statusCode, boolean headers, String errorString) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    showMessage(activity, null);
                });
            }
        });
    }

    /**
     * Uploads one local file and records the outcome on the entity. A missing file returns with
     * the status unchanged.
     */
    private void uploadAttachment(AttachmentEntity attachment) {
        File file = new File(attachment.getLocalPath());
        if (!file.exists()) {
            return;
        }
        // 200 MB upload limit
        long maxSize = 200 * 1024 * 1024;
        // The limit is 209,715,200 bytes, which still fits in int arithmetic. A larger file gets
        // status 3 and is never sent.
        if (file.length() > maxSize) {
            attachment.setStatus(3);
        } else {
            attachment.setStatus(0);
            FileUploader uploader = new FileUploader(true);
            // The uploader returns URLs in a list. Only the first one is kept, as the entity's
            // remote address.
            uploader.uploadFile(attachment.getLocalPath(), new UploadCallback() {
                @Override
                public void onUploaded(List<String> list) {
                    // A null or empty URL list counts as a failure (status 2) but still reaches
                    // 100 percent, and either way the view gets onAttachmentLoaded.
                    if (list != null && list.size() > 0) {
                        attachment.setAliyun(list.get(0));
                        attachment.setStatus(1);
                        attachment.setProcess(100);
                    } else {
                        attachment.setStatus(2);
                        attachment.setProcess(100);
                    }

                    getView().onAttachmentLoaded(attachment);
                }

                @Override
                public void onUploadFailed(int statusCode, String errorMsg) {
                    // Failure sets status 2 and resets progress to 0. Unlike onUploaded it does
                    // not notify the view, and neither does onProgress.
                    attachment.setStatus(2);
                    attachment.setProcess(0);
                }

                @Override
                public void onProgress(int percentage) {
                    attachment.setProcess(percentage);
                }
            });
        }
    }

    /**
     * Every error path goes through here, so a null or empty message from the server or HTTP layer
     * becomes the generic network error string.
     */
    private void showMessage(Activity activity, String msg) {
        ToastUtils.showToast(activity, TextUtils.isEmpty(msg) ? StringResources.getString(R.string.net_error) : msg);
    }

    /**
     * Sends every invoice field, including the address, phone and bank fields, whatever the
     * invoice type; the server gets empty or null values where nothing was entered.
     */
    @Override
    public void updateInvoiceInfo(Activity activity, String orderCode, CommodityOrderInfo orderInfo) {
        getView().showLoading();
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("orderId", (Object) orderCode);
        builder.put("customerCode", (Object) orderInfo.getCustomerCode());
        // The invoice type is boxed explicitly so the builder receives it as a number.
        builder.put("invoiceType", Integer.valueOf(orderInfo.getInvoiceType()));
        builder.put("title", (Object) orderInfo.getTitle());
        builder.put("content", (Object) orderInfo.getContent());
        builder.put("taxpayerNumber", (Object) orderInfo.getTaxpayerNumber());
        builder.put("address", (Object) orderInfo.getAddress());
        builder.put("phone", (Object) orderInfo.getPhone());
        builder.put("depositBank", (Object) orderInfo.getDepositBank());
        builder.put("bankAccount", (Object) orderInfo.getBankAccount());
        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getUpdateInvoiceUrl(), params, new RemoteResultHandler<OperationResult>() {
            @Override
            protected void onSuccess(RemoteResult<OperationResult> o, String s) {
                handleResult(o, s);
            }

            protected void handleResult(RemoteResult<OperationResult> result, String s) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    if (!result.isSuccess()) {
                        showMessage(activity, result.getDesc());
                    }
                });
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    // On failure, the HTTP error text is shown, or the generic network error text
                    // if it is empty.
                    showMessage(activity, s);
                });
            }
        });
    }

    /**
     * Moves the order to another department and employee. The endpoint takes an array of order
     * ids, so the single code is wrapped in a one-element list and sent as a JSON array.
     */
    @Override
    public void transferOrder(Activity activity, String orderCode, String deptId, String employeeCode) {
        getView().showLoading();
        RequestParamBuilder builder = new RequestParamBuilder();
        List<String> orderCodes = new ArrayList<>();
        orderCodes.add(orderCode);
        Gson gson = new Gson();
        try {
            builder.put("orderIds", new JSONArray(gson.toJson(orderCodes)));
            builder.put("newDeptCode", (Object) deptId);
            builder.put("newEmployeeCode", (Object) employeeCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getTransferOrderUrl(), params, new RemoteResultHandler<OperationResult>() {
            @Override
            protected void onSuccess(RemoteResult<OperationResult> o, String s) {
                handleResult(o, s);
            }

            protected void handleResult(RemoteResult<OperationResult> result, String s) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    if (result.isSuccess()) {
                        // The success toast uses the same string as updateDeliveryDate.
                        showMessage(activity, StringResources.getString(R.string.xiugaichenggong));
                    } else {
                        showMessage(activity, result.getDesc());
                    }
                });
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                getView().hideLoading();
                showMessage(activity, s);
            }
        });
    }

    /**
     * Sends the delivery date string exactly as given, so the caller is responsible for its
     * format. Success and failure both end in a toast.
     */
    public void updateDeliveryDate(Activity activity, String orderCode, String deliveryDate) {
        getView().showLoading();
        RequestParamBuilder builder = new RequestParamBuilder();
        builder.put("orderId", (Object) orderCode);
        builder.put("deliveryDate", (Object) deliveryDate);
        RequestParams params = builder.build();

        SOSApplication.getInstance().getHttpClient().post(activity, AppConfig.getUpdateDeliveryDateUrl(), params, new RemoteResultHandler<OperationResult>() {
            @Override
            protected void onSuccess(RemoteResult<OperationResult> o, String s) {
                handleResult(o, s);
            }

            protected void handleResult(RemoteResult<OperationResult> result, String s) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    if (result.isSuccess()) {
                        showMessage(activity, StringResources.getString(R.string.xiugaichenggong));
                    } else {
                        showMessage(activity, result.getDesc());
                    }
                });
            }

            @Override
            protected void onFailure(int i, boolean b, String s) {
                postToMainThread(() -> {
                    getView().hideLoading();
                    showMessage(activity, s);
                });
            }
        });
    }

    /**
     * Looks for a return order linked to this order. If one exists, its detail screen opens;
     * otherwise this order's detail is reloaded. The filter covers all refund types sorted by time
     * and is limited to orders associated with this code.
     */
    public void checkReturnOrder(Activity activity, String orderCode) {
        getView().showLoading();
        RefundFilter filter = new RefundFilter();
        filter.setType(RefundType.ALL);
        filter.setSort(RefundSort.TIME);
        filter.setAssociateOrderId(orderCode);
        // The repository query is started on a cached pool thread rather than on the calling
        // thread.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The query is made with the arguments 1 and 1, and only the first returned order
                // is used.
                orderRepository.queryOrders(filter, 1, 1, new DataCallback<List<Order>>() {
                    @Override
                    public void onSuccess(List<Order> data) {
                        postToMainThread(() -> {
                            getView().hideLoading();
                            // Any non-empty result opens the return order screen with the first
                            // order's code, and the current screen stays underneath.
                            if (CollectionUtils.size(data) >= 1) {
                                ReturnOrderDetailActivity.start(activity, data.get(0).getCode());
                            } else {
                                // The reload passes isProgress false because the indicator shown
                                // by this method was already hidden just above.
                                loadOrderDetail(activity, orderCode, false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        postToMainThread(() -> {
                            getView().hideLoading();
                            showMessage(activity, errorMsg);
                        });
                    }
                });
            }
        });
    }
}
