/*
 * Static helpers for the approval screens: they pick status colors and prompt text per action,
 * store a RemindSetting as JSON in shared preferences, decode JSON into approver lists and H5 flow
 * config, fill TextViews with approver names and state text, and open detail pages through
 * ARouter. No method keeps state of its own. loadConfig reads back what saveConfig wrote under the
 * same "sp_config" key, and the String overload of bindApproverViews decodes its JSON before
 * handing the list to the List overload.
 */
package com.talnodex.approval;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.StringResources;
import com.talnodex.api.approval.ApprovalPageSkipService;
import com.talnodex.api.config.AppService;
import com.talnodex.approval.data.entity.ApprovalAction;
import com.talnodex.approval.data.entity.ApprovalApprover;
import com.talnodex.approval.data.entity.ApprovalItem;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.data.entity.ApprovalProcessState;
import com.talnodex.approval.h5.config.ApproveFlowConfig;
import com.talnodex.base.entity.approval.RemindSetting;
import com.talnodex.base.utils.SpUtils;
import com.talnodex.lib.okhttp.utils.JacksonUtil;
import com.talnodex.module.approval.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.NumberUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class ApprovalHelper {
    /**
     * Returns the first four ApprovalProcessState constants in declaration order as a fixed-size
     * view over a fresh values() array, so the enum needs at least four constants or subList
     * throws IndexOutOfBoundsException.
     */
    public static List<ApprovalProcessState> getDisplayStatuses(){
        List<ApprovalProcessState> allStatus = Arrays.asList(ApprovalProcessState.values());
        return allStatus.subList(0, 4);
    }

    /**
     * A null status falls back to Color.GRAY, like every state other than YITONGGUO and
     * WEITONGGUO, which each get their own fixed ARGB value.
     */
    public static int getStatusColor(ApprovalProcessState status) {
        if (status == null) return Color.GRAY;
        switch (status) {
            case YITONGGUO:
                return 0xFF21CD82;
            case WEITONGGUO:
                return 0xFFE15151;
            default:
                return Color.GRAY;
        }
    }

    /**
     * For AGREE and REFUSE a non-empty value becomes the text, and only an empty or null value
     * falls back to the stock prompt. The other listed actions ignore value, an action with no
     * case returns an empty builder, and a null action throws NullPointerException from the enum
     * switch.
     */
    public static StringBuilder buildOpinionHint(ApprovalAction action, String value) {
        StringBuilder hint = new StringBuilder();
        switch (action) {
            case AGREE:
                if (TextUtils.isEmpty(value)) {
                    hint.append(StringResources.getString(R.string.qingshurutongyiliyou));
                } else {
                    hint.append(value);
                }
                break;
            case REFUSE:
                if (TextUtils.isEmpty(value)) {
                    hint.append(StringResources.getString(R.string.qingshurujujueliyou));
                } else {
                    hint.append(value);
                }
                break;
            case TURN:
                hint.append(StringResources.getString(R.string.qingshuruzhuanjiaoshuoming));
                break;
            case RECRUIT:
                hint.append(StringResources.getString(R.string.qingshurujiaqianshuoming));
                break;
            case REVOKE:
                hint.append(StringResources.getString(R.string.qingshuruchexiaoshuoming));
                break;
            case ADDCOMMENT:
                hint.append(StringResources.getString(R.string.qingshurupinglun));
                break;
        }
        return hint;
    }

    /**
     * AGREE and REFUSE share the same label, and an action with no case yields an empty string.
     */
    public static String getOperateHint(ApprovalAction action) {
        StringBuilder hint = new StringBuilder();
        switch (action) {
            case AGREE:
                hint.append(StringResources.getString(R.string.tianjiashenpiyijian));
                break;
            case REFUSE:
                hint.append(StringResources.getString(R.string.tianjiashenpiyijian));
                break;
            case TURN:
                hint.append(StringResources.getString(R.string.tianjiazhuanjiaoshuoming));
                break;
            case RECRUIT:
                hint.append(StringResources.getString(R.string.tianjiajiaqianshuoming));
                break;
            case REVOKE:
                hint.append(StringResources.getString(R.string.tianjiachexiaoshuoming));
                break;
            case ADDCOMMENT:
                hint.append(StringResources.getString(R.string.tianjiapinglun));
                break;
        }
        return hint.toString();
    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * loadConfig right after sees the new value.
     */
    public static void saveConfig(RemindSetting remindSetting) {
        String data = JacksonUtil.encode(remindSetting);

        SpUtils.getInstance().getPreferences().edit().putString("sp_config", data).apply();
    }

    /**
     * Returns null when nothing was saved, when the stored string is empty, or when Jackson
     * decoding throws IOException, so callers must handle null.
     */
    public static RemindSetting loadConfig() {
        final String data = SpUtils.getInstance().getPreferences().getString("sp_config", null);
        if (!TextUtils.isEmpty(data)) {
            try {
                return JacksonUtil.decode(data, RemindSetting.class);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Passes -1 as the status. ARouter resolves the ApprovalPageSkipService implementation, and in
     * this module ApprovalPageSkipServiceImpl turns the call into
     * ApprovalDetailActivity.startForResult.
     */
    public static void openApprovalDetail(Activity fromActivity, int requestCode, String id) {
        ARouter.getInstance().navigation(ApprovalPageSkipService.class).openApprovalPage(fromActivity, requestCode, -1, id);
    }

    /**
     * Same route from a Fragment, with a caller-given status and a null instance code.
     */
    public static void openApprovalDetailForResult(Fragment fromFragment, int requestCode, int status, String id) {
        ARouter.getInstance().navigation(ApprovalPageSkipService.class).openApprovalPage(fromFragment, requestCode, status, id, null);
    }

    /**
     * Fills up to four views, in the order first, second, third, remain, with each item's
     * toString(), hides the views past the item count, and drops items beyond four. With three
     * items, first to third become visible, remain goes GONE, and the result is the three strings
     * joined with "\n". A null or empty list returns "" without touching any view.
     */
    public static String bindApproverViews(TextView first, TextView second, TextView third, TextView remain, List<ApprovalItem> displayData) {
        final TextView[] displayViews = new TextView[]{first, second, third, remain};

        String firstDisplay;
        if (CollectionUtils.isEmpty(displayData)) {
            firstDisplay = "";
        } else {
            // The cap of four matches the four slots of displayViews; indexing past them would
            // throw.
            int displaySize = displayData.size() >= 4 ? 4 : displayData.size();
            final List<ApprovalItem> display = displayData.subList(0, displaySize);
            for (int i = 0; i < display.size(); i++) {
                final TextView currentView = displayViews[i];
                currentView.setVisibility(View.VISIBLE);
                currentView.setText(display.get(i).toString());
            }
            if (display.size() < 4) {
                for (int i = display.size(); i < 4; i++) {
                    displayViews[i].setVisibility(View.GONE);
                }
            }
            firstDisplay = NumberUtils.join(display, "\n");
        }
        return firstDisplay;
    }

    /**
     * The process content is a JSON array of items; content that fails to decode shows nothing.
     */
    public static String bindApproverViews(TextView first, TextView second, TextView third, TextView remain, String processContent) {
        List<ApprovalItem> items = null;
        if (!TextUtils.isEmpty(processContent)) {
            try {
                // The anonymous TypeToken subclass keeps the List<ApprovalItem> element type that
                // erasure would drop. Malformed JSON makes Gson throw a RuntimeException, which
                // becomes null, and the List overload treats null as empty.
                items = new Gson().fromJson(processContent, new TypeToken<List<ApprovalItem>>() {
                }.getType());
            } catch (RuntimeException e) {
                items = null;
            }
        }
        return bindApproverViews(first, second, third, remain, items);
    }

    /**
     * Returns null for empty input or when Jackson throws IOException; otherwise returns the
     * decoded config.
     */
    public static ApproveFlowConfig parseH5Config(String configDatas) {
        ApproveFlowConfig approveFlowConfig = null;
        if (!TextUtils.isEmpty(configDatas)) {
            try {
                approveFlowConfig = JacksonUtil.decode(configDatas, ApproveFlowConfig.class);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return approveFlowConfig;
    }

    /**
     * 设置显示的状态
     */
    public static void bindProcessState(TextView view, ApprovalProcess item) {
        view.setTextColor(getStatusColor(item.getProcessState()));
        final StringBuilder nameState = new StringBuilder();
        final List<ApprovalApprover> currentApprover = item.getCurrentApprover();
        // The text is the first approver's name, then deng_ren formatted with the count, then the
        // state name, but only while the state is SHENPIZHOGN and someone is listed; every other
        // case shows just the state name. With three current approvers the count 3 is inserted;
        // with one, no count is added.
        if (ApprovalProcessState.SHENPIZHOGN == item.getProcessState() && !CollectionUtils.isEmpty(currentApprover)) {
            nameState.append(currentApprover.get(0).getName());
            int count = currentApprover.size();
            if (count > 1) {
                nameState.append(String.format(StringResources.getString(R.string.deng_ren), count));
            }
        }
        nameState.append(item.getProcessState().getName());
        view.setText(nameState.toString());
    }

    /**
     * Returns its argument as is, with no lookup.
     */
    public static String echo(String key){
        return key;
    }

    /**
     * Puts the AppService channel value directly in front of src with no separator, so src must
     * carry any leading slash it needs.
     */
    public static String withBaseUrl(String src) {
        final AppService appService = ApprovalServiceLocator.getAppService();
        return appService.getAppChannel() + src;
    }


}
