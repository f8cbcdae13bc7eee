/*
 * Exposes native Android features to JavaScript pages as named handlers: storage, toasts,
 * vibration, dialogs and pickers, HTTP posts, offline records, page navigation, account data,
 * location, template records, sharing, logout and printing. registerHandlers stores the bridge and
 * registers every name; for each call the bridge asks the matching JsHandlerProvider for a
 * JsCallback bound to that call id, and its handle method either returns a JSONObject at once or
 * answers later through respond, respondWith or respondError from a dialog, network or location
 * listener. The activity given to the constructor hosts every dialog and every started page. The
 * loading dialog and the transfer progress dialog are single shared slots that several handlers
 * and the HTTP response handler open and close.
 */
package com.talnodex.plugin.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.activity.InviteFriendActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.enterprisefunctionmanager.EnterpriseFunctionManagerActivity;
import com.talnodex.commodity.detail.CommodityDetailLauncher;
import com.talnodex.config.AppConfig;
import com.talnodex.customer.contact.detail.CustomerContactDetailActivity;
import com.talnodex.dao.config.BDPointInfo;
import com.talnodex.data.CacheManager;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Template;
import com.talnodex.db.entity.TemplateDetail;
import com.talnodex.duang.DuangSendActivity;
import com.talnodex.entity.RequestInfo;
import com.talnodex.exreport.widget.ConfirmDialogState;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.utils.EmployeeFormatter;
import com.talnodex.location.LocationHelper;
import com.talnodex.locating.LocationResult;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.DeviceUtils;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.common.utils.VersionUtils;
import com.talnodex.lib.http.handler.TextResponseHandler;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.lib.pageroute.PageRouter;
import com.talnodex.location.entity.Location;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.JsBridge.JsCallback;
import com.talnodex.plugin.js.employee.EmployeeDataProvider;
import com.talnodex.plugin.js.employee.EmployeeNavigator;
import com.talnodex.plugin.js.entity.ActionSheetParam;
import com.talnodex.plugin.js.entity.AlertDialogParam;
import com.talnodex.plugin.js.entity.AlertParam;
import com.talnodex.plugin.js.entity.CheckboxPromptParam;
import com.talnodex.plugin.js.entity.DataCallParam;
import com.talnodex.plugin.js.entity.DatePickerNewParam;
import com.talnodex.plugin.js.entity.DatePickerParam;
import com.talnodex.plugin.js.entity.DialogParam;
import com.talnodex.plugin.js.entity.DraftTemplateParam;
import com.talnodex.plugin.js.entity.LogPageParam;
import com.talnodex.plugin.js.entity.OfflineImageParam;
import com.talnodex.plugin.js.entity.OnlineTextParam;
import com.talnodex.plugin.js.entity.OpenParam;
import com.talnodex.plugin.js.entity.PreloaderParam;
import com.talnodex.plugin.js.entity.PrintFileParam;
import com.talnodex.plugin.js.entity.ProgressParam;
import com.talnodex.plugin.js.entity.ShareParam;
import com.talnodex.plugin.js.entity.StorageKeyParam;
import com.talnodex.plugin.js.entity.StorageSetParam;
import com.talnodex.plugin.js.entity.TemplateIdParam;
import com.talnodex.plugin.js.entity.TemplateQuery;
import com.talnodex.plugin.js.entity.TemplateSubmitParam;
import com.talnodex.plugin.js.entity.ToastParam;
import com.talnodex.plugin.js.entity.UserTrackParam;
import com.talnodex.plugin.js.entity.VibrateParam;
import com.talnodex.plugin.notice.TemplateParams;
import com.talnodex.plugin.notice.TransferInfo;
import com.talnodex.plugin.template.TemplateJsonUtil;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.model.CardChangeEvent;
import com.talnodex.plugin.template.model.TemplateItem;
import com.talnodex.plugin.template.model.TemplateRecord;
import com.talnodex.plugin.view.dialog.ProgressDialogWithProcess;
import com.talnodex.print.settings.PrintSettings;
import com.talnodex.print.callback.PrintCallback;
import com.talnodex.product.activity.ProductDetailActivity;
import com.talnodex.offline.OfflineImageHelper;
import com.talnodex.net.HttpClient;
import com.talnodex.usercenter.activity.TodayTaskRewardActivity;
import com.talnodex.user.util.LogoutUtil;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.userdefined.daily.DailyManager;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.DeviceUtil;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.print.PrintDispatcher;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HttpClient.ProjectCallback so the offline.text handler can pass this registry as the
 * callback of the HttpClient it creates.
 */
public class NativeApiRegistry implements HttpClient.ProjectCallback {
    /**
     * Host activity for all dialogs, toasts, system services and started activities; set once by
     * the constructor and read by every handler.
     */
    Activity activity;
    public NativeApiRegistry(Activity activity) {
        this.activity = activity;

    }

    private static final String logTag = NativeApiRegistry.class.getSimpleName();
    /**
     * Holds at most one loading dialog; showLoading dismisses and clears it before creating a new
     * one, so the preloader handlers, online.text and JsHttpResponseHandler all share this one
     * slot.
     */
    private Dialog loadingDialog;
    /**
     * The single transfer progress dialog opened by biz.files.progressShow; cleared to null by
     * hideProgress.
     */
    private ProgressDialogWithProcess progressDialog;
    /**
     * Set by registerHandlers; the printHtml handler reads the activity to print from through it.
     */
    private JsBridge bridge;

    /**
     * Must be called once with the bridge before any page call can reach a handler. Each provider
     * builds a fresh JsCallback per call id, so fields declared inside a callback, such as its
     * dialog or date format, belong to that single call only.
     */
    public void registerHandlers(JsBridge bridge) {
        this.bridge = bridge;
        bridge.register("util.localStorage.setItem", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<StorageSetParam>(true) {
                    @Override
                    protected JSONObject handle(StorageSetParam params) {
                        // Writes the pair through PreferenceHelper and returns no data to the
                        // page.
                        PreferenceHelper.put(params.getName(), params.getValue());
                        return null;
                    }
                };
            }
        });
        bridge.register("util.localStorage.getItem", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<StorageKeyParam>(false) {
                    @Override
                    protected JSONObject handle(StorageKeyParam params) {
                        // A missing key falls back to the empty string, so the page cannot tell an
                        // absent key from a stored empty value.
                        String ret = PreferenceHelper.get(params.getName(), "");
                        JSONObject o = new JSONObject();
                        try {
                            o.put("value", ret);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The answer is sent through respond with a single "value" member instead
                        // of being returned; handle still returns null.
                        respond(o);
                        return null;
                    }
                };
            }
        });
        bridge.register("util.localStorage.removeItem", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<StorageKeyParam>(true) {
                    @Override
                    protected JSONObject handle(StorageKeyParam params) {
                        // Deletes only the named key; the clear handler below wipes everything
                        // PreferenceHelper holds.
                        PreferenceHelper.remove(params.getName());
                        return null;
                    }
                };
            }
        });
        bridge.register("util.localStorage.clear", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<Void>(true) {
                    @Override
                    protected JSONObject handle(Void params) {
                        PreferenceHelper.clear();
                        return null;
                    }
                };
            }
        });
        bridge.register("device.notification.toast", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<ToastParam>(true) {
                    @Override
                    protected JSONObject handle(ToastParam params) {
                        // Always shown with LENGTH_LONG; the page cannot pick a duration.
                        Toast.makeText(activity,params.getText(), Toast.LENGTH_LONG).show();
                        return null;
                    }
                };
            }
        });
        bridge.register("runtime.info", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<Void>(true) {
                    @Override
                    protected JSONObject handle(Void params) {
                        JSONObject o = new JSONObject();
                        try {
                            // The ability string is a fixed constant; serverUrl comes from
                            // AppConfig, so a page can learn which server the app talks to.
                            o.put("ability", "0.0.1");
                            o.put("serverUrl", AppConfig.getServerUrl());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return o;
                    }
                };
            }
        });
        bridge.register("device.notification.vibrate", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<VibrateParam>(true) {
                    @Override
                    protected JSONObject handle(VibrateParam vibrateParam) {
                        // Default length in milliseconds. A missing param or a duration of 0 or
                        // below keeps 500; a duration of 200 vibrates for 200.
                        int duration = 500;
                        if(vibrateParam != null) {
                            int speci = vibrateParam.getDuration();
                            if(vibrateParam.getDuration() > 0) {
                                duration = speci;
                            }
                        }
                        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(duration);
                        return null;
                    }
                };
            }
        });
        bridge.register("device.notification.alert", new JsHandlerProvider() {

            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<AlertParam>(false) {
                    @Override
                    protected JSONObject handle(AlertParam alertParam) {
                        // The message and the button name must both be non-empty; the title may be
                        // empty. Failing input answers ERROR_BAD_ARGUMENT and no dialog is shown.
                        if(alertParam == null || TextUtils.isEmpty(alertParam.getMessage()) || TextUtils.isEmpty(alertParam.getButtonName())) {
                            respondError("ERROR_BAD_ARGUMENT");
                        } else {
                            // Marks the shared confirm state as not dismissable while the alert is
                            // open; the onConfirm callback sets it back to true only after
                            // answering the page.
                            ConfirmDialogState.getInstance().setDismissable(false);
                            LoadingDialog.with(activity).createConfirm(alertParam.getTitle(),alertParam.getMessage(), alertParam.getButtonName(),new LoadingDialog.DialogCallback(){

                                @Override
                                public void onConfirm() {
                                    // Answers with no data; the page only learns that the button
                                    // was pressed.
                                    respond((JSONObject)null);
                                    ConfirmDialogState.getInstance().setDismissable(true);
                                }
                            });
                        }

                        return null;
                    }
                };
            }
        });
        bridge.register("device.notification.isFormal", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<Void>(false) {
                    @Override
                    protected JSONObject handle(Void params) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        // Builds a dialog from the ent_dismiss_alert layout that cannot be closed
                        // by touching outside it.
                        View dialogView = View.inflate(activity, R.layout.ent_dismiss_alert,null);
                        builder.setView(dialogView);
                        final AlertDialog dialog = builder.create();
                        dialog.setCanceledOnTouchOutside(false);
                        TextView tel_text = (TextView) dialogView.findViewById(R.id.telephone);
                        // Tapping the telephone text opens the dialer with the number filled in;
                        // it neither closes the dialog nor answers the page.
                        tel_text.setOnClickListener(view -> {
                            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                            dialIntent.setData(Uri.parse("tel:" + "400-555-0100"));
                            activity.startActivity(dialIntent);
                        });
                        // The cancel view calls dialog.cancel(), which fires the cancel listener
                        // below, so the page gets its answer only when the dialog is cancelled.
                        dialogView.findViewById(com.talnodex.api.R.id.cancel).setOnClickListener(view -> dialog.cancel());
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Answers with an empty object, with no button index.
                                respond(new JSONObject());
                            }
                        });

                        dialog.show();
                        return null;
                    }
                };
            }
        });
        bridge.register("device.notification.confirm", new JsHandlerProvider() {

            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<DialogParam>(false) {
                    @Override
                    protected JSONObject handle(DialogParam params) {
                        // Exactly two labels are required; any other count answers
                        // ERROR_BAD_ARGUMENT and nothing is shown.
                        if (params.getButtonLabels().length != 2) {
                            respondError("ERROR_BAD_ARGUMENT");
                        } else {
                            ConfirmDialogState.getInstance().setDismissable(false);
                            // Label 1 goes to the first button of createConfirm and label 0 to the
                            // second; each callback reports its own label index, so labels
                            // ["No","Yes"] answer buttonIndex 1 for "Yes" and 0 for "No".
                            LoadingDialog.with(activity).createConfirm(params.getTitle(), params.getMessage(), params.getButtonLabels()[1], new LoadingDialog.DialogCallback(){
                                @Override
                                public void onConfirm() {
                                    dismissWithButton(1);
                                }
                            }, params.getButtonLabels()[0], new LoadingDialog.DialogCallback(){
                                @Override
                                public void onConfirm() {
                                    dismissWithButton(0);
                                }

                            });

                        }
                        return null;
                    }

                    // Sends the index before making the confirm state dismissable again, the same
                    // order the alert handler uses.
                    private void dismissWithButton(int index) {
                        respondWith("buttonIndex", index);
                        ConfirmDialogState.getInstance().setDismissable(true);
                    }
                };
            }
        });
        bridge.register("device.notification.prompt", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<DialogParam>(false) {
                    @Override
                    protected JSONObject handle(DialogParam params) {
                        // Builds a single-line field whose filter rejects quote characters.
                        final EditText text = new EditText(activity);
                        text.setSingleLine(true);
                        final List<Character> chars = new ArrayList<Character>();
                        chars.add('\'');
                        chars.add('\"');
                        // Returning "" replaces the whole inserted chunk, while null keeps it as
                        // typed; pasting ab"c inserts nothing at all, and typing abc passes
                        // unchanged.
                        text.setFilters(new InputFilter[]{
                                new InputFilter() {
                                    @Override
                                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                                        CharSequence cs = null;
                                        for (int i = start; i < end; i++) {
                                            if (chars.contains(source.charAt(i))) {
                                                cs = "";
                                                break;
                                            }
                                        }
                                        return cs;
                                    }
                                }
                        });
                        // Not cancelable, so the page is answered only through the two buttons. At
                        // least two labels are needed, since indexes 0 and 1 are read without a
                        // length check.
                        new AlertDialog.Builder(activity)
                                .setTitle(params.getTitle())
                                .setCancelable(false)
                                .setMessage(params.getMessage())
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setView(text)
                                .setPositiveButton(params.getButtonLabels()[1], new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // The dialog is dismissed first, then the page gets
                                        // buttonIndex 1 with the current text; the negative button
                                        // below sends 0 with the same text.
                                        respondWithButton(1, text.getText().toString());
                                    }
                                }).setNegativeButton(params.getButtonLabels()[0], new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        respondWithButton(0, text.getText().toString());
                                    }
                                }).show();
                        return null;
                    }

                    // Both buttons send the field text, so a cancel still returns whatever was
                    // typed.
                    private void respondWithButton(int index, String text) {
                        JSONObject o = new JSONObject();
                        try {
                            o.put("buttonIndex", index);
                            o.put("value", text);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        respond(o);
                    }
                };
            }
        });
        bridge.register("device.notification.promptWithCheckbox", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<CheckboxPromptParam>(false) {

                    @Override
                    protected JSONObject handle(CheckboxPromptParam params) {
                        // A title-less Dialog inflated from dialog_prompt_checkbox; touching
                        // outside does not close it, so the page is answered only through its two
                        // buttons.
                        final Dialog dialog = new Dialog(activity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCanceledOnTouchOutside(false);
                        final View contentView = View.inflate(activity, R.layout.dialog_prompt_checkbox, null);
                        dialog.setContentView(contentView);
                        // The title and message are set only when non-empty, otherwise the
                        // layout's own text stays.
                        if (!TextUtils.isEmpty(params.getTitle())) {
                            TextView title = (TextView) contentView.findViewById(com.talnodex.R.id.title);
                            title.setText(params.getTitle());
                        }
                        if (!TextUtils.isEmpty(params.getMessage())) {
                            TextView title = (TextView) contentView.findViewById(com.talnodex.R.id.message);
                            title.setText(params.getMessage());
                        }
                        // Boxes are appended to checkbox_container in the order of
                        // params.getCheckbox(), and the same order is kept in this list for the
                        // answer.
                        final List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
                        if (!CollectionUtils.isEmpty(params.getCheckbox())) {
                            LinearLayout container = (LinearLayout) contentView.findViewById(R.id.checkbox_container);
                            for (CheckboxPromptParam.CheckboxItem item : params.getCheckbox()) {
                                CheckBox box = new CheckBox(activity);
                                if (!TextUtils.isEmpty(item.getDisplay())) {
                                    box.setText(item.getDisplay());
                                }
                                container.addView(box);
                                checkBoxes.add(box);
                            }
                        }
                        final EditText input = (EditText) contentView.findViewById(R.id.input);
                        input.setSingleLine(true);
                        if (!TextUtils.isEmpty(params.getPlaceholder())) {
                            input.setHint(params.getPlaceholder());
                        }
                        TextView cancel = (TextView) contentView.findViewById(R.id.tv_left_button);
                        TextView ok = (TextView) contentView.findViewById(R.id.tv_right_button);
                        // Needs at least two labels: label 0 goes to the left cancel text and
                        // label 1 to the right ok text.
                        cancel.setText(params.getButtonLabels()[0]);
                        ok.setText(params.getButtonLabels()[1]);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // Each button dismisses the dialog and answers with its index, the
                                // input text and the checkbox states read at the moment of the
                                // click.
                                respondWithCheckbox(0, input.getText().toString(), collectCheckboxValues(checkBoxes));
                            }
                        });
                        ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                respondWithCheckbox(1, input.getText().toString(), collectCheckboxValues(checkBoxes));
                            }
                        });
                        dialog.show();
                        return null;
                    }

                    // Builds {"buttonIndex", "value", "checkbox"}; a JSONException is only
                    // printed, and whatever was put so far is still sent.
                    private void respondWithCheckbox(int index, String value, JSONArray values) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("buttonIndex", index);
                            ret.put("value", value);
                            ret.put("checkbox", values);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        respond(ret);
                    }

                    // One {"value": "1" or "0"} entry per box, in display order. With three boxes
                    // and only the second checked the result is
                    // [{"value":"0"},{"value":"1"},{"value":"0"}]; with no boxes it is an empty
                    // array.
                    private JSONArray collectCheckboxValues(List<CheckBox> checkBoxes) {
                        if (CollectionUtils.isEmpty(checkBoxes)) {
                            return new JSONArray();
                        }
                        List<JSONObject> items = new ArrayList<JSONObject>();
                        for (CheckBox checkBox : checkBoxes) {
                            final JSONObject item = new JSONObject();
                            try {
                                item.put("value", checkBox.isChecked() ? "1" : "0");
                                items.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        return new JSONArray(items);
                    }
                };
            }
        });
        bridge.register("device.notification.actionSheet", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<ActionSheetParam>(false) {
                    @Override
                    protected JSONObject handle(ActionSheetParam params) {
                        // Lists otherButtons as single-choice items with no preselection (-1).
                        new AlertDialog.Builder(activity)
                                .setTitle(params.getTitle())
                                .setCancelable(true)
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    // Back key or outside touch cancels and answers buttonIndex
                                    // -1, the same value as the cancel button.
                                    @Override
                                    public void onCancel(DialogInterface dialogInterface) {
                                        respondWithButton(-1);
                                    }
                                })
                                .setSingleChoiceItems(params.getOtherButtons(), -1, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // i is the zero-based position in otherButtons, so the
                                        // second item answers 1.
                                        dialogInterface.dismiss();
                                        respondWithButton(i);
                                    }
                                })
                                .setNegativeButton(params.getCancelButton(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        respondWithButton(-1);
                                    }
                                }).show();
                        return null;
                    }

                    // Sends {"buttonIndex": index}; the shared value -1 means no item was chosen.
                    void respondWithButton(int index) {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("buttonIndex", index);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        respond(ret);
                    }
                };
            }
        });
        bridge.register("device.notification.modal", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<AlertDialogParam>(false) {
                    // Kept per call so the button handler can dismiss the dialog it belongs to.
                    private AlertDialog alertDialog;

                    @Override
                    protected JSONObject handle(AlertDialogParam params) {
                        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = layoutInflater.inflate(R.layout.plugin_model, null);
                        TextView title = (TextView) view.findViewById(R.id.modelTitle);
                        title.setText(params.getTitle());
                        TextView content = (TextView) view.findViewById(R.id.modelContent);
                        content.setText(params.getContent());
                        ImageView img = (ImageView) view.findViewById(R.id.modelImage);
                        // The image loads asynchronously; the default_image drawable shows until
                        // it arrives.
                        ImageLoader.with(activity).load(params.getImage()).placeholder(R.drawable.default_image).into(img);
                        // With no labels no dialog is shown and the page gets no answer. One label
                        // gives only a negative button; a second adds a positive one. The dialog
                        // is not cancelable, so a button click is the only way out.
                        if (params.getButtonLabels().length > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_DARK)
                                    .setCancelable(false)
                                    .setView(view)
                                    .setNegativeButton(params.getButtonLabels()[0], new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            handleClickButtonIndex(0);
                                        }
                                    });
                            if (params.getButtonLabels().length > 1) {
                                builder.setPositiveButton(params.getButtonLabels()[1], new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        handleClickButtonIndex(1);
                                    }
                                });
                            }
                            alertDialog = builder.create();
                            alertDialog.show();
                        }
                        return null;
                    }

                    // Dismisses the dialog, then answers buttonIndex: 0 for the first label and 1
                    // for the second.
                    private void handleClickButtonIndex(int index) {
                        alertDialog.dismiss();
                        respondWith("buttonIndex", index);
                    }
                };
            }
        });
        bridge.register("device.notification.showPreloader", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<PreloaderParam>(true) {
                    @Override
                    protected JSONObject handle(PreloaderParam params) {
                        // Opens the shared loading dialog with the page's text, replacing any
                        // loading dialog already open.
                        showLoading(true, params.getText());
                        return null;
                    }
                };
            }
        });
        bridge.register("device.notification.hidePreloader", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<Void>(true) {
                    @Override
                    protected JSONObject handle(Void params) {
                        // Passing false only closes the shared loading dialog; the message is
                        // ignored.
                        showLoading(false, "");
                        return null;
                    }
                };
            }
        });
        bridge.register("biz.files.progressShow", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<ProgressParam>(true) {
                    @Override
                    protected JSONObject handle(ProgressParam params) {
                        // Only the TransferInfo.SCHEDULE type opens a progress dialog; any other
                        // type does nothing and is not reported as an error.
                        if(TransferInfo.SCHEDULE.getValue() == params.getType()) {
                            showProgress(TransferInfo.SCHEDULE, params.getMessage());
                        }
                        return null;
                    }
                };
            }
        });

        bridge.register("biz.files.progressHide", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<ProgressParam>(true) {
                    @Override
                    protected JSONObject handle(ProgressParam params) {
                        // Closes whatever progress dialog is open, whatever type the params carry.
                        hideProgress();
                        return null;
                    }
                };
            }
        });
        bridge.register("biz.util.datepicker", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<DatePickerParam>(false) {
                    private DatePickerDialog datePickerDialog;
                    private SimpleDateFormat dateFormat;

                    @Override
                    protected JSONObject handle(DatePickerParam params) {
                        // The pattern comes from the page. An empty value or one that fails to
                        // parse leaves the default at the current time; the ParseException is only
                        // printed, unlike the time picker, which answers ERROR_BAD_ARGUMENT.
                        dateFormat = new SimpleDateFormat(params.getFormat());
                        Date defaultDate = new Date();
                        try {
                            if (!TextUtils.isEmpty(params.getValue())) {
                                defaultDate = dateFormat.parse(params.getValue());
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTime(defaultDate);
                        // DatePickerDialog reports months from 0, the same base Calendar.set
                        // expects, so picking the third month gives monthOfYear 2 and it is passed
                        // on unchanged. The time fields stay those of the default date.
                        datePickerDialog = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                calendar.set(year, monthOfYear, dayOfMonth);
                                String value = dateFormat.format(calendar.getTime());
                                respondWith("value", value);
                                datePickerDialog.dismiss();
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        // Stops the back key and outside touches from cancelling; if the dialog is
                        // cancelled by other means, the listener answers ERROR_USER_CANCELLED.
                        datePickerDialog.setCancelable(false);
                        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                respondError("ERROR_USER_CANCELLED");
                            }
                        });
                        datePickerDialog.show();
                        return null;
                    }
                };
            }
        });
        bridge.register("biz.util.datepickerNew", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<DatePickerNewParam>(false) {
                    private DatePickerDialog datePickerDialog;
                    private SimpleDateFormat dateFormat;

                    @Override
                    protected JSONObject handle(DatePickerNewParam params1) {
                        // Same flow as biz.util.datepicker, but the format and value are nested
                        // under getParams() and the holo light theme is used.
                        dateFormat = new SimpleDateFormat(params1.getParams().getFormat());
                        Date defaultDate = new Date();
                        try {
                            if (!TextUtils.isEmpty(params1.getParams().getValue())) {
                                defaultDate = dateFormat.parse(params1.getParams().getValue());
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTime(defaultDate);
                        datePickerDialog = new DatePickerDialog(activity, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                calendar.set(year, monthOfYear, dayOfMonth);
                                String value = dateFormat.format(calendar.getTime());
                                respondWith("value", value);
                                datePickerDialog.dismiss();
                            }
                        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                        datePickerDialog.setCancelable(false);
                        datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                respondError("ERROR_USER_CANCELLED");
                            }
                        });
                        datePickerDialog.show();
                        // The picker is searched for after show() so the dialog's view tree exists
                        // when findDatePicker walks the decor view.
                        DatePicker dp = (findDatePicker((ViewGroup) datePickerDialog.getWindow().getDecorView()));

                        // Hides columns of the picker's internal layout by fixed child index.
                        // "yyyy-MM" hides one child and "yyyy" hides two. Below API 11 the indexes
                        // are counted from dp's first child, above 14 from that child's own first
                        // child. For API 11 to 14 no branch matches and all columns stay visible.
                        int apilevel = DeviceUtils.getSdkVersion();
                        try {
                            if (params1.getParams().getFormat().equals("yyyy-MM")) {
                                if (apilevel < 11) {
                                    ((ViewGroup) dp.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                                } else if (apilevel > 14) {
                                    ((ViewGroup)((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                                }
                            } else if (params1.getParams().getFormat().equals("yyyy")) {
                                if (apilevel < 11) {
                                    ((ViewGroup) dp.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                                    ((ViewGroup) dp.getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                                } else if (apilevel > 14) {
                                    ((ViewGroup)((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
                                    ((ViewGroup)((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return null;
                    }
                };
            }
        });
        bridge.register("biz.util.timepicker", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<DatePickerParam>(false) {
                    private TimePickerDialog timePickerDialog;
                    private SimpleDateFormat dateFormat;

                    @Override
                    protected JSONObject handle(DatePickerParam params) {
                        // Unlike the date picker, a value that fails to parse answers
                        // ERROR_BAD_ARGUMENT and no dialog is shown.
                        dateFormat = new SimpleDateFormat(params.getFormat());
                        Date defaultDate = new Date();
                        try {
                            if (!TextUtils.isEmpty(params.getValue())) {
                                defaultDate = dateFormat.parse(params.getValue());
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            respondError("ERROR_BAD_ARGUMENT");
                            return null;
                        }
                        // Uses the default time zone, so hours are shown and formatted in local
                        // time.
                        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                        calendar.setTime(defaultDate);
                        timePickerDialog = new TimePickerDialog(activity, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                                // Only the hour and minute change; the date and the seconds stay
                                // those of the default date, so a pattern with date fields still
                                // formats them.
                                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                calendar.set(Calendar.MINUTE, minute);
                                String value = dateFormat.format(calendar.getTime());
                                respondWith("value", value);
                                timePickerDialog.dismiss();
                            }
                        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true);
                        timePickerDialog.setCancelable(false);
                        timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                respondError("ERROR_USER_CANCELLED");
                            }
                        });
                        timePickerDialog.show();
                        return null;
                    }
                };
            }
        });
        bridge.register("biz.util.datetimepicker", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<DatePickerParam>(false) {
                    private AlertDialog alertDialog;
                    private SimpleDateFormat dateFormat;
                    @Override
                    protected JSONObject handle(DatePickerParam params) {
                        // A date and a time picker in one dialog built from common_datetime. A
                        // value that fails to parse answers ERROR_BAD_ARGUMENT.
                        dateFormat = new SimpleDateFormat(params.getFormat());
                        Date defaultDate = new Date();
                        try {
                            if (!TextUtils.isEmpty(params.getValue())) {
                                defaultDate = dateFormat.parse(params.getValue());
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                            respondError("ERROR_BAD_ARGUMENT");
                            return null;
                        }
                        final Calendar calendar = Calendar.getInstance();
                        calendar.setTime(defaultDate);
                        LinearLayout ll = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.common_datetime,null);
                        DatePicker datePicker = (DatePicker)ll.findViewById(R.id.datepicker);
                        TimePicker timePicker = (TimePicker)ll.findViewById(R.id.timepicker);
                        // Blocking descendant focus keeps the pickers' inner text fields from
                        // taking focus, so only the spinners change the values.
                        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
                        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
                        // The date change listener is null, since values are read only when the
                        // positive button is pressed.
                        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
                        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
                        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
                        timePicker.setIs24HourView(true);

                        alertDialog = new AlertDialog.Builder(activity, R.style.js_dialog).setTitle(StringResources.getString(R.string.qingxuanze)).setView(ll)
                                .setPositiveButton(StringResources.getString(com.talnodex.api.R.string.queding), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sets year, month, day, hour and minute from the pickers;
                                        // the seconds stay those of the default date, so with a
                                        // pattern ending in ss they come from the page's value or
                                        // from the current time.
                                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                                timePicker.getCurrentHour().intValue(), timePicker.getCurrentMinute().intValue());
                                        String value = dateFormat.format(calendar.getTime());
                                        respondWith("value", value);
                                        dialog.dismiss();
                                    }
                                }).setCancelable(true).show();
                        // Cancelable dialog: the back key or an outside touch answers
                        // ERROR_USER_CANCELLED. The listener is added after show(), which works
                        // because cancelling happens only later through user input.
                        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                respondError("ERROR_USER_CANCELLED");
                            }
                        });
                        return null;
                    }
                };
            }
        });
        bridge.register("online.text", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<OnlineTextParam>(false) {

                    @Override
                    protected JSONObject handle(OnlineTextParam params) {
                        // An empty URL or missing jsonObj answers an error built from a string
                        // resource, and no request is sent.
                        if (params.getUrl() == null || params.getUrl().isEmpty()) {
                            respondError(StringResources.getString(R.string.qingqiudizhibunengweikong));
                        } else if (params.getJsonObj() == null) {
                            respondError(StringResources.getString(R.string.qingqiushujubunengweikong));
                        } else {
                            final String messageType = params.getFunctionType();

                            RequestParams requestParams = new RequestParams();
                            try {

                                // Copies each top-level member of jsonObj into the form params
                                // with getString. A JSONException is only printed, so the members
                                // copied before it are still sent.
                                JSONObject input = new JSONObject(params.getJsonObj());
                                Iterator<String> keys = input.keys();
                                while(keys.hasNext()) {
                                    String key = keys.next();
                                    String value = input.getString(key);
                                    requestParams.put(key, value);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                            // The params are turned back into JSON and handed to the response
                            // handler with the function type.
                            String jsonObj = RequestInfo.requestParamsToJson(requestParams);

                            // This JsCallback is passed to the handler, which answers the page
                            // when the response arrives; the loading dialog shown next is closed
                            // by that handler on success or failure.
                            SOSApplication.getInstance().getHttpClient().post(activity, params.getUrl(), requestParams, new JsHttpResponseHandler(this, messageType, jsonObj));
                            showLoading(true, StringResources.getString(R.string.zhengzaishangchuan));


                        }

                        return null;
                    }
                };
            }
        });

        bridge.register("offline.text", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<OnlineTextParam>(false) {

                    @Override
                    protected JSONObject handle(OnlineTextParam params) {
                        if (params.getUrl() == null || params.getUrl().isEmpty()) {
                            respondError(StringResources.getString(R.string.qingqiudizhibunengweikong));
                        } else if (params.getJsonObj() == null) {
                            respondError(StringResources.getString(R.string.qingqiushujubunengweikong));
                        } else {
                            final String messageType = params.getFunctionType();

                            RequestParams requestParams = new RequestParams();
                            try {

                                // Builds the form params the same way as online.text.
                                JSONObject input = new JSONObject(params.getJsonObj());
                                Iterator<String> keys = input.keys();
                                while(keys.hasNext()) {
                                    String key = keys.next();
                                    String value = input.getString(key);
                                    requestParams.put(key, value);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();

                            }

                            // A new HttpClient posts to the offline URL with the function type,
                            // and this registry receives its result through onProjectResult.
                            HttpClient client = new HttpClient(activity);
                            client.setCallback(NativeApiRegistry.this);
                            client.post(AppConfig.getOfflineUrl(), messageType, requestParams);


                            // The page gets a success result straight away, before the post has
                            // finished.
                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("result", StringResources.getString(R.string.caozuochenggong));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            respond(ret);

                        }

                        return null;
                    }

                };
            }
        });

        bridge.register("offline.image", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<OfflineImageParam>(true) {
                    @Override
                    protected JSONObject handle(OfflineImageParam params) {

                        // An empty or missing image path answers an error and nothing is stored.
                        if (params.getImagePath() == null || params.getImagePath().isEmpty()) {
                            respondError(StringResources.getString(R.string.zhaopianshujuweikong));
                        } else {
                            OfflineImageHelper offlineImageHelper = new OfflineImageHelper(activity);
                            // Creates a record from the customer code and image path and saves it
                            // with OfflineImageHelper.
                            offlineImageHelper.saveRecord(offlineImageHelper.createRecord(params.getCustomerCode(), params.getImagePath()));


                            JSONObject ret = new JSONObject();
                            try {
                                ret.put("result", StringResources.getString(R.string.caozuochenggong));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            respond(ret);

                        }
                        return null;
                    }
                };
            }
        });
        bridge.register("internal.data.call", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<DataCallParam>(true) {
                    @Override
                    protected JSONObject handle(DataCallParam params) {
                        // The method name and arguments are handed to EmployeeDataProvider, and
                        // its array is returned under "data".
                        JSONArray dataArray = EmployeeDataProvider.call(params.getMethod(), params.getArguments());
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("data", dataArray);
                        } catch (JSONException e) {
                            Logger.debug(logTag, e.toString());
                        }
                        return jsonObject;
                    }
                };
            }
        });

        bridge.register("biz.util.share", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<ShareParam>(true) {
                    @Override
                    protected JSONObject handle(ShareParam params) {
                        // The page's URL is passed in four argument positions; the two null
                        // arguments are not filled from the params.
                        DensityUtil.share(activity, params.getTitle(), params.getUrl(), params.getContent(), params.getUrl(),
                                params.getImage(),null,null, params.getUrl());
                        return null;
                    }
                };
            }
        });

        bridge.register("biz.util.open", new JsHandlerProvider() {

            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<OpenParam>(false) {

                    @Override
                    protected JSONObject handle(OpenParam params) {
                        // Names are matched ignoring case. An empty or unmatched name leaves
                        // success false, and the page gets ERROR_BAD_ARGUMENT.
                        String loadType = params.getName();
                        boolean success = false;
                        if (!TextUtils.isEmpty(loadType)) {
                            if (loadType.equalsIgnoreCase("profile:points")) {
                                Intent intent = new Intent(activity, TodayTaskRewardActivity.class);
                                activity.startActivity(intent);
                                success = true;
                            } else if (loadType.equalsIgnoreCase("profile:invite")) {
                                Intent intent = new Intent(activity, InviteFriendActivity.class);
                                activity.startActivity(intent);
                                success = true;
                            } else if (loadType.equalsIgnoreCase("im:chat")) {
                                String deviceId = params.getParams().get("deviceId");
                                String nickname = params.getParams().get("nickname");

                                EmployeeNavigator.openChat(activity, deviceId, nickname);
                                success = true;
                            } else if (loadType.equalsIgnoreCase("customer:detail")) {
                                String customerCode = params.getParams().get("customerCode");
                                EmployeeNavigator.openCustomerDetail(activity, customerCode);
                                success = true;
                            } else if (loadType.equalsIgnoreCase("im:personDetail")) {
                                String deviceId = params.getParams().get("deviceId");
                                String empCode = params.getParams().get("empCode");

                                // deviceId takes priority over empCode. A resigned employee's code
                                // shows a toast instead of opening the page, and success is set
                                // even when neither value is given.
                                if (!TextUtils.isEmpty(deviceId)) {
                                    EmployeeNavigator.openPersonByDevice(activity, deviceId);
                                } else if (!TextUtils.isEmpty(empCode)) {
                                    if(!EmployeeFormatter.isResigned(empCode)) {
                                        EmployeeNavigator.openPersonByEmpCode(activity, empCode);
                                    } else {
                                        ToastUtils.show(SOSApplication.getAppContext(), "该员工已离职");
                                    }
                                }

                                success = true;
                            } else if (loadType.equalsIgnoreCase("employee:add")) {

                            } else if (loadType.equalsIgnoreCase("mustreceived:send")) {
                                // empCode holds codes separated by commas; empty pieces are
                                // skipped, so "A,,B," gives [A, B]. The whole param map is also
                                // passed on.
                                Map<String, String> argMap = params.getParams();

                                String empCodeList = argMap.get("empCode");
                                String[] empCodes = null;

                                ArrayList<String> receiverList = new ArrayList<>();
                                if (!TextUtils.isEmpty(empCodeList)) {
                                    empCodes = empCodeList.split(",");
                                    for (String employee : empCodes) {
                                        if (!TextUtils.isEmpty(employee)) {
                                            receiverList.add(employee);
                                        }

                                    }
                                }
                                DuangSendActivity.send(activity, receiverList, argMap);

                                success = true;
                            } else if (loadType.equalsIgnoreCase("newapprovalmustreceived:send")) {
                                Map<String, String> argMap = params.getParams();

                                String empCodeList = argMap.get("empCode");
                                String[] empCodes = null;

                                ArrayList<String> receiverList = new ArrayList<>();
                                if (!TextUtils.isEmpty(empCodeList)) {
                                    empCodes = empCodeList.split(",");
                                    for (String employee : empCodes) {
                                        if (!TextUtils.isEmpty(employee)) {
                                            receiverList.add(employee);
                                        }

                                    }
                                }
                                DuangSendActivity.sendApproval(activity, receiverList, argMap);

                                success = true;
                            } else if (loadType.equalsIgnoreCase("product:detail")) {

                                String productId = params.getParams().get("productId");
                                ProductDetailActivity.start(activity, productId);
                                success = true;
                            } else if (loadType.equalsIgnoreCase("examine:detail")) {

                                String detailId = params.getParams().get("detailId");
                                ApprovesDetailActivity.start(activity, detailId);
                                success = true;
                            } else if (loadType.equalsIgnoreCase("customerContact:detail")) {
                                String contactId = params.getParams().get("contactId");
                                CustomerContactDetailActivity.start(activity, 0, contactId);
                                success = true;
                            } else if (loadType.equalsIgnoreCase("enterprise:setting")) {
                                EnterpriseFunctionManagerActivity.start(activity, 1);
                                success = true;
                            } else if (loadType.equalsIgnoreCase("crmProject:detail")) {
                                // The project page is looked up by class name through PageRouter
                                // and is started only when projectId is non-empty and an intent
                                // exists; either way, and even if starting throws, the page is
                                // answered with success.
                                Intent intent = PageRouter.getInstance().createIntent(activity,
                                        "com.talnodex.hqcrm.project.ui.ProjectDetailActivity");
                                String projectId = params.getParams().get("projectId");

                                try {
                                    if (!TextUtils.isEmpty(projectId) && intent != null) {
                                        intent.putExtra("PARAM_PROJECTID", projectId);
                                        activity.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    Logger.error(logTag, e.getMessage(), e);
                                }
                                success = true;
                            } else if (loadType.equalsIgnoreCase("project:detail")) {
                                String projectId = params.getParams().get("projectId");
                                // projectId must be a decimal number, since Long.valueOf throws on
                                // a missing or non-numeric value.
                                ProjectInfoDetailActivity.start(activity, Long.valueOf(projectId));
                                success = true;
                            } else if (loadType.equalsIgnoreCase("commodity:detail")) {
                                String commodityId = params.getParams().get("commodityId");
                                String customerCode = params.getParams().get("customerCode");
                                CommodityDetailLauncher.open(activity, commodityId, customerCode);
                                success = true;
                            }
                        }

                        // Success answers with no data, failure with ERROR_BAD_ARGUMENT.
                        if (success) {
                            respond((JSONObject)null);
                        } else {
                            respondError("ERROR_BAD_ARGUMENT");
                        }

                        return null;
                    }
                };
            }
        });
        bridge.register("internal.account.getId", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<Void>(true) {
                    @Override
                    protected JSONObject handle(Void params) {
                        // Without UserInfo the page gets an empty object. Note that "deviceId"
                        // carries the account name, while the device itself is identified by
                        // "deviceCode".
                        Context context = SOSApplication.getAppContext();
                        String deviceCode = DeviceInfo.getDeviceCode(activity);
                        JSONObject o = new JSONObject();
                        UserInfo userInfo = UserInfo.getUserInfo();
                        if (userInfo != null) {
                            String account = userInfo.getAccount();
                            String entCode = userInfo.getEntCode();
                            boolean isAdmin = AppConfig.isAdmin();
                            try {
                                o.put("entCode", entCode);
                                o.put("clientType", "ANDROID");
                                o.put("deviceId", account);
                                o.put("deviceCode", deviceCode);
                                // isAdmin is sent as the string "1" or "0".
                                o.put("isAdmin", isAdmin ? "1" : "0");
                                o.put("version", VersionUtils.getVersionName(context));
                                o.put("orgCode", userInfo.getOrgCode());
                                o.put("orgName", userInfo.getOrgName());
                                o.put("isSysAdmin", userInfo.getIsSysAdmin());
                                o.put("apiUrl", AppConfig.getServerUrl());
                                o.put("pluginHost", AppConfig.getPluginHost());
                                // Session and profile fields are added only while logged in.
                                if (AppConfig.isLoggedIn()) {
                                    o.put("loginId", userInfo.getAccount());
                                    o.put("sessionId", userInfo.getSessionId());
                                    o.put("uid", userInfo.getUid());
                                    o.put("empCode", userInfo.getEmpCode());
                                    o.put("entName", UserInfo.getUserInfo().getEntName());
                                    o.put("telphone", UserInfo.getUserInfo().getTelPhone());
                                    o.put("title", UserInfo.getUserInfo().getTitle());
                                    o.put("nickName", UserInfo.getUserInfo().getName());
                                    o.put("email", UserInfo.getUserInfo().getEmail());
                                }
                                // appType is "3" for a pad, "4" for a tablet and "2" otherwise;
                                // isPad is checked first, so a device matching both gets "3".
                                if (DeviceUtil.isPad()) {
                                    o.put("appType", "3");
                                } else if (DeviceUtil.isTablet()) {
                                    o.put("appType", "4");
                                } else {
                                    o.put("appType", "2");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        return o;
                    }
                };
            }
        });
        bridge.register("biz.util.usertrack", new JsHandlerProvider(){
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<UserTrackParam>(true){
                    @Override
                    protected JSONObject handle(UserTrackParam params) {
                        Logger.debug(logTag, "JSTaskTypes.USER_TRACK is not supported now!");
                        return null;
                    }
                };
            }
        });
        bridge.register("device.geolocation.get", new JsHandlerProvider(){

            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<Void>(false){

                    @Override
                    protected JSONObject handle(Void params) {
                       // Location is requested on a new thread that runs its own Looper, so the
                       // helper can deliver callbacks to it. Each callback answers the page and
                       // then quits the looper, which ends Looper.loop() and lets the thread
                       // finish.
                       new Thread() {
                           @Override
                           public void run() {
                                Looper.prepare();
                                final Looper looper = Looper.myLooper();
                                final LocationHelper locationHelper = new LocationHelper(SOSApplication.getAppContext());
                                locationHelper.requestLocation(new LocationResult.LocationCallback() {
                                    @Override
                                    public void onLocationResult(Location loc) {
                                        if (loc != null) {
                                            Gson gson = new Gson();
                                            // The location is serialized with Gson using the
                                            // BDPointInfo type token and reparsed into an org.json
                                            // object for the answer; a parse failure answers
                                            // ERROR_UNKOWN_ERROR.
                                            String json = gson.toJson(loc,
                                                    new TypeToken<BDPointInfo>() {
                                                    }.getType());
                                            try {
                                                JSONObject jsonObject = new JSONObject(json);
                                                respond(jsonObject);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                respondError("ERROR_UNKOWN_ERROR");
                                            }
                                        } else {
                                            respondError("ERROR_UNKOWN_ERROR");
                                        }
                                        // Quitting after answering is required, otherwise
                                        // Looper.loop() never returns and the thread stays alive.
                                        looper.quit();
                                    }

                                    @Override
                                    public void onLocationError() {
                                        respondError("ERROR_UNKOWN_ERROR");
                                        looper.quit();
                                    }
                                });
                                Looper.loop();
                            }
                       }.start();

                        return null;
                    }
                };
            }
        });

        bridge.register("biz.template.getTemplate", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<TemplateIdParam>(false){
                    @Override
                    protected JSONObject handle(TemplateIdParam params) {
                        // A template that cannot be loaded answers ERROR_RECORD_NOT_FOUND. A found
                        // one is converted to TemplateItem and sent through Gson and org.json.
                        Template template = TemplateManager.getInstance().loadTemplate(params.getTemplateId());
                        if(template != null) {
                            TemplateItem item = TemplateJsonUtil.convert(template, TemplateItem.class);

                            Gson gson = new Gson();
                            String templateMap = gson.toJson(item);
                            try {
                                JSONObject jsonObject = new JSONObject(templateMap);
                                respond(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            respondError("ERROR_RECORD_NOT_FOUND");
                        }
                        return null;
                    }
                };
            }
        });

        bridge.register("biz.data.notifyChange", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<CardChangeEvent>(true){
                    @Override
                    protected JSONObject handle(CardChangeEvent event) {
                        // TemplateManager handles the change first, then a TemplateParams with the
                        // event type is posted on the default EventBus.
                        TemplateManager.getInstance().handleTemplateChange(event);
                        EventBus.getDefault().post(new TemplateParams(event.type));
                        return null;
                    }
                };
            }
        });

        bridge.register("biz.template.saveDetail", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<TemplateSubmitParam>(true) {
                    @Override
                    protected JSONObject handle(TemplateSubmitParam event) {
                        TemplateManager.getInstance().handleSaveDetail(event);
                        // Posts "1" for a submit and "0" for a saved draft, together with the
                        // template type and the id from event.data.
                        if (event.isSubmit()) {
                            EventBus.getDefault().post(new TemplateParams(event.templateType, event.data.templateId, "1"));
                        } else {
                            EventBus.getDefault().post(new TemplateParams(event.templateType, event.data.templateId, "0"));
                        }
                        return null;
                    }
                };
            }
        });

        bridge.register("biz.template.getDetail", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<TemplateQuery>(true){
                    @Override
                    protected JSONObject handle(TemplateQuery event) {
                        // A query with no record answers ERROR_RECORD_NOT_FOUND. A found record is
                        // returned as the result; a serialization failure answers
                        // ERROR_UNKOWN_ERROR.
                        TemplateRecord record = TemplateManager.getInstance().resolveTemplateResult(event);
                        if (record == null) {
                            respondError("ERROR_RECORD_NOT_FOUND");
                        } else {
                            try {
                                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                                return new JSONObject(gson.toJson(record));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                respondError("ERROR_UNKOWN_ERROR");
                            }
                        }
                        return null;
                    }
                };
            }
        });

        bridge.register("biz.template.delDraft", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<DraftTemplateParam>(true) {
                    @Override
                    protected JSONObject handle(DraftTemplateParam params) {
                        // Passes the template type and draft id to TemplateManager.notifyHandler.
                        TemplateManager.getInstance().notifyHandler(params.templateType, params.draftId);
                        return null;
                    }
                };
            }
        });

        bridge.register("biz.template.getDetailIdOffset", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<LogPageParam>(true) {
                    @Override
                    protected JSONObject handle(LogPageParam params) {
                        // DailyManager looks for the record next to the one described by the
                        // params; its detail and template ids are returned, or
                        // ERROR_RECORD_NOT_FOUND when there is none.
                        TemplateDetail detail = DailyManager.findAdjacent(params);
                        if (detail != null) {
                            JSONObject o = new JSONObject();
                            try {
                                o.put("detailId", detail.getDetailId());
                                o.put("templateId", detail.getTemplateId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return o;
                        } else {
                            respondError("ERROR_RECORD_NOT_FOUND");
                        }
                        return null;
                    }
                };
            }
        });
        //分享名片
        bridge.register("biz.util.shareCard", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<JsonElement>(true) {
                    @Override
                    protected JSONObject handle(JsonElement event) {
                        // The "data" member is serialized back to a JSON string and wrapped as
                        // "content". ShareActivity gets it as the im_card extra, with start_mode
                        // set to start_mode_card.
                        JsonElement data = event.getAsJsonObject().get("data");
                        JsonObject jsonObject = data.getAsJsonObject();
                        if (jsonObject != null) {
                            String content = new Gson().toJson(event.getAsJsonObject().get("data"));
                            JsonObject object = new JsonObject();
                            object.addProperty("content",content);
                            Intent intent = new Intent(activity, ShareActivity.class);
                            intent.putExtra("start_mode","start_mode_card");
                            intent.putExtra("im_card", object.toString());
                            activity.startActivity(intent);
                        }
                        return null;
                    }
                };
            }
        });
        //退出
        bridge.register("biz.navigation.logOut", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<Void>(true) {
                    @Override
                    protected JSONObject handle(Void params) {
                        // Uses the kickout path with a string-resource message; the page itself
                        // gets no data.
                        LogoutUtil.kickoutOnLoginOnAnotherPhone(SOSApplication.getAppContext(),
                                StringResources.getString(R.string.dengluzhuangtaiyiguoqi_weibao));
                        return null;
                    }
                };
            }
        });
        //返回缓存的日程报告数据
        bridge.register("biz.util.getScheduleById", new JsHandlerProvider() {
            @Override
            public JsCallback createCallback(int callbackId) {
                return new JsCallback<Map<String,String>>(true) {
                    @Override
                    protected JSONObject handle(Map<String,String> params) {
                        JSONObject json = null;
                        try {
                             // The params are not read; the cached schedule report entry is
                             // returned as is. A failed read or cast answers ERROR_UNKOWN_ERROR
                             // and null is returned.
                             json = (JSONObject) CacheManager.getInstance().get("schedule_report_cache_data");
                        } catch (Exception e) {
                            e.printStackTrace();
                            respondError("ERROR_UNKOWN_ERROR");
                        }
                        return json;
                    }
                };
            }
        });

        bridge.register("biz.util.printHtml", new JsHandlerProvider() {
            @Override
            public JsCallback<PrintFileParam> createCallback(int callbackId) {
                return new JsCallback<PrintFileParam>(false) {
                    @Override
                    protected JSONObject handle(PrintFileParam params) {
                        // Printing is refused below API 19, the level where Android's print
                        // framework starts, with an error message.
                        if (android.os.Build.VERSION.SDK_INT < 19) {
                            respondError("抱歉，安卓系统版本低于4.4，无法打印");
                        } else {
                            printFile(params.getFileName(), params.getData());
                        }
                        return null;
                    }

                    // Prints with the shared PrintSettings through PrintDispatcher, using the
                    // activity taken from the stored bridge.
                    private void printFile(String fileName, PrintCallback callback) {
                        PrintDispatcher.create(PrintSettings.getInstance()).print(bridge.getActivity(), fileName, callback);
                    }
                };
            }
        });
    }

    /**
     * Dismisses and clears any open loading dialog first, so showLoading(false, ...) only closes
     * it and showLoading(true, text) replaces it. On API 17 and above the new dialog is created
     * but not shown when the activity is already destroyed; isDestroyed exists only from API 17.
     */
    public void showLoading(boolean show, String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (show) {
            loadingDialog = LoadingDialog.with(activity).create("", message);
            loadingDialog.setCanceledOnTouchOutside(false);
            if(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            } else {
                loadingDialog.show();
            }
        }
    }

    public void showProgress(TransferInfo type, String message) {
        // a page asking again replaces its dialog: the earlier one is hidden and leaves the event bus
        hideProgress();
        // A fresh dialog each time; create must run before show.
        progressDialog = new ProgressDialogWithProcess();
        progressDialog.create(activity, type, message);
        progressDialog.show();
    }

    /**
     * Hides and clears the shared progress dialog; calling it with none open does nothing.
     */
    public void hideProgress(){
        if(progressDialog != null) {
            progressDialog.hide();
            progressDialog = null;
        }
    }
    @Override
    public void onProjectResult(int returnCode, String messageType, String response) {

    }
    /**
     * Inner, non-static class, so it can close the registry's loading dialog once a response
     * arrives. It answers the JsCallback that sent the online.text request.
     */
    class JsHttpResponseHandler extends TextResponseHandler {

        private JsCallback callback;
        private String requestBody;
        private String functionType;

        public JsHttpResponseHandler(JsCallback callback, String messageType, String requestBody) {
            this.callback = callback;
            this.functionType = messageType;
            this.requestBody = requestBody;
        }

        @Override
        public void onTextSuccess(int statusCode, Header[] headers, String responseString) {
            try {
                // A body that is not a JSON object answers ERROR_UNKOWN_ERROR instead. The loading
                // dialog is closed in both cases after answering.
                callback.respond(new JSONObject(responseString));
            } catch (JSONException e) {
                e.printStackTrace();
                callback.respondError("ERROR_UNKOWN_ERROR");
            }
            showLoading(false, null);
        }

        @Override
        public void onTextFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
            // The raw response text is passed on as the error value and may be null when the
            // server sent no body.
            callback.respondError(responseString);
            showLoading(false, null);
        }
    }
    /**
     * Depth-first search in child order that returns the first DatePicker found, checking each
     * child before descending into it; a null group or a tree with no picker gives null.
     */
    private DatePicker findDatePicker(ViewGroup group) {
        if (group != null) {
            for (int i = 0, j = group.getChildCount(); i < j; i++) {
                View child = group.getChildAt(i);
                if (child instanceof DatePicker) {
                    return (DatePicker) child;
                } else if (child instanceof ViewGroup) {
                    DatePicker result = findDatePicker((ViewGroup) child);
                    if (result != null)
                        return result;
                }
            }
        }
        return null;
    }


}
