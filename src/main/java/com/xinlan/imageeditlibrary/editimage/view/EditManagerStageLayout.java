/*
 * Stacks the editing layers in one FrameLayout and sends touches to the layer that the current
 * mode names. The constructors build the picture view at the bottom, then the mosaic, line and
 * text layers, each filling the frame; the crop layer is made and put on top only when cropping
 * starts. Each show or hide call sets mode, then refreshPanels updates three things in order:
 * which drawing layers pass touches on, this frame's own margins, and which layers are visible.
 * dispatchTouchEvent asks findTouchTarget for the layer that owns the gesture and hands it the
 * event before the normal FrameLayout dispatch.
 */
package com.xinlan.imageeditlibrary.editimage.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.talnodex.lib.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.view.callback.EditPanelCallback;

/**
 * 中心编辑域
 * 底层为PhotoView 支持缩放
 * 中间层为不同编辑形式DrawPanelView
 */
public class EditManagerStageLayout extends FrameLayout implements EditPanelCallback {
    private final static String TAG = EditManagerStageLayout.class.getSimpleName();

    private PhotoView photoView;
    private LinePanelView linePanel;
    private CropPanelView cropPanel;
    private TextPanelView textPanel;
    private MosaicPanelView mosaicPanel;
    /**
     * True from a second-finger press that the text layer's handleTouch accepts until the gesture
     * ends with up or cancel; while true, every event goes to the text layer whatever the mode.
     */
    boolean cropTouched = false;//截取触摸事件
    private Context context;

    private static final int MODE_NONE = 0;//当前模式
    private static final int MODE_LINE = 1;
    private static final int MODE_TEXT = 2;
    private static final int MODE_MOSAIC_EDIT = 4;
    private static final int MODE_CROP = 5;

    /**
     * Holds one of the MODE_ values and starts as MODE_NONE, where findTouchTarget picks no layer
     * and touches take the normal FrameLayout path.
     */
    private int mode = 0;

    public EditManagerStageLayout(Context context) {
        super(context);
        init(context);
    }

    public EditManagerStageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditManagerStageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initViews();
        // No drawing layer is active yet, so both get true, the same value updateInterceptTouch
        // gives every layer except the one the mode makes active.
        getLinePanelView().setInterceptTouchEvent(true);
        getMosaicPanelView().setInterceptTouchEvent(true);
    }

    private void initViews() {
        // The call order sets the stacking: each addPanel puts its view on top, so the picture
        // ends at the bottom and the text layer uppermost.
        initPhotoView();
        initMosaicPanel();
        initLinePanel();
        initTextPanel();
    }

    private void initPhotoView() {
        if (photoView == null) {
            photoView = new PhotoView(context);
            photoView.setId(R.id.image_id);
            addPanel(photoView);
        }
    }

    private void initLinePanel() {
        if (linePanel == null) {
            linePanel = new LinePanelView(context);
            linePanel.setId(R.id.line_panel_id);
            addPanel(linePanel);
        }
    }

    private void initTextPanel() {
        if (textPanel == null) {
            textPanel = new TextPanelView(context);
            textPanel.setId(R.id.text_panel_id);
            addPanel(textPanel);
        }
    }

    private void initMosaicPanel() {
        if (mosaicPanel == null) {
            mosaicPanel = new MosaicPanelView(context);
            mosaicPanel.setId(R.id.mosaic_panel_id);
            addPanel(mosaicPanel);
        }
    }

    //***顶层控制方法***

    @Override
    public void showLinePanel() {
        // Setting mode alone changes nothing on screen; refreshPanels is what applies it to the
        // layers and margins.
        mode = MODE_LINE;
        refreshPanels();
    }

    @Override
    public void showTextPanel() {
        mode = MODE_TEXT;
        refreshPanels();
    }

    @Override
    public void showMosaicPanel() {
        mode = MODE_MOSAIC_EDIT;
        refreshPanels();
    }

    @Override
    public void showCropPanel() {
        // The crop panel is created on the first call only. Every call then moves it to the top.
        // It stays a child afterwards and hideAllPanels hides it with GONE.
        if (null == cropPanel) {
            cropPanel = new CropPanelView(context);
            cropPanel.setId(R.id.crop_panel_id);
        }
        addPanel(cropPanel);
        mode = MODE_CROP;
        refreshPanels();
    }

    //刷新显示界面
    private void refreshPanels() {
        // Crop mode hides every layer but the crop one and adds margins to this frame; any other
        // mode shows the four base layers with zero margins.
        updateInterceptTouch();
        updateLayoutParams();
        updateVisibility();
    }

    //根据模式更新可见View;
    private void updateVisibility() {
        if (MODE_CROP == mode) {
            getLinePanelView().setVisibility(GONE);
            getTextPanelView().setVisibility(GONE);
            getMosaicPanelView().setVisibility(GONE);
            getPhotoView().setVisibility(GONE);
        } else {
            getLinePanelView().setVisibility(VISIBLE);
            getTextPanelView().setVisibility(VISIBLE);
            getMosaicPanelView().setVisibility(VISIBLE);
            getPhotoView().setVisibility(VISIBLE);
        }
    }

    //设置可拦截点击事件View
    private void updateInterceptTouch() {
        // Both layers start from true so that a layer active in the previous mode gets the value
        // back; then only the layer the mode draws on is set to false.
        getLinePanelView().setInterceptTouchEvent(true);
        getMosaicPanelView().setInterceptTouchEvent(true);
        if (mode == MODE_LINE) {
            getLinePanelView().setInterceptTouchEvent(false);
        } else if (mode == MODE_MOSAIC_EDIT) {
            getMosaicPanelView().setInterceptTouchEvent(false);
        }
    }

    //以铺满方式添加视图至最上层;
    private void addPanel(View panel) {
        attachView(panel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    //添加视图至最上层并设为可见
    private void attachView(View panel, FrameLayout.LayoutParams params) {
        if (panel == null) {
            throw new IllegalArgumentException("view is null");
        }
        // A panel is moved only when its id differs from the top child's, so the panels need
        // distinct ids. removeView runs first so a panel that is already a child is not added
        // twice. A panel already on top keeps its old layout params. Every path ends by making the
        // panel visible.
        if (getChildCount() == 0) {
            addView(panel, params);
        } else if (getChildAt(getChildCount() - 1).getId() != panel.getId()) {
            removeView(panel);
            addView(panel, params);
        }
        panel.setVisibility(VISIBLE);
    }

    @Override
    public int getCurrentMode() {
        return mode;
    }

    /**
     * Changes mode without calling refreshPanels, so visibility, margins and touch passing stay as
     * they were, while findTouchTarget already routes by the new mode.
     */
    public void setPanelMode(int currentMode) {
        this.mode = currentMode;
    }

    @Override
    public void hideAllPanels() {
        // The crop layer is hidden here because updateVisibility never touches it; refreshPanels
        // then shows the four base layers again with zero margins.
        this.mode = MODE_NONE;
        if (cropPanel != null) {
            cropPanel.setVisibility(GONE);
        }
        refreshPanels();
    }

    //设置边距
    private void updateLayoutParams() {
        if (MODE_CROP == mode) {
            // getDimension returns pixels, and all four margins are in pixels; the bottom one
            // leaves room for two menu heights, so a menu height of 48 px gives margins of 20,
            // 100, 20 and 116.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            float btnMargin = context.getResources().getDimension(R.dimen.menu_height);
            params.setMargins(20,100,20, (int) (btnMargin * 2 + 20));
            setLayoutParams(params);
        } else {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            setLayoutParams(params);
        }
    }

    /**
     * 根据触摸事件更新需要派发对象
     *
     * @param event MotionEvent
     * @return 处理事件的视图
     */
    private View findTouchTarget(MotionEvent event) {
        // Only a second-finger press can give the gesture to the text layer; a first-finger press
        // leaves cropTouched as it was, and up or cancel clear it.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (getTextPanelView().handleTouch(event)) {
                    cropTouched = true;
                } else {
                    cropTouched = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cropTouched = false;
                break;
        }
        View target = null;
        if (cropTouched) {
            target = getTextPanelView();
        } else {
            if (mode == MODE_MOSAIC_EDIT) {
                target = getMosaicPanelView();
            } else if (mode == MODE_LINE) {
                target = getLinePanelView();
            } else if (mode == MODE_TEXT) {
                target = getTextPanelView();
            } else if (mode == MODE_CROP) {
                target = getCropPanelView();
            }
            // A hidden layer, such as the crop layer after hideAllPanels, is not targeted, so the
            // event takes the normal path.
            if (target != null && target.getVisibility() != View.VISIBLE) {
                target = null;
            }
        }
        return target;
    }

    /**
     * A target that consumes the event ends dispatch here; when it does not consume it, or there
     * is no target, the FrameLayout offers the event to its children from the top down as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View target = findTouchTarget(ev);
        if (target == null) {
            return super.dispatchTouchEvent(ev);
        } else {
            if (target.dispatchTouchEvent(ev)) {
                return true;
            } else {
                return super.dispatchTouchEvent(ev);
            }
        }
    }

    /**
     * The drawing layers (mosaic and lines) follow a crop of the picture: rect is the new picture,
     * matrix takes the old picture's pixels to the new one's, turned by rotation.
     */
    public void applyCrop(RectF rect, Matrix matrix, float rotation) {
        // Only the mosaic and line layers follow the crop here; this method does not call the text
        // layer's own applyCrop.
        getMosaicPanelView().applyCrop(rect, matrix, rotation);
        getLinePanelView().applyCrop(rect, matrix, rotation);
    }

    //***获取编辑面板View***

    @Override
    public PhotoView getPhotoView() {
        return photoView;
    }

    @Override
    public LinePanelView getLinePanelView() {
        return linePanel;
    }

    @Override
    public TextPanelView getTextPanelView() {
        return textPanel;
    }

    /**
     * Returns null until the first showCropPanel call.
     */
    @Override
    public CropPanelView getCropPanelView() {
        return cropPanel;
    }

    @Override
    public MosaicPanelView getMosaicPanelView() {
        return mosaicPanel;
    }
}
