/*
 * Runs a multi-shot camera screen on the android.hardware.Camera API. Once the camera permission
 * is granted, it reads the intent extras and builds the views, and the camera opens when the
 * preview surface is created. Each shutter press disables the button and takes a picture. The
 * picture callback then rotates, mirrors, scales, crops and watermarks the frame, writes it as a
 * JPEG and appends its path to the list. The static camera, its cached Parameters and the display
 * orientation are shared by initCamera, the picture callback, the flash toggle and the orientation
 * listener. The path list goes back to the caller under "resultlist" with result code 1.
 */
package com.talnodex.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talnodex.lib.common.utils.ScreenUtils;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.log.Logger;
import com.talnodex.permission.PermissionCallback;
import com.talnodex.permission.PermissionCodes;
import com.talnodex.permission.PermissionRequester;
import com.talnodex.userdefined.photomsgs.PhotoViewsActivity;
import com.talnodex.util.ScanHelper;

import imagepagerr.talnodex.com.camera_library.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 自定义拍照界面
 */
@SuppressLint("NewApi")
public class ContinuousCameraActivity extends AppCompatActivity implements RectView.ClickListener{

    private boolean proportionOne;    // 是否进行1:1缩放
    private Context context;
    private int maxCount;//最多拍照张数

    /**
     * Paths are kept in capture order, and the last entry is the one shown as the thumbnail. Its
     * size is checked against maxCount before every shot, and a result from the photo viewer
     * replaces its whole contents.
     */
    private ArrayList<String> capturedPaths = new ArrayList<>();//保存拍摄照片路径的集合

    private ImageView takePhotoButton;
    private SurfaceView previewSurface;
    private SurfaceHolder previewHolder;
    private ImageView flashButton;
    private ImageView frontButton;
    private boolean hasFlash;
    private boolean hasAutoFocus;
    private RectView rectView;
    private TextView backButton;
    private TextView cancelButton;


    // 显示浏览拍摄照片的相关布局
    private TextView completeButton;
    private LinearLayout imageCountLayout;
    private ImageView previewImage;
    private TextView countText;



    private Point screenSize;    // 屏幕的分辩率
    /**
     * When markMode is 1, watermarking is on. markStyle 0 then picks the local addWatermark
     * drawing, and any other value picks the IWaterMark provider.
     */
    private int markMode;
    private int markStyle;
    /**
     * Set by the global-layout listener after its first pass, so the mask heights are computed
     * only once.
     */
    private boolean layoutAdjusted;
    private int previewSide;
    private int maskHeight;


    @Autowired(name = "/cameralibray/imageprovider")
    IImageProvider imageProvider;

    @Autowired(name = "/cameralibray/opengpsdialog")
    IOpenGpsDialog gpsDialog;

    @Autowired(name = "/cameralibray/watermark")
    IWaterMark waterMark;

    @Autowired(name = "/cameralibray/location")
    ICameraLocation locationProvider;

    private Camera.AutoFocusCallback autoFocusCallback;
    /**
     * Static, so the handle is shared by every instance of this activity. releaseCamera nulls it,
     * and most methods treat null as "no usable camera".
     */
    private static Camera sCamera = null;
    private RelativeLayout previewLayout;
    private View topMask;
    private View bottomMask;
    private FrameLayout previewFrame;
    private ViewGroup recognitionGroup;
    private TextView backRecButton;
    private OrientationListener orientationListener;
    /**
     * Holds a CameraInfo facing constant, but the same value is also passed as the camera id to
     * Camera.open and Camera.getCameraInfo.
     */
    private int cameraFacing = CameraInfo.CAMERA_FACING_BACK;
    private double offsetX = 0;
    private double offsetY = 0;
    private String saveFolder = "";
    private boolean cardScanMode = false;
    private ViewGroup scanTipGroup;
    private ImageView scanTipImage;
    private AlphaAnimation hintAnimation;
    private ScanHelper scanHelper;
    /**
     * Width of the picture size chosen in initCamera. Card-scan scaling divides by it.
     */
    private int pictureWidth;
    private String locationText = "";
    private TextView progressText;
    private SeekBar progressBar;

    /*** 前置，后置 */
    public int getCameraFacing() {
        return cameraFacing;
    }

    /**
     * Receives the JPEG bytes requested by takePicture. It post-processes them, saves the file,
     * resets the flash to off and always ends by restarting the preview, which also re-enables the
     * shutter button.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            // Stopping the preview can throw on some devices. The exception is only logged so that
            // saving still proceeds.
            try {
                camera.stopPreview();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
            // decoded bitmap's memory.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            try {
                //对得到的bitmap进行处理
                Matrix matrix = new Matrix();
                // Rotation uses the angle last set by setCameraDisplayOrientation or the
                // orientation listener. For the front camera, a vertical flip is applied after the
                // rotation.
                matrix.postRotate(getDisplayOrientation());
                if (getCameraFacing() == CameraInfo.CAMERA_FACING_FRONT) {
                    matrix.postScale(1, -1);
                }

                if (cardScanMode) {
                    // Scales both axes by 1280/pictureWidth. With a 2560-pixel-wide picture size
                    // the factor is 0.5, so a 2560×1920 frame comes out as 1280×960 (before
                    // rotation swaps the sides).
                    float scale = 1280f / pictureWidth;
                    matrix.postScale(scale, scale);
                }
                // Applies the rotation, mirror and scale in one step. Filtering is off.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                if (proportionOne) {
                    bitmap = cropToSquare(bitmap);
                }
                // 提前把当前地址赋值给文字水印的文本
                if (locationProvider != null) locationText = locationProvider.getAddress();

                if (markMode == 1) {
                    // If the address is empty, a fixed string resource is used as the location
                    // line instead.
                    String text = TextUtils.isEmpty(locationText) ? getResources().getString(R.string.dingweishibai) : locationText;
                    if (markStyle == 0){
                        bitmap = addWatermark(bitmap, text);
                    }else {
                        // Time and date are formatted separately because the provider takes them
                        // as separate arguments.
                        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
                        String time = timeFormat.format(System.currentTimeMillis());
                        String date = dateFormat.format(System.currentTimeMillis());
                        if (waterMark != null){
                            bitmap = waterMark.addWaterMark(bitmap,text,time,date,false,true);
                        }
                    }
                }
                Logger.debug("Camera", getResources().getString(R.string.shengchengdetupiandaxiao_wi) + bitmap.getWidth() + ", height=" + bitmap.getHeight());
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            try {
                // With no image provider the path is empty, so opening the stream throws and the
                // catch shows the failure toast; nothing is then added to the list.
                String path = imageProvider != null ? imageProvider.resolvePath(saveFolder) : "";
                File file = new File(path);
                FileOutputStream fos = new FileOutputStream(file);
                int quality = 85;
                // Quality stays 85 in card-scan mode. Otherwise it is the value returned by the
                // provider's getPhotoCount.
                if (!cardScanMode && imageProvider != null) {
                    quality = imageProvider.getPhotoCount();
                }
                Logger.debug("Camera", "zip qulity=" + quality);
                // The finally block closes the stream even when compress or flush throws.
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);

                    fos.flush();
                } finally {
                    fos.close();
                }

                //更新界面
                capturedPaths.add(file.getAbsolutePath());
                refreshPreviewThumbnail();

            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                Toast.makeText(ContinuousCameraActivity.this, getResources().getString(R.string.paizhaofashengyichangqingzhongshi), Toast.LENGTH_SHORT).show();
            }
            try {
                // After every shot, a non-empty flash mode is switched off on the cached
                // parameters, so the next shot starts with flash off.
                if (!TextUtils.isEmpty(cameraParameters.getFlashMode())) {
                    cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                    camera.setParameters(cameraParameters);
                }
            } catch (Exception e1) {
                ThrowableExtension.printStackTrace(e1);
            }
            restartPreview();
        }
    };

    private Camera.Parameters cameraParameters;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Reading the extras and building the UI happen only in the granted callback. On denial
        // the activity shows a toast and finishes.
        PermissionRequester.requestPermissions(getSupportFragmentManager(), PermissionCodes.CAMERA, new PermissionCallback() {
            @Override
            public void onGranted(@NonNull List<String> needRequest) {
                readIntentExtras();
                initUi();
            }

            @Override
            public void onDenied(@NonNull List<String> needRequest) {
                Toast.makeText(ContinuousCameraActivity.this, getResources().getString(R.string.baoqian_ninweishouquangaiyingyong), Toast.LENGTH_SHORT).show();
                finish();
            }
        }, "camera");
        // Fills the @Autowired provider fields through the generated injector class.
        ARouter.getInstance().inject(this);
    }

    /** 获取intent中得到的参数 */
    private void readIntentExtras() {

        context = this;
        Intent i = getIntent();

        // If "count" is absent, maxCount is 0. The shutter's first check (size >= 0) then blocks
        // every shot.
        maxCount = i.getIntExtra("count", 0);
        markMode = i.getIntExtra("ismark", 0);
        markStyle = i.getIntExtra("markStyle", 0);
        proportionOne = i.getBooleanExtra("isProportionOne", false);
        saveFolder = i.getStringExtra("typeFileFolder");
        cardScanMode = i.getBooleanExtra("CARD_SCAN", false);

        PackageManager pm = getPackageManager();
        hasFlash = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        hasAutoFocus = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);

        // Screen size in the current orientation. chooseSize uses its width/height ratio as the
        // target aspect ratio.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenSize = new Point(display.getWidth(), display.getHeight());

    }

    private void initUi() {
        setContentView(R.layout.activity_continuous_camera);
        findViews();
        setListeners();

        if (cardScanMode) {
            scanTipGroup.setVisibility(View.VISIBLE);
            startHintAnimation();
            frontButton.setVisibility(View.GONE);

        }
        startLocating();
        showGpsDialog();
        refreshPreviewThumbnail();

    }

    private void findViews() {
        recognitionGroup = (ViewGroup) findViewById(R.id.group_recognition);
        progressBar = (SeekBar)findViewById(R.id.progressBar);
        progressText = (TextView)findViewById(R.id.txtProgress);
        rectView = (RectView) this.findViewById(R.id.rectView1);
        previewFrame = (FrameLayout) this.findViewById(R.id.camera_preview_framelayout);
        previewLayout = (RelativeLayout) this.findViewById(R.id.preview);
        topMask = findViewById(R.id.mask1);
        bottomMask = findViewById(R.id.mask2);
        if (proportionOne) {
            // In 1:1 mode, sizes the top and bottom masks so that only a centred square of the
            // preview stays visible, matching the cropToSquare result.
            previewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener fires on every layout pass, and requestLayout below triggers
                    // another one, so the flag limits the adjustment to the first pass.
                    if (!layoutAdjusted) {
                        previewSide = Math.max(previewLayout.getWidth(), previewLayout.getHeight());
                        // For a 1080×1920 preview on a screen 1080 wide: (1920−1080)/2 = 420
                        // pixels per mask, leaving a 1080×1080 window. The value is clamped at 0
                        // when the preview is not taller than the screen width.
                        maskHeight = Math.max((previewSide - ScreenUtils.getScreenWidth(ContinuousCameraActivity.this)) / 2, 0);
                        topMask.getLayoutParams().height = maskHeight;
                        bottomMask.getLayoutParams().height = maskHeight;
                        topMask.requestLayout();
                        bottomMask.requestLayout();
                        layoutAdjusted = true;
                    }
                }
            });
        }

        scanTipGroup = (ViewGroup) findViewById(R.id.group_scan_tip);
        scanTipImage = (ImageView) findViewById(R.id.imageview_scan_tip);
        previewSurface = (SurfaceView) this.findViewById(R.id.camera_preview);
        takePhotoButton = (ImageView) this.findViewById(R.id.takephoto);
        flashButton = (ImageView) this.findViewById(R.id.btn_flash);
        frontButton = (ImageView) this.findViewById(R.id.btn_front);
        backButton = (TextView) this.findViewById(R.id.btn_back);
        cancelButton = (TextView)this.findViewById(R.id.cancel_close);
        completeButton = (TextView)this.findViewById(R.id.complete);
        imageCountLayout = (LinearLayout) this.findViewById(R.id.img_count);
        previewImage = (ImageView)this.findViewById(R.id.preview_img);
        countText = (TextView) this.findViewById(R.id.how_much);

        backRecButton = (TextView) findViewById(R.id.btn_back_rec);
    }

    private void setListeners() {

        // Both views consume every touch, so nothing beneath them reacts and the seek bar cannot
        // be dragged.
        recognitionGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        progressBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rectView.setListener(this);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked before the camera: a full list always shows the limit
                // toast, even with no camera open.
                if (capturedPaths.size() >= maxCount) {
                    Toast.makeText(ContinuousCameraActivity.this, "已到达拍照上限", Toast.LENGTH_SHORT).show();
                } else if (sCamera == null) {
                    Toast.makeText(ContinuousCameraActivity.this, getResources().getString(R.string.qingzaishezhizhongqiyongpaizhaoquan), Toast.LENGTH_SHORT).show();
                } else {
                    triggerCapture();
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContinuousCameraActivity.this.finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContinuousCameraActivity.this.finish();
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing through the complete button returns all paths with result code 1, the
                // same as the back-press path.
                Intent intent = new Intent();
                intent.putExtra("resultlist",capturedPaths);
                setResult(1,intent);
                ContinuousCameraActivity.this.finish();
            }
        });
        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewer gets the current list under "imgs" with request code 2.
                // onActivityResult takes the edited list back.
                Intent intent = new Intent();
                intent.setClass(ContinuousCameraActivity.this, PhotoViewsActivity.class);
                intent.putStringArrayListExtra("imgs", capturedPaths);
                startActivityForResult(intent ,2);
            }
        });

        backRecButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                releaseScanHelper();
                finish();
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The icon reflects toggleFlash's return value: true means the mode moved from off
                // to on, false means it is now off or unchanged.
                if (hasFlash) {
                    if (toggleFlash()) {
                        flashButton.setImageDrawable(context.getResources().getDrawable(R.drawable.openlight));
                    } else {
                        flashButton.setImageDrawable(context.getResources().getDrawable(R.drawable.closelight));
                    }
                } else {
                    Toast.makeText(ContinuousCameraActivity.this, getResources().getString(R.string.baoqian_nindeshoujibuzhichi12), Toast.LENGTH_SHORT).show();
                }

            }
        });

        frontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraInfo mCameraInfo = new CameraInfo();
                int cameraCount = Camera.getNumberOfCameras();
                // With one camera there is nothing to switch to. Otherwise the facing is flipped
                // and initCamera reopens the camera on the same surface.
                if (cameraCount == 1) {
                    Toast.makeText(ContinuousCameraActivity.this, getResources().getString(R.string.baoqian_nindeshoujibuzhichi1), Toast.LENGTH_SHORT).show();
                } else {
                    // Reads the info of the camera whose id equals the current cameraFacing value,
                    // then stores the opposite facing constant.
                    Camera.getCameraInfo(getCameraFacing(), mCameraInfo);
                    if (mCameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                        cameraFacing = CameraInfo.CAMERA_FACING_BACK;
                    } else if (mCameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
                        cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
                    }
                    initCamera(previewHolder);
                }

            }
        });

        // Registering the surface callback is what starts the camera: surfaceCreated calls
        // initCamera.
        previewHolder = previewSurface.getHolder();
        previewHolder.addCallback(surfaceCallback);
        // The focus result is ignored; tap-to-focus only triggers a focus pass.
        autoFocusCallback = new Camera.AutoFocusCallback() {

            @Override
            public void onAutoFocus(boolean success, Camera camera) {
            }
        };

    }


    /*** 提示用户开启GPS的dialog */
    private void showGpsDialog() {
        if (gpsDialog != null)
            gpsDialog.showOpenGpsDialog(this);
    }

    private void refreshPreviewThumbnail() {
        if (capturedPaths.isEmpty()) {
            imageCountLayout.setVisibility(View.GONE);
            completeButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            imageCountLayout.setVisibility(View.VISIBLE);
            completeButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            countText.setText(capturedPaths.size() + "/" + maxCount);
            String url = "file://" + capturedPaths.get(capturedPaths.size() - 1);
            ImageLoader.with(this.getApplicationContext())
                    .load(url).into(previewImage);
        }
    }


    private void startLocating() {
        if (locationProvider != null) {
            locationProvider.startLocation();
        }
    }

    /**
     * Reapplies the cached parameters (including any flash change) before restarting. If the
     * restart fails, the camera is released without stopping the preview, since the preview never
     * started.
     */
    private void restartPreview() {
        if (sCamera != null) {
            previewFrame.setVisibility(View.VISIBLE);
            recognitionGroup.setVisibility(View.GONE);
            sCamera.setParameters(cameraParameters);
            try {
                sCamera.startPreview();
            } catch (Exception e) {
                releaseCamera(false);
                Toast.makeText(this, getResources().getString(R.string.nindexiangjikenengsunhuai), Toast.LENGTH_SHORT).show();
            }
            // The shutter is re-enabled even when the restart failed. The click handler then
            // blocks shots through its null-camera check.
            takePhotoButton.setEnabled(true);
        }
    }

    /**
     * 拍照
     */
    private void triggerCapture() {
        if (sCamera != null) {
            // Clears any pending one-shot preview callback. The button is disabled until
            // restartPreview, which keeps a second press from starting another capture.
            sCamera.setOneShotPreviewCallback(null);
            takePhotoButton.setEnabled(false);
            takePicture();
        }
    }

    @Override
    public void onClick() {
        if (hasAutoFocus) {
            if (sCamera != null) {
                try {
                    sCamera.autoFocus(autoFocusCallback);
                } catch (Exception ignored) {
                    Logger.warn("Test", "camera auto focus failed");
                }
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.baoqian_nindeshoujibuzhichi), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The surface callback is removed first so a late surface event cannot reopen the camera.
        // Then the camera, the hint animation and the scan helper are released.
        super.onDestroy();
        if (previewHolder != null) {
            previewHolder.removeCallback(surfaceCallback);
        }
        if (sCamera != null) {
            Logger.debug("Camera", "onDestroy: to stop camera");
            releaseCamera(true);
        }
        cancelAnimation();
        releaseScanHelper();
    }

    private void cancelAnimation() {
        if (cardScanMode && hintAnimation != null && !hintAnimation.hasEnded()){
            hintAnimation.cancel();
        }
    }

    /**
     * The flag lets callers skip stopPreview when the preview never started. The field is nulled
     * so the rest of the code sees no camera.
     */
    private void releaseCamera(boolean stopPreview) {
        if (sCamera != null) {
            if (stopPreview) {
                sCamera.stopPreview();
            }
            sCamera.release();
            sCamera = null;
        }
    }

    private void takePicture() {
        System.gc();
        if (sCamera != null) {
            try {
                // Only the third (JPEG) callback is given, so pictureCallback receives compressed
                // JPEG bytes. A synchronous failure shows a toast and leaves the shutter disabled.
                sCamera.takePicture(null, null, pictureCallback);
            } catch (Exception e) {
                Toast.makeText(this, getResources().getString(R.string.paizhaofashengyichangqingzhongshi), Toast.LENGTH_SHORT).show();
                Logger.debug("Camera", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Draws onto a new ARGB_8888 copy of the same size: the photo first, then a 135-pixel
     * translucent band at the bottom, then three lines of 30-pixel white text at x=10. The
     * returned bitmap is the copy.
     */
    private Bitmap addWatermark(Bitmap bitmap, String strWaterMark) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap icon = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint mPaint = new Paint();

        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(30);
        mPaint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, 0f, 0f, mPaint);

        Paint mTemPaint = new Paint();
        mTemPaint.setStyle(Paint.Style.FILL);
        mTemPaint.setColor(Color.argb(119, 51, 51, 51));  // 半透明灰色背景
        RectF reSt = new RectF(0f, h - 135, w, h);
        canvas.drawRect(reSt, mTemPaint);

        String waterMarkText = null;
        if (waterMark != null) waterMarkText = waterMark.getWaterMarkText();
        waterMarkText = waterMarkText == null ? "" : waterMarkText;
        canvas.drawText(waterMarkText + "  拍照信息", 10, h - 85, mPaint);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String time = sdf.format(new Date());
        canvas.drawText(time, 10, h - 55, mPaint);
        canvas.drawText(strWaterMark, 10, h - 25, mPaint);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return icon;
    }

    /**
     * Checks a mode against the list freshly read from the open camera, not against the cached
     * parameters. It returns false when the device has no flash (unless the mode is off), when
     * there is no camera, when the list is null, or on any exception.
     */
    private boolean isFlashModeSupported(String mode) {
        boolean supported = false;
        if (hasFlash || mode == Parameters.FLASH_MODE_OFF) {
            Camera.Parameters params;
            if (sCamera != null) {
                try {
                    params = sCamera.getParameters();
                    List<String> modes = params.getSupportedFlashModes();
                    if (modes != null) {
                        if (modes.contains(mode)) {
                            supported = true;
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return supported;
    }

    private boolean isAutoFlashSupported() {
        return isFlashModeSupported(Parameters.FLASH_MODE_AUTO);
    }

    // SurfaceHolder callback
    Callback surfaceCallback = new Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Logger.debug("Camera", "surfaceCreated");
            // Every new surface reopens the camera from scratch, for example after the activity
            // returns to the foreground.
            initCamera(surfaceHolder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int j, int k) {


            Logger.warn("testBitmap", "camera surfaceChanged");
            // Reopens the camera if surfaceDestroyed or a failure released it.
            if (sCamera == null) {
                initCamera(surfaceHolder);
            }
            if (sCamera != null && cardScanMode) {
                // In card-scan mode, one autofocus pass runs first. Only on success does it switch
                // to continuous-picture focus, restart the preview and cancel the one-shot focus.
                sCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean b, Camera camera) {
                        if (b) {
                            Camera.Parameters params = camera.getParameters();
                            params.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                            camera.setParameters(params);
                            camera.startPreview();
                            camera.cancelAutoFocus();
                        }
                    }
                });
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Disables the orientation listener and releases the camera together with the surface,
            // so no orientation updates arrive while the camera is closed.
            if (orientationListener != null) {
                orientationListener.disable();
            }
            if (sCamera != null) {
                Logger.debug("Camera", "surfaceDestroyed");
                releaseCamera(true);
            }
        }
    };
    /**
     * Starting angle for the rotation in pictureCallback until setCameraDisplayOrientation or the
     * orientation listener replaces it.
     */
    private int displayOrientation = 90;

    /**
     * Opens the camera for the current facing and binds it to the surface. It then sets the
     * picture format, orientation, preview and picture sizes and auto flash, and starts the
     * preview. Failures show a toast and finish the activity or release the camera, and later
     * callers see a null sCamera.
     */
    private void initCamera(final SurfaceHolder surfaceHolder) {
        Logger.debug("Camera", "initCamera");
        try {
            // Any camera already open is released first, because the device camera can be held by
            // only one Camera object.
            if (sCamera != null) {
                Logger.debug("Camera", "camera exist, to stop");
                releaseCamera(true);
            }
            try {
                sCamera = Camera.open(getCameraFacing());
            } catch (final Exception e) {
                Logger.error("Camera", "open camera: " + Log.getStackTraceString(e));
            }
            if (sCamera == null) {
                Logger.debug("Camera", "camera open fail");
                Toast.makeText(this, getResources().getString(R.string.paizhaobeijinzhi_qingzaishouquan), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            Logger.debug("Camera", "camera open success");


            // Reads Camera's private mNativeContext field, which may be int or long. A value of 0
            // counts as a camera that could not be used, and the activity shows the denial toast
            // and finishes.
            Field f = sCamera.getClass().getDeclaredField("mNativeContext");
            f.setAccessible(true);
            Object obj = f.get(sCamera);
            boolean isNull = false;
            if (obj instanceof Integer) {
                isNull = ((int) ((Integer) obj)) == 0;
            } else if (obj instanceof Long) {
                isNull = ((long) ((Long) obj)) == 0;
            }
            if (isNull) {
                Toast.makeText(this, getResources().getString(R.string.paizhaobeijinzhi_qingzaishouquan), Toast.LENGTH_SHORT).show();
                sCamera = null;
                finish();
                return;
            }

            sCamera.setPreviewDisplay(surfaceHolder);

        } catch (Exception ex) {
            if (sCamera != null) {
                Logger.debug("Camera", "to release camera");
                releaseCamera(false);
            }
        }
        if (sCamera != null) {
            // The preview is stopped before the parameters are changed, and the parameters read
            // here become the cached copy shared with the callback and the flash toggle.
            sCamera.stopPreview();
            cameraParameters = sCamera.getParameters();
            if (orientationListener != null) {
                orientationListener.disable();
            }
            // Any previous listener is disabled first so only one listener updates
            // displayOrientation.
            orientationListener = new OrientationListener(ContinuousCameraActivity.this);
            List<Integer> supportedFormats = cameraParameters.getSupportedPictureFormats();

            // JPEG is preferred; RGB_565 is used only when JPEG is absent. Otherwise the camera's
            // current format stays.
            if (supportedFormats.contains(ImageFormat.JPEG)) {
                Logger.warn("testBitmap", "support JPEG");

                cameraParameters.setPictureFormat(ImageFormat.JPEG);
            } else if (supportedFormats.contains(ImageFormat.RGB_565)) {
                Logger.warn("testBitmap", "support RGB_565");
                cameraParameters.setPictureFormat(ImageFormat.RGB_565);
            }

            if (sCamera == null) {
                finish();
            } else {
                setCameraDisplayOrientation();

                // 设置预览分辩率及拍照分辩率
                Point previewSize = chooseSize(true);
                // Preview and picture sizes are chosen separately. pictureWidth keeps the picture
                // width for card-scan scaling.
                Point pictureSize = chooseSize(false);
                Log.d("Camera", getResources().getString(R.string.yulandaxiao_) + previewSize + ", 拍照大小=" + pictureSize);
                pictureWidth = pictureSize.x;
                cameraParameters.setPreviewSize(previewSize.x, previewSize.y);
                cameraParameters.setPictureSize(pictureSize.x, pictureSize.y);

                // 设置自动闪光灯
                if (getCameraFacing() == CameraInfo.CAMERA_FACING_BACK) {
                    // Auto flash is set only for the back camera and only when the camera lists
                    // that mode.
                    if (isAutoFlashSupported()) {
                        cameraParameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
                    }
                }
                sCamera.setParameters(cameraParameters);

                try {
                    sCamera.startPreview();
                } catch (Exception e) {
                    releaseCamera(false);
                    Toast.makeText(this, getResources().getString(R.string.nindexiangjikenengsunhuai), Toast.LENGTH_SHORT).show();
                }
                // Any autofocus left running from before is cancelled. The listener is enabled
                // even if the preview failed to start.
                if (sCamera != null) sCamera.cancelAutoFocus();
                orientationListener.enable();
            }
        }
    }

    /**
     * Maps the device tilt to one of four buckets and recomputes displayOrientation when the
     * bucket changes, so a captured frame is rotated to match how the phone is held.
     */
    private class OrientationListener extends OrientationEventListener {
        private int lastOrientation = 1;

        OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (orientation == ORIENTATION_UNKNOWN) {
                return;
            }
            int newOrientation = 1;
            // Buckets: 315–359 and 0–44 → 1, 225–314 → 3, 135–224 → 2, 46–134 → 4. A reading of
            // exactly 45 matches no branch and stays 1.
            if ((orientation >= 315) || (orientation < 45)) {
                newOrientation = 1;
            } else if ((orientation < 315) && (orientation >= 225)) {
                newOrientation = 3;
            } else if ((orientation < 225) && (orientation >= 135)) {
                newOrientation = 2;
            } else if ((orientation < 135) && (orientation > 45)) {
                newOrientation = 4;
            }

            try {
                // Since lastOrientation starts at 1, an upright reading causes no update and the
                // angle from setCameraDisplayOrientation stays.
                if (lastOrientation != newOrientation) {
                    lastOrientation = newOrientation;
                    Camera.CameraInfo mCameraInfo = new Camera.CameraInfo();
                    Camera.getCameraInfo(getCameraFacing(), mCameraInfo);
                    // Snaps to the nearest multiple of 90. With a reading of 100: (145/90)×90 =
                    // 90. For a back sensor at 90° this gives (90+90)%360 = 180; for a front
                    // sensor at 270° it gives (270−90+180)%360 = 0.
                    int rotation = ((orientation + 45) / 90) * 90;
                    if (mCameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                        displayOrientation = (mCameraInfo.orientation - rotation + 180) % 360;
                    } else {
                        displayOrientation = (mCameraInfo.orientation + rotation) % 360;
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        @Override
        public void enable() {
            super.enable();
            // Resetting to 1 makes the next non-upright reading recompute the angle.
            lastOrientation = 1;
        }

        @Override
        public void disable() {
            super.disable();
            lastOrientation = 1;
        }
    }

    /**
     * Combines the screen rotation with the sensor's mounting angle and applies the result to the
     * preview and to pictureCallback. Back camera, sensor 90, ROTATION_0: (90−0+360)%360 = 90.
     * Front camera, sensor 270: (270+0)%360 = 270, mirrored to (360−270)%360 = 90.
     */
    private void setCameraDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int rotation = getWindowManager().getDefaultDisplay()
                .getRotation();

        int degrees = 0;
        DisplayMetrics dm = new DisplayMetrics();
        Camera.getCameraInfo(getCameraFacing(), info);
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        int result = 0;
        if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        displayOrientation = result;
        sCamera.setDisplayOrientation(result);
    }

    /**
     * Works on the cached parameters. From off it tries auto and returns true even if auto is not
     * supported (the mode then stays off). Any other mode goes to off and returns false. A null or
     * empty mode changes nothing and returns false.
     */
    public boolean toggleFlash() {
        boolean on = false;
        if (sCamera != null) {
            String currentFlashMode = cameraParameters.getFlashMode();
            if (currentFlashMode == null || "".equals(currentFlashMode)) {
            } else {
                if (currentFlashMode.equals(Parameters.FLASH_MODE_OFF)) {
                    if (isAutoFlashSupported()) {
                        cameraParameters.setFlashMode(Parameters.FLASH_MODE_AUTO);
                        sCamera.setParameters(cameraParameters);
                    }
                    on = true;
                } else { // others to off
                    cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                    sCamera.setParameters(cameraParameters);
                }
            }
        }
        return on;
    }

    private int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Keeps sizes of at least the target area (1280×720 for preview, 1920×1280 for pictures) whose
     * short/long ratio is within 0.15 of the screen's width/height ratio.
     */
    private Point chooseSize(boolean isPreview) {
        Camera.Size defaultSize;
        List<Camera.Size> sizes;
        final int expectedArea;
        // In portrait on a 1080×1920 screen this is 0.5625. A 1920×1080 size gives 1080/1920 =
        // 0.5625 and passes; 1600×1200 gives 0.75 and is dropped.
        final double expectedRatio = (double) screenSize.x / screenSize.y;
        if (isPreview) {
            defaultSize = cameraParameters.getPreviewSize();
            sizes = cameraParameters.getSupportedPreviewSizes();
            expectedArea = 1280 * 720;
        } else {
            defaultSize = cameraParameters.getPictureSize();
            sizes = cameraParameters.getSupportedPictureSizes();
            expectedArea = 1920 * 1280;
        }
        if (sizes != null && sizes.size() > 0) {
            List<Camera.Size> newSizes = new ArrayList<>(sizes);
            Collections.sort(newSizes, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSizes((Camera.Size) o1, (Camera.Size) o2);
                }

                public int compareSizes(Camera.Size size1, Camera.Size size2) {
                    int a1 = size1.height * size1.width;
                    int a2 = size2.height * size2.width;
                    // Sorts by area, largest first.
                    return a2 < a1 ? -1 : a2 > a1 ? 1 : 0;
                }
            });
            Iterator<Camera.Size> iterator = newSizes.iterator();
            while (iterator.hasNext()) {
                Camera.Size size = iterator.next();
                if (size.width * size.height < expectedArea) {
                    iterator.remove();
                } else {
                    boolean landscape = size.width > size.height;
                    double ratio = (double) (landscape ? size.height : size.width)
                            / (landscape ? size.width : size.height);
                    if (Math.abs(ratio - expectedRatio) > 0.15) {
                        iterator.remove();
                    }
                }
            }
            if (!newSizes.isEmpty()) {
                // For preview this takes the largest surviving size; for pictures, the smallest
                // one still at or above the target area.
                Camera.Size tmpSize = newSizes.get(isPreview ? 0 : newSizes.size() - 1);
                return new Point(tmpSize.width, tmpSize.height);
            }
        }
        // With no supported list, or nothing left after filtering, the camera's current default
        // size is used.
        return new Point(defaultSize.width, defaultSize.height);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_OK without the path list and finishes. false is returned for
        // every key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return false;
    }



    // 提示用户扫描图片的动画
    private void startHintAnimation() {
        // The scan hint stays fully visible for 4 seconds, fades out over 1 second and is then
        // hidden.
        hintAnimation = new AlphaAnimation(1f, 0f);
        hintAnimation.setDuration(1000);
        hintAnimation.setStartOffset(4000);
        hintAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scanTipImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scanTipImage.setAnimation(hintAnimation);
        hintAnimation.startNow();
    }

    private void releaseScanHelper() {
        if (scanHelper != null) {
            scanHelper.release();
            scanHelper = null;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 2:
                // The list is replaced with the viewer's returned paths, so deletions made there
                // take effect here. A null "imgs" extra leaves the list empty.
                this.capturedPaths.clear();
                ArrayList<String> imgs = data.getStringArrayListExtra("imgs");
                if (imgs != null) this.capturedPaths.addAll(imgs);
                refreshPreviewThumbnail();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the paths under "resultlist" with result code 1 before the default back handling
        // finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("resultlist",capturedPaths);
        setResult(1,intent);
        super.onBackPressed();
    }

    /**
     * 将图片截取一个最大的1:1的图片
     *
     * @param image 原图
     * @return 截取之后的图
     */
    public static Bitmap cropToSquare(Bitmap image) {
        // Cuts the largest centred square. A 1080×1920 image gives size 1080 with offsets (0,
        // 420); an already square image comes back at its full size.
        int width  = image.getWidth();
        int height = image.getHeight();
        int size = width < height ? width : height;
        width = height = size;
        return Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
    }
}
