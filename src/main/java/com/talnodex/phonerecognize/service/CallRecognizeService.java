/*
 * Watches phone call state while the service runs. When a ringing call's number is recognized, it
 * shows a draggable overlay card with a title and subtitle over other apps. onCreate registers
 * CallStateListener with TelephonyManager. On ringing, the listener asks PhoneRecognizer about the
 * number, and on success popupFloatWindow creates the overlay once and reuses it afterwards. Going
 * idle hides the card, and onDestroy unregisters the listener and removes the window. The isIdle
 * flag is shared between the listener and the asynchronous recognition callback, so a result that
 * arrives after the call ended shows no card.
 */
package com.talnodex.phonerecognize.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talnodex.base.callback.DataCallback;
import com.talnodex.config.AppConfig;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.phonerecognize.PhoneRecognizeEntity;
import com.talnodex.phonerecognize.PhoneRecognizer;
import com.talnodex.phonerecognize.model.event.PermissionRequestEvent;
import com.talnodex.phonerecognize.permission.OverlayPermissionChecker;
import com.talnodex.util.DensityUtil;

import de.greenrobot.event.EventBus;

import java.util.Random;

public class CallRecognizeService extends Service {
    private static final String TAG = "CallRecognizeService";
    private TelephonyManager mTelephonyManager;
    private WindowManager windowManager;
    private View floatingButtonView;
    private WindowManager.LayoutParams floatingButtonParams;
    private CallStateListener myPhoneStateListener;
    /**
     * Set false on ringing and true on idle; the recognition callback shows the card only while it
     * is false.
     */
    private boolean isIdle = true;

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        myPhoneStateListener = new CallStateListener();
        // Only call-state changes are requested, and the listener stays registered until onDestroy
        // passes LISTEN_NONE.
        mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @SuppressWarnings("SuspiciousNameCombination")
    private void popupFloatWindow(final PhoneRecognizeEntity entity) throws Exception {
        if (floatingButtonView == null) {
            floatingButtonView = LayoutInflater.from(this).inflate(R.layout.float_phone_recognize_view, null);
            floatingButtonParams = new WindowManager.LayoutParams();
            // From Android O on, app overlay windows must use TYPE_APPLICATION_OVERLAY; older
            // versions use TYPE_PHONE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                floatingButtonParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                floatingButtonParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // Not focusable, so key input stays with the app underneath, and not touch modal, so
            // touches outside the card reach other windows.
            floatingButtonParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            int[] screenSize = DensityUtil.getScreenSize(this);
            floatingButtonParams.format = PixelFormat.TRANSLUCENT;
            // The card is 80% of the screen width and placed 12.5% from the left and 100 dp from
            // the top; on a 1080 px wide screen that gives width 864 and x 135.
            floatingButtonParams.width = (int) (screenSize[0] * 0.8);
            floatingButtonParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            //以左上角为原点
            floatingButtonParams.gravity = Gravity.TOP | Gravity.LEFT;
            floatingButtonView.measure(View.MeasureSpec.makeMeasureSpec(screenSize[0], View.MeasureSpec.AT_MOST)
                    , View.MeasureSpec.makeMeasureSpec(screenSize[1], View.MeasureSpec.AT_MOST));
            floatingButtonParams.x = (int) (screenSize[0] * 0.125);
            floatingButtonParams.y = DensityUtil.dp2px(this, 100.0F);
            // Runs once per view, because removeFloatView only hides it and only onDestroy removes
            // it and clears the field.
            windowManager.addView(floatingButtonView, floatingButtonParams);
        }
        floatingButtonView.setVisibility(View.VISIBLE);
        TextView titleView = floatingButtonView.findViewById(com.talnodex.R.id.title);
        TextView msgView = floatingButtonView.findViewById(R.id.subtitle);
        titleView.setText(entity.getTitle());
        msgView.setText(entity.getSubtitle());
        // Closing hides the card rather than detaching it, so the next recognized call shows it
        // again.
        floatingButtonView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFloatView();
            }
        });
        // Drag-to-move plus tap detection: the card follows the finger, and a release within 5 px
        // of the press point opens the entity's detail.
        floatingButtonView.setOnTouchListener(new View.OnTouchListener() {
            private float touchX, touchY;
            private float topOffset;
            private float rawX, rawY;
            private float downRawX, downRawY;

            {
                Rect outSize = new Rect();
                floatingButtonView.getWindowVisibleDisplayFrame(outSize);
                topOffset = outSize.top;
            }


            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                rawX = motionEvent.getRawX();
                rawY = motionEvent.getRawY() - topOffset;
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the touch offset inside the card so the point under the finger
                        // stays fixed while dragging; a press 40 px from the card's left edge at
                        // raw x 300 puts the window at x 260.
                        touchX = motionEvent.getX();
                        touchY = motionEvent.getY();
                        downRawX = rawX;
                        downRawY = rawY;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        updatePosition();
                        break;
                    case MotionEvent.ACTION_UP:
                        updatePosition();
                        // Total travel under 5 px on both axes counts as a tap rather than a drag.
                        if (Math.abs(rawX - downRawX) < 5 && Math.abs(rawY - downRawY) < 5) {
                            entity.openDetail(CallRecognizeService.this);
                        }
                        break;
                }
                // Returns false, so the event is not marked consumed here and the view's own
                // handling still runs.
                return false;
            }

            private void updatePosition() {
                floatingButtonParams.x = (int) (rawX - touchX);
                floatingButtonParams.y = (int) (rawY - touchY);
                // A failed update, such as after the view is detached, is only printed, so a drag
                // does not crash the service.
                try {
                    windowManager.updateViewLayout(floatingButtonView, floatingButtonParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides instead of removing so the attached window can be reused; does nothing when no card
     * was ever created.
     */
    private void removeFloatView() {
        if (floatingButtonView != null) {
            try {
                floatingButtonView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");
        if (mTelephonyManager != null && myPhoneStateListener != null) {
            // Unregisters the listener so call-state callbacks stop once the service is destroyed.
            mTelephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        try {
            if (floatingButtonView != null) {
                // Detaches the overlay and nulls the field, so a later popupFloatWindow would
                // build a fresh one.
                windowManager.removeView(floatingButtonView);
                floatingButtonView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // The flag is cleared before the early returns, so it tracks the call even
                    // when recognition is skipped.
                    isIdle = false;
                    Logger.info(TAG, "响铃:" + phoneNumber);
                    // An empty number or a logged-out user skips recognition, and no card appears.
                    if (TextUtils.isEmpty(phoneNumber)) {
                        Logger.info(TAG, "来电号码为空，不进行识别");
                        return;
                    }
                    if (!AppConfig.isLoggedIn()) {
                        Logger.info(TAG, "未登录，不进行识别");
                        return;
                    }
                    // Recognition is asynchronous, so the call may already have ended by the time
                    // onSuccess runs; the isIdle check catches that case.
                    PhoneRecognizer.recognize(phoneNumber, new DataCallback<PhoneRecognizeEntity>() {
                        @Override
                        public void onSuccess(PhoneRecognizeEntity entity) {
                            // Shows the card only for a recognized number while the call is still
                            // ringing or active.
                            if (entity.isRecognized() && !isIdle) {
                                if (OverlayPermissionChecker.hasPermission(CallRecognizeService.this)) {
                                    try {
                                        popupFloatWindow(entity);//弹窗
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Logger.info(TAG, "弹窗失败:" + e.getMessage());
                                    }
                                } else {
                                    Logger.info(TAG, "没有悬浮窗权限，去请求");
                                    // Hands the permission request to whatever subscriber handles
                                    // PermissionRequestEvent on the default EventBus; no card is
                                    // shown for this call.
                                    EventBus.getDefault().post(new PermissionRequestEvent());
                                }
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            Logger.info(TAG, errorMessage);
                        }
                    });
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    Logger.info(TAG, "挂断");
                    // Hang-up hides the card and resets isIdle so that late recognition results
                    // are ignored.
                    removeFloatView();
                    isIdle = true;
                    break;

                // Answering keeps the card shown; only idle hides it.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Logger.info(TAG, "接听");
                    break;
            }
        }
    }

    /**
     * Starts or stops this service from any Context; stopping triggers onDestroy, which removes
     * the overlay.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, CallRecognizeService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CallRecognizeService.class));
    }


    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable phoneTask = () -> {
        handler.post(() -> {
                    myPhoneStateListener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13000000000");
                    fakePhoneEvent();
                }
        );
    };

    private String fakePhoneNumber() {
        StringBuilder number = new StringBuilder();
        Random random = new Random();
        number.append("12100000");
        number.append("" + Math.abs(random.nextInt()) % 10)
                .append("" + Math.abs(random.nextInt()) % 10)
                .append("" + Math.abs(random.nextInt()) % 10);
        return ".12345678";
    }


    private void fakePhoneEvent() {
        handler.postDelayed(phoneTask, 10000);
    }


}
