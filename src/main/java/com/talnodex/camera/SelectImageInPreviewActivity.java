/*
 * Shows a grid of images passed in by URL, lets the user tick some, and then saves or shares the
 * ticked ones through SelectImagePresenter. onCreate builds the presenter from the launch intent
 * before the views, because the adapter copies the presenter's list when it is constructed.
 * Ticking a cell loads its bitmap with Glide and hands it to the presenter to write to disk. The
 * confirm action lets the presenter wait for those writes and then call back into this activity's
 * view methods. Share screens are started for a result, and returning from them closes this
 * activity.
 */
package com.talnodex.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.util.ResourceUtil;

import imagepagerr.talnodex.com.imagepager.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SelectImageInPreviewActivity extends AppCompatActivity implements SelectPreviewImageContract.SelectPreviewView {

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

    ImageAdapter adapter;


    private SelectImagePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView. The layout supplies its own top bar
        // views, top_left_text, top_activity_name and top_right_text, in place of the window
        // title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initPresenter(savedInstanceState);
        initViews();
    }

    /**
     * URLs travel as a String array extra. purpose later selects what confirm does: 257 shows a
     * count and finishes, 258 calls shareToApp, and 259 calls shareChooser.
     */
    public static void launch(Activity activity, int reqCode, List<String> imageUrls, int purpose) {
        Intent intent = new Intent(activity, SelectImageInPreviewActivity.class);
        String[] urls = imageUrls.toArray(new String[imageUrls.size()]);
        intent.putExtra("image_urls", urls);
        intent.putExtra("purpose", purpose);
        activity.startActivityForResult(intent, reqCode);
    }

    public void initViews() {
        setContentView(R.layout.activity_select_pic_preview);
        ButterKnife.bind(this);
        ((TextView) findViewById(R.id.top_activity_name)).setText(ResourceUtil.getString(this, R.string.xiangjijiaojuan));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView save = (TextView) findViewById(R.id.top_right_text);
        save.setText(R.string.queding);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // confirm shows a message when nothing is ticked. Otherwise it waits on a
                // background thread and acts later on the main thread.
                presenter.confirm();
            }
        });


        mTitle.setText(R.string.xuanzetupian);

        // Needs loadImages to have run in initPresenter. The adapter shares the presenter's
        // WatermarkParams objects, so flags the presenter sets are visible in the grid's items.
        adapter = new ImageAdapter(presenter);

        gridGallery.setAdapter(adapter);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Detaching ends the presenter's polling loop and makes its posted result callback return
        // without touching this activity.
        presenter.detachView();
        super.onDestroy();
    }


    public void initPresenter(Bundle savedInstanceState) {

        presenter = new SelectImagePresenter(this, this);
        presenter.loadImages(getIntent());
    }

    /**
     * Keeps its own copy of the list taken at construction. Later additions to the presenter's
     * list would not appear, but changes to the shared items would.
     */
    class ImageAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getImageAt(position);
        }

        private ArrayList<WatermarkParams> items = new ArrayList<>();

        SelectImagePresenter presenter;

        public ImageAdapter(SelectImagePresenter presenter) {
            this.presenter = presenter;
            Collection<WatermarkParams> watermarkParamses = presenter.getImages();
            items.addAll(watermarkParamses);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public WatermarkParams getImageAt(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled: a reused view carries its ViewHolder in the tag, and bind
            // re-points that holder at the current item.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.select_pic_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final WatermarkParams item = getImageAt(position);
            holder.bind(position, item);

            holder.imgQueueMultiSelected.setVisibility(View.VISIBLE);
            // Uses the same SOURCE disk cache strategy as the full-size load in onCheckedChanged,
            // so that later bitmap fetch can be served from the cached original.
            Glide.with(SelectImageInPreviewActivity.this).load(item.watermarkName)
                    .error(R.drawable.icon_erro_image_place_holder_small)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop().crossFade()
                    .into(holder.imgQueue);
            // setChecked fires the listener only when the state changes, so it must follow bind to
            // write into the right item. For example, a recycled unchecked box showing a ticked
            // but unsaved item starts the load again.
            holder.imgQueueMultiSelected.setChecked(item.showName);

            return convertView;
        }
    }

    class ViewHolder {
        @BindView(R.id.imgQueue)
        ImageView imgQueue;
        @BindView(R.id.imgQueueMultiSelected)
        CheckBox imgQueueMultiSelected;

        private int position;
        private WatermarkParams item;

        @OnCheckedChanged(R.id.imgQueueMultiSelected)
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            // The tick is recorded in both directions. Unticking starts nothing and leaves the
            // done and saved flags as they are.
            item.showName = isChecked;
            // Load and save the image only if it is not already saved and processed
            if (isChecked && !(item.showTime && item.showPlace)) {
                // Captured because the holder's item can be rebound to another row before the
                // asynchronous load returns.
                final WatermarkParams checkedItem = item;
                Glide.with(SelectImageInPreviewActivity.this).load(item.watermarkName).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                saveBitmap(resource);
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                // Uses the presenter's monitor, which its synchronized
                                // allProcessed and saveBitmap also use. showPlace true with
                                // showTime false counts as done but unsaved, so confirm stops
                                // waiting and collectSavedUris skips the item.
                                synchronized (presenter) {
                                    checkedItem.showPlace = true;
                                    checkedItem.showTime = false;
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                                super.onLoadCleared(placeholder);
                            }

                            private void saveBitmap(final Bitmap resource) {
                                presenter.saveBitmap(checkedItem, resource);
                            }
                        });
            }
        }

        public void bind(int position, WatermarkParams item) {
            this.position = position;
            this.item = item;
        }

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

    }

    @Override
    public void setLoading(boolean bLoading) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.show(this, msg);
    }

    @Override
    public void shareToApp(ArrayList<Uri> uris) {
        // Started with request 1001. onActivityResult closes this activity only if that screen
        // returns RESULT_OK.
        Intent intent = new Intent("imagepagerr.talnodex.com.shareinself");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra("thirdshareactivity_mimetype", "image/*");
        intent.putExtra("thirdshareactivity_action", Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra("start_mode", "start_mode_third_share");
        startActivityForResult(intent, 1001);
    }

    @Override
    public void shareChooser(ArrayList<Uri> uris) {
        Intent intent = new Intent();
        //这里是一次分享多张图片
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置分享行为
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("image/*");//设置分享内容的类型
        // Started with request 1002. Any return from the chooser, including a cancel, closes this
        // activity.
        startActivityForResult(Intent.createChooser(intent, "分享图片"), 1002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (1001 == requestCode) {
            if (RESULT_OK == resultCode) {
                finish();
            }
        }
        if (1002 == requestCode) {
            finish();
        }
    }
}
