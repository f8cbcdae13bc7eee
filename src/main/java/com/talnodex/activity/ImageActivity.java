/*
 * Full-screen image viewer with panning, pinch zoom, double-tap zoom and tap-to-close. initViews
 * loads the image from a URL or falls back to a drawable resource. showImage then fits it to the
 * screen and attaches ImageTouchListener. Every gesture edits the shared matrix, while
 * savedMatrix, startPoint and midPoint hold the state captured when the gesture began, and mode
 * records idle, moving or zooming. After each touch event the matrix is applied to the ImageView,
 * and checkMinScale keeps the image from shrinking below the fit scale and re-centres it.
 */
package com.talnodex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.lib.image.ImageCallback;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.user.util.BitmapUtil;
import com.talnodex.userdefined.BaseActivity;

public class ImageActivity extends BaseActivity {

    private ImageView imageView;
    private ProgressBar loadingBar;
    private String imageUrl;

    private Bitmap bitmap;
    /**
     * Current image transform. fitImage and fitHeightAt assign a new Matrix to this field, so
     * other code must always read it through the field and not keep its own reference.
     */
    Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a gesture starts. Move and zoom steps rebuild the matrix from it, so
     * each step is measured from the gesture start and not from the previous event.
     */
    Matrix savedMatrix = new Matrix();
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    /**
     * Finger distance at the start of a pinch; during the pinch, the scale is the current distance
     * divided by this value.
     */
    float oldDist = 1f;
    float maxScale = 4f;
    /**
     * Fit-to-screen scale set by fitImage, and the lower bound that checkMinScale enforces while
     * zooming.
     */
    float minScale;
    int mode = 0; // 0:none; 1:move; 2:zoom;
    DisplayMetrics screenMetrics;


    /**
     * imageUrl is the value initViews passes to AppConfig.getImageUrl. defaultImage is a drawable
     * resource id, shown when the URL is null or empty or when loading fails.
     */
    public static void start(Activity activity, String imageUrl, int defaultImage) {
        Intent intent = new Intent(activity, ImageActivity.class);
        intent.putExtra("img_url", imageUrl);
        intent.putExtra("default_img", defaultImage);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void initViews() {
        imageView = (ImageView) findViewById(R.id.large_image);
        loadingBar = (ProgressBar) findViewById(R.id.loading);
        imageUrl = getIntent().getStringExtra("img_url");
        final int defaultImage = getIntent().getIntExtra("default_img", 0x01);
        if (imageUrl != null && !imageUrl.isEmpty()) {
            String url = AppConfig.getImageUrl(imageUrl);
            ImageLoader.with(this).load(url).into(imageView, new ImageCallback<Drawable>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure(Exception e) {
                    // A failed load falls back to the default resource. If that decode also yields
                    // null, showImage shows a toast and closes the screen.
                    bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImage);
                    showImage();
                }

                @Override
                public void onSuccess(Drawable drawable) {
                    bitmap = BitmapUtil.drawableToBitmap(drawable);
                    showImage();
                }
            });

        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), defaultImage);
            showImage();
        }
    }

    @Override
    public void initData() {
        System.out.println("ContactInfoActivity initData()");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_image;
    }

    private void showImage() {
        // The touch listener is attached only after a bitmap exists, because the fitting, bounds
        // and centring methods all read the bitmap's size.
        if (bitmap == null) {
            Toast.makeText(this, StringResources.getString(R.string.tupianchuxianwenti_), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            imageView.setImageBitmap(bitmap);
            initMetrics();
            imageView.setOnTouchListener(new ImageTouchListener());
        }
    }

    /**
     * 初始化尺寸
     */
    private void initMetrics() {
        screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
        fitImage();
    }

    /**
     * 设置图片中心位置
     */
    private void fitImage() {
        mode = 0;
        matrix = new Matrix();
        // Example: a 1080x1920 screen and a 2160x1440 bitmap give min(0.5, 1.333) = 0.5. The image
        // is drawn at 1080x720, and centerImage moves it down by (1920-720)/2 = 600 px.
        float minScaleR = Math.min((float) screenMetrics.widthPixels / (float) bitmap.getWidth(), (float) screenMetrics.heightPixels
                / (float) bitmap.getHeight());
        minScale = minScaleR;
        matrix.postScale(minScale, minScale);
        float[] values = new float[9];
        matrix.getValues(values);
        centerImage();
        imageView.setImageMatrix(matrix);
    }

    /**
     * 按高度适应屏幕
     */
    private void fitHeightAt(MotionEvent event) {
        mode = 0;
        matrix = new Matrix();
        // Scales the image so its height equals the screen height, shifts it left by the tap's x,
        // and then lets centerImage clamp the edges. Example: on a 1080x1920 screen, a 2160x1440
        // bitmap tapped at x=500 gets scale 1.333 and becomes 2880x1920. Its left edge is at -500
        // and its right edge at 2380, so neither horizontal clamp applies. The full height needs
        // no vertical shift either.
        float scale = (float) screenMetrics.heightPixels / (float) bitmap.getHeight();
        matrix.postScale(scale, scale);
        int pointerX = screenMetrics.widthPixels;
        matrix.postTranslate(-event.getX(), 0);
        float[] values = new float[9];
        matrix.getValues(values);
        centerImage();
        imageView.setImageMatrix(matrix);

    }


    /**
     * 改变图片大小后 缩放图片
     */
    private void checkMinScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The scale is checked only during a pinch. Below minScale, setScale replaces the whole
        // matrix, which also drops any translation, and the image is re-centred. In every other
        // case only centring and edge clamping run.
        if (mode == 2) {
            if (values[Matrix.MSCALE_X] < minScale) {
                matrix.setScale(minScale, minScale);
                centerImage();
            }
        } else {
            centerImage();
        }

    }

    /**
     * 得到图片宽长
     */
    private float[] getImageBounds() {
        Matrix matrix = new Matrix();
        matrix.set(this.matrix);
        RectF rectf = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rectf);
        // Returns height first and width second; the pinch limit in ImageTouchListener reads index
        // 0 as the height.
        return new float[]{rectf.height(), rectf.width()};
    }

    private void centerImage() {
        translateToCenter(true, true);
    }

    /**
     * For each enabled axis, an image smaller than the screen is centred. Otherwise a gap at the
     * leading edge is closed first, and failing that a gap at the trailing edge. Example: with a
     * screen width of 1080, an image 720 wide at left 100 gives deltaX = (1080-720)/2 - 100 = 80,
     * so its left edge ends at 180.
     */
    protected void translateToCenter(boolean horizontal, boolean vertical) {
        Matrix dadMatrix = new Matrix();
        dadMatrix.set(matrix);
        RectF rectf = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        dadMatrix.mapRect(rectf);
        float height = rectf.height();
        float width = rectf.width();
        float deltaX = 0, deltaY = 0;
        int screenHeight = 0;
        int screenWidth = 0;
        if (vertical) {
            screenHeight = screenMetrics.heightPixels;
            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - rectf.top;
            } else if (rectf.top > 0) {
                deltaY = -rectf.top;
            } else if (rectf.bottom < screenHeight) {
                deltaY = imageView.getHeight() - rectf.bottom;
            }
        }

        if (horizontal) {
            screenWidth = screenMetrics.widthPixels;
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rectf.left;
            } else if (rectf.left > 0) {
                deltaX = -rectf.left;
            } else if (rectf.right < screenWidth) {
                deltaX = screenWidth - rectf.right;
            }
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * 计算两指间距
     */
    @SuppressLint("NewApi")
    private float computeSpacing(MotionEvent event) {
        // Only pointers 0 and 1 are measured, so a third finger has no effect on the distance.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 中心点
     */
    @SuppressLint("NewApi")
    private void computeMidpoint(PointF pointf, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        pointf.set(x / 2, y / 2);
    }


    /**
     * 触摸事件监听
     */
    class ImageTouchListener implements View.OnTouchListener {
        /**
         * Position of the last ACTION_DOWN, compared with the ACTION_UP position to tell a tap
         * from a drag.
         */
        private int downX = -1, downY = -1;

        // onTouch内部 响应双击的判断
        private MotionEvent lastDownEvent;
        /**
         * Copies of the last down and up events, made with MotionEvent.obtain because the
         * framework may reuse the event objects it passes to onTouch.
         */
        private MotionEvent lastUpEvent;
        private final int tapTimeout = 200;
        /**
         * Set when a down qualifies as a double tap. The delayed close scheduled by the first tap
         * checks this flag and does nothing when it is true.
         */
        private boolean clickPending = false;
        /**
         * Records which of the two double-tap layouts is showing, so the next double tap switches
         * to the other one.
         */
        private boolean zoomed = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    savedMatrix.set(matrix);
                    startPoint.set(event.getX(), event.getY());
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    mode = 1;

                    // onTouch内部 响应双击的判断
                    clickPending = false;
                    // A down that arrives soon after the previous up, and close to it, counts as a
                    // double tap. It toggles between fit-to-screen and fit-to-height. The early
                    // return skips the matrix step at the end, since the fit methods have already
                    // applied their matrix.
                    if (lastUpEvent != null && lastDownEvent != null && isTap(lastDownEvent, lastUpEvent, event)) {
                        clickPending = true;
                        if (zoomed) {
                            fitImage();
                            zoomed = false;
                            lastDownEvent = MotionEvent.obtain(event);
                            savedMatrix.set(matrix);
                            return true;
                        } else {
                            fitHeightAt(event);
                            zoomed = true;
                            lastDownEvent = MotionEvent.obtain(event);
                            savedMatrix.set(matrix);
                            return true;
                        }
                    }
                    lastDownEvent = MotionEvent.obtain(event);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    oldDist = computeSpacing(event);
                    // A pinch starts only when the fingers are more than 10 px apart. This keeps
                    // oldDist away from values near zero before it is used as a divisor.
                    if (oldDist > 10f) {
                        savedMatrix.set(matrix);
                        computeMidpoint(midPoint, event);
                        mode = 2;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int) event.getX();
                    int upY = (int) event.getY();
                    // onTouch内部 响应双击的判断
                    lastUpEvent = MotionEvent.obtain(event);
                    // An up that moved 20 px or less on both axes is a tap, and it closes the
                    // screen after 400 ms. clickPending is reset on every down, so only a
                    // following down that qualifies as a double tap cancels the close.
                    if (Math.abs(downX - upX) <= 20 && Math.abs(downY - upY) <= 20) {
                        new android.os.Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (ImageTouchListener.this) {
                                    if (!clickPending) {
                                        finish();
                                    }
                                }
                            }
                        }, 400);
                    }
                    // fall through
                case MotionEvent.ACTION_POINTER_UP:
                    // Both a final up and a lifted second finger set mode to 0. A later move then
                    // matches no case until a new down or a new pinch sets mode again.
                    mode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float[] imageBounds = getImageBounds();
                    switch (mode) {
                        case 1:
                            matrix.set(savedMatrix);
                            // Dragging pans horizontally only; vertical finger movement is
                            // ignored, and checkMinScale re-centres the vertical position.
                            matrix.postTranslate(event.getX() - startPoint.x, 0);
                            break;
                        case 2:
                            float newDist = computeSpacing(event);

                            if (newDist > 10f) {
                                // The scale is measured against the pinch-start distance and
                                // applied to savedMatrix around the starting midpoint; for
                                // example, fingers moving from 200 px to 300 px apart give 1.5.
                                // Once the image is at least twice the screen height, any further
                                // enlarging event returns without updating the view.
                                float scale = newDist / oldDist;
                                // 最大放大倍数
                                if (imageBounds[0] >= screenMetrics.heightPixels * 2 && scale > 1) {
                                    return true;
                                }
                                matrix.set(savedMatrix);
                                matrix.postScale(scale, scale, midPoint.x, midPoint.y);

                            }
                            break;
                    }
                    break;
                default:
                    break;
            }
            imageView.setImageMatrix(matrix);

            checkMinScale();
            return true;
        }

        private boolean isTap(MotionEvent lastDown, MotionEvent lastUp, MotionEvent event) {
            // Only two checks are made: this down must come within 200 ms of the last up, and it
            // must be less than 100 px from it, because the squared distance must stay below
            // 10000. For example, offsets of 60 and 70 give 8500 and pass.
            if (event.getEventTime() - lastUp.getEventTime() > tapTimeout) {
                return false;
            }
            // Distance between the last up and this down should be less
            // than a pre-defined slop
            int deltaX = (int) lastUp.getX() - (int) event.getX();
            int deltaY = (int) lastUp.getY() - (int) event.getY();
            return (deltaX * deltaX + deltaY * deltaY < 10000);
        }
    }
}
