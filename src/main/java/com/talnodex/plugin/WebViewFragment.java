/*
 * Hosts a web page in a support Fragment and bridges the page's JavaScript calls to native
 * screens, pickers, uploads and local storage. onCreate reads the arguments, onCreateView inflates
 * one of two layouts, and onActivityCreated then finds the views and configures the WebView
 * (stopLoadMore), registers every JS method on a fresh JsBridge (registerJsHandlers) and loads the
 * URL with headers (loadPageUrl). Most JS methods start an activity for result and return nothing
 * at once; onActivityResult maps each request code back to the JsCallback or handler object that
 * started it, which then answers the page through onSuccess or onError. Camera, gallery and file
 * uploads share the pendingCallback, uploadAsImage and markType fields, so the most recent upload
 * request owns the next result. onDestroy releases the WebView and clears the shared plugin cache
 * once the static instance count falls to zero.
 */
package com.talnodex.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.activity.CommonRecentEmpActivity;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.activity.ContactReinviteActivity;
import com.talnodex.activity.H5VocoiceInputActivity;
import com.talnodex.activity.InitiativeLocationActivity;
import com.talnodex.activity.MultiChosenActivity;
import com.talnodex.activity.NetDataListSelectActivity;
import com.talnodex.activity.ServiceManagerActivity;
import com.talnodex.activity.WithCurrentAddressLocationActivity;
import com.talnodex.api.h5.H5DataCallback;
import com.talnodex.api.h5.H5MessageCallback;
import com.talnodex.api.h5.buildin.loading.H5PageHost;
import com.talnodex.api.h5.buildin.loading.LoadingView;
import com.talnodex.application.SOSApplication;
import com.talnodex.approval.detail.view.ApprovalDetailActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.AuthorityUtils;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.base.fragment.BaseBaseFragment;
import com.talnodex.base.picker.datepicker.DatePickerDialogs;
import com.talnodex.camera.CameraActivity;
import com.talnodex.camera.ContinuousCameraActivity;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.contact.choose.ChooseCustomerContactActivity;
import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.customer.page.map.customermap.CustomerMapActivity;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.deprecated._customer.model.entity.CustomerContactItem;
import com.talnodex.enterprisemanager.activity.InviteColleagueActivity;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.hqcrm.ui.impl.OnlineSelectActivity;
import com.talnodex.im.view.activity.RoleEditActivity;
import com.talnodex.language.LanguageManager;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.lib.common.utils.CommonUtil;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.http.handler.RemoteResult;
import com.talnodex.lib.http.handler.RemoteResultHandler;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.lib_map.type.CoordinateSystem;
import com.talnodex.lib_map.entity.MapPoint;
import com.talnodex.lib_map.entity.Poi;
import com.talnodex.location.LocationHelper;
import com.talnodex.log.Logger;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.modularization.h5.H5PluginAdapter;
import com.talnodex.modularization.h5.H5PluginManager;
import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.organization.repository.DataManager;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.plugin.handler.AlbumOrCameraHandler;
import com.talnodex.plugin.handler.ApprovalPageAction;
import com.talnodex.plugin.handler.ApprovalSelectHandler;
import com.talnodex.plugin.handler.AreaSelectHandler;
import com.talnodex.plugin.handler.AuthorityQueryHandler;
import com.talnodex.plugin.handler.BarCodeHandler;
import com.talnodex.plugin.handler.BrandManageHandler;
import com.talnodex.plugin.handler.BrandsListHandler;
import com.talnodex.plugin.handler.CameraHandler;
import com.talnodex.plugin.handler.CloseVisitHandler;
import com.talnodex.plugin.handler.CommodityNormsHandler;
import com.talnodex.plugin.handler.CustomerColumnSelectHandler;
import com.talnodex.plugin.handler.CustomerDetailHandler;
import com.talnodex.plugin.handler.CustomerLevelHandler;
import com.talnodex.plugin.handler.CustomerMapPointHandler;
import com.talnodex.plugin.handler.CustomerSelectHandler;
import com.talnodex.plugin.handler.CustomerTemplateSetHandler;
import com.talnodex.plugin.handler.CustomerUpdateHandler;
import com.talnodex.plugin.handler.DateRangePickerPlugin;
import com.talnodex.plugin.handler.DownloadFileAction;
import com.talnodex.plugin.handler.EmployeeCodePathPlugin;
import com.talnodex.plugin.handler.EmployeeNamePlugin;
import com.talnodex.plugin.handler.EmployeeNumCheckAction;
import com.talnodex.plugin.handler.FileExistsHandler;
import com.talnodex.plugin.handler.FragmentCallbackAction;
import com.talnodex.plugin.handler.GoodsCategoryHandler;
import com.talnodex.plugin.handler.GoodsMultiUnitSelectHandler;
import com.talnodex.plugin.handler.GoodsRefreshPlugin;
import com.talnodex.plugin.handler.ImageSelectHandler;
import com.talnodex.plugin.handler.ImageSourceHandler;
import com.talnodex.plugin.handler.LabelManageHandler;
import com.talnodex.plugin.handler.LabelsListHandler;
import com.talnodex.plugin.handler.LocationPlugin;
import com.talnodex.plugin.handler.NormsSettingHandler;
import com.talnodex.plugin.handler.OpenUrlAction;
import com.talnodex.plugin.handler.OrderDetailAction;
import com.talnodex.plugin.handler.OrderDetailByIdAction;
import com.talnodex.plugin.handler.OrderSelectPlugin;
import com.talnodex.plugin.handler.PermissionQueryAction;
import com.talnodex.plugin.handler.PersonTrackHistoryAction;
import com.talnodex.plugin.handler.PoiPickAction;
import com.talnodex.plugin.handler.PriceSettingHandler;
import com.talnodex.plugin.handler.PrintConfigPlugin;
import com.talnodex.plugin.handler.ReportEventPlugin;
import com.talnodex.plugin.handler.SaleProfitStatisticAction;
import com.talnodex.plugin.handler.ScheduleManageSettingAction;
import com.talnodex.plugin.handler.ScheduleReportHandler;
import com.talnodex.plugin.handler.ScopeSelectAction;
import com.talnodex.plugin.handler.ServerStateHandler;
import com.talnodex.plugin.handler.ServerTimeHandler;
import com.talnodex.plugin.handler.ThumbnailPlugin;
import com.talnodex.plugin.handler.TimePickerHandler;
import com.talnodex.plugin.handler.UnitSettingHandler;
import com.talnodex.plugin.handler.UrlPageHandler;
import com.talnodex.plugin.handler.VisitLocationReportAction;
import com.talnodex.plugin.handler.VisitRecordDetailHandler;
import com.talnodex.plugin.handler.WorkReportHandler;
import com.talnodex.plugin.helper.PluginHelper;
import com.talnodex.plugin.js.FileUploader;
import com.talnodex.plugin.js.JsBridge;
import com.talnodex.plugin.js.JsHandlerProvider;
import com.talnodex.plugin.js.NativeApiRegistry;
import com.talnodex.plugin.js.entity.BaseParam;
import com.talnodex.plugin.js.entity.CategoryParam;
import com.talnodex.plugin.js.entity.ChooseContactParam;
import com.talnodex.plugin.js.entity.ContactInfoParam;
import com.talnodex.plugin.js.entity.DatePickerParam;
import com.talnodex.plugin.js.entity.EmpMessageParam;
import com.talnodex.plugin.js.entity.EmployeeRoleParam;
import com.talnodex.plugin.js.entity.IconTextParam;
import com.talnodex.plugin.js.entity.ImagePreviewParam;
import com.talnodex.plugin.js.entity.ImageUploadParam;
import com.talnodex.plugin.js.entity.ItemListWrapper;
import com.talnodex.plugin.js.entity.MultiProductParam;
import com.talnodex.plugin.js.entity.MultiSelectParam;
import com.talnodex.plugin.js.entity.NavTitleParam;
import com.talnodex.plugin.js.entity.NetDataListParam;
import com.talnodex.plugin.js.entity.OrderListParam;
import com.talnodex.plugin.js.entity.RoleCodeParam;
import com.talnodex.plugin.js.entity.SelectFileParam;
import com.talnodex.plugin.js.entity.TemplateInfo;
import com.talnodex.plugin.js.entity.TreeChooseParam;
import com.talnodex.plugin.js.entity.TypedDataParam;
import com.talnodex.plugin.js.entity.UrlParam;
import com.talnodex.plugin.js.entity.VisibleParam;
import com.talnodex.plugin.notice.JsNotifyHolder;
import com.talnodex.plugin.notice.OrgNode;
import com.talnodex.plugin.notice.TargetSelection;
import com.talnodex.plugin.template.SelectTemplateActivity;
import com.talnodex.plugin.template.WebViewHelper;
import com.talnodex.plugin.wrapper.UpLoadFileWebChromeClient;
import com.talnodex.product.activity.ProductAddActivity;
import com.talnodex.product.activity.ProductAddClassActivity;
import com.talnodex.product.activity.ProductEditClassActivity;
import com.talnodex.product.activity.ProductTypeSelectActivity;
import com.talnodex.product.activity.ProductWithClassifySelectActivity;
import com.talnodex.purchase_sale_stock.order.data.entity.OrderNoWithId;
import com.talnodex.purchase_sale_stock.order.page.choose_order.ChooseOrderFieldActivity;
import com.talnodex.purchase_sale_stock.order.page.choose_order.ChooseOrderListActivity;
import com.talnodex.search.DataSearchActivity;
import com.talnodex.search.entity.SearchResult;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.config.DataPickerConfig;
import com.talnodex.usercenter.activity.SelectPhotoActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.FileCopier;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.visit.schedule.VisitDraftManager;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.work.ui.activity.SelectSingleProjectActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class WebViewFragment extends BaseBaseFragment implements View.OnClickListener, H5PageHost {
    /**
     * Closing is forwarded to the page as the biz.util.shareUserCard JS call with no result
     * callback, so nothing comes back from it.
     */
    @Override
    public void close() {
        shareUserCard(null);
    }

    /**
     * Calls a named JS function on the page through the bridge. Both outcomes reach the same
     * H5DataCallback.onResult: a JsonElement on success and the error message string on failure,
     * so the receiver can only tell them apart by the value's type. With a null callback both
     * outcomes are dropped. The bridge must already exist, so this only works after
     * registerJsHandlers has run in onActivityCreated.
     */
    @Override
    public void callJs(String name, JSONObject data, H5DataCallback callback) {
        jsBridge.invoke(name, data, new JsBridge.JsResultCallback() {
            @Override
            public void onResult(JsonElement result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(String message) {
                if (callback != null) {
                    callback.onResult(message);
                }
            }
        });
    }

    /**
     * 动态调整webview的高度
     *
     * @param webViewHeight 期望的高度，会乘以webview的缩放比例
     */
    public void adjustWebViewHeight(int webViewHeight) {
        // The loading view is reset before any of the mode checks, so it is reset even when the
        // height itself is left unchanged.
        if (pageListener != null) {
            pageListener.reset();
        }

        Logger.debug("WebViewFragment", "changeWebViewHeight =" + webViewHeight + ", scale=" + webView.getScale());
        // The height is only changed while the page is embedded (not full screen), the WebView has
        // not been released and max-height mode is off. The page's height is multiplied by the
        // WebView scale to get pixels, so 300 at a scale of 1.5 becomes 450; the width always
        // matches the parent.
        if (!fullScreen && !destroyed2 && !maxHeightMode) {
            webViewHeight = (int) (webViewHeight * webView.getScale());
            webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webViewHeight));

            // EventBus subscribers are told about the new height only when a height was actually
            // applied.
            EventBus.getDefault().post(new EventBusObject(1036));
        }

    }

    /**
     * Set this before onCreate for its onBind call to happen; afterwards the WebViewClient calls
     * onShow when a page starts, onHide when it finishes and onUnbind on a load error, and
     * adjustWebViewHeight and the disconnect page call reset.
     */
    public void setPageListener(LoadingView pageListener) {
        this.pageListener = pageListener;
    }

    /**
     * Default page used when there are no arguments or no 'url' argument. loadPageUrl overwrites
     * it with each URL it loads, and sendCloseEvent reads the templateType query from it.
     */
    private String url = "file:///android_asset/market/plugin.html";
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Adapters given through setModuleList; the fragment only stores them and hands the same list
     * back from getModuleList.
     */
    private List<H5PluginAdapter> modules = new ArrayList<>();
    /**
     * Decides what handlePickedImage does with a single picked picture: true uploads it and
     * answers with its public URL, false answers with local file details instead. The camera and
     * gallery methods set it to true, biz.util.selectLocalFile sets it to false, and each upload
     * request sets it again before starting.
     */
    private boolean uploadAsImage = true;

    /**
     * Fixed label arrays: 32 entries numbered 0 to 31 and, below, 24 entries numbered 0 to 23,
     * each number followed by a fixed suffix.
     */
    String[] dayItems = {"0\u5929", "1\u5929", "2\u5929", "3\u5929", "4\u5929", "5\u5929", "6\u5929", "7\u5929", "8\u5929",
            "9\u5929", "10\u5929", "11\u5929", "12\u5929", "13\u5929", "14\u5929", "15\u5929", "16\u5929", "17\u5929",
            "18\u5929", "19\u5929", "20\u5929", "21\u5929", "22\u5929", "23\u5929", "24\u5929", "25\u5929", "26\u5929",
            "27\u5929", "28\u5929", "29\u5929", "30\u5929", "31\u5929"};
    String[] hourItems = {"0\u5c0f\u65f6", "1\u5c0f\u65f6", "2\u5c0f\u65f6", "3\u5c0f\u65f6", "4\u5c0f\u65f6", "5\u5c0f\u65f6",
            "6\u5c0f\u65f6", "7\u5c0f\u65f6", "8\u5c0f\u65f6", "9\u5c0f\u65f6", "10\u5c0f\u65f6", "11\u5c0f\u65f6",
            "12\u5c0f\u65f6", "13\u5c0f\u65f6", "14\u5c0f\u65f6", "15\u5c0f\u65f6", "16\u5c0f\u65f6", "17\u5c0f\u65f6",
            "18\u5c0f\u65f6", "19\u5c0f\u65f6", "20\u5c0f\u65f6", "21\u5c0f\u65f6", "22\u5c0f\u65f6", "23\u5c0f\u65f6"};

    /**
     * Title bar views looked up in stopLoadMore. The bar is only shown in full-screen mode, the
     * back and close views react through onClick, and the four right-hand views are shown and
     * filled by rightNavCallback.
     */
    private RelativeLayout topBar;
    private TextView backView;
    private TextView closeView;
    private TextView titleView;
    private TextView rightText1;
    private TextView rightText2;
    private ImageView rightIcon1;
    private ImageView rightIcon2;

    /**
     * Built lazily by showProgress and set back to null by dismissProgress, so the first show
     * after a dismiss builds a new dialog with the cancelable flag given at that time.
     */
    private Dialog loadingDialog;

    /**
     * Shown by biz.navigation.setTitle only when the page passes a subtitle URL, and hidden again
     * by the next title call without one.
     */
    private ImageView subTitleIcon;

    /**
     * 是否全屏模式
     */
    private boolean fullScreen;

    /**
     * 是否使用自动全屏的布局
     */
    private boolean autoFull;

    /**
     * 为true时不动态调整webview的高度
     */
    private boolean maxHeightMode;

    /**
     * 是否显示webview的标题作为标题栏名称
     */
    private boolean showTitle;

    /**
     * 是否已经释放了webview的资源
     */
    private boolean destroyed2;

    /**
     * Kept as a field so onActivityResult can pass request code 51 back to it; it also moves the
     * progress bar and, in showTitle mode, copies the page title into the title bar.
     */
    private UpLoadFileWebChromeClient webChromeClient;

    /**
     * From the 'transparent' argument; when true stopLoadMore sets the WebView background colour
     * to 0, which is fully transparent.
     */
    private boolean transparentBg;

    /**
     * From the 'disableoverscroll' argument; when true the WebView is set to never show
     * overscroll.
     */
    private boolean disableOverscroll;

    /**
     * Initial title from 'param_title', written to the title view at the end of stopLoadMore;
     * biz.navigation.setTitle and, in showTitle mode, the page's own title can replace it later.
     */
    private String titleText;

    /**
     * Raw JSON string from the 'extData' argument; handleVisitExtData parses it after a location
     * pick and opens a visit draft when its 'from' field is 1.
     */
    private String extData;

    /**
     * Optional loading view for this page; every use is guarded by a null check, so the fragment
     * also works without one.
     */
    private LoadingView pageListener;
    /**
     * 网页的js-bridge实例，以便及时释放资源
     */
    private JsBridge jsBridge;

    /**
     * Created in registerJsHandlers with the host activity; it registers its own JS methods on the
     * bridge and shows or hides the loading indicator used by every upload method here. onDestroy
     * hides its progress.
     */
    private NativeApiRegistry progressHelper;

    JsBridge.JsCallback extraCallback;

    // region 相机/相册

    /**
     * used by biz.util.uploadImageFromCamera, biz.util.uploadImageFromGallery and biz.util.selectLocalFile
     */
    private JsBridge.JsCallback pendingCallback;

    /**
     * Customer name from the last selectLocalFile call; handlePickedImage sends it with the photo
     * when it uploads a marked picture.
     */
    private String customerName;

    /**
     * Mark setting for the pending capture. handlePickedImage uploads through PluginHelper when it
     * is 1, and openContinuousCamera passes it as 'ismark'. The single-image camera and gallery
     * methods reset it to 0, selectLocalFile's camera path takes the page's isMark.
     */
    private int markType;

    /**
     * Which kind of request started the pending single-image upload; set next to pendingCallback
     * by the camera, gallery and local-file methods.
     */
    private enum UploadSource {
        TAKE_PHOTO,
        SELECT_IMAGE,
        USER_SELECT,
    }

    /**
     * Holds the source of the latest single-image upload request; it is overwritten by each new
     * camera, gallery or local-file request.
     */
    private UploadSource uploadSource;

    /**
     * Created on the first showU8Dialog call and reused afterwards, so only one such dialog is
     * ever shown at a time.
     */
    private Dialog u8Dialog;
    // endregion

    // region 栏目相关
    private Dialog rewardDialog;

    /**
     * Handles biz.navigation.setRight with a type of 'icon' or 'text' (case ignored) and up to two
     * values. Every call hides all four right views first and then shows one per value, so an
     * empty array clears the right side and disables the handler, and values past the second are
     * ignored. Icons are only made visible here; text views also receive the value. Taps come back
     * through onClick as index 0 or 1, and the enabled flag set here is what the handler checks. A
     * type other than icon or text shows nothing.
     */
    private JsBridge.NavigationHandler<IconTextParam> rightNavCallback =
            new JsBridge.NavigationHandler<IconTextParam>() {
                @Override
                protected void handle(IconTextParam param) {
                    String[] values = param.getValue();
                    String type = param.getType();
                    hideRightButtons();
                    setEnabled(values.length > 0);
                    if (type.equalsIgnoreCase("icon")) {
                        if (values.length > 0) {
                            rightIcon1.setVisibility(View.VISIBLE);
                        }
                        if (values.length > 1) {
                            rightIcon2.setVisibility(View.VISIBLE);
                        }
                    } else if (type.equalsIgnoreCase("text")) {
                        if (values.length > 0) {
                            rightText1.setVisibility(View.VISIBLE);
                            rightText1.setText(values[0]);
                        }
                        if (values.length > 1) {
                            rightText2.setVisibility(View.VISIBLE);
                            rightText2.setText(values[1]);
                        }
                    }

                    // A host that is an approval detail screen also shows its own more button
                    // after each update.
                    if (activity instanceof ApprovalDetailActivity) {
                        ((ApprovalDetailActivity) activity).showMoreButton();
                    }
                }
            };

    /**
     * Handles biz.navigation.setLeft. A non-empty text replaces the back label and enables the
     * handler, so handleBackPress sends back taps to the page; an empty text restores the default
     * label and disables it, so back taps go to the WebView history again. The close view is
     * hidden on every call, whatever the text.
     */
    private JsBridge.NavigationHandler<NavTitleParam> leftNavCallback =
            new JsBridge.NavigationHandler<NavTitleParam>() {
                @Override
                protected void handle(NavTitleParam param) {
                    if (closeView != null) {
                        closeView.setVisibility(View.GONE);
                    }
                    String text = param.getText();
                    if (TextUtils.isEmpty(text)) {
                        backView.setText(StringResources.getString(R.string.fanhui));
                        setEnabled(false);
                    } else {
                        backView.setText(text);
                        setEnabled(true);
                    }
                }
            };


    // endregion

    // region 业务功能
    private JsBridge.JsCallback<Void> locationCallback = new JsBridge.JsCallback<Void>(false) {
        @Override
        protected JSONObject execute(Void param) {
            // Opens the location screen for request code 1 with a fixed business type '1'. The
            // picked PointInfo returns in onActivityResult as JSON, followed by
            // handleVisitExtData; returning null here leaves the answer to that later onSuccess or
            // onError.
            Intent intent = new Intent(getActivity(), WithCurrentAddressLocationActivity.class);
            intent.putExtra("titleName", getResources().getString(R.string.im_dialog_location));
            intent.putExtra("param_business_type", "1");
            startActivityForResult(intent, 1);
            return null;
        }
    };

    // endregion

    private JsBridge.JsCallback<TreeChooseParam> contactChooseCallback = new JsBridge.JsCallback<TreeChooseParam>(false) {
        @Override
        protected JSONObject execute(TreeChooseParam param) {
            // Contact tree picker that takes only the title and the multiple flag from the page;
            // for request 5 the picker's JSON string under 'result' is passed to the page as it
            // is.
            DataPickerConfig config = DataPickerBuilder.create()
                    .title(param.getTitle())
                    .multiple(param.isMultiple())
                    .dataType(0)
                    .pickerStyle(19)
                    .build();
            DataPickerLauncher.launch(WebViewFragment.this, 5, config);
            return null;
        }
    };

    /**
     * Template selection for request 6; the chosen templateId and templateType come back together
     * in one object.
     */
    private JsBridge.JsCallback<TemplateInfo> templateCallback = new JsBridge.JsCallback<TemplateInfo>(false) {
        @Override
        protected JSONObject execute(TemplateInfo param) {
            Intent intent = new Intent(getActivity(), SelectTemplateActivity.class);
            intent.putExtra("templateType", param.getTemplateType());
            intent.putExtra("needfinishactivity", true);
            startActivityForResult(intent, 6);
            return null;
        }
    };

    /**
     * Native data search for request 39; onActivityResult answers with the chosen entries as code
     * and name pairs.
     */
    private JsBridge.JsCallback<EmpMessageParam> searchCallback = new JsBridge.JsCallback<EmpMessageParam>(false) {
        @Override
        protected JSONObject execute(EmpMessageParam param) {
            DataSearchActivity.startForResult(WebViewFragment.this, 39);
            return null;
        }
    };

    /**
     * Handles biz.enterprise.choose by branching on param.type. Types 0, 1, 2, 5, 6, 7 and 8 open
     * the data picker with request code 7, and types 3 and 4 open the recent-employee screen with
     * request code 9; both codes answer this same callback. Any other type launches nothing and
     * the page gets no reply. The parameter object itself is changed: parentCode and empCodes may
     * be rewritten before the picker is built.
     */
    private JsBridge.JsCallback<BaseParam> chooseCallback = new JsBridge.JsCallback<BaseParam>(false) {
        @Override
        protected JSONObject execute(BaseParam param) {
            Intent intent = new Intent();
            AuthorityManager mgr = AuthorityManager.getInstance();
            // An empty parentCode means the whole enterprise. When that department is outside the
            // user's contact scope and the page asked for data authority, the picker is rooted at
            // the enterprise instead.
            String parentCode = TextUtils.isEmpty(param.parentCode) ? UserInfo.getUserInfo().getEntCode() : param.parentCode;
            boolean isInContactScope = isDeptInScope(parentCode, mgr.getFunctionScopes("F_CONTACT"));
            if (!isInContactScope && param.hasDataAuth()) {
                param.parentCode = UserInfo.getUserInfo().getEntCode();
            }

            // Scope list covering the whole enterprise with its sub-departments. Pickers get this
            // list when the page does not ask for data authority; with data authority they get the
            // F_CONTACT function code below instead.
            List<Scope2> scopes = new ArrayList<>();
            Scope2 scope = new Scope2();
            scope.setDeptCode(UserInfo.getUserInfo().getEntCode()); // 构造整个企业权限
            scope.setIncludeSub(true);
            scopes.add(scope); // 企业权限

            List<String> fCodeves = new ArrayList<>();
            fCodeves.add("F_CONTACT"); // 通讯录功能权限

            // In mode 2, for every type except 7 (which filters its own way further down), the
            // preselected employee codes are trimmed to the enterprise scope without data
            // authority or to the F_CONTACT function with it.
            if ("2".equals(param.mode) && !"7".equals(param.type)) {
                if (!param.hasDataAuth()) {
                    param.empCodes = AuthorityUtils.filterByScopes(param.empCodes, scopes);
                } else {
                    param.empCodes = AuthorityUtils.filterByFunction(param.empCodes, "F_CONTACT");
                }
            }
            // Types 0 and 1 use dataType 1 with all levels shown, and the picker style depends
            // only on the multiple flag: 8 when multiple, 6 when single.
            if ("0".equals(param.type) || "1".equals(param.type)) {
                DataPickerBuilder builder = DataPickerBuilder.create()
                        .title(param.title)
                        .selectedCodes(param.empCodes)
                        .parentCode(param.parentCode)
                        .selectType(param.type)
                        .multiple(param.multiple)
                        .hasSelf(!"1".equals(param.hasSelf))
                        .showAllLevels(true)
                        .dataType(1)
                        .hasDataAuth(param.hasDataAuth())
                        .pickerStyle(param.multiple ? 8 : 6);

                if (param.hasDataAuth()) {
                    builder.setScopeCodes(fCodeves);
                } else {
                    builder.scopes(scopes);
                }
                DataPickerConfig pickerConfig = builder.build();

                DataPickerLauncher.launch(WebViewFragment.this, 7, pickerConfig);

            } else if ("2".equals(param.type) || "6".equals(param.type)) {
                //获取 排除人员
                List<String> excludedEmpCodes = NumberUtils.splitToList(param.excludeEmpCodes);
                // Each code from excludeEmpCodes that resolves to a stored employee becomes a menu
                // item passed to the picker as extraItems; codes without an employee record are
                // skipped silently.
                List<MenuItem> extraItems = new ArrayList<>();
                DataManager dataManager = DataManagerFactory.createDataManager();
                for (String empCode : excludedEmpCodes) {
                    Employee byCode = DataManagerFactory.createEmployeeRepository().findByCode(empCode);
                    if (byCode != null) {
                        extraItems.add(dataManager.toMenuItem(byCode));
                    }
                }

                // Type 6 differs from type 2 only by leafOnly. Approver mode is switched on only
                // when the title equals a fixed literal, so it depends on the exact title text the
                // page sends.
                DataPickerBuilder builder = DataPickerBuilder.create()
                        .title(param.title)
                        .selectedCodes(param.empCodes)
                        .parentCode(param.parentCode)
                        .selectType(param.type)
                        .mode(param.mode)
                        .leafOnly("6".equals(param.type))
                        .hasSelf(!"1".equals(param.hasSelf))
                        .multiple(param.multiple)
                        .dataType(0)
                        .hasDataAuth(param.hasDataAuth())
                        .extraItems(extraItems)
                        .pickerStyle(2)
                        .approverMode(TextUtils.equals("选择审批人", param.title));

                if (param.hasDataAuth()) {
                    builder.setScopeCodes(fCodeves);
                } else {
                    builder.scopes(scopes);
                }
                DataPickerConfig pickerConfig = builder.build();

                DataPickerLauncher.launch(WebViewFragment.this, 7, pickerConfig);

            } else if ("7".equals(param.type)) {
                // Type 7 takes its scopes from the given function and operation codes, or from the
                // F_CONTACT function scopes when either code is empty, and it always roots the
                // picker at the enterprise whatever parentCode holds.
                List<Scope2> realAuthority = new ArrayList<>();
                if (TextUtils.isEmpty(param.functionCode) || TextUtils.isEmpty(param.operationCode)) {
                    realAuthority.addAll(mgr.getFunctionScopes("F_CONTACT"));
                } else {
                    realAuthority.addAll(mgr.getOperationScopes(param.functionCode, param.operationCode));
                }

                // In mode 2 the preselected codes are filtered against those real scopes when data
                // authority is asked for, otherwise against the whole enterprise.
                if ("2".equals(param.mode)) {
                    if (param.hasDataAuth()) {
                        param.empCodes = AuthorityUtils.filterByScopes(param.empCodes, realAuthority);
                    } else {
                        param.empCodes = AuthorityUtils.filterByScopes(param.empCodes, scopes);
                    }

                }

                DataPickerBuilder builder = DataPickerBuilder.create()
                        .title(param.title)
                        .selectedCodes(param.empCodes)
                        .parentCode(UserInfo.getUserInfo().getEntCode())
                        .selectType(param.type)
                        .mode(param.mode)
                        .leafOnly("6".equals(param.type))
                        .hasSelf(!"1".equals(param.hasSelf))
                        .multiple(param.multiple)
                        .dataType(0)
                        .hasDataAuth(param.hasDataAuth())
                        .pickerStyle(2)
                        .scopes(realAuthority)
                        .approverMode(TextUtils.equals("选择审批人", param.title));

                DataPickerConfig pickerConfig = builder.build();

                DataPickerLauncher.launch(WebViewFragment.this, 7, pickerConfig);
            } else if (("3").equals(param.type) || ("4").equals(param.type)) {
                // Types 3 and 4 use the recent-employee screen. empCodes is split on commas and
                // empty pieces are dropped, so 'a,,b,' yields [a, b]; hasSelf '1' leaves the
                // current user out, and the title depends on the type. The contact-scope result
                // computed above is passed along as isInContactScope.
                intent.setClass(getActivity(), CommonRecentEmpActivity.class);
                String[] ids = param.empCodes.split(",");
                ArrayList<String> codes = new ArrayList<String>();
                for (String id : ids) {
                    if (!TextUtils.isEmpty(id)) {
                        codes.add(id);
                    }
                }
                if ("1".equals(param.hasSelf)) {
                    intent.putExtra("hasMe", false);
                } else {
                    intent.putExtra("hasMe", true);
                }
                if (("3").equals(param.type)) {
                    intent.putExtra("title", StringResources.getString(R.string.xuanzeshenpiren));
                }
                if (("4").equals(param.type)) {
                    intent.putExtra("title", StringResources.getString(R.string.xuanzejieshouren));
                }
                intent.putExtra("type", param.type);
                intent.putExtra("codes", codes);
                intent.putExtra("isMultiple", param.multiple);
                intent.putExtra("hasDataAuth", param.hasDataAuth());
                intent.putExtra("isInContactScope", isInContactScope);
                intent.putExtra("parentCode", param.parentCode);
                startActivityForResult(intent, 9);
            } else if ("5".equals(param.type)) {
                // Type 5 always uses selectType '0' and includes and shows the current user;
                // parentCode, mode, hasSelf and multiple from the page are not passed to this
                // picker.
                DataPickerBuilder builder = DataPickerBuilder.create()
                        .title(param.title)
                        .selectedCodes(param.empCodes)
                        .selectType("0")
                        .hasSelf(true)
                        .showSelf(true)
                        .dataType(1)
                        .hasDataAuth(param.hasDataAuth())
                        .pickerStyle(8);

                if (param.hasDataAuth()) {
                    builder.setScopeCodes(fCodeves);
                } else {
                    builder.scopes(scopes);
                }

                DataPickerConfig pickerConfig = builder.build();

                DataPickerLauncher.launch(WebViewFragment.this, 7, pickerConfig);
            } else if ("8".equals(param.type)) {
                // Type 8 picks with selectType '2'; leafOnly is always false here because the type
                // is 8.
                DataPickerBuilder builder = DataPickerBuilder.create()
                        .title(param.title)
                        .selectedCodes(param.empCodes)
                        .parentCode(param.parentCode)
                        .selectType("2")
                        .mode(param.mode)
                        .leafOnly("6".equals(param.type))
                        .hasSelf(!"1".equals(param.hasSelf))
                        .multiple(param.multiple)
                        .dataType(0)
                        .hasDataAuth(param.hasDataAuth())
                        .pickerStyle(2);
                // With data authority, type 8's scopes are the merge of the customer TRANSFER_DEPT
                // operation scopes and the F_CONTACT function scopes; without it the whole
                // enterprise is used.
                if (param.hasDataAuth()) {
                    List<Scope2> realAuthority = new ArrayList<>();
                    realAuthority.addAll(DepartmentDao2.mergeScopes(mgr.getOperationScopes("F_CUSTOMER", "TRANSFER_DEPT"),
                            mgr.getFunctionScopes("F_CONTACT")));
                    builder.scopes(realAuthority);
                } else {
                    builder.scopes(scopes);
                }
                DataPickerConfig pickerConfig = builder.build();
                DataPickerLauncher.launch(WebViewFragment.this, 7, pickerConfig);
            }
            return null;
        }
    };

    /**
     * Handles biz.enterprise.chooseOrgEmpRole with the same scope preparation as chooseCallback,
     * then opens a single picker with dataType 2 and style 41 rooted at '-1'. Role ids travel in
     * the launch bundle under key_role_codes, and the result for request 100 is a TargetSelection
     * serialized to JSON under 'data'.
     */
    private JsBridge.JsCallback<EmployeeRoleParam> orgEmpRoleCallback = new JsBridge.JsCallback<EmployeeRoleParam>(false) {
        @Override
        protected JSONObject execute(EmployeeRoleParam param) {
            new Intent();
            AuthorityManager mgr = AuthorityManager.getInstance();
            String parentCode = TextUtils.isEmpty(param.parentCode) ? UserInfo.getUserInfo().getEntCode() : param.parentCode;

            boolean isInContactScope = isDeptInScope(parentCode, mgr.getFunctionScopes("F_CONTACT"));
            if (!isInContactScope && param.hasDataAuth()) {
                param.parentCode = UserInfo.getUserInfo().getEntCode();
            }

            List<Scope2> scopes = new ArrayList<>();
            Scope2 scope = new Scope2();
            scope.setDeptCode(UserInfo.getUserInfo().getEntCode()); // 构造整个企业权限
            scope.setIncludeSub(true);
            scopes.add(scope); // 企业权限

            List<String> fCodeves = new ArrayList<>();
            fCodeves.add("F_CONTACT"); // 通讯录功能权限


            if ("2".equals(param.mode) && !"7".equals(param.type)) {
                if (!param.hasDataAuth()) {
                    param.empCodes = AuthorityUtils.filterByScopes(param.empCodes, scopes);
                } else {
                    param.empCodes = AuthorityUtils.filterByFunction(param.empCodes, "F_CONTACT");
                }
            }

            // The preselection joins the employee code and the organisation code with a comma when
            // an organisation code is given, so 'e1' and 'd2' become 'e1,d2'.
            String empCode = param.empCode;
            if (!TextUtils.isEmpty(param.orgCode)) {
                empCode = empCode + "," + param.orgCode;
            }

            DataPickerBuilder builder = DataPickerBuilder.create()
                    .title(param.title)
                    .selectedCodes(empCode)
                    .parentCode("-1")
                    .selectType("0")
                    .multiple(param.multiple)
                    .hasSelf(!"1".equals(param.hasSelf))
                    .showAllLevels(true)
                    .dataType(2)
                    .hasDataAuth(param.hasDataAuth())
                    .pickerStyle(41);
            if (param.hasDataAuth()) {
                builder.setScopeCodes(fCodeves);
            } else {
                builder.scopes(scopes);
            }
            DataPickerConfig pickerConfig = builder.build();
            Bundle bundle = pickerConfig.toBundle();
            // The role ids are added to the bundle after toBundle, which is why the picker is
            // launched with launchWithBundle rather than with the config.
            bundle.putString("key_role_codes", param.roleId);

            DataPickerLauncher.launchWithBundle(WebViewFragment.this, 100, bundle);
            return null;
        }
    };


    // region 商品多个选择
    private JsBridge.JsCallback<MultiProductParam> productChooseCallback = new JsBridge.JsCallback<MultiProductParam>(false) {
        @Override
        protected JSONObject execute(MultiProductParam param) {
            // multiple must be the string '0' (single) or '1' (multi); any other value answers
            // ERROR_BAD_ARGUMENT at once and opens nothing. The given products are copied into a
            // new list as the preselection, a null list meaning none. The result for request 8
            // always reaches the page as a JSON array.
            if ("0".equals(param.multiple)) {
                ArrayList<MultiProductParam.ProductSpec> products = new ArrayList<>();
                if (param.products != null) {
                    for (MultiProductParam.ProductSpec product : param.products) {
                        products.add(product);
                    }
                }
                ProductWithClassifySelectActivity.start(WebViewFragment.this, false, products, 8);
            } else if ("1".equals(param.multiple)) {
                ArrayList<MultiProductParam.ProductSpec> products = new ArrayList<>();
                if (param.products != null) {
                    for (MultiProductParam.ProductSpec product : param.products) {
                        products.add(product);
                    }
                }
                ProductWithClassifySelectActivity.start(WebViewFragment.this, true, products, 8);
            } else {
                productChooseCallback.onError("ERROR_BAD_ARGUMENT");
            }
            return null;
        }
    };
    // endregion

    // region 图片预览
    private JsBridge.JsCallback<ImagePreviewParam> previewImageCallback = new JsBridge.JsCallback<ImagePreviewParam>(true) {
        @Override
        protected JSONObject execute(ImagePreviewParam param) {
            // A null or empty URL array opens nothing and sends no reply.
            if (param.getUrls() == null) {
                return null;
            }
            int len = param.getUrls().length;
            if (len == 0) {
                return null;
            }

            // Every URL is mapped by resolveImageUrl, and the 'current' URL is mapped the same way
            // so it can be found in the list; when it is not found, indexOf gives -1 and the
            // viewer starts at the first image.
            ArrayList<String> imageUrls = new ArrayList<>();
            for (int i = 0; i < param.getUrls().length; i++) {
                String x = param.getUrls()[i];
                String x0 = resolveImageUrl(x);
                imageUrls.add(x0);
            }
            int index = 0;
            if (!TextUtils.isEmpty(param.current)) {
                index = imageUrls.indexOf(resolveImageUrl(param.current));
            }
            if (index == -1) {
                index = 0;
            }
            ImagePagerActivity.startFromActivity(activity, -1, imageUrls, index);
            return null;
        }
    };
    // endregion

    private String resolveImageUrl(String x) {
        String p1 = "http://app/imagePreview?filePath=";
        String p2 = "https://app/imagePreview?filePath=";
        if (x.startsWith(p1) || x.startsWith(p2)) {
            if (x.length() > p1.length()) {
                // x2 keeps the https remainder when that prefix matches and otherwise falls back
                // to the http remainder.
                String x1 = x.startsWith(p1) ? x.substring(p1.length()) : "";
                String x2 = x.startsWith(p2) ? x.substring(p2.length()) : x1;
                try {
                    File file = DensityUtil.getFile("", URLDecoder.decode(x2, "UTF-8"));
                    if (file.exists()) {
                        return "file://" + file.getAbsolutePath();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return x;
    }

    /**
     * Voice input screen for request 10, prefilled with the page's 'text' when it is not empty;
     * the edited text comes back under 'data'.
     */
    private JsBridge.JsCallback<Map<String, String>> voiceInputCallback =
            new JsBridge.JsCallback<Map<String, String>>(false) {
                @Override
                protected JSONObject execute(Map<String, String> param) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), H5VocoiceInputActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("activity_name",
                            StringResources.getString(R.string.yuyinshuru));
                    String textContent = param.get("text");
                    if (!TextUtils.isEmpty(textContent)) {
                        bundle.putString("original_content", textContent);
                    }
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10);
                    return null;
                }
            };

    /**
     * Product category selection for request 12; ProductTypeSelectActivity.parseResult turns the
     * result into the array sent back, and a null array is reported as a cancel.
     */
    private JsBridge.JsCallback<CategoryParam> productCateCallback =
            new JsBridge.JsCallback<CategoryParam>(false) {
                @Override
                protected JSONObject execute(CategoryParam param) {
                    ProductTypeSelectActivity.start(WebViewFragment.this,12);
                    return null;
                }
            };

    /**
     * Colleague invitation for request 17. A deptCode presets the department together with its
     * name; the screen's result_status integer comes back as a string under 'data', and '1' when
     * the screen sets none.
     */
    private JsBridge.JsCallback<Map<String, String>> employeeAddCallback =
            new JsBridge.JsCallback<Map<String, String>>(false) {
                @Override
                protected JSONObject execute(Map<String, String> param) {
                    Intent intent = new Intent(getActivity(), InviteColleagueActivity.class);
                    // 为新添加成员 选取部门传参
                    String deptCode = param.get("deptCode");
                    String deptName = param.get("deptName");
                    if (!TextUtils.isEmpty(deptCode)) {
                        intent.putExtra("deptCode", deptCode);
                        intent.putExtra("deptName", deptName);
                        intent.putExtra("isDept", true);
                    }


                    startActivityForResult(intent, 17);
                    return null;
                }
            };

    /**
     * Single-choice customer list (datatype 1) for request 18; the right button stays hidden
     * unless isEdit is '1'. Only the NetDataListSelectActivity.RESULT_SELECTED result code counts
     * as a selection, any other code is reported as a cancel.
     */
    private JsBridge.JsCallback<NetDataListParam> customerChooseCallback =
            new JsBridge.JsCallback<NetDataListParam>(false) {
                @Override
                protected JSONObject execute(NetDataListParam param) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), NetDataListSelectActivity.class);
                    intent.putExtra("multiselect", false);
                    intent.putExtra("title", param.getTitle());
                    intent.putExtra("datatype", 1);
                    if ("1".equals(param.getIsEdit())) {
                        intent.putExtra("hideRight", false);
                    } else {
                        intent.putExtra("hideRight", true);
                    }
                    startActivityForResult(intent, 18);
                    return null;
                }
            };

    /**
     * Product creation for request 14; ProductAddActivity.parseResultJson builds the reply and a
     * null reply is reported as a cancel.
     */
    private JsBridge.JsCallback<Map<String, String>> productAddCallback = new JsBridge.JsCallback<Map<String, String>>(false) {
        @Override
        protected JSONObject execute(Map<String, String> param) {
            ProductAddActivity.startAddForResult(WebViewFragment.this,14);
            return null;
        }
    };

    /**
     * Adding a product category for request 13; ProductAddClassActivity.parseResult builds the
     * reply, null meaning cancelled.
     */
    private JsBridge.JsCallback<Map<String, String>> productAddCateCallback =
            new JsBridge.JsCallback<Map<String, String>>(false) {
                @Override
                protected JSONObject execute(Map<String, String> param) {
                    ProductAddClassActivity.start(WebViewFragment.this,13);
                    return null;
                }
            };

    /**
     * Editing a category for request 11 with cateid, cateName, parentCode and parentName taken
     * from the page; the reply only says whether the category was deleted.
     */
    private JsBridge.JsCallback<Map<String, String>> productEditCateCallback = new JsBridge.JsCallback<Map<String, String>>(false) {
        @Override
        protected JSONObject execute(Map<String, String> param) {
            ProductEditClassActivity.startEditActivity(WebViewFragment.this,11,param.get("cateid"),param.get("cateName"),param.get("parentCode"),param.get("parentName"));
            return null;
        }
    };

    /**
     * Restoring an employee for request 20; the reply is built by
     * ContactReinviteActivity.parseResult.
     */
    private JsBridge.JsCallback<ContactInfoParam> employeeRestoreCallback = new JsBridge.JsCallback<ContactInfoParam>(false) {
        @Override
        protected JSONObject execute(ContactInfoParam param) {
            ContactInfoActivity.startForRestore(WebViewFragment.this, param.getArguments(), 20);
            return null;
        }
    };

    /**
     * Employee recovery for request 37; the reply is built by ContactInfoActivity.parseResult.
     */
    private JsBridge.JsCallback<ContactInfoParam> employeeRecoveryCallback = new JsBridge.JsCallback<ContactInfoParam>(false) {
        @Override
        protected JSONObject execute(ContactInfoParam param) {
            ContactInfoActivity.startForRecovery(WebViewFragment.this, param.getArguments(), 37);
            return null;
        }
    };

    /**
     * Only a non-null, valid parameter opens role editing for request 38; otherwise nothing is
     * launched and the page gets no reply. The role list is copied into a new list, a null list
     * becoming empty, and a successful edit answers with status '1' only.
     */
    private JsBridge.JsCallback<RoleCodeParam> roleEditCallback = new JsBridge.JsCallback<RoleCodeParam>(false) {
        @Override
        protected JSONObject execute(RoleCodeParam param) {
            if (param != null && param.isValid()) {
                RoleEditActivity.startForResult(WebViewFragment.this, param.getCode(),
                        param.getRoleList() == null ? new ArrayList() : new ArrayList(param.getRoleList()), 38);
            }
            return null;
        }
    };

    /**
     * Opens the customer detail in restore mode for request 19; success answers with the returned
     * customer code and status '1'.
     */
    private JsBridge.JsCallback<Map<String, String>> customerRestoreCallback = new JsBridge.JsCallback<Map<String, String>>(false) {
        @Override
        protected JSONObject execute(Map<String, String> param) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CustomerDetailActivity.class);
            intent.putExtra("code", param.get("customerCode"));
            intent.putExtra("restore", true);
            startActivityForResult(intent, 19);
            return null;
        }
    };

    /**
     * Customer map search for request 21; the picked place comes back with its name, address and
     * WGS84 coordinates.
     */
    private JsBridge.JsCallback<Map<String, String>> locationSearchCallback = new JsBridge.JsCallback<Map<String, String>>(false) {
        @Override
        protected JSONObject execute(Map<String, String> param) {
            CustomerMapActivity.startForResult(WebViewFragment.this, 21);
            return null;
        }
    };

    /**
     * size and isMark arrive as strings and are parsed to integers for the continuous camera
     * (request 22); the captured paths are uploaded together by uploadContinuousImages, which
     * answers this callback.
     */
    private JsBridge.JsCallback<Map<String, String>> continuousCameraCallback =
            new JsBridge.JsCallback<Map<String, String>>(false) {
                @Override
                protected JSONObject execute(Map<String, String> param) {
                    String size = param.get("size");
                    String isMark = param.get("isMark");

                    Intent intent = new Intent(getActivity(), ContinuousCameraActivity.class);
                    intent.putExtra("count", Integer.valueOf(size));
                    intent.putExtra("ismark", Integer.valueOf(isMark));
                    startActivityForResult(intent, 22);
                    return null;
                }
            };

    /**
     * Handler objects for further JS methods, each bound to its JS method name and to this
     * fragment as field initialisers, so they get the fragment before any of its views exist.
     * registerJsHandlers registers them on the bridge once the WebView is ready, and
     * onActivityResult forwards the request codes they use back to them.
     */
    private ImageSelectHandler selectLocalFileContinuousHandler =
            new ImageSelectHandler("biz.util.selectLocalFileContinuous", this);

    private ImageSourceHandler uploadMultiImageWithTextHandler =
            new ImageSourceHandler("biz.util.uploadMultiImageWithText", this);

    private AlbumOrCameraHandler seniorExamineGetPhotoHandler =
            new AlbumOrCameraHandler("seniorExamine.getPhoto", this);

    private CameraHandler continuousUploadImageFromCameraHandler =
            new CameraHandler("biz.util.continuousUploadImageFromCameraWithText", this);

    private DownloadFileAction openDownloadHandler =
            new DownloadFileAction("biz.util.openDownload", this);

    private FileExistsHandler hasFileHandler =
            new FileExistsHandler("biz.util.hasFile", this);

    private TimePickerHandler timeSlotPickerHandler =
            new TimePickerHandler("biz.util.timeSlotPicker", this);

    private VisitLocationReportAction openMapHandler =
            new VisitLocationReportAction("biz.map.openMap", this);

    private CloseVisitHandler closeVisitHandler =
            new CloseVisitHandler("biz.data.closeVisit", this);

    private VisitRecordDetailHandler getVisitRecordHandler =
            new VisitRecordDetailHandler("biz.data.getVisitRecord", this);


    private OpenUrlAction openUrlHandler =
            new OpenUrlAction("biz.data.openURL", this);

    private PersonTrackHistoryAction openTrajectoryListHandler =
            new PersonTrackHistoryAction("biz.util.OpenTrajectoryList", this);

    private EmployeeNamePlugin getOrgTreeHandler =
            new EmployeeNamePlugin("biz.util.getOrgTree", this);

    private EmployeeCodePathPlugin getPathHandler =
            new EmployeeCodePathPlugin("biz.enterprise.getPath", this);

    private ServerStateHandler alertUpdateInfoHandler =
            new ServerStateHandler("device.geolocation.alertUpdateInfo", this);

    private ScheduleManageSettingAction openScheduleCtrlHandler =
            new ScheduleManageSettingAction("biz.util.openScheduleCtrl", this);

    private ThumbnailPlugin compressImgHandler =
            new ThumbnailPlugin("biz.util.compressImg", this);

    private PoiPickAction selectLocationHandler =
            new PoiPickAction("biz.util.selectLcation", this);

    private AreaSelectHandler selectCityHandler =
            new AreaSelectHandler("biz.util.selectCity", this);

    private CustomerColumnSelectHandler openPlusDetailHandler =
            new CustomerColumnSelectHandler("biz.util.openPlusDetail", this);

    private ScopeSelectAction openRangeSelecterHandler =
            new ScopeSelectAction("biz.enterprise.openRangeSelecter", this);

    private CustomerMapPointHandler openAddressHandler =
            new CustomerMapPointHandler("biz.util.openAddress", this);

    private FragmentCallbackAction showU8AlertHandler =
            new FragmentCallbackAction("biz.util.showU8Alert", this);

    private EmployeeNumCheckAction checkEmpLimitHandler =
            new EmployeeNumCheckAction("biz.enterprise.checkEmpLimit", this);

    private WorkReportHandler appointTemplateHandler =
            new WorkReportHandler("biz.enterprise.appointTemplate", this);

    private CustomerDetailHandler openCustomerDetailHandler =
            new CustomerDetailHandler("biz.enterprise.openCustomerDetail", this);

    private BarCodeHandler getProductIdHandler =
            new BarCodeHandler("biz.enterprise.getProductId", this);

    private BrandsListHandler getBrandHandler =
            new BrandsListHandler("biz.enterprise.getBrand", this);
    private GoodsCategoryHandler getGoodsClassificationHandler =
            new GoodsCategoryHandler("biz.enterprise.getGoodsClassification", this);
    private LabelsListHandler getLabelsHandler =
            new LabelsListHandler("biz.enterprise.getLabels", this);
    private NormsSettingHandler getSpecificationsHandler =
            new NormsSettingHandler("biz.enterprise.getSpecifications", this);
    private UnitSettingHandler getUnitHandler =
            new UnitSettingHandler("biz.enterprise.getUnit", this);
    private PriceSettingHandler getPriceListHandler =
            new PriceSettingHandler("biz.enterprise.getPriceList", this);
    private CommodityNormsHandler detailSpecHandler =
            new CommodityNormsHandler("biz.enterprise.detailSpec", this);
    private UrlPageHandler replaceProductHandler =
            new UrlPageHandler("biz.util.replaceProduct", this);
    private LabelManageHandler openCommodityLabelHandler =
            new LabelManageHandler("biz.enterprise.openCommodityLabel", this);
    private BrandManageHandler openCommodityBrandHandler =
            new BrandManageHandler("biz.enterprise.openCommodityBrand", this);
    private GoodsRefreshPlugin isDeleteCommoditySuccessHandler =
            new GoodsRefreshPlugin("biz.enterprise.isDeleteCommoditySuccess", this);
    private CustomerLevelHandler openCustomerClassificationHandler =
            new CustomerLevelHandler("biz.enterprise.openCustomerClassification", this);
    private PermissionQueryAction getPermissionHandler =
            new PermissionQueryAction("biz.enterprise.getPermission", this);
    private LocationPlugin getLocateHandler =
            new LocationPlugin("biz.map.getLocate", this);
    private PrintConfigPlugin getPrintContentHandler =
            new PrintConfigPlugin("biz.enterprise.getPrintContent", this);
    private OrderDetailByIdAction goOrderDetailHandler =
            new OrderDetailByIdAction("biz.enterprise.goOrderDetail", this);
    private SaleProfitStatisticAction goProfitFormHandler =
            new SaleProfitStatisticAction("biz.enterprise.goProfitForm", this);
    private DateRangePickerPlugin getDateHandler =
            new DateRangePickerPlugin("biz.enterprise.getDate", this);
    private AuthorityQueryHandler getScopeHandler =
            new AuthorityQueryHandler("biz.enterprise.getScope", this);
    private ScheduleReportHandler saveDetailHandler =
            new ScheduleReportHandler("biz.template.saveDetail2", this);
    private CustomerTemplateSetHandler customerColumnSetHandler =
            new CustomerTemplateSetHandler("biz.enterprise.customerColumnSet", this);
    private CustomerUpdateHandler updateCustomerDataHandler =
            new CustomerUpdateHandler("biz.enterprise.updateCustomerData", this);
    private OrderDetailAction goOrderOrReturnOrderHandler =
            new OrderDetailAction("biz.enterprise.goOrderOrReturnOrder", this);
    private OrderSelectPlugin placeOrderHandler =
            new OrderSelectPlugin("biz.enterprise.placeOrder", this);
    private ReportEventPlugin reportIdHandler =
            new ReportEventPlugin("biz.data.reportId", this);
    private ServerTimeHandler getSystemTimeHandler =
            new ServerTimeHandler("biz.util.getSystemTime", this);
    private CustomerSelectHandler customerChooseByCustomerListHandler =
            new CustomerSelectHandler("biz.enterprise.customerChooseByCustomerList", this);
    private GoodsMultiUnitSelectHandler chooseCommodityHandler =
            new GoodsMultiUnitSelectHandler("biz.enterprise.chooseCommodity", this);

    /**
     * Order field choice for request 85; the reply lists each selected menu item's code as 'key'
     * and its name as 'value'.
     */
    private JsBridge.JsCallback<ItemListWrapper> orderInforChooseCallback =
            new JsBridge.JsCallback<ItemListWrapper>(false) {
                @Override
                protected JSONObject execute(ItemListWrapper param) {
                    ArrayList list = new ArrayList<>(CollectionUtils.copyList(param.getData()));
                    CollectionUtils.forEachIndexed(param.getData(), (item, index) -> {
                        list.add(item.getKey());
                    });
                    ChooseOrderFieldActivity.startForResult(WebViewFragment.this, list, 85);
                    return null;
                }
            };

    /**
     * Order list choice for request 86, single or multiple as the page asks; each selected order
     * comes back with its orderNo and orderId.
     */
    private JsBridge.JsCallback<OrderListParam> orderChooseCallback =
            new JsBridge.JsCallback<OrderListParam>(false) {
                @Override
                protected JSONObject execute(OrderListParam param) {
                    ChooseOrderListActivity.startForResult(WebViewFragment.this, param.isMulti(), param.getData(), 86);
                    return null;
                }
            };


    /**
     * An empty type opens contact choice for the customer with the page's title, 'customer' opens
     * it for the customer and 'project' for the project id; any other type launches nothing and
     * gets no reply. All three use request 23, whose reply carries the contact id, name and phone.
     */
    private JsBridge.JsCallback<ChooseContactParam> customerContactChooseCallback =
            new JsBridge.JsCallback<ChooseContactParam>(false) {
                @Override
                protected JSONObject execute(ChooseContactParam param) {
                    String title = param.getTitle();
                    String customerCode = param.getCustomerCode();
                    String orgCode = param.getOrgCode();
                    String projectId = param.getProjectId();
                    String type = param.getType();
                    if (TextUtils.isEmpty(type)) {
                        ChooseCustomerContactActivity.startWithTitle(WebViewFragment.this, 23, customerCode, 0, null,
                                param.getSelectedItems(), title);
                    } else if ("customer".equals(type)) {
                        ChooseCustomerContactActivity.startForCustomer(WebViewFragment.this, 23, customerCode, 0, null,
                                param.getSelectedItems());
                    } else if ("project".equals(type)) {
                        ChooseCustomerContactActivity.startForProject(WebViewFragment.this, 23, projectId, 0, null,
                                param.getSelectedItems());
                    }

                    return null;
                }
            };

    /**
     * Single project selection for request 24; the reply nests the project's code and name inside
     * 'data'.
     */
    private JsBridge.JsCallback<Map<String, String>> projectChooseCallback =
            new JsBridge.JsCallback<Map<String, String>>(false) {
                @Override
                protected JSONObject execute(Map<String, String> param) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SelectSingleProjectActivity.class);
                    startActivityForResult(intent, 24);
                    return null;
                }
            };
    /**
     * CRM project choice for request 25 with a fixed title; the chosen ProjectOnlineBean is
     * serialized with CommonUtil's Gson and sent under 'data'.
     */
    private JsBridge.JsCallback<Map<String, String>> crmProjectChooseCallback = new JsBridge.JsCallback<Map<String, String>>(false) {
        @Override
        protected JSONObject execute(Map<String, String> param) {
            Intent intent = new Intent(getActivity(), OnlineSelectActivity.class);
            intent.putExtra("multiselect", false);
            intent.putExtra("title", StringResources.getString(R.string.xuanzexiangmu));
            intent.putExtra("datatype", 1);
            startActivityForResult(intent, 25);
            return null;
        }
    };
    /**
     * The contract screen is built by class name through PageRouter; it receives the page's
     * projectId, and for request 32 the JSON string it returns in 'param_agreement' is sent back
     * as the reply.
     */
    private JsBridge.JsCallback<Map<String, String>> contractChooseCallback =
            new JsBridge.JsCallback<Map<String, String>>(false) {
                @Override
                protected JSONObject execute(Map<String, String> param) {
                    Intent intent = PageRouter.getInstance().buildIntent(getActivity(), "com.talnodex.hqcrm.contract.ui.ContractRelateActivity");
                    intent.putExtra("key_project_id", param.get("projectId"));
                    startActivityForResult(intent, 32);
                    return null;
                }
            };

    /**
     * Relays the page's typed data to EventBus subscribers as a JsNotifyHolder; sendCloseEvent
     * posts the same holder type when the close view is tapped.
     */
    private JsBridge.JsCallback<TypedDataParam> eventChangeCallback =
            new JsBridge.JsCallback<TypedDataParam>(true) {
                @Override
                protected JSONObject execute(TypedDataParam param) {
                    EventBus.getDefault().post(new JsNotifyHolder(param));
                    return null;
                }
            };

    /**
     * Multiple or single choice screen for request 33, fed with the page's source; each selected
     * item comes back as a key and value pair.
     */
    private JsBridge.JsCallback<MultiSelectParam> chosenCallback =
            new JsBridge.JsCallback<MultiSelectParam>(false) {
                @Override
                protected JSONObject execute(MultiSelectParam param) {
                    Intent intent = new Intent(getActivity(), MultiChosenActivity.class);
                    intent.putExtra("multiple", param.getMultiple());
                    intent.putExtra("source", param.getSource());
                    startActivityForResult(intent, 33);
                    return null;
                }
            };

    /**
     * Answers from the static point last stored by InitiativeLocationActivity. The point is
     * serialized with Gson and its distance field is replaced by PluginHelper.calculateDistance
     * from the point's longitude and latitude. The static is cleared in every case, so each stored
     * point is answered only once; when no point is stored the page gets no reply.
     */
    private JsBridge.JsCallback locationByIdCallback = new JsBridge.JsCallback<Map>(false) {
        @Override
        protected JSONObject execute(Map param) {
            if (InitiativeLocationActivity.pointInfo != null) {
                PointInfo point = InitiativeLocationActivity.pointInfo;
                String gsonStr = new Gson().toJson(point, new TypeToken<PointInfo>() {
                }.getType());
                long distance = PluginHelper.calculateDistance(point.getLongitude(), point.getLatitude());
                try {
                    JSONObject jsonObject = new JSONObject(gsonStr);
                    jsonObject.remove("distance");
                    jsonObject.put("distance", distance);
                    locationByIdCallback.onSuccess(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    locationByIdCallback.onError("ERROR_UNKOWN_ERROR");
                }
            }
            InitiativeLocationActivity.pointInfo = null;
            return null;
        }
    };

    /**
     * Shared by biz.util.uploadMultiImage and biz.util.uploadImage. A size of zero or less becomes
     * 100 before the source dialog opens; camera pictures come back as request 34 and gallery
     * picks as request 35, and both are uploaded to answer this callback.
     */
    private JsBridge.JsCallback<ImageUploadParam> uploadMultiImageCallback =
            new JsBridge.JsCallback<ImageUploadParam>(false) {
                @Override
                protected JSONObject execute(ImageUploadParam param) {
                    uploadAsImage = true;
                    if (param.size <= 0) {
                        param.size = 100;
                    }
                    showPhotoSourceDialog(param.isMark, param.size, param.isProportionOne);
                    return null;
                }
            };

    /**
     * Photo selection in rectangular header crop mode for request 36; the cropped file is uploaded
     * by uploadCroppedImage, which answers this callback with the URL nested in 'data'.
     */
    private JsBridge.JsCallback<ImageUploadParam> uploadAvatarCallback =
            new JsBridge.JsCallback<ImageUploadParam>(false) {
                @Override
                protected JSONObject execute(ImageUploadParam param) {
                    Intent intent = new Intent(getActivity(), SelectPhotoActivity.class);
                    intent.putExtra("SETTING_HEADER", "HEADER_RECT");
                    intent.putExtra("HAS_RETURN_VALUE", true);
                    startActivityForResult(intent, 36);
                    return null;
                }
            };

    /**
     * The original time and the bounds arrive as strings and are parsed to longs by NumberUtils
     * before the picker opens. The chosen time goes back under 'data'; a failure and a cancel are
     * both reported as ERROR_UNKOWN_ERROR.
     */
    private JsBridge.JsCallback<DatePickerParam> datepickerCallback =
            new JsBridge.JsCallback<DatePickerParam>(false) {
                @Override
                protected JSONObject execute(DatePickerParam param) {

                    DatePickerDialogs.showDateTimePickerWithBounds(
                            activity,
                            NumberUtils.parseLong(param.getOriTime()),
                            param.isShowTimePicker(),
                            param.isShowWeekDay(),
                            NumberUtils.parseLong(param.getMinDate()),
                            NumberUtils.parseLong(param.getMaxDate()),
                            new DateRangeListener<Long>() {
                                @Override
                                public void onFail() {
                                    datepickerCallback.onError("ERROR_UNKOWN_ERROR");
                                }

                                @Override
                                public void onResult(Long result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("data", result);
                                        datepickerCallback.onSuccess(jsonObject);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        datepickerCallback.onError("ERROR_UNKOWN_ERROR");
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    datepickerCallback.onError("ERROR_UNKOWN_ERROR");
                                }
                            }
                    );
                    return null;
                }
            };
    /**
     * Registered like the other handlers and answered through request code 101 in
     * onActivityResult.
     */
    ApprovalSelectHandler relatedExamineHandler = new ApprovalSelectHandler("seniorExamine.relatedExamine", this);

    private LocationHelper locationHelper = new LocationHelper(SOSApplication.getAppContext());

    // endregion

    @Override
    public void onAttach(Activity activity) {
        // A host activity that implements H5MessageCallback receives every title the page sets
        // through biz.navigation.setTitle.
        super.onAttach(activity);
        if (activity instanceof H5MessageCallback) {
            hostActivityListener = (H5MessageCallback) activity;
        }
    }

    private H5MessageCallback hostActivityListener;

    /**
     * Asks the page for its input through the biz.rpc.getUserInput JS function and hands the
     * answer to the given callback; the bridge must already exist, so call this only after
     * onActivityCreated.
     */
    public void requestUserInput(JsBridge.JsResultCallback callback) {
        jsBridge.invoke("biz.rpc.getUserInput", null, callback);
    }

    /**
     * Sends the biz.util.shareUserCard JS call to the page; close() uses it with a null callback.
     */
    public void shareUserCard(JsBridge.JsResultCallback callback) {
        jsBridge.invoke("biz.util.shareUserCard", null, callback);
    }

    /**
     * Hides all four right-hand views; rightNavCallback calls it before showing the views the page
     * asked for, so earlier buttons never stay visible.
     */
    private void hideRightButtons() {
        rightIcon1.setVisibility(View.GONE);
        rightIcon2.setVisibility(View.GONE);
        rightText1.setVisibility(View.GONE);
        rightText2.setVisibility(View.GONE);
    }

    /**
     * 判断部门 是否在有权限 的部门范围内
     *
     * @param parentCode 需要判断的部门
     * @param scopes   有权限的部门范围
     * @return true：在范围内
     * false：不在范围内
     */
    private boolean isDeptInScope(String parentCode, List<Scope2> scopes) {
        // True when the current user works inside parentCode or any of its sub-departments, or
        // when parentCode itself lies within the given scopes. The first test lets a user's own
        // department count as in scope even without matching contact scopes.
        String empCode = UserInfo.getUserInfo().getEmpCode();
        Scope2 empScope = new Scope2();
        empScope.setIncludeSub(true);
        empScope.setDeptCode(parentCode);
        if (AuthorityUtils.isInScope(empCode, empScope)) {
            return true;
        } else if (AuthorityUtils.isInScopes(parentCode, (Collection) scopes)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a new bridge bound to the WebView, installs the WebViewClient and then registers
     * every JS method. It must run after stopLoadMore has found the WebView and before
     * loadPageUrl, so the page's first calls already find their handlers. H5PluginManager attaches
     * its plugins last, after all methods registered here.
     */
    private void registerJsHandlers() {
        jsBridge = new JsBridge();
        jsBridge.attachWebView(webView);
        webView.setWebViewClient(
                new WebViewClient() {

                    // The request-based overload forwards to the String overload, so both API
                    // levels go through the same plugin lookup.
                    @SuppressLint("NewApi")
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        Uri uri = request.getUrl();
                        String url = uri.toString();
                        return shouldInterceptRequest(view, url);
                    }

                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        // PluginManager may answer the URL with plugin content; a null answer lets
                        // the WebView fetch it normally.
                        WebResourceResponse webResourceResponse = PluginManager.getInstance().interceptRequest(url);
                        return webResourceResponse == null ? super.shouldInterceptRequest(view, url) : webResourceResponse;
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // tel: and mailto: links go to an external app. The length test rejects a
                        // bare 'tel:' (4 characters), while every mailto: link passes since its
                        // scheme alone has 7. When no activity can handle the intent a toast is
                        // shown instead; either way the WebView does not load the link. Without a
                        // context the link falls through to normal loading.
                        if (!TextUtils.isEmpty(url)
                                && (url.startsWith("tel:") || url.startsWith("mailto:"))
                                && url.length() > "tel:".length()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            if (getContext() != null) {
                                List<ResolveInfo> list = getContext().getPackageManager()
                                        .queryIntentActivities(intent,
                                                0);
                                if (list != null && list.size() > 0) {
                                    startActivity(intent);
                                } else {
                                    ToastUtils.showToast(getContext(), StringResources
                                            .getString(R.string.qidongshibai));
                                }
                                return true;
                            }
                        }
                        // Any other URL loads inside this WebView, and the bridge is reset before
                        // the new page starts.
                        jsBridge.reset();
                        return false;
                    }

                    // Load errors notify EventBus subscribers and unbind the loading view. For
                    // negative WebViewClient error codes on URLs starting with 'http', the page
                    // body is replaced 50 ms later with the local disconnect page; its {PAGE}
                    // marker becomes the failing URL, HTML-encoded and with backslashes doubled so
                    // it survives inside the single-quoted JavaScript string.
                    @Override
                    public void onReceivedError(final WebView view, final int errorCode,
                                                final String description, final String failingUrl) {
                        Log.d("WebViewFragment", "webview onReceivedError,errorCode=" + errorCode
                                + ",failingURL=" + failingUrl);
                        EventBus.getDefault().post(new EventBusObject(1038));
                        if (pageListener != null) {
                            pageListener.onUnbind();
                        }
                        if (errorCode < 0 ) {
                            if(failingUrl != null && failingUrl.startsWith("http")) {
                                messageHandler.postDelayed(new Runnable() {


                                    @Override
                                    public void run() {
                                        String str = loadDisconnectPage();
                                        if (str.contains("{PAGE}")) {
                                            str = str.replace("{PAGE}", TextUtils.htmlEncode(failingUrl).replace("\\", "\\\\"));
                                        }
                                        view.loadUrl("javascript:document.body.innerHTML='" + str + "'");
                                        if (pageListener != null) {
                                            pageListener.reset();
                                        }
                                    }
                                }, 50);
                            }
                        }
                    }

                    // Every certificate error cancels the load, and nothing here lets the page
                    // proceed past it.
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        Logger.info("onReceivedSslError", "onReceivedSslError");
                        handler.cancel();// 证书校验失败时不继续加载
                    }

                    // When a page finishes, the loading view is hidden and EventBus subscribers
                    // are notified.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        if (pageListener != null) {
                            pageListener.onHide();
                        }
                        EventBus.getDefault().post(new EventBusObject(1037));
                    }

                    // A starting page shows the loading view again, including after in-page
                    // navigation to a new URL.
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        if (pageListener != null) {
                            pageListener.onShow();
                        }
                    }
                }
        );

        // The native API registry adds its own JS methods to the same bridge and later serves as
        // the upload loading indicator.
        progressHelper = new NativeApiRegistry(getActivity());
        progressHelper.registerHandlers(jsBridge);

        jsBridge.register("biz.map.locate", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return locationCallback;
            }
        });

        jsBridge.register("biz.util.openLink", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                // A new callback is built for every request. A missing or invalid link answers
                // ERROR_BAD_ARGUMENT without opening a page; otherwise the URL opens in
                // PluginActivity for request 4, whose return only calls the bridge's onResult().
                return new JsBridge.JsCallback<UrlParam>(true) {
                    @Override
                    protected JSONObject execute(UrlParam param) {
                        if (param == null || !param.isValid()) {
                            respondError(JsBridge.ERROR_BAD_ARGUMENT); // no link: no empty page opened
                            return null;
                        }
                        Intent intent = new Intent(getActivity(), PluginActivity.class);
                        intent.putExtra("mode", "url");
                        intent.putExtra("url", param.getUrl());
                        startActivityForResult(intent, 4);
                        return null;
                    }
                };
            }
        });

        // region 拍照上传单张图片

        jsBridge.register("biz.util.uploadImageFromCamera", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                // Each time the bridge asks for this handler, a new callback replaces
                // pendingCallback, so the camera result (request 2) and the upload answer go to
                // the most recent upload request. The camera permission is asked first; a refusal
                // shows a toast and answers ERROR_USER_CANCELLED.
                pendingCallback = new JsBridge.JsCallback<Void>(false) {
                    @Override
                    protected JSONObject execute(Void param) {
                        uploadAsImage = true;
                        markType = 0;
                        uploadSource = UploadSource.TAKE_PHOTO;
                        PermissionRequester.requestPermissions(getFragmentManager(), com.yanzhenjie.permission.Permission.CAMERA, new PermissionCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> permissions) {
                                openCamera();
                            }

                            @Override
                            public void onDenied(@NonNull List<String> permissions) {
                                Toast.makeText(activity, "获取权限失败", Toast.LENGTH_SHORT).show();
                                pendingCallback.onError("ERROR_USER_CANCELLED");
                            }
                        }, "camera_tag");
                        return null;
                    }
                };
                return pendingCallback;
            }
        });

        // endregion

        // region 从相册上传图片
        jsBridge.register("biz.util.uploadImageFromGallery", new JsHandlerProvider() {

            @Override
            public JsBridge.JsCallback getHandler(int version) {
                // Like the camera method, this replaces pendingCallback; the gallery result comes
                // back as request 3, and the picked file is copied into the app's cache directory
                // before it is uploaded.
                pendingCallback = new JsBridge.JsCallback<Void>(false) {
                    @Override
                    protected JSONObject execute(Void param) {
                        Log.e("WebViewFragment", StringResources.getString(R.string.shangchuanxuan_tupian));
                        uploadAsImage = true;
                        markType = 0;
                        uploadSource = UploadSource.SELECT_IMAGE;
                        openGallery();
                        return null;
                    }
                };
                return pendingCallback;
            }
        });

        // endregion

        // region 上传多张图片

        jsBridge.register("biz.util.uploadMultiImage", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return uploadMultiImageCallback;
            }
        });

        jsBridge.register("biz.util.uploadImage", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return uploadMultiImageCallback;
            }
        });

        // endregion

        // region 上传文件
        jsBridge.register("biz.util.selectLocalFile", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                // Answers with file details instead of uploading, because uploadAsImage is false.
                // With both sources allowed a chooser dialog asks the user; camera-only applies
                // the page's isMark after the permission check, gallery-only forces markType to 0.
                // If neither source is allowed nothing opens and the page gets no reply.
                pendingCallback = new JsBridge.JsCallback<SelectFileParam>(false) {
                    @Override
                    protected JSONObject execute(SelectFileParam param) {
                        customerName = param.customerName;
                        uploadAsImage = false;
                        uploadSource = UploadSource.USER_SELECT;
                        if (param.isSourceFromGallery() && param.isSourceFromCamera()) {
                            showImageSourceDialog(param.isMark);
                        } else if (param.isSourceFromCamera()) {
                            markType = param.isMark;
                            PermissionRequester.requestPermissions(getFragmentManager(), com.yanzhenjie.permission.Permission.CAMERA, new PermissionCallback() {
                                @Override
                                public void onGranted(@NonNull List<String> permissions) {
                                    openCamera();
                                }

                                @Override
                                public void onDenied(@NonNull List<String> permissions) {
                                    Toast.makeText(activity, "获取权限失败", Toast.LENGTH_SHORT).show();
                                    pendingCallback.onError("ERROR_USER_CANCELLED");
                                }
                            }, "camera_tag");
                        } else if (param.isSourceFromGallery()) {
                            markType = 0;
                            openGallery();
                        }
                        return null;
                    }
                };
                return pendingCallback;
            }
        });

        jsBridge.register("biz.contact.choose", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return contactChooseCallback;
            }
        });

        jsBridge.register("biz.template.selectTemplate", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return templateCallback;
            }
        });
        // endregion

        // region 处理栏目
        jsBridge.register("biz.navigation.setRight", rightNavCallback);
        // The navigation handlers are registered as objects rather than providers, so every
        // setRight and setLeft call updates the same instance whose enabled flag onClick and
        // handleBackPress read.
        jsBridge.register("biz.navigation.setLeft", leftNavCallback);
        jsBridge.register("biz.navigation.setTitle", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(final int version) {
                // Forwards the title to the host listener and the title view. A subtitle URL shows
                // the subtitle icon and sets its tap action; an empty one hides the icon.
                return new JsBridge.JsCallback<NavTitleParam>(true) {
                    @Override
                    protected JSONObject execute(NavTitleParam param) {
                        final String webSpecTitle = param.getText();
                        if (hostActivityListener != null) {
                            hostActivityListener.onMessage(webSpecTitle);
                        }
                        titleView.setText(webSpecTitle);
                        final String subTitleUrl = param.getSubTitleUrl();
                        if (!TextUtils.isEmpty(subTitleUrl)) {
                            subTitleIcon.setVisibility(View.VISIBLE);
                            subTitleIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Subtitle URLs that do not start with 'http' are taken as
                                    // paths and appended to AppConfig.getBaseUrl().
                                    if (subTitleUrl.startsWith("http")) {
                                        PluginManager.openUrl(activity, subTitleUrl);
                                    } else {
                                        PluginManager.openUrl(activity, AppConfig.getBaseUrl() + subTitleUrl);
                                    }
                                }
                            });
                        } else {
                            subTitleIcon.setVisibility(View.GONE);
                        }
                        return null;
                    }
                };
            }
        });
        jsBridge.register("biz.navigation.close", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                // The page can only close the screen in full-screen mode; when embedded this call
                // has no effect.
                return new JsBridge.JsCallback<Void>(false) {
                    @Override
                    protected JSONObject execute(Void param) {
                        finishIfFullScreen();
                        return null;
                    }
                };
            }
        });
        jsBridge.register("biz.navigation.set", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return new JsBridge.JsCallback<VisibleParam>(true) {
                    @Override
                    protected JSONObject execute(VisibleParam param) {
                        // The top bar can only become visible in full-screen mode; when embedded
                        // it stays hidden whatever the page asks.
                        topBar.setVisibility((fullScreen && param.isVisible())
                                ? View.VISIBLE : View.GONE);
                        return null;
                    }
                };
            }
        });
        // endregion

        jsBridge.register("biz.enterprise.search", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(final int version) {
                return searchCallback;
            }
        });

        jsBridge.register("biz.enterprise.choose", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(final int version) {
                return chooseCallback;
            }
        });

        jsBridge.register("biz.enterprise.chooseOrgEmpRole", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(final int version) {
                return orgEmpRoleCallback;
            }
        });

        jsBridge.register("biz.util.adjustWebviewHeight", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(final int version) {
                return new JsBridge.JsCallback<Map<String, String>>(true) {
                    @Override
                    protected JSONObject execute(Map<String, String> param) {
                        // height must parse as a non-negative integer. A missing or non-numeric
                        // value leaves -1 and answers ERROR_BAD_ARGUMENT; '120' is passed on and
                        // becomes 120 times the WebView scale in pixels.
                        String heightStr = param.get("height");
                        int height = -1;
                        try {
                            height = Integer.valueOf(heightStr);
                        } catch (NumberFormatException e) {
                            // ignore
                        }
                        if (height < 0) {
                            onError("ERROR_BAD_ARGUMENT");
                        } else {
                            adjustWebViewHeight(height);
                        }
                        return null;
                    }
                };
            }
        });

        jsBridge.register("biz.product.choose", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(final int version) {
                return productChooseCallback;
            }
        });


        jsBridge.register("biz.enterprise.dismiss", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return new JsBridge.JsCallback<Map<String, String>>(true) {
                    @Override
                    protected JSONObject execute(Map<String, String> param) {
                        Logger.debug("WebViewFragment", StringResources.getString(R.string.jiesanqiye));
                        return null;
                    }
                };
            }
        });

        jsBridge.register("biz.enterprise.dismiss", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return new JsBridge.JsCallback<Map<String, String>>(true) {
                    @Override
                    protected JSONObject execute(Map<String, String> param) {
                        Logger.debug("WebViewFragment", StringResources.getString(R.string.jiesanqiye));
                        return null;
                    }
                };
            }
        });


        jsBridge.register("biz.template.saveContact", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                // Stores the page's data string in shared preferences under the templateId, or
                // under the templateType when no id is given; with neither, nothing is saved.
                // commit writes synchronously before the call returns.
                return new JsBridge.JsCallback<Map<String, String>>(true) {
                    @Override
                    protected JSONObject execute(Map<String, String> param) {
                        Logger.debug("WebViewFragment", StringResources.getString(R.string.baocunmobanshenpi_jieshouren));
                        String templateId = param.get("templateId");
                        String data = param.get("data");
                        if (!TextUtils.isEmpty(templateId)) {
                            PreferenceHelper.getPreferences().edit().putString(templateId, data).commit();
                        } else {
                            String templateType = param.get("templateType");
                            if (!TextUtils.isEmpty(templateType)) {
                                PreferenceHelper.getPreferences().edit().putString(templateType, data).commit();
                            }
                        }

                        return null;
                    }
                };
            }
        });

        jsBridge.register("biz.template.getContact", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                // Looks up by templateId first and falls back to templateType when the id is empty
                // or has no stored value, answering with the stored string under 'data'; with
                // nothing found it returns null.
                return new JsBridge.JsCallback<Map<String, String>>(true) {
                    @Override
                    protected JSONObject execute(Map<String, String> param) {
                        Logger.debug("WebViewFragment", StringResources.getString(R.string.huoqumobanshenpi_jieshouren));
                        String templateId = param.get("templateId");
                        if (!TextUtils.isEmpty(templateId)) {
                            String data = PreferenceHelper.getPreferences().getString(templateId, "");
                            if (!TextUtils.isEmpty(data)) {
                                try {
                                    JSONObject result = new JSONObject();
                                    result.put("data", data);
                                    return result;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        String templateType = param.get("templateType");
                        if (!TextUtils.isEmpty(templateType)) {
                            String data = PreferenceHelper.getPreferences().getString(templateType, "");
                            if (!TextUtils.isEmpty(data)) {
                                try {
                                    JSONObject result = new JSONObject();
                                    result.put("data", data);
                                    return result;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        return null;
                    }
                };
            }
        });

        jsBridge.register("biz.util.previewImage", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return previewImageCallback;
            }
        });

        jsBridge.register("biz.util.durationpicker", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return new JsBridge.JsCallback<Map<String, String>>(false) {
                    @Override
                    protected JSONObject execute(Map<String, String> param) {
                        //形如1d20h，可以不包括天数或小时
                        String original = "";
                        // The dialog takes a string such as '1d20h' built from the page's day and
                        // hour values, and with neither it starts from '0d'.
                        final String day = param.get("day");
                        final String hour = param.get("hour");
                        if (!TextUtils.isEmpty(day)) {
                            original += day + "d";
                        }
                        if (!TextUtils.isEmpty(hour)) {
                            original += hour + "h";
                        }
                        if (TextUtils.isEmpty(original)) {
                            original += "0d";
                        }

                        WebViewHelper.showTimePickerDialog(getActivity(), original, new WebViewHelper.TimeListener() {
                            @Override
                            public void onTimeResult(String days, String hours) {
                                try {
                                    JSONObject object = new JSONObject();
                                    if (!TextUtils.isEmpty(days)) {
                                        // The dialog returns each value with its unit letter,
                                        // which is cut off before answering, so '1d' and '20h' go
                                        // back as day '1' and hour '20'; an empty value leaves its
                                        // key out.
                                        String daysOut = days.substring(0, days.length() - 1);
                                        object.put("day", daysOut);
                                    }
                                    if (!TextUtils.isEmpty(hours)) {
                                        String hoursOut = hours.substring(0, hours.length() - 1);
                                        object.put("hour", hoursOut);
                                    }

                                    onSuccess(object);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    onError("ERROR_UNKOWN_ERROR");
                                }
                            }

                            @Override
                            public void onCancel() {
                                onError("ERROR_USER_CANCELLED");
                            }
                        });
                        return null;
                    }
                };
            }
        });

        jsBridge.register("biz.product.cateChoose", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return productCateCallback;
            }
        });

        jsBridge.register("biz.util.voiceInput", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return voiceInputCallback;
            }
        });

        jsBridge.register("biz.product.add", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return productAddCallback;
            }
        });

        jsBridge.register("biz.product.addCate", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return productAddCateCallback;
            }
        });
        jsBridge.register("biz.product.editCate", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return productEditCateCallback;
            }
        });
        jsBridge.register("biz.enterprise.employeeAdd", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return employeeAddCallback;
            }
        });

        jsBridge.register("biz.enterprise.customerChoose", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return customerChooseCallback;
            }
        });

        jsBridge.register("biz.enterprise.customerRestore", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return customerRestoreCallback;
            }
        });

        jsBridge.register("biz.enterprise.employeeRestore", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return employeeRestoreCallback;
            }
        });

        jsBridge.register("biz.enterprise.employeeRecovery", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return employeeRecoveryCallback;
            }
        });

        jsBridge.register("biz.enterprise.roleEdit", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return roleEditCallback;
            }
        });

        jsBridge.register("device.geolocation.search", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return locationSearchCallback;
            }
        });

        jsBridge.register("biz.util.continuousUploadImageFromCamera", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return continuousCameraCallback;
            }
        });

        // Each handler registers itself under the JS method name it was given when the field was
        // built.
        selectLocalFileContinuousHandler.register(jsBridge);
        uploadMultiImageWithTextHandler.register(jsBridge);
        continuousUploadImageFromCameraHandler.register(jsBridge);
        alertUpdateInfoHandler.register(jsBridge);
        openScheduleCtrlHandler.register(jsBridge);
        openDownloadHandler.register(jsBridge);
        hasFileHandler.register(jsBridge);
        timeSlotPickerHandler.register(jsBridge);
        openMapHandler.register(jsBridge);
        closeVisitHandler.register(jsBridge);
        getVisitRecordHandler.register(jsBridge);
        openUrlHandler.register(jsBridge);
        compressImgHandler.register(jsBridge);
        openTrajectoryListHandler.register(jsBridge);
        getOrgTreeHandler.register(jsBridge);
        getPathHandler.register(jsBridge);
        selectLocationHandler.register(jsBridge);
        selectCityHandler.register(jsBridge);
        openPlusDetailHandler.register(jsBridge);
        openRangeSelecterHandler.register(jsBridge);
        openAddressHandler.register(jsBridge);
        showU8AlertHandler.register(jsBridge);
        checkEmpLimitHandler.register(jsBridge);
        appointTemplateHandler.register(jsBridge);
        openCustomerDetailHandler.register(jsBridge);
        openCustomerClassificationHandler.register(jsBridge);
        getPermissionHandler.register(jsBridge);
        getLocateHandler.register(jsBridge);
        getPrintContentHandler.register(jsBridge);

        jsBridge.register("biz.enterprise.crmProjectChoose", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return crmProjectChooseCallback;
            }
        });

        jsBridge.register("biz.enterprise.contractChoose", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return contractChooseCallback;
            }
        });

        jsBridge.register("biz.enterprise.orderInforChoose", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return orderInforChooseCallback;
            }
        });

        jsBridge.register("biz.enterprise.orderChoose", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return orderChooseCallback;
            }
        });

        jsBridge.register("biz.enterprise.customerContactChoose", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return customerContactChooseCallback;
            }
        });

        jsBridge.register("biz.enterprise.projectChoose", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return projectChooseCallback;
            }
        });
        jsBridge.register("biz.util.eventChange", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return eventChangeCallback;
            }
        });

        jsBridge.register("biz.util.getLocationById", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return locationByIdCallback;
            }
        });

        jsBridge.register("biz.util.chosen", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return chosenCallback;
            }
        });

        jsBridge.register("biz.util.uploadAvatarImage", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return uploadAvatarCallback;
            }
        });

        jsBridge.register("biz.util.datepickerByDial", new JsHandlerProvider() {
            @Override
            public JsBridge.JsCallback getHandler(int version) {
                return datepickerCallback;
            }
        });


        // These handlers follow the same pattern, and their request codes must match the branches
        // in onActivityResult.
        getProductIdHandler.register(jsBridge);
        getBrandHandler.register(jsBridge);
        getGoodsClassificationHandler.register(jsBridge);
        getLabelsHandler.register(jsBridge);
        getSpecificationsHandler.register(jsBridge);
        getPriceListHandler.register(jsBridge);
        getUnitHandler.register(jsBridge);
        detailSpecHandler.register(jsBridge);
        replaceProductHandler.register(jsBridge);
        openCommodityBrandHandler.register(jsBridge);
        openCommodityLabelHandler.register(jsBridge);
        isDeleteCommoditySuccessHandler.register(jsBridge);
        goOrderDetailHandler.register(jsBridge);
        goProfitFormHandler.register(jsBridge);
        getDateHandler.register(jsBridge);
        getScopeHandler.register(jsBridge);
        saveDetailHandler.register(jsBridge);
        customerColumnSetHandler.register(jsBridge);
        updateCustomerDataHandler.register(jsBridge);
        goOrderOrReturnOrderHandler.register(jsBridge);
        placeOrderHandler.register(jsBridge);
        reportIdHandler.register(jsBridge);
        getSystemTimeHandler.register(jsBridge);
        customerChooseByCustomerListHandler.register(jsBridge);
        chooseCommodityHandler.register(jsBridge);
        seniorExamineGetPhotoHandler.register(jsBridge);
        new ApprovalPageAction("seniorExamine.toExamineDeatil", this).register(jsBridge);
        relatedExamineHandler.register(jsBridge);
        // Plugins attached here may register further methods on the same bridge and receive
        // request codes that onActivityResult does not match itself.
        H5PluginManager.getInstance().attachPlugins(this, jsBridge);
    }

    /**
     * Replaces the stored adapters with the contents of the given list; later changes to the
     * caller's list are not seen here.
     */
    public void setModuleList(List<H5PluginAdapter> list) {
        modules.clear();
        modules.addAll(list);
    }

    /**
     * Returns the stored list itself, so callers changing it change the fragment's list.
     */
    public List<H5PluginAdapter> getModuleList() {
        return modules;
    }

    private void showImageSourceDialog(final int mark) {
        // Two-choice source dialog for selectLocalFile. Camera applies the page's mark and asks
        // for the camera permission; gallery resets markType to 0. The dialog cannot be cancelled
        // by back or outside taps, so the user either picks a source or taps cancel, which answers
        // pendingCallback with ERROR_USER_CANCELLED.
        new AlertDialog.Builder(getActivity())
                .setTitle(StringResources.getString(R.string.xuanzetupianlaiyuan))
                .setCancelable(false)
                .setSingleChoiceItems(new String[]{StringResources.getString(R.string.paizhaoshangchuan),
                        StringResources.getString(R.string.xuanzetupianshangchuan)}, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    markType = mark;
                                    PermissionRequester.requestPermissions(getFragmentManager(), com.yanzhenjie.permission.Permission.CAMERA, new PermissionCallback() {
                                        @Override
                                        public void onGranted(@NonNull List<String> permissions) {
                                            openCamera();
                                        }

                                        @Override
                                        public void onDenied(@NonNull List<String> permissions) {
                                            Toast.makeText(activity, "获取权限失败", Toast.LENGTH_SHORT).show();
                                            pendingCallback.onError("ERROR_USER_CANCELLED");
                                        }
                                    }, "camera_tag");
                                } else {
                                    markType = 0;
                                    openGallery();
                                }
                            }
                        })
                .setNegativeButton(StringResources.getString(R.string.quxiao),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                pendingCallback.onError("ERROR_USER_CANCELLED");
                            }
                        }).show();
    }

    /**
     * Multi-image variant: camera opens the continuous camera limited to count pictures (request
     * 34) and gallery opens the image selector limited to count (request 35); both keep the page's
     * mark. A permission refusal or the cancel button answers uploadMultiImageCallback with
     * ERROR_USER_CANCELLED.
     */
    private void showPhotoSourceDialog(final int mark, final int count, final boolean proportionOne) {
        new AlertDialog.Builder(getActivity()).setTitle(
                StringResources.getString(R.string.xuanzetupianlaiyuan)).setCancelable(false)
                .setSingleChoiceItems(
                        new String[]{StringResources.getString(R.string.paizhaoshangchuan),
                                StringResources.getString(R.string.xuanzetupianshangchuan)},
                        -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (which == 0) {
                                    markType = mark;
                                    PermissionRequester.requestPermissions(getFragmentManager(), com.yanzhenjie.permission.Permission.CAMERA, new PermissionCallback() {
                                        @Override
                                        public void onGranted(@NonNull List<String> permissions) {
                                            openContinuousCamera(count, proportionOne);
                                        }

                                        @Override
                                        public void onDenied(@NonNull List<String> permissions) {
                                            Toast.makeText(activity, "获取权限失败", Toast.LENGTH_SHORT).show();
                                            uploadMultiImageCallback.onError("ERROR_USER_CANCELLED");
                                        }
                                    }, "camera_tag");
                                } else {
                                    markType = mark;
                                    openImageSelector(count);
                                }
                            }
                        })
                .setNegativeButton(StringResources.getString(R.string.quxiao),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (uploadMultiImageCallback != null && jsBridge != null) {
                                    uploadMultiImageCallback
                                            .onError("ERROR_USER_CANCELLED");
                                }
                            }
                        }).show();
    }

    /**
     * Cache for loadDisconnectPage, filled on the first load error and kept for the fragment's
     * lifetime.
     */
    private String disconnectHtml = null;

    /**
     * Reads market/disconnect.html from the assets once and caches it. If reading fails, a plain
     * string resource is cached instead, so later errors do not retry the asset.
     */
    private String loadDisconnectPage() {
        if (disconnectHtml != null) {
            return disconnectHtml;
        }
        InputStream inputStream = null;
        try {
            inputStream = SOSApplication.getAppContext().getAssets().open("market/disconnect.html");
            // The buffer is sized from available() and filled in a loop until it is full or the
            // stream ends, since one read may return fewer bytes.
            byte[] buf = new byte[inputStream.available()];
            int len = 0;
            while (true) {
                int l = inputStream.read(buf, len, buf.length - len);
                if (l == -1) {
                    break;
                }
                len += l;
                if (len >= buf.length) {
                    break;
                }
            }
            disconnectHtml = new String(buf, "UTF-8");
            // Single quotes become double quotes so the HTML can sit inside the single-quoted
            // javascript: URL built in onReceivedError.
            disconnectHtml = disconnectHtml.replace("'", "\"");
        } catch (IOException e) {
            e.printStackTrace();
            disconnectHtml = StringResources.getString(R.string.wangluozanbukeyong);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return disconnectHtml;
    }

    /**
     * 初始化控件
     */
    public void stopLoadMore() {
        // Finds the title bar views and the WebView, sets the click listeners, installs the chrome
        // client and configures the WebView settings. onActivityCreated calls it before
        // registerJsHandlers, which needs webView to be set.
        topBar = (RelativeLayout) rootView.findViewById(R.id.top_bar);
        topBar.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        backView = (TextView) rootView.findViewById(R.id.tv_back);
        closeView = (TextView) rootView.findViewById(R.id.tv_close);
        titleView = (TextView) rootView.findViewById(com.talnodex.api.R.id.tv_title);
        rightText1 = (TextView) rootView.findViewById(R.id.tv_right1);
        rightText2 = (TextView) rootView.findViewById(R.id.tv_right2);
        rightIcon1 = (ImageView) rootView.findViewById(R.id.icon_right1);
        rightIcon2 = (ImageView) rootView.findViewById(R.id.icon_right2);

        subTitleIcon = (ImageView) rootView.findViewById(R.id.sub_title);

        webView = (WebView) rootView.findViewById(R.id.webview);
        WebViewHelper.disableLayerForMeizu(webView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_loading);
        progressBar.setMax(100);
        backView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        rightText1.setOnClickListener(this);
        rightText2.setOnClickListener(this);
        rightIcon1.setOnClickListener(this);
        rightIcon2.setOnClickListener(this);
        // The chrome client is built with this fragment so it can handle file chooser results
        // routed back by request 51.
        webChromeClient = new UpLoadFileWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
                // The bar is shown on each progress update and hidden once it reaches 100, the
                // maximum set above.
                if (progressBar.getProgress() == progressBar.getMax()) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page's own title only replaces the bar title when the 'is_show_title'
                // argument was true.
                if (showTitle) {
                    titleView.setText(title);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        // A colour of 0 is fully transparent, letting the layout behind the WebView show through.
        if (transparentBg) {
            webView.setBackgroundColor(0);
        }
        webView.getSettings().setDomStorageEnabled(true); // 开启本地DOM存储
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setAppCacheMaxSize(8L * 1024L * 1024L);
        webView.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
        webView.getSettings().setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE); // 关闭缓存
        webView.getSettings().setAppCacheEnabled(false);
        String cacheDirPath = getActivity().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(cacheDirPath);

        if (disableOverscroll) {
            webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        titleView.setText(titleText);
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // autoFull, read in onCreate which runs before this, picks the auto-full layout; both
        // layouts need every id looked up in stopLoadMore.
        rootView = inflater.inflate(autoFull ? R.layout.fragment_webview_autofull : R.layout.activity_product_market_layout, container, false);
        return rootView;
    }

    /**
     * Counts live fragments across the process: raised in onCreate, lowered in onDestroy, and the
     * shared plugin cache is cleared only when it reaches zero.
     */
    private static int instanceCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counted in onCreate, so a fragment that is destroyed without being created would
        // unbalance the count; onDestroy clamps it back to zero.
        instanceCount++;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments keep their defaults: the asset page, an empty title, no extData
            // and false for every flag.
            url = bundle.getString("url", "file:///android_asset/market/plugin.html");
            titleText = bundle.getString("param_title", "");
            extData = bundle.getString("extData", null);
            fullScreen = bundle.getBoolean("fullScreen");
            maxHeightMode = bundle.getBoolean("mode_max_height");
            showTitle = bundle.getBoolean("is_show_title");
            transparentBg = bundle.getBoolean("transparent", false);
            disableOverscroll = bundle.getBoolean("disableoverscroll", false);
            autoFull = bundle.getBoolean("auto_full", false);
        }
        // Only a loading view set before onCreate receives onBind.
        if (pageListener != null) {
            pageListener.onBind();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order is required: views and settings first, then the bridge that needs the WebView,
        // then the page load that expects the handlers to exist.
        stopLoadMore();
        registerJsHandlers();
        loadPageUrl(url);
    }

    /**
     * Does nothing once releaseWebView has run. The URL is remembered for sendCloseEvent,
     * PluginManager activates the matching plugin before the load, and the WebView loads it with
     * the headers from buildPageHeaders.
     */
    public void loadPageUrl(String url) {
        if (!destroyed2) {
            this.url = url;
            Logger.info("WebViewFragment", "load url=" + url);
            PluginManager.getInstance().activatePluginByUrl(url);
            if (webView != null) {
                webView.loadUrl(url, buildPageHeaders(url));
            } else {
                Logger.error("WebViewFragment", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!! loadUrl: webview == null !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
        }
    }

    /**
     * Language sent in the user-locate header; read at construction and read again in every
     * onResume, so a language change applies to the next load.
     */
    private String userLocate = LanguageManager.getLanguage();

    /**
     * Builds request headers for a page load. Non-http(s) URLs, such as the default asset page,
     * get an empty map. Matching hosts get the enterprise code, the user's uid under 'deviceId',
     * the device code, the admin flag as '1' or '0', and the current language.
     */
    private Map<String, String> buildPageHeaders(String url) {
        Map<String, String> headers = new HashMap<String, String>();
        boolean isCompanyUrl = false;
        if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://")
                || url.toLowerCase().startsWith("https://"))) {
            Uri uri = Uri.parse(url.toLowerCase());
            String host = uri.getHost();
            // 仅当host为公司域名或应用服务器时，http(s)页面才带上请求头
            isCompanyUrl = !TextUtils.isEmpty(host)
                    && (host.equalsIgnoreCase("company.example")
                    || host.toLowerCase().endsWith(".company.example")
                    || host.equalsIgnoreCase(getBaseUrlHost()));
        }
        if (isCompanyUrl) {
            String pin = UserInfo.getUserInfo().getUid();
            String entCode = UserInfo.getUserInfo().getEntCode();
            String deviceCode = DeviceInfo.getDeviceCode(SOSApplication.getAppContext());
            boolean isAdmin = AppConfig.isAdmin();
            headers.put("entCode", entCode);
            headers.put("deviceId", pin);
            headers.put("deviceCode", deviceCode);
            headers.put("isAdmin", isAdmin ? "1" : "0");
            //用户语言头
            headers.put("user-locate", userLocate);
        }
        return headers;
    }

    /**
     * Returns null when no base URL is configured; comparing a host with null is never equal, so
     * only the fixed domain rule can then match.
     */
    private static String getBaseUrlHost() {
        String baseUrl = AppConfig.getBaseUrl();
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        return Uri.parse(baseUrl).getHost();
    }

    /**
     * Single-photo camera for request 2; the result's 'imgfilepath' is uploaded by
     * handlePickedImage without copying.
     */
    private void openCamera() {
        Intent camera = new Intent(getActivity(), CameraActivity.class);
        startActivityForResult(camera, 2);
    }

    /**
     * Continuous camera for request 34, passing the picture limit, the current markType and the
     * square-proportion flag.
     */
    private void openContinuousCamera(int count, boolean proportionOne) {
        Intent intent = new Intent(getActivity(), ContinuousCameraActivity.class);
        intent.putExtra("count", Integer.valueOf(count));
        intent.putExtra("ismark", Integer.valueOf(markType));
        intent.putExtra("isProportionOne", proportionOne);
        startActivityForResult(intent, 34);
    }

    public void openGallery() {
        Intent intent;
        // Before API 19 a generic image content picker is used; later versions pick from the
        // MediaStore images, and both return request 3.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, 3);
    }

    /**
     * Image selector for request 35, limited to count pictures; the chosen paths come back under
     * 'all_path'.
     */
    public void openImageSelector(int count) {
        ImageSelectorActivity.startFromFragment(this, 35, count, false, true, null);
    }

    /**
     * Routes each request code to the callback or handler that started the activity; the codes
     * here must stay in step with the launches above and in the handler classes. Codes 2 and 3 are
     * only handled while pendingCallback is set; otherwise they fall through, like any unmatched
     * code, to H5PluginManager. super is always called last.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4) {
            // The link page's return only notifies the bridge; no data is read from it.
            jsBridge.onResult();
        } else if (requestCode == 2 && pendingCallback != null) {
            // Any returned intent counts as a capture, whatever the result code; a missing intent
            // is reported as a cancel.
            if (data != null) {
                handlePickedImage(data.getExtras().getString("imgfilepath"), true);
            } else {
                pendingCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 3 && pendingCallback != null) {
            // The gallery URI must be turned into a real file path; when that fails the page gets
            // ERROR_UNKOWN_ERROR rather than a cancel.
            if (data != null && data.getData() != null) {
                Uri uri = data.getData();
                String filePath = getPathFromUri(uri);
                if (filePath == null) {
                    pendingCallback.onError("ERROR_UNKOWN_ERROR");
                } else {
                    handlePickedImage(filePath, false);
                }
            } else {
                pendingCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 22 && continuousCameraCallback != null) {
            // Continuous camera paths are uploaded together, and the upload result answers
            // continuousCameraCallback.
            if (data != null) {
                ArrayList<String> imageList = data
                        .getStringArrayListExtra("resultlist");
                uploadContinuousImages(imageList);
            } else {
                continuousCameraCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 1) {
            // A successful location pick also opens a visit draft when extData asks for it; a JSON
            // error skips both the answer and the draft.
            if (resultCode == Activity.RESULT_OK && data != null) {
                final PointInfo pi = data.getParcelableExtra("pointInfo");
                String gsonStr = new Gson().toJson(pi, new TypeToken<PointInfo>() {
                }.getType());
                try {
                    locationCallback.onSuccess(new JSONObject(gsonStr));
                    handleVisitExtData();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else {
                locationCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 5) {
            // An empty 'result' string sends no answer at all, while a missing extra or a non-OK
            // result counts as a cancel.
            if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra
                    ("result")) {
                String jsonStr = data.getStringExtra("result");
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        JSONObject root = new JSONObject(jsonStr);
                        contactChooseCallback.onSuccess(root);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                contactChooseCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 6) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String typeName = data.getStringExtra("templateType");
                String id = data.getStringExtra("templateId");
                JSONObject object = new JSONObject();
                try {
                    object.put("templateId", id);
                    object.put("templateType", typeName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                templateCallback.onSuccess(object);
            } else {
                templateCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 7) {
            // The picker's result list is serialized with Gson into a JSON array under 'data'.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Object> results = (ArrayList<Object>) data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
                JSONObject json = new JSONObject();
                try {
                    json.put("data", new JSONArray(new Gson().toJson(results)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chooseCallback.onSuccess(json);
            } else {
                chooseCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 100) {
            // The TargetSelection is serialized with Gson and sent as a JSON object under 'data'.
            if (resultCode == Activity.RESULT_OK && data != null) {
                TargetSelection results = (TargetSelection) data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
                JSONObject json = new JSONObject();
                try {
                    Gson gson = new Gson();
                    String myJson = gson.toJson(results, new TypeToken<TargetSelection>() {
                    }.getType());
                    json.put("data", new JSONObject(myJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                orgEmpRoleCallback.onSuccess(json);
            } else {
                orgEmpRoleCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 9) {
            // Menu items from the recent-employee screen become org nodes; an item with children
            // is reported with isEmployee '0', one without with '1'.
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<Object> results = (ArrayList<Object>) data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
                ArrayList<OrgNode> datas = new ArrayList<OrgNode>();
                for (Object obj : results) {
                    MenuItem menuItem = (MenuItem) obj;
                    OrgNode node = new OrgNode();
                    node.setCode(menuItem.getCode());
                    node.setName(menuItem.getName());
                    node.setIsEmployee(menuItem.isHasChild() ? "0" : "1");
                    datas.add(node);
                }
                JSONObject json = new JSONObject();
                try {
                    json.put("data", new JSONArray(new Gson().toJson(datas)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chooseCallback.onSuccess(json);
            } else {
                chooseCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 8) {
            // The result code is not checked here: a returned intent always counts. A multi result
            // parses 'params' as an array; a single result wraps its object in a one-element
            // array, or sends an empty array when the object has no keys.
            if (data != null) {
                boolean multi = data
                        .getBooleanExtra("multi", false);
                String productStr = data.getStringExtra("params");
                JSONObject object = new JSONObject();
                try {
                    if (multi) {
                        object.put("data", new JSONArray(productStr));
                    } else {
                        JSONObject productJson = new JSONObject(productStr);
                        JSONArray array = new JSONArray();
                        if (productJson.length() != 0) {
                            array.put(productJson);
                        }
                        object.put("data", array);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                productChooseCallback.onSuccess(object);
            } else {
                productChooseCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String newContent = data.getStringExtra("new_content");
                JSONObject object = new JSONObject();
                try {
                    object.put("data", newContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                voiceInputCallback.onSuccess(object);
            } else {
                voiceInputCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 12) {
            JSONArray ret = ProductTypeSelectActivity.parseResult(resultCode, data);
            if (ret != null) {
                JSONObject object = new JSONObject();
                try {
                    object.put("data", ret);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                productCateCallback.onSuccess(object);
            } else {
                productCateCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 11) {
            // The reply is a one-element array whose object carries isDeleted as '1' or '0'.
            if (resultCode == Activity.RESULT_OK) {
                boolean isDeleted = data.getBooleanExtra("isDeleted", false);
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                JSONObject jsObj = new JSONObject();
                try {
                    if (isDeleted) {
                        jsObj.put("isDeleted", "1");
                    } else {
                        jsObj.put("isDeleted", "0");
                    }
                    array.put(jsObj);
                    object.put("data", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                productEditCateCallback.onSuccess(object);
            } else {
                productEditCateCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 13) {
            JSONObject object = ProductAddClassActivity.parseResult(resultCode, data);
            if (object != null) {
                productAddCateCallback.onSuccess(object);
            } else {
                productAddCateCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 14) {

            JSONObject object = ProductAddActivity.parseResultJson(resultCode, data);
            if (object != null) {
                productAddCallback.onSuccess(object);
            } else {
                productAddCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                int result = data.getIntExtra("result_status", 1);
                JSONObject object = new JSONObject();
                try {
                    object.put("data", "" + result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                employeeAddCallback.onSuccess(object);
            } else {
                employeeAddCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 18) {
            // Only RESULT_SELECTED counts; the chosen customer's code and name are nested inside
            // 'data'.
            if (resultCode == NetDataListSelectActivity.RESULT_SELECTED && data != null) {
                String code = data.getStringExtra("code");
                String name = data.getStringExtra("name");
                JSONObject object = new JSONObject();
                JSONObject jsObj = new JSONObject();
                try {
                    jsObj.put("code", code);
                    jsObj.put("name", name);
                    object.put("data", jsObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                customerChooseCallback.onSuccess(object);
            } else {
                customerChooseCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 19) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String code = data.getStringExtra("code");
                JSONObject object = new JSONObject();
                JSONObject jsObj = new JSONObject();
                try {
                    jsObj.put("code", code);
                    jsObj.put("status", "1");
                    object.put("data", jsObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                customerRestoreCallback.onSuccess(object);
            } else {
                customerRestoreCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                JSONObject jsonObject = ContactReinviteActivity.parseResult(data);
                employeeRestoreCallback.onSuccess(jsonObject);
            } else {
                employeeRestoreCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 37) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                JSONObject jsonObject = ContactInfoActivity.parseResult(data);
                employeeRecoveryCallback.onSuccess(jsonObject);
            } else {
                employeeRecoveryCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 38) {
            if (resultCode == Activity.RESULT_OK) {
                JSONObject result = new JSONObject();
                try {
                    result.put("status", "1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                roleEditCallback.onSuccess(result);
            } else {
                roleEditCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 21) {
            // The picked point is copied into WGS84 coordinates before longitude and latitude are
            // sent as strings under locationCoordinate.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Poi poi = data.getParcelableExtra("result_poi");
                MapPoint point = poi.getMapPoint().copy(CoordinateSystem.WGS84);
                double longitude = point.getLongitude();
                double latitude = point.getLatitude();
                String locationName = poi.getName();
                String locationAddress = poi.getAddress();
                JSONObject object = new JSONObject();
                JSONObject jsObj = new JSONObject();
                try {
                    object.put("locationName", locationName);
                    object.put("locationAddress", locationAddress);
                    jsObj.put("lng", "" + longitude);
                    jsObj.put("lat", "" + latitude);
                    object.put("locationCoordinate", jsObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                locationSearchCallback.onSuccess(object);
            } else {
                locationSearchCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 25) {
            // A JSON failure here answers ERROR_UNKOWN_ERROR rather than being only logged.
            if (resultCode == Activity.RESULT_OK) {
                ProjectOnlineBean onlineBean = data.getParcelableExtra("item");
                Gson gson = CommonUtil.getGson();
                String json = gson.toJson(onlineBean);
                try {
                    JSONObject object = new JSONObject();
                    object.put("data", new JSONObject(json));
                    crmProjectChooseCallback.onSuccess(object);

                } catch (JSONException e) {
                    crmProjectChooseCallback.onError("ERROR_UNKOWN_ERROR");
                }
            } else {
                crmProjectChooseCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 32) {
            // A missing or unparsable agreement string answers ERROR_UNKOWN_ERROR; a non-OK result
            // counts as a cancel.
            if (resultCode == Activity.RESULT_OK) {
                String json = data.getStringExtra("param_agreement");
                if (json == null) {
                    contractChooseCallback.onError("ERROR_UNKOWN_ERROR");
                } else {
                    try {
                        contractChooseCallback.onSuccess(new JSONObject(json));
                    } catch (JSONException e) {
                        contractChooseCallback.onError("ERROR_UNKOWN_ERROR");
                    }
                }
            } else {
                contractChooseCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 24) {
            // Unlike most replies, the inner object is built first and then wrapped, so the page
            // receives data.code and data.name.
            if (resultCode == Activity.RESULT_OK && data != null) {
                JSONObject object = new JSONObject();
                JSONObject jsObj = new JSONObject();
                String code = data.getStringExtra("code");
                String name = data.getStringExtra("name");
                try {
                    object.put("code", code);
                    object.put("name", name);
                    jsObj.put("data", object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                projectChooseCallback.onSuccess(jsObj);
            } else {
                projectChooseCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 23) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                JSONObject object = new JSONObject();
                JSONObject jsObj = new JSONObject();
                CustomerContactItem item = data
                        .getParcelableExtra("data");
                try {
                    jsObj.put("customerContactId", item.getId());
                    jsObj.put("name", item.getContactName());
                    jsObj.put("phone", item.getPhoneNumber());
                    object.put("data", jsObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                customerContactChooseCallback.onSuccess(object);
            } else {
                customerContactChooseCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 33) {
            // Each selected item comes back as a key and value pair in a JSON array under 'data'.
            if (resultCode == Activity.RESULT_OK && data != null) {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                ArrayList<MultiSelectParam.SelectItem> result =
                        (ArrayList<MultiSelectParam.SelectItem>) data.getSerializableExtra
                                ("result");
                try {
                    for (MultiSelectParam.SelectItem item : result) {
                        JSONObject jsObj = new JSONObject();
                        jsObj.put("key", item.getKey());
                        jsObj.put("value", item.getValue());
                        array.put(jsObj);
                    }
                    object.put("data", array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chosenCallback.onSuccess(object);
            } else {
                chosenCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 34) {
            // Continuous camera pictures for the multi-image request are uploaded directly,
            // without copying.
            if (data != null) {
                ArrayList<String> imageList = data
                        .getStringArrayListExtra("resultlist");
                uploadMultiImages(imageList);
            } else {
                uploadMultiImageCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 35) {
            // Gallery picks are copied into the cache before uploading; an empty or missing path
            // array is reported as a cancel.
            if (data != null) {
                ArrayList<String> imageList = new ArrayList<>();
                String[] array = data.getExtras().getStringArray("all_path");
                if (array != null && array.length > 0) {
                    for (String path : array) {
                        imageList.add(path);
                    }
                    copyAndUploadImages(imageList);
                } else {
                    uploadMultiImageCallback.onError("ERROR_USER_CANCELLED");
                }
            } else {
                uploadMultiImageCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 40 || requestCode == 41) {
            // Handlers that use two request codes get both forwarded, with the code, so they can
            // tell them apart.
            selectLocalFileContinuousHandler.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 48 || requestCode == 49) {
            uploadMultiImageWithTextHandler.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 99 || requestCode == 98) {
            seniorExamineGetPhotoHandler.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 50) {
            continuousUploadImageFromCameraHandler.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 36) { //选择头像
            // Only a non-empty cropped file path is uploaded; a returned intent without one
            // answers ERROR_UNKOWN_ERROR.
            if (data != null) {
                String cutPicPath = data.getStringExtra("cutPic");
                if (!TextUtils.isEmpty(cutPicPath)) {
                    uploadCroppedImage(cutPicPath); //上传裁剪过的图片
                } else {
                    uploadAvatarCallback.onError("ERROR_UNKOWN_ERROR");
                }

            } else {
                uploadAvatarCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 39) { // 调用客户端搜索
            // Search results are sent as an array of code and name objects under 'data'.
            if (data != null) {
                JSONArray jsArray = new JSONArray();
                JSONObject json = new JSONObject();
                List<SearchResult> ret = (List<SearchResult>) data
                        .getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
                try {
                    for (SearchResult result : ret) {
                        JSONObject item = new JSONObject();
                        item.put("code", result.code);
                        item.put("name", result.name);
                        jsArray.put(item);
                    }
                    json.put("data", jsArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                searchCallback.onSuccess(json);
            } else {
                searchCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 52) {
            // The remaining handler fields are assigned at construction, so the null checks only
            // guard each forward call.
            if (openDownloadHandler != null) {
                openDownloadHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 53) {
            if (openMapHandler != null) {
                openMapHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 54) {
            if (closeVisitHandler != null) {
                closeVisitHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 55) {
            if (getVisitRecordHandler != null) {
                getVisitRecordHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 51) {
            // File chooser results go back to the chrome client that opened the chooser.
            if (webChromeClient != null) {
                webChromeClient.handleResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 56) {
            if (openScheduleCtrlHandler != null) {
                openScheduleCtrlHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 57) {
            if (selectLocationHandler != null) {
                // These two handlers take only the returned intent, not the request and result
                // codes.
                selectLocationHandler.onPoiPicked(data);
            }
        } else if (requestCode == 64) {
            if (selectCityHandler != null) {
                selectCityHandler.handleAreaResult(data);
            }
        } else if (requestCode == 65) {
            if (openPlusDetailHandler != null) {
                openPlusDetailHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 66) {
            if (openAddressHandler != null) {
                openAddressHandler.handleIntent(data);
            }
        } else if (requestCode == 72) {
            if (getProductIdHandler != null) {
                getProductIdHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 70) {
            if (getBrandHandler != null) {
                getBrandHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 69) {
            if (getLabelsHandler != null) {
                getLabelsHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 67) {
            if (getGoodsClassificationHandler != null) {
                getGoodsClassificationHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 71) {
            if (getSpecificationsHandler != null) {
                getSpecificationsHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 73) {
            if (getPriceListHandler != null) {
                getPriceListHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 68) {
            if (getUnitHandler != null) {
                getUnitHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 80) {
            if (detailSpecHandler != null) {
                detailSpecHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 81) {
            if (replaceProductHandler != null) {
                replaceProductHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 82) {
            if (openCommodityBrandHandler != null) {
                openCommodityBrandHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 83) {
            if (openCommodityLabelHandler != null) {
                openCommodityLabelHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 85) {
            // Selected menu items become key and value objects; a JSON failure answers
            // ERROR_UNKOWN_ERROR.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    ArrayList<MenuItem> selectedList = (ArrayList<MenuItem>) data.getSerializableExtra("selected");
                    JSONArray ret = new JSONArray();
                    for (MenuItem item : selectedList) {
                        JSONObject itemObj = new JSONObject();
                        itemObj.put("key", item.getCode());
                        itemObj.put("value", item.getName());
                        ret.put(itemObj);
                    }
                    JSONObject object = new JSONObject();
                    object.put("data", ret);
                    orderInforChooseCallback.onSuccess(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    orderInforChooseCallback.onError("ERROR_UNKOWN_ERROR");
                }
            } else {
                orderInforChooseCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 86) {
            // Selected orders are read as a parcelable list and each sent as its orderNo and
            // orderId.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    ArrayList<OrderNoWithId> selectedList = data.getParcelableArrayListExtra("selected");
                    JSONArray ret = new JSONArray();
                    for (OrderNoWithId item : selectedList) {
                        JSONObject itemObj = new JSONObject();
                        itemObj.put("orderNo", item.getOrderNo());
                        itemObj.put("orderId", item.getOrderId());
                        ret.put(itemObj);
                    }
                    JSONObject object = new JSONObject();
                    object.put("data", ret);
                    orderChooseCallback.onSuccess(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                    orderChooseCallback.onError("ERROR_UNKOWN_ERROR");
                }
            } else {
                orderChooseCallback.onError("ERROR_USER_CANCELLED");
            }
        } else if (requestCode == 87) {
            if (customerColumnSetHandler != null) {
                customerColumnSetHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 88) {
            if (updateCustomerDataHandler != null) {
                updateCustomerDataHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 89) {
            if (placeOrderHandler != null) {
                placeOrderHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 96) {
            if (customerChooseByCustomerListHandler != null) {
                customerChooseByCustomerListHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 97) {
            if (chooseCommodityHandler != null) {
                chooseCommodityHandler.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 101) {
            relatedExamineHandler.onActivityResult(requestCode, resultCode, data);
        } else {
            // Any code not matched above goes to the H5 plugins attached in registerJsHandlers.
            H5PluginManager.getInstance().dispatchActivityResult(this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves a picked image URI to a file path, first through the content resolver and then
     * through a managed query. When both fail, a centred toast tells the user and null is
     * returned, which the caller reports as ERROR_UNKOWN_ERROR.
     */
    private String getPathFromUri(Uri uri) {

        String filePath = queryImagePath(uri);
        if (filePath == null) {
            filePath = queryPathFromManagedCursor(uri);
            if (filePath == null) {
                Toast toast = Toast.makeText(getActivity(),
                        getResources().getString(R.string.cant_find_pictures), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return null;
            }
        }
        return filePath;
    }

    private String queryImagePath(Uri uri) {
        // Reads the MediaStore DATA column of the first row; a URI without a cursor is taken as a
        // plain file URI and its path is used.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        String imagePath;
        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (columnIndex == -1) {
                cursor.close();
                return null;
            }
            imagePath = cursor.getString(columnIndex);
            cursor.close();
        } else {
            imagePath = uri.getPath();
        }
        // A null path or the literal text 'null' counts as missing, and so does a path whose file
        // does not exist.
        if (imagePath == null || imagePath.equals("null")) {
            return null;
        }
        if (new File(imagePath).exists()) {
            return imagePath;
        }
        return null;
    }

    /**
     * 根据URI获得资源文件的路径
     *
     * @param uri 指定的资源URI
     * @return 返回资源地址
     */
    public String queryPathFromManagedCursor(Uri uri) {
        // Second attempt through the activity's managed query, which ties the cursor to the
        // activity; it returns the DATA column of the first row, or null when there is no row.
        String img_path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor actualimagecursor = getActivity().managedQuery(uri, proj, null, null, null);
        if (actualimagecursor != null) {
            int actual_image_column_index = actualimagecursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (actual_image_column_index == -1) {
                return null;
            }
            if (actualimagecursor.moveToFirst()) {
                img_path = actualimagecursor.getString(actual_image_column_index);
            } else {
                actualimagecursor.close();
            }
        }
        return img_path;
    }

    /**
     * Prepares a single picked picture and answers pendingCallback. Gallery files are first copied
     * into a new cache path under the app root and added to the media store, so later steps only
     * work on the app's own copy; camera files are used where they are.
     */
    private void handlePickedImage(String filePath, boolean isCamera) {
        if (!isCamera) {//copy到自己的目录下
            String dest = DensityUtil.newCachePath(AppConfig.getRootDir(), "");
            // The parent directory of the new cache path is created when missing, so the copy has
            // somewhere to go.
            if (!new File(dest).getParentFile().exists()) {
                new File(dest).getParentFile().mkdirs();
            }
            FileCopier.copy(filePath, dest);
            DensityUtil.refreshMedia(dest);
            filePath = dest;
        }
        final String finalPath = filePath;
        // The marked upload runs on a cached pool thread; the answer to the page is then posted
        // back through messageHandler.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Only markType 1 uploads the photo with the customer name through PluginHelper
                // before the page is answered.
                if (markType == 1) {
                    PluginHelper helper = new PluginHelper(WebViewFragment.this);
                    helper.uploadPhoto(finalPath, customerName);
                }
                messageHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(finalPath)) {
                            pendingCallback.onError("ERROR_UNKOWN_ERROR");
                        } else if (uploadAsImage) {
                            uploadSingleImage(finalPath);
                        } else {
                            // In file mode both filePath and fileName hold the bare file name, and
                            // remoteUrl is derived from that name by DensityUtil.getRemoteUrl.
                            String filename = new File(finalPath).getName();
                            JSONObject object = new JSONObject();
                            try {
                                object.put("filePath", filename);
                                object.put("fileName", filename);
                                object.put("fileType", "image");
                                object.put("remoteUrl", DensityUtil.getRemoteUrl(filename));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            pendingCallback.onSuccess(object);
                        }
                    }
                });
            }
        });
    }

    /**
     * Uploads one file and answers pendingCallback with its public URL. A missing file answers
     * ERROR_UNKOWN_ERROR without uploading; a transport failure answers ERROR_NETWORK; a server
     * result that is not a success answers ERROR_UNKOWN_ERROR.
     */
    private void uploadSingleImage(String filePath) {
        if (new File(filePath).exists()) {
            progressHelper.showLoading(true, StringResources.getString(R.string.zhengzaishangchuantupian_qingshaohou));
            FileUploader.uploadFile(filePath, new RemoteResultHandler<String>() {
                @Override
                protected void onSuccess(RemoteResult<String> result, String aux) {
                    handleResult((RemoteResult) result, aux);
                }

                protected void handleResult(RemoteResult<String> result, String msg) {
                    if (result.isSuccess()) {
                        progressHelper.showLoading(false, "");
                        String remote = result.getConvertedData();
                        boolean out = false;
                        String[] remotes;
                        // The server may return several ids joined by ';', and only the first is
                        // used: 'a;b' yields 'a', which is resolved to a file path and then to a
                        // public URL. Empty data answers ERROR_SERVER_EXCEPTION.
                        if (!TextUtils.isEmpty(remote) && (remotes = remote.split(";")).length > 0) {
                            String id0 = remotes[0];
                            id0 = AppConfig.resolveFilePath(id0);
                            out = true;
                            JSONObject object = new JSONObject();
                            try {
                                String publicUrl = AppConfig.toPublicUrl(id0);
                                object.put("url", publicUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            pendingCallback.onSuccess(object);
                        }
                        if (!out) {
                            pendingCallback.onError("ERROR_SERVER_EXCEPTION");
                        }
                    } else {
                        pendingCallback.onError("ERROR_UNKOWN_ERROR");
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isLogical, String responseString) {
                    Log.w("WebViewFragment", "onFailed to upload Image,statusCode=" + statusCode +
                            ", responseString=" + responseString);
                    progressHelper.showLoading(false, "");
                    pendingCallback.onError("ERROR_NETWORK");
                }
            });
        } else {
            pendingCallback.onError("ERROR_UNKOWN_ERROR");
        }
    }

    /**
     * Same upload flow as uploadSingleImage, but it answers uploadAvatarCallback and nests the URL
     * inside 'data'.
     */
    private void uploadCroppedImage(String filePath) {
        if (new File(filePath).exists()) {
            progressHelper.showLoading(true, StringResources.getString(R.string.zhengzaishangchuantupian_qingshaohou));
            FileUploader.uploadFile(filePath, new RemoteResultHandler<String>() {
                @Override
                protected void onSuccess(RemoteResult<String> result, String aux) {
                    handleResult((RemoteResult) result, aux);
                }

                protected void handleResult(RemoteResult<String> result, String msg) {
                    if (result.isSuccess()) {
                        progressHelper.showLoading(false, "");
                        String remote = result.getConvertedData();
                        boolean out = false;
                        String[] remotes;
                        if (!TextUtils.isEmpty(remote) && (remotes = remote.split(";")).length > 0) {
                            String id0 = remotes[0];
                            id0 = AppConfig.resolveFilePath(id0);
                            out = true;
                            JSONObject object = new JSONObject();
                            try {
                                JSONObject result2 = new JSONObject();
                                String publicUrl = AppConfig.toPublicUrl(id0);
                                result2.put("url", publicUrl);
                                object.put("data", result2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            uploadAvatarCallback.onSuccess(object);
                        }
                        if (!out) {
                            uploadAvatarCallback.onError("ERROR_SERVER_EXCEPTION");
                        }
                    } else {
                        uploadAvatarCallback.onError("ERROR_UNKOWN_ERROR");
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean isLogical, String responseString) {
                    Log.w("WebViewFragment", "onFailed to upload Image,statusCode=" + statusCode +
                            ", responseString=" + responseString);
                    progressHelper.showLoading(false, "");
                    uploadAvatarCallback.onError("ERROR_NETWORK");
                }
            });
        } else {
            uploadAvatarCallback.onError("ERROR_UNKOWN_ERROR");
        }
    }

    /**
     * Uploads several files at once for callers outside this class, answering the given callback
     * through ImageUploadCallback.
     */
    public void uploadImageList(List<String> imageList, final JsBridge.JsCallback callback) {
        progressHelper.showLoading(true, StringResources.getString(R.string.zhengzaishangchuantupian_qingshaohou));
        FileUploader.uploadFiles(imageList, new ImageUploadCallback(callback));
    }

    /**
     * Answers continuousCameraCallback once the whole list is uploaded.
     */
    private void uploadContinuousImages(ArrayList<String> imageList) {
        progressHelper.showLoading(true, StringResources.getString(R.string.zhengzaishangchuantupian_qingshaohou));
        FileUploader.uploadFiles(imageList, new ImageUploadCallback(continuousCameraCallback));
    }

    /**
     * Answers uploadMultiImageCallback once the whole list is uploaded.
     */
    private void uploadMultiImages(ArrayList<String> imageList) {
        progressHelper.showLoading(true, StringResources.getString(R.string.zhengzaishangchuantupian_qingshaohou));
        FileUploader.uploadFiles(imageList, new ImageUploadCallback(uploadMultiImageCallback));
    }

    /**
     * Each path is copied to its own new cache path and added to the media store before the copies
     * are uploaded together; the original files are not uploaded.
     */
    private void copyAndUploadImages(ArrayList<String> imageList) {
        ArrayList<String> copyImageList = new ArrayList<>();
        for (String path : imageList) {
            String dest = DensityUtil.newCachePath(AppConfig.getRootDir(), "");
            FileCopier.copy(path, dest);
            DensityUtil.refreshMedia(dest);
            copyImageList.add(dest);
        }
        progressHelper.showLoading(true, StringResources.getString(R.string.zhengzaishangchuantupian_qingshaohou));
        FileUploader.uploadFiles(copyImageList, new ImageUploadCallback(uploadMultiImageCallback));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing the language here means pages loaded after returning to the screen send the
        // current language header.
        this.userLocate = LanguageManager.getLanguage();
    }

    /**
     * When the page has claimed the back button through setLeft, the tap goes to the page.
     * Otherwise the bridge is told about the back press, then the WebView goes back in its
     * history, or the screen closes in full-screen mode once there is no history or the WebView is
     * released.
     */
    private void handleBackPress() {
        if (leftNavCallback != null && leftNavCallback.isEnabled()) {
            leftNavCallback.onClick();
        } else {
            if (jsBridge != null) {
                jsBridge.handleBack();
            }
            if (webView == null || destroyed2) {
                finishIfFullScreen();
            } else if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishIfFullScreen();
            }
        }
    }

    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back key press is taken, and only in full-screen mode;
        // returning true tells the caller the key was consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && fullScreen) {
            handleBackPress();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress helper may be null when the fragment is destroyed before registerJsHandlers
        // ran.
        if (progressHelper != null) {
            // a transfer dialog still shown when the page closes stops listening for progress
            progressHelper.hideProgress();
        }
        // The WebView is released before the instance count drops, so the plugin cache is only
        // cleared after this fragment stopped using it.
        releaseWebView();
        instanceCount--;
        if (instanceCount <= 0) {
            PluginManager.getInstance().clearCache2();
            instanceCount = 0;
        }
    }

    private void releaseWebView() {
        // The flag is set first so loadPageUrl and adjustWebViewHeight stop touching the WebView
        // from here on.
        destroyed2 = true;
        if (webView != null) {
            jsBridge.release(true);

            webView.stopLoading();
            // The WebView is detached from its parent before destroy, so the layout no longer
            // holds a destroyed view.
            ViewParent vp = webView.getParent();
            if (vp != null && vp instanceof ViewGroup) {
                ((ViewGroup) vp).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Right view taps pass index 0 or 1 to the page's setRight handler; the close view
        // notifies EventBus subscribers and then finishes in full-screen mode.
        final int id = v.getId();
        if (id == R.id.tv_back) {
            Logger.error("WebViewFragment", StringResources.getString(R.string.houtuijiananle___));
            handleBackPress();
        } else if (id == R.id.tv_right1 || id == R.id.icon_right1) {
            rightNavCallback.onClick(0);
        } else if (id == R.id.tv_right2 || id == R.id.icon_right2) {
            rightNavCallback.onClick(1);
        } else if (id == R.id.tv_close) {
            sendCloseEvent();
            finishIfFullScreen();
        }
    }


    /**
     * Posts a JsNotifyHolder whose fixed type is the current URL's templateType query value, which
     * is null when the URL has none; nothing is posted for an empty URL.
     */
    private void sendCloseEvent() {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String templateType = uri.getQueryParameter("templateType");
            TypedDataParam dataParam = new TypedDataParam();
            TypedDataParam.FixedTypeData data = new TypedDataParam.FixedTypeData();
            data.setFixedType(templateType);
            dataParam.setData(data);
            JsNotifyHolder holder = new JsNotifyHolder(dataParam);
            EventBus.getDefault().post(holder);
        }
    }


    /**
     * Closing means finishing the host activity, which only happens in full-screen mode; an
     * embedded fragment never finishes its host here.
     */
    private void finishIfFullScreen() {
        if (fullScreen) {
            getActivity().finish();
        }
    }

    /**
     * Opens a visit draft from extData after a successful location pick. Unparsable JSON is only
     * logged, and only a 'from' value of 1 opens the draft; a missing 'from' reads as 0.
     */
    public void handleVisitExtData() {
        if (!TextUtils.isEmpty(extData)) {
            JSONObject json = null;
            try {
                json = new JSONObject(extData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (json != null) {
                int from = json.optInt("from");
                if (from == 1) {
                    VisitExtra extra = new VisitExtra();
                    extra.data = extData;
                    VisitDraftManager.getInstance().openVisitDraft(getActivity(), extra);
                }
            }
        }
    }

    /**
     * Does nothing while the dialog is showing. The dialog object is reused, but its content is
     * inflated again on every call, using the given fragment's context; its close view dismisses
     * it.
     */
    public void showU8Dialog(Fragment fragment) {
        if (u8Dialog != null && u8Dialog.isShowing()) {
            return;
        }
        if (u8Dialog == null) {
            u8Dialog = new Dialog(fragment.getContext(), com.talnodex.api.R.style.DialogNoTitle);
        }
        View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.u8_dialog, null);
        TextView closeView = (TextView) view.findViewById(R.id.tv_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                u8Dialog.dismiss();
            }
        });
        u8Dialog.setContentView(view);
        u8Dialog.show();
    }

    /**
     * The dialog and its text are built only on the first call, so later calls show the same
     * dialog with the counts given first. The contact button dismisses it and opens the service
     * manager screen.
     */
    public void showRewardDialog(long maxGrains, long currentGrains) {
        if (rewardDialog == null) {
            rewardDialog = new Dialog(activity, com.talnodex.api.R.style.DialogNoTitle);
            View view = LayoutInflater.from(activity).inflate(R.layout.dialog_custom, null);
            TextView contentTv = (TextView) view.findViewById(R.id.message_tv);
            contentTv.setText(StringResources.getString(R.string.qiyerenshujijiangdadaoshangxian));
            TextView contentTv2 = (TextView) view.findViewById(R.id.message_other_tv);
            contentTv2.setText(String.format(StringResources.getString(R.string.qiyerenshujijiangdadaoshangxian_), String.valueOf(currentGrains), String
                    .valueOf(maxGrains)));
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel_dialog);
            btnCancel.setText(StringResources.getString(com.talnodex.api.R.string.zhidaole));
            Button btnQuit = (Button) view.findViewById(R.id.btn_confirm_dialog);
            btnQuit.setText(StringResources.getString(R.string.lianxikefu));
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rewardDialog.dismiss();
                }
            });

            btnQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rewardDialog.dismiss();
                    Intent intent = new Intent(activity, ServiceManagerActivity.class);
                    startActivity(intent);
                }
            });
            rewardDialog.setContentView(view);
        }
        rewardDialog.show();

    }

    /**
     * Returns the activity stored by the base fragment, for handler objects that need the host.
     */
    public Activity getHostActivity() {
        return activity;
    }

    /**
     * Shows the loading dialog as cancelable.
     */
    public void showLoading() {
        showProgress(true);
    }

    /**
     * Posted through messageHandler so the dialog is handled on that handler's thread. The
     * cancelable flag only takes effect when the dialog is built, that is on the first show or the
     * first one after a dismiss.
     */
    public void showProgress(final boolean cancelable) {
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.create(activity).build(getResources()
                            .getString(R.string.log_in_show_progress_tips), getResources()
                            .getString(R.string.progress_title));
                    loadingDialog.setCanceledOnTouchOutside(true);
                    loadingDialog.setCancelable(cancelable);
                }
                loadingDialog.show();
            }
        });
    }

    /**
     * Dismisses and drops the dialog through messageHandler, so the next show builds a new one.
     */
    public void dismissProgress() {
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        });
    }

    /**
     * Upload result handler bound to one JS callback, used for multi-file uploads. It hides the
     * loading indicator on every outcome except a non-success server result, and answers the
     * callback with an object carrying 'url', ERROR_SERVER_EXCEPTION for empty data,
     * ERROR_UNKOWN_ERROR for a non-success result, or ERROR_NETWORK on transport failure.
     */
    private class ImageUploadCallback extends RemoteResultHandler<String> {
        private JsBridge.JsCallback callback;

        public ImageUploadCallback(JsBridge.JsCallback callback) {
            this.callback = callback;
        }

        @Override
        protected void onSuccess(RemoteResult<String> result, String aux) {
            handleResult((RemoteResult) result, aux);
        }

        protected void handleResult(RemoteResult<String> result, String msg) {
            if (result.isSuccess()) {
                progressHelper.showLoading(false, "");
                String remote = result.getConvertedData();
                boolean out = false;
                String[] remotes;
                if (!TextUtils.isEmpty(remote) && (remotes = remote.split(";")).length > 0) {
                    String id0 = remotes[0];
                    id0 = AppConfig.resolveFilePath(id0);
                    out = true;
                    JSONObject object = new JSONObject();
                    try {
                        AppConfig.toPublicUrl(id0);
                        object.put("url", remote);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(object);
                }
                if (!out) {
                    callback.onError("ERROR_SERVER_EXCEPTION");
                }
            } else {
                callback.onError("ERROR_UNKOWN_ERROR");
            }
        }

        @Override
        protected void onFailure(int statusCode, boolean isLogical, String responseString) {
            Log.w("WebViewFragment", "onFailed to upload Image,statusCode=" + statusCode +
                    ", responseString=" + responseString);
            progressHelper.showLoading(false, "");
            callback.onError("ERROR_NETWORK");
        }
    }

    /**
     * Carries the raw extData string to VisitDraftManager when a visit draft is opened.
     */
    public static class VisitExtra {
        public String data;
    }
}
