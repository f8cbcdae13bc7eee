/*
 * Runs the crop-and-rotate editing mode on top of the activity's shared crop panel. Once the
 * activity exists, it wires four buttons, shows the panel, clears any saved panel record and loads
 * the current bitmap into it through a callback. Rotate and restore change the shared rotateAngle
 * field and the panel together, and cancel leaves the mode. Confirm starts a CropTask that maps
 * the panel's crop box back into bitmap pixels and cuts a rotated copy off the UI thread. On the
 * UI thread it then swaps the main bitmap and applies the same crop transform to the draw, sticker
 * and text layers. rotateAngle survives recreation through the instance-state bundle.
 */
package com.xinlan.imageeditlibrary.editimage.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.lib.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.EditBitmapManager;
import com.xinlan.imageeditlibrary.editimage.view.CropPanelView;

public class CropRotateMenuFragment extends BaseEditFragment {
    public static final String LOG_TAG = CropRotateMenuFragment.class.getName();
    /**
     * Accumulated rotation in degrees, applied by CropTask; each rotate tap subtracts 90 without
     * wrapping (0, -90, -180, -270, -360, ...), and restore and exit reset it to 0.
     */
    private int rotateAngle = 0;
    /**
     * Bitmap handed over by the loader callback, kept so restore can put the unrotated image back
     * into the panel.
     */
    private Bitmap originalBitmap;
    private View actionButton;
    private View cancelButton;
    private View restoreButton;
    private View rotateButton;
    /**
     * Taken from the activity in onActivityCreated, so it is null before that point and every
     * listener relies on it being set.
     */
    public CropPanelView cropPanel;
    private View rootView;

    public static CropRotateMenuFragment newInstance() {
        CropRotateMenuFragment fragment = new CropRotateMenuFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The angle is only restored when a bundle exists and holds the key; otherwise it keeps
        // its initial value of 0.
        if (savedInstanceState == null || !savedInstanceState.containsKey("key_extra_rotate_angle")) {
            return;
        }

        this.rotateAngle = savedInstanceState.getInt("key_extra_rotate_angle");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("key_extra_rotate_angle", this.rotateAngle);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The inflated view is cached because onActivityCreated looks up the buttons through
        // rootView, which relies on onCreateView having already run.
        this.rootView = inflater.inflate(R.layout.fragment_edit_image_rotate, null);
        return this.rootView;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(LOG_TAG, "onActivityCreated");

        this.cancelButton = this.rootView.findViewById(R.id.cancel);
        this.actionButton = this.rootView.findViewById(R.id.confirm);
        this.restoreButton = this.rootView.findViewById(R.id.restore);
        this.rotateButton = this.rootView.findViewById(R.id.rotate);
        this.cancelButton.setOnClickListener(new CancelClickListener());
        this.actionButton.setOnClickListener(new ConfirmClickListener());
        this.restoreButton.setOnClickListener(new RestoreClickListener());
        this.rotateButton.setOnClickListener(new RotateClickListener());

        // The panel is shown before it is fetched, and its record is cleared so that the bitmap
        // set by the callback starts from zero rotation and the full displayed image rather than a
        // saved crop.
        this.getEditActivity().showCropPanel();
        this.cropPanel = this.getEditActivity().getCropPanel();
        this.cropPanel.clearRecord();
        EditBitmapManager.getInstance().loadBitmap(
                this.getEditActivity(),
                new EditBitmapManager.BitmapLoadCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        setPreviewBitmap(bitmap);
                    }
                });
    }

    private void setPreviewBitmap(Bitmap bitmap) {
        this.originalBitmap = bitmap;
        this.cropPanel.setImageBitmap(bitmap);
    }

    /**
     * The field is updated before the panel is rotated because CropTask later reads the field, not
     * the panel, so the two must agree.
     */
    private void rotateTo(int angle) {
        this.setRotateAngle(angle);
        this.cropPanel.applyRotation(angle);
    }

    private int getRotateAngle() {
        return this.rotateAngle;
    }

    private void setRotateAngle(int angle) {
        this.rotateAngle = angle;
    }

    /**
     * Guards against starting a second crop while one runs: set when the task starts and cleared
     * in deliverResult only after a non-null result.
     */
    boolean isCropping = false;

    public void saveCrop() {
        Log.d(LOG_TAG, "保存剪切图片");
        if (!isCropping) {
            // The task crops the manager's current bitmap, not originalBitmap.
            new CropTask().execute(EditBitmapManager.getInstance().getBitmap());
            isCropping = true;
        }
    }

    /**
     * Resets the angle, makes the main image visible again and asks the menu controller to switch
     * to menu 0.
     */
    private void exitCropMode() {
        setRotateAngle(0);
        this.getEditActivity().getMainImage().setVisibility(View.VISIBLE);
        getMenuController().switchMenu(0);
    }

    private final class RotateClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each tap turns a further 90 degrees in the negative direction, e.g. 0 becomes -90
            // and then -180.
            int angle = getRotateAngle();
            angle -= 90;
            rotateTo(angle);
        }
    }

    private final class RestoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clearing the record before setting the bitmap makes the panel's restore step fall
            // back to zero rotation with the crop box covering the whole image.
            setRotateAngle(0);
            cropPanel.clearRecord();
            cropPanel.setImageBitmap(originalBitmap);
        }
    }

    private final class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            exitCropMode();
        }
    }

    private final class ConfirmClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            saveCrop();
        }
    }

    /**
     * Produces the cropped, rotated bitmap in doInBackground; the matrix, resultRect and rotation
     * fields are filled there and read in onPostExecute on the UI thread.
     */
    private final class CropTask extends AsyncTask<Bitmap, Void, Bitmap> {

        /**
         * After cropBitmap it maps points of the old bitmap into the new bitmap's coordinates, so
         * the overlay layers can follow the crop.
         */
        private Matrix matrix = new Matrix();
        private RectF resultRect = new RectF();
        private float rotation;

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            return cropBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }

        protected Bitmap cropBitmap(Bitmap... params) {
            // The crop box is in view coordinates; mapping it through the inverse of the display
            // matrix gives bitmap pixel coordinates.
            RectF cropRect = cropPanel.getCropRect();
            Matrix displayMatrix = cropPanel.getDisplayMatrix();
            Matrix inverseMatrix = new Matrix();
            displayMatrix.invert(inverseMatrix);
            inverseMatrix.mapRect(cropRect);

            Bitmap tempBitmap = params[0];

            Matrix rotateMatrix = new Matrix();
            rotateMatrix.reset();
            // Bitmap.createBitmap applies this rotation to the cut region, so the output has the
            // size of the rotated region's bounding box.
            rotateMatrix.postRotate(getRotateAngle());

            // 矫正矩形坐标
            if (cropRect.left < 0) {
                cropRect.left = 0;
            }
            if (cropRect.top < 0) {
                cropRect.top = 0;
            }
            if (cropRect.right > tempBitmap.getWidth()) {
                cropRect.right = tempBitmap.getWidth();
            }
            if (cropRect.bottom > tempBitmap.getHeight()) {
                cropRect.bottom = tempBitmap.getHeight();
            }

            int x = (int) cropRect.left;
            int y = (int) cropRect.top;
            // The width is the smaller of the pixels left after x and the truncated box width,
            // e.g. a 1080-wide bitmap with left 1000.4 and box width 100 gives min(80, 100) = 80,
            // then it is held within 0..bitmap width.
            int width = Math.min(tempBitmap.getWidth() - (int) cropRect.left, (int) cropRect.width());
            if (width < 0) {
                width = 0;
            }
            if (width > tempBitmap.getWidth()) {
                width = tempBitmap.getWidth();
            }

            int height = Math.min(tempBitmap.getHeight() - (int) cropRect.top, (int) cropRect.height());
            if (height < 0) {
                height = 0;
            }
            if (height > tempBitmap.getHeight()) {
                height = tempBitmap.getHeight();
            }

            Bitmap tempResult = Bitmap.createBitmap(tempBitmap, x, y, width, height, rotateMatrix, true);

            // 缓冲matrix
            matrix.reset();
            matrix.postTranslate(-x, -y);
            matrix.postRotate(getRotateAngle(), width >> 1, height >> 1);

            RectF tempRect = new RectF(cropRect);
            matrix.mapRect(tempRect);
            matrix.postTranslate(-tempRect.left, -tempRect.top);
            // The size is the clamped crop box before rotation and before integer truncation.
            resultRect = new RectF(0, 0, cropRect.width(), cropRect.height());
            rotation = rotateAngle;

            return tempResult;
        }

        /**
         * Runs from onPostExecute on the UI thread; the main bitmap is replaced first and each
         * layer then gets the same rect, matrix and rotation so that they stay aligned with it. A
         * null result changes nothing.
         */
        protected void deliverResult(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (bitmap != null) {
                editActivity.replaceMainBitmap(bitmap);
                getEditActivity().getDrawLayer().applyCrop(resultRect, matrix, rotation);
                getEditActivity().getStickerLayer().applyCrop(resultRect, matrix, rotation);
                getEditActivity().getTextLayer().applyCrop(resultRect, matrix, rotation);
                exitCropMode();

                isCropping = false;
            }
        }
    }
}
