/*
 * Shows the picker grid of the current folder, with an optional camera cell first, and returns the
 * chosen paths to the caller under "all_path". Callers launch it through start, startWithOptions
 * or startFromFragment, whose extras the shared ImageSelectorPresenter reads in parseIntent. The
 * activity then acts as that presenter's ChooseListener, receiving images, title, counts and size
 * text. Taps open the camera (request 10), the pager (11) or the folder list (12), and
 * onActivityResult either finishes with a result or refreshes the grid. ImageAdapter and
 * ViewHolder map grid positions to items, shifting by one when the camera cell is shown.
 */
package com.talnodex.picselect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.talnodex.camera.CameraActivity;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import permission.hecom.com.imagechooser.R;

public class ImageSelectorActivity extends AppCompatActivity implements ChooseListener {
    @BindView(R.id.gridGallery)
    GridView gridGallery;
    @BindView(R.id.commit)
    Button mCommit;
    @BindView(R.id.original)
    CheckBox mOriginal;
    @BindView(R.id.preview)
    Button mPreview;
    @BindView(R.id.top_activity_name)
    TextView mTitle;
    @BindView(R.id.top_left_text)
    TextView back;
    /**
     * Created by showEmpty and dismissed by refresh; null until showEmpty first runs.
     */
    private ProgressDialog progressDialog;
    ImageAdapter adapter;
    private ImageSelectorPresenter presenter;

    /**
     * Single pick with no original-size option and no camera; with the original option off, the
     * presenter returns paths uncompressed.
     */
    public static void start(Activity activity, int requestCode) {
        startWithOptions(activity, requestCode, 1, false, false, null);
    }

    @Nullable
    public static String getFirstSelectedPath(Intent intent) {
        // Reads the array this activity sets under "all_path"; returns null when there is none or
        // it is empty.
        String[] paths = intent.getStringArrayExtra("all_path");
        if (paths != null && paths.length > 0) {
            return paths[0];
        }
        return null;
    }

    /**
     * The extra keys match the presenter's constants; maxCount 1 switches the presenter to single
     * select, and selectedImagePaths is only read when showOriginal is false.
     */
    public static void startWithOptions(Activity activity,
                                        int requestCode,
                                        int maxCount,
                                        boolean showOriginal,
                                        boolean showCamera,
                                        @Nullable String[] selectedImagePaths) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("MOST_IMAGE_NUM", maxCount);
        intent.putExtra("SHOW_CAMERA", showCamera);
        intent.putExtra("SELECT_IMAGE_PATHS", selectedImagePaths);
        intent.putExtra("SHOW_ORIGINAL", showOriginal);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same extras as startWithOptions, but the result goes to the fragment's onActivityResult.
     */
    public static void startFromFragment(Fragment fragment, int requestCode, int maxCount, boolean showOriginal, boolean showCamera, @Nullable String[] selectedImagePaths) {
        Intent intent = new Intent(fragment.getActivity(), ImageSelectorActivity.class);
        intent.putExtra("MOST_IMAGE_NUM", maxCount);
        intent.putExtra("SHOW_CAMERA", showCamera);
        intent.putExtra("SELECT_IMAGE_PATHS", selectedImagePaths);
        intent.putExtra("SHOW_ORIGINAL", showOriginal);
        fragment.startActivityForResult(intent, requestCode);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_pic);
        // Views must be bound before initPresenter, whose attachView call sets the original
        // checkbox visibility.
        ButterKnife.bind(this);
        initPresenter();
        initViews();
        initAdapter();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from a child screen: reattach this activity as the view, leave preview mode and
        // redraw the grid, counts and buttons from the presenter's current state.
        presenter.attachView(this);
        presenter.setPreview(false);
        presenter.updateImageList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared presenter so the next launch starts with a fresh selection and re-reads
        // its options.
        ImageSelectorPresenter.destroy();
    }

    private void initPresenter() {
        presenter = ImageSelectorPresenter.getInstance();
        // parseIntent must precede attachView, which reads the SHOW_ORIGINAL value it stores.
        presenter.parseIntent(getIntent());
        presenter.attachView(this);
        // deferred so that the adapter exists when the images are loaded
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                presenter.loadDefaultFolder();
                // With no images the folder-list link is disabled; when the camera cell is shown
                // the count is at least 1, so it stays enabled.
                if (adapter.getCount() == 0) {
                    back.setEnabled(false);
                }
            }
        });
    }

    private void initAdapter() {
        adapter = new ImageAdapter(presenter);
        gridGallery.setAdapter(adapter);
    }

    private void initViews() {
        TextView textView = (TextView) findViewById(R.id.top_activity_name);
        textView.setText(getString(R.string.xiangjijiaojuan));
        back.setText(getString(R.string.zhaopian));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ImageSelectorActivity.this, ImageFolderListActivity.class);
                // Request 12: an OK result from the folder list only redraws the grid in
                // onActivityResult.
                startActivityForResult(intent, 12);
            }
        });
        TextView commitText = (TextView) findViewById(R.id.top_right_text);
        commitText.setText(getString(R.string.quxiao));
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right-hand text closes the picker without setting a result, so the caller
                // gets RESULT_CANCELED.
                finish();
            }
        });
    }

    @OnClick(R.id.commit)
    public void onClick(View v) {
        // Either returns the paths at once or starts compression, depending on the presenter's
        // isOriginal flag.
        presenter.submit();
    }


    @Override
    public void requestPermissions(String[] result) {
        // Called by the presenter's submit with the picked paths; returns them under "all_path"
        // and closes.
        Intent data = new Intent();
        data.putExtra("all_path", result);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void setLoading(boolean isVisible) {
        // Shows or hides the original-size checkbox; INVISIBLE keeps its space in the layout.
        mOriginal.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSelectedCount(final int messageId) {
        // runOnUiThread runs the toast at once on the main thread and posts it otherwise, so
        // callers on any thread can use this.
        ImageSelectorActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showMessage(ImageSelectorActivity.this, messageId);
            }
        });
    }

    @Override
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @OnClick(R.id.preview)
    public void onPerview(View v) {
        presenter.setPreview(true);
        startActivityForResult(new Intent(this, ImagePagerSelectorActivity.class), 11);
    }

    @OnCheckedChanged(R.id.original)
    public void onCheckedChanged(boolean isChecked) {
        presenter.setOriginal(isChecked);
        if (isChecked) {
            // When checked, the label shows the current total of the picked files, such as 1.5M,
            // from getTotalSizeText.
            mOriginal.setText(getString(R.string.original_with_size, presenter.getTotalSizeText()));
        } else {
            mOriginal.setText(R.string.original);
        }
    }

    @Override
    public void setPreviewPath(String pathName) {
        // pathName carries the size text from the presenter's updateViewState, not a path.
        if (!mOriginal.isChecked()) {
            mOriginal.setText(R.string.original);
        } else {
            mOriginal.setText(getString(R.string.original_with_size, pathName));
        }
    }

    @Override
    public void setMaxCount(int size) {
        // Example: 3 picked shows the send_with_size text for 3 and enables the button; 0 shows
        // the plain send text and disables it.
        if (size > 0) {
            mCommit.setText(getString(R.string.send_with_size, size));
        } else {
            mCommit.setText(R.string.send);
        }
        mCommit.setEnabled(size != 0);
    }

    @Override
    public void setColumnCount(final int maxCount) {
        ImageSelectorActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shown when a multi-select pick would pass the limit, with the limit as the
                // number.
                ToastUtils.showText(ImageSelectorActivity.this, getString(R.string.toast_max_select, maxCount));
            }
        });
    }


    @Override
    public void showImages(List<ImageItem> images) {
        adapter.setItems(images);
    }


    @Override
    public void setButtonEnabled(boolean isEnabled) {
        mPreview.setEnabled(isEnabled);
        mCommit.setEnabled(isEnabled);
    }

    @Override
    public void setMultiSelect(boolean isShow) {
        // Reflects the presenter's isOriginal; setChecked fires onCheckedChanged, which writes the
        // same value back.
        mOriginal.setChecked(isShow);
    }

    @Override
    public void showEmpty() {
        // Non-cancelable, so the user waits until refresh dismisses it.
        progressDialog = new ProgressDialog(ImageSelectorActivity.this);
        progressDialog.setMessage(getString(R.string.qingshaohou));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    @Override
    public void refresh() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera result: the new photo is announced to the media scanner and returned first, ahead
        // of the existing picks, without compression. Example: picks [a, b] and photo p give [p,
        // a, b].
        if (requestCode == 10) {
            if (resultCode == RESULT_OK && data != null) {
                String path = data.getStringExtra("imgfilepath");
                if (path != null) {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    String[] oldPaths = presenter.getSelectedPaths();
                    String[] newPaths = new String[oldPaths.length + 1];
                    // Copies all oldPaths.length entries into positions 1 onward, leaving index 0
                    // for the photo.
                    System.arraycopy(oldPaths, 0, newPaths, 1, newPaths.length - 1);
                    newPaths[0] = path;
                    setResult(RESULT_OK, new Intent().putExtra("all_path", newPaths));
                    finish();
                }
            }
        } else if (requestCode == 11) {
            // Pager result: its intent is passed back to the caller unchanged.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                // Folder list result: the grid redraws from the adapter's items.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 图片网格适配器，显示相机时第一格为拍照入口
     */
    class ImageAdapter extends BaseAdapter {
        /**
         * The same shared presenter the activity holds; consulted on every count and position
         * lookup for the camera flag.
         */
        ImageSelectorPresenter presenter;
        /**
         * Private copy filled by setItems, so later changes to the presenter's list don't reach
         * the grid until the next setItems.
         */
        private ArrayList<ImageItem> items = new ArrayList<>();

        public ImageAdapter(ImageSelectorPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public int getCount() {
            // Example: 5 images with the camera shown give 6 cells.
            return presenter.isShowCamera() ? items.size() + 1 : items.size();
        }

        @Override
        public Object getItem(int i) {
            return getImageItem(i);
        }

        public ImageItem getImageItem(int i) {
            // With the camera shown, position 0 is the camera cell and gives null; position 3 maps
            // to items.get(2).
            return presenter.isShowCamera() ? i == 0 ? null : items.get(i - 1) : items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public void setItems(List<ImageItem> images) {
            items.clear();
            items.addAll(images);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled: a new view is inflated and tagged with its holder only when
            // convertView is null.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_pic_item, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final ImageItem image = getImageItem(position);
            // The holder must learn its position and item before the setChecked below, since that
            // call can fire its onCheckedChanged.
            viewHolder.bind(position, image);
            if (presenter.isShowCamera() && position == 0) {
                viewHolder.imgQueueMultiSelected.setVisibility(View.GONE);
                viewHolder.imgQueue.setImageResource(R.drawable.selector_camera_bg);
            } else {
                viewHolder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
                ImageLoader.with(ImageSelectorActivity.this)
                        .load(new File(image.path))
                        .placeholder(R.color.ts_line_color)
                        .centerCrop()
                        .dontAnimate()
                        .into(viewHolder.imgQueue);
            }
            // setChecked fires the checkbox listener only when the state changes, and
            // ViewHolder.onCheckedChanged then finds it already matches the presenter and does
            // nothing.
            viewHolder.imgQueueMultiSelected.setChecked(presenter.isSelected(image));
            return convertView;
        }
    }


    public class ViewHolder {
        @BindView(R.id.imgQueue)
        ImageView imgQueue;
        @BindView(R.id.imgQueueMultiSelected)
        CheckBox imgQueueMultiSelected;
        /**
         * Set by bind on each getView; the item is null for the camera cell.
         */
        private int position;
        private ImageItem item;


        @OnClick(R.id.imgQueue)
        public void onClick(View view) {
            // The camera cell opens CameraActivity (request 10) unless the limit is already
            // reached.
            if (presenter.isShowCamera() && position == 0) {
                if (presenter.isSelectionFull()) {
                    Toast.makeText(ImageSelectorActivity.this, getString(R.string.tupianxuanzeyidashangxian__), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ImageSelectorActivity.this, CameraActivity.class);
                    startActivityForResult(intent, 10);
                }
            } else {
                // Grid position minus the camera cell gives the image's index in the item list,
                // which is passed to the pager.
                int p = position;
                if (presenter.isShowCamera()) {
                    p -= 1;
                }
                // Clearing preview marks the folder, not the selection, as being browsed;
                // onPerview sets it instead.
                presenter.setPreview(false);
                Intent intent = new Intent(ImageSelectorActivity.this, ImagePagerSelectorActivity.class);
                intent.putExtra("position", p);
                startActivityForResult(intent, 11);
            }
        }

        @OnCheckedChanged(R.id.imgQueueMultiSelected)
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Skips changes that already match the presenter, such as the setChecked in getView or
            // the uncheck selectItem does when the limit is hit, so only real user toggles change
            // the selection.
            if (presenter.isSelected(this.item) != isChecked) {
                presenter.selectItem(buttonView, this.item, isChecked);
            }
        }

        public void bind(int position, ImageItem imgPath) {
            this.position = position;
            this.item = imgPath;
        }

        public ViewHolder(View itemView) {
            // Binds imgQueue and imgQueueMultiSelected and their click and check handlers through
            // the binding class for this holder.
            ButterKnife.bind(this, itemView);
        }
    }
}
