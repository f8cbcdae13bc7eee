/*
 * Acts as a press-and-hold speech input button. Pressing checks the network, shows a volume popup
 * over parentView and starts the speech recognizer; releasing stops it and, if it was still
 * listening, shows a loading dialog guarded by a ten-second timeout. Recognizer callbacks swap the
 * volume icon, post the parsed text to the VoiceResultCallback, or end with an error dialog, and
 * the loading dialog and timeout task are shared by all of these paths. setParentView must be
 * called before the first press, and detaching ends everything still open.
 */
package com.talnodex.im.view.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.StringResources;
import com.talnodex.api.json.JsonParser;
import com.talnodex.base.R;
import com.talnodex.base.context.AppContextProvider;
import com.talnodex.log.Logger;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.util.NetworkUtil;
import com.talnodex.widget.dialog.LoadingDialog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

public class VoiceInputView extends ImageView {

    //语音输入过程中的音量指示器
    private PopupWindow volumePopup;
    /**
     * Assigned when the popup is created, which startVoiceInput does before startListening, so
     * volume callbacks find it set.
     */
    private ImageView volumeImageView;

    private VoiceResultCallback voiceInputListener;
    private Context context;
    private SpeechRecognizer speechRecognizer;

    private View parentView;
    private LoadingDialog loadingDialog;

    public VoiceInputView(Context context) {
        super(context, null);
        initialize(context);
    }

    public VoiceInputView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initialize(context);
    }

    public VoiceInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public void setVoiceInputListener(VoiceResultCallback voiceInputListener) {
        this.voiceInputListener = voiceInputListener;
    }

    private void initialize(Context context) {
        this.context = context;
        initSpeech();
        setupViews();
    }

    private void initSpeech() {
        // The SDK is configured with APPID, '=' and the app_id string resource before the
        // recognizer is created.
        SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + context.getString(R.string.app_id));
        speechRecognizer = SpeechRecognizer.createRecognizer(context, initListener);
        // Recognition is set to Mandarin Chinese; the timeout below is in milliseconds, so 120000
        // ms allows two minutes.
        speechRecognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        speechRecognizer.setParameter(SpeechConstant.ACCENT, "mandarin");

        //设置语音识别超时时间
        speechRecognizer.setParameter(SpeechConstant.SPEECH_TIMEOUT, "120000");
    }

    private void setupViews() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN returns true so the view keeps getting the later UP or CANCEL of the same gesture.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startVoiceInput();
                return true;
            case MotionEvent.ACTION_UP:
                // If onEndOfSpeech has already stopped listening and shown the loading dialog,
                // this check keeps a release from showing it again.
                if (speechRecognizer != null && speechRecognizer.isListening()) {
                    showLoading();
                }
                stopVoiceInput();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dismissVolumePopup();
                // A cancelled gesture ends recognition with no loading dialog and no result.
                if (speechRecognizer != null) speechRecognizer.cancel();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startVoiceInput() {
        Logger.info("VoiceInputView","processVoiceStart");
        Context context = AppContextProvider.getContext();
        boolean connected = NetworkUtil.isNetworkAvailable(context);
        // Offline, only a toast appears; nothing is started, so the release that follows finds no
        // session and shows no loading.
        if (!connected){
            ToastUtils.showToast(getContext(), StringResources.getString(R.string.wangluolianjiebukeyong_qingjian));
        } else {
            showVolumePopup();
            if (speechRecognizer != null) speechRecognizer.startListening(recognizerListener);
        }
    }

    private void stopVoiceInput() {
        Logger.info("VoiceInputView","processVoiceStop");
        dismissVolumePopup();
        if (speechRecognizer != null) speechRecognizer.stopListening();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Closes the dialog, drops a pending timeout, hides the popup and cancels recognition so
        // nothing stays open once the view leaves the window.
        if (loadingDialog != null) loadingDialog.dismiss();
        if (timeoutRunnable != null) {
            removeCallbacks(timeoutRunnable);
        }
        dismissVolumePopup();
        if (speechRecognizer != null) speechRecognizer.cancel();
    }

    /**
     * Field initializers run after the superclass constructor and before initialize(), so this
     * listener is already set when initSpeech hands it to createRecognizer.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Logger.info("VoiceInputView", "SpeechRecognizer init() code = " + code);
        }
    };

    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            Logger.debug("error", StringResources.getString(R.string.dangqianzhengzaishuohua_yinliangda) + volume);
            // Maps volume to four icons for at most 0, 1 to 10, 11 to 20 and above 20; for example
            // 15 picks msc_volume_3.
            if (volume <= 0) {
                volumeImageView.setImageResource(R.drawable.msc_volume_1);
            } else if (volume > 0 && volume <= 10) {
                volumeImageView.setImageResource(R.drawable.msc_volume_2);
            } else if (volume > 10 && volume <= 20) {
                volumeImageView.setImageResource(R.drawable.msc_volume_3);
            } else if (volume > 20) {
                volumeImageView.setImageResource(R.drawable.msc_volume_4);
            }

        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
            // The recognizer reported the end of speech, so capture ends and loading shows, with
            // its timeout, until a result or error arrives.
            stopVoiceInput();
            showLoading();
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // The parser is looked up by the '/json/parse' route on every result and turns the
            // result JSON into text.
            JsonParser jsonParser = (JsonParser) ARouter.getInstance().build("/json/parse").navigation();
            final String resultText = jsonParser.parseJson(recognizerResult.getResultString());

            // The listener is called through post, on the UI thread; isLast isn't checked, so each
            // result call delivers its own text and closes loading.
            post(new Runnable() {
                @Override
                public void run() {
                    if (voiceInputListener != null) {
                        voiceInputListener.onResult2(resultText);
                    }
                }
            });
            dismissLoading();
            stopVoiceInput();
        }

        @Override
        public void onError(SpeechError speechError) {
            // Ends loading and its timeout before the error dialog, so the timeout can't show a
            // second one.
            dismissLoading();
            showErrorDialog();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };

    /**
     * Inflated with no parent (hence the lint suppression) and sized to its content; built once,
     * on first show.
     */
    @SuppressLint("InflateParams")
    private void createVolumePopup() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_input_begin,
                null, false);

        volumeImageView = (ImageView) view.findViewById(R.id.tv_msc_volume);

        volumePopup = new PopupWindow(view);
        volumePopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        volumePopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void showVolumePopup() {
        if (volumePopup == null) {
            createVolumePopup();
        }
        if (!volumePopup.isShowing()) {
            if (parentView != null) {
                volumePopup.showAtLocation(parentView, Gravity.CENTER, 0, 0);
            } else {
                // Precondition: setParentView must have run, since the popup needs a window
                // anchor.
                throw new IllegalStateException("parentView is null,please setParentView");
            }
        }
    }

    private void dismissVolumePopup() {
        if (volumePopup != null && volumePopup.isShowing()) {
            volumePopup.dismiss();
        }
    }

    private void showLoading(){
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.setMessage(context.getString(R.string.workdaily_msc_loading)).show();
        // Schedules the timeout 10 * 1000 = 10000 ms out; dismissLoading removes it, so it only
        // fires when no result or error arrives first.
        postDelayed(timeoutRunnable, 10 * 1000);
    }

    private void dismissLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (timeoutRunnable != null) {
            removeCallbacks(timeoutRunnable);
        }
    }

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissLoading();
            showErrorDialog();
        }
    };

    /**
     * Its only button just closes the dialog.
     */
    private void showErrorDialog() {
        new AlertDialog.Builder(getContext()).setTitle(StringResources.getString(R.string.wufashibie))
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Receives recognized text on the UI thread.
     */
    public interface VoiceResultCallback {
        void onResult2(String s);
    }
}
