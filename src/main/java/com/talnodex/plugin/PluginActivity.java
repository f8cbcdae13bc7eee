/*
 * Shows a web page in a WebViewFragment and picks the URL from the launching intent's mode extra:
 * a plain url, a plugin's entry page, a market page or a message detail url. Display options read
 * from extras in onCreate are kept in fields that loadUrl passes to the fragment as arguments.
 * Without network, and with shownonet left true, a disconnect view with close and retry buttons
 * replaces the fragment. onResume schedules a one-time guide for the template URL, onPause cancels
 * anything still pending, and key presses reach the fragment first.
 */
package com.talnodex.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.config.AppConfig;
import com.talnodex.config.GuideStore;
import com.talnodex.lib.pageroute.Page;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.notice.UrlParamBuilder;
import com.talnodex.util.NetworkUtil;

@Page({"com.talnodex.plugin"})
public class PluginActivity extends UserTrackActivity {

    private WebViewFragment webFragment;

    private String title;

    String url;
    private boolean showWhenNoNet;
    private boolean guideShown;
    private final Handler handler = new Handler();

    private String extData;
    private boolean showTitle;
    private boolean disableOverscroll;
    private boolean autoFullScreen;
    private boolean needHardwareAccelerated;
    private String trackTag = "cj";
    private static final String TAG = PluginActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin);

        // Mode is compared ignoring case; a null or unknown mode skips every branch and loads url,
        // which is still null, so the fragment gets no url argument.
        String openMode = getIntent().getStringExtra("mode");
        title = getIntent().getStringExtra("param_title");

        needHardwareAccelerated = getIntent().getBooleanExtra("NEEDHARDACCELERATED", false);
        if (needHardwareAccelerated) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        disableOverscroll = getIntent().getBooleanExtra("DISABLEOVERSCROLL", false);
        showTitle = getIntent().getBooleanExtra("is_show_title", false);
        // Defaults to true: without network the disconnect view is shown unless the caller passes
        // false.
        showWhenNoNet = getIntent().getBooleanExtra("shownonet", true);
        autoFullScreen = getIntent().getBooleanExtra("auto_full", false);
        boolean quickMode=getIntent().getBooleanExtra("quickMode",false);
        if (openMode != null) {
            if (openMode.equalsIgnoreCase("url")) {
                /* h5应用的打开，则使用日志的当前页面作为子页面 */
                String page = getHostActivity();
                trackTag = TextUtils.isEmpty(page) ? "cjweb" : page;
                url = getIntent().getStringExtra("url");
                extData = getIntent().getStringExtra("extData");
            } else if (openMode.equalsIgnoreCase("plugin")) {
                // An id unknown to PluginManager shows a long toast and leaves the page empty,
                // because the branch returns without calling loadUrl.
                int pluginId = getIntent().getIntExtra("pluginId", -1);
                Plugin mPlugin = PluginManager.getInstance().getPluginById(pluginId);
                if (mPlugin != null) {
                    openPlugin(mPlugin,quickMode);
                } else {
                    Toast.makeText(this, StringResources.getString(R.string.chajianbucunzaihuohuodongyijie), Toast.LENGTH_LONG).show();
                }
                // openPlugin and openMarket call loadUrl themselves, hence the early returns here.
                return;
            } else if (openMode.equalsIgnoreCase("market")) {
                openMarket(getIntent().getIntExtra("marketType", 0));
                return;
            } else if (openMode.equalsIgnoreCase("messageDetail")) {
                // The plugin id is used only to close that plugin in PluginManager when it exists;
                // the page shown comes from the url extra.
                int pageId = getIntent().getIntExtra("pluginId", -1);
                url = getIntent().getStringExtra("url");
                trackTag = "cjweb";
                Plugin plugin = PluginManager.getInstance().getPluginById(pageId);
                if (plugin != null) {
                    PluginManager.getInstance().closePlugin(pageId);
                }
            }
        }
        loadUrl(url);
    }

    // The privacy screen opens its agreement pages here before anyone has signed in.
    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    /**
     * 打开本页的页面，用作统计的父页面；只有按结果启动时才知道，否则为空
     */
    private String getHostActivity() {
        ComponentName caller = getCallingActivity();
        return caller == null ? null : caller.getShortClassName();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //打开使用须知--------开始
        // The template guide shows 3 s after resume, once per activity instance, since guideShown
        // stays set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // url is read when the runnable fires, and only an exact match with the
                // template_url string shows the guide.
                if (!guideShown && isTemplateUrl(url)) {
                    GuideStore.showGuide(PluginActivity.this, "guide_explain_from_template");
                    guideShown = true;
                }
            }
        }, 3000);
        //打开使用须知--------结束
    }

    @Override
    protected void onPause() {
        // Removing every pending message cancels a guide not yet shown, so it appears only if the
        // page stays resumed for the full 3 s; the next onResume schedules it again.
        handler.removeCallbacksAndMessages(null);
        hideKeyboard();
        super.onPause();
    }

    // Hides the soft keyboard only when a focused view with a window token exists and the input
    // method is active.
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder binder = view.getWindowToken();
                if (binder != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    private void loadUrl(final String url) {
        Logger.info(TAG, "url = " + url);
        // The fragment is built when the network is up, or when the caller asked to load
        // regardless of connectivity.
        if (NetworkUtil.isNetworkAvailable(this) || !showWhenNoNet) {
            findViewById(R.id.disconnect).setVisibility(View.GONE);
            // Each call creates a new fragment that replaces any previous one in the container,
            // e.g. after a successful retry.
            webFragment = new WebViewFragment();
            Bundle args = new Bundle();
            // Empty url, title and extData are left out of the arguments rather than passed as
            // empty strings.
            if (!TextUtils.isEmpty(url)) {
                args.putString("url", url);
            }
            if (!TextUtils.isEmpty(title)) {
                args.putString("param_title", title);
            }

            // fullScreen is always true here, while the other flags come from the intent.
            args.putBoolean("fullScreen", true);
            args.putBoolean("is_show_title", showTitle);
            args.putBoolean("disableoverscroll", disableOverscroll);
            args.putBoolean("auto_full", autoFullScreen);

            if (!TextUtils.isEmpty(extData)) {
                args.putString("extData", extData);
            }
            webFragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.webViewContainer, webFragment)
                    .commit();
        } else {
            RelativeLayout disconnectLayout = (RelativeLayout) findViewById(R.id.disconnect);
            disconnectLayout.setVisibility(View.VISIBLE);
            View closeView = disconnectLayout.findViewById(R.id.close);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PluginActivity.this.finish();
                }
            });

            // Retry runs the same network check with the same url, so the disconnect view stays
            // until a connection is back.
            View refreshView = disconnectLayout.findViewById(R.id.refresh);
            refreshView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PluginActivity.this.loadUrl(url);
                }
            });
        }
    }

    private void openPlugin(Plugin plugin, boolean quickMode) {
        // The entry page is the plugin's index; an empty index reaches loadUrl unchanged.
        String url = plugin.getIndex();
        long pageId = plugin.getAppid();
        trackTag = "cj_" + pageId;
        // A plugin the user has not seen yet is reloaded through PluginManager; every opened
        // plugin is then closed there before its page loads.
        if (!plugin.isHasSeen()) {
            PluginManager.getInstance().reloadPlugin(pageId);
        }
        PluginManager.getInstance().closePlugin(pageId);
        // Only types 12 and 3 get the UrlParamBuilder parameters, joined with & when the URL
        // already has a query and with ? otherwise.
        if (plugin.getApptype() == Plugin.PLUGIN_TYPE_CURSOTMER_JOB_DATA_COLLECT
                || plugin.getApptype() == Plugin.PLUGIN_TYPE_CUSTOMER_VISIT) {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains(("?"))) {
                    url += "&" + UrlParamBuilder.getParam();
                } else {
                    url += "?" + UrlParamBuilder.getParam();
                }
                // directReturn always uses &, which holds because a ? was added or already present
                // above, e.g. index a/b becomes a/b?<params>&directReturn=1.
                if(quickMode){
                    url+=("&directReturn=1");
                }
            }
        }
        loadUrl(url);
    }

    private void openMarket(int marketType) {
        // The market URL comes from AppConfig for the given type; marketType is 0 when the extra
        // is absent.
        String url = AppConfig.getMarketUrl(marketType);
        trackTag = "cjsc_" + marketType;
        loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The fragment sees each key first; only keys it does not consume go to the activity's
        // default handling.
        if (webFragment != null && webFragment.handleKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean isTemplateUrl(String extraUrl) {
        // The resource string is the receiver of equals, so a null url gives false instead of
        // throwing.
        return (getResources().getString(R.string.template_url).equals(extraUrl));
    }
}
