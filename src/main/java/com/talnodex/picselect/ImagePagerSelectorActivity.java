/*
 * Full-screen pager over a list of images held by a shared presenter, where the user can toggle
 * the current image's selection, toggle the original-size option, edit the image or submit.
 * onCreate binds views, injects the provider and reads the start page. onResume attaches the
 * screen to the presenter and asks it for the list, which arrives through showImages and builds
 * the adapter. Every page change runs through showPosition, which tracks the current image,
 * mirrors its selection state and updates the "n/total" title. requestPermissions is the callback
 * that hands a path array back to the caller and closes the screen.
 */
package com.talnodex.picselect;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.api.R;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.image.ImageLoader;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerSelectorActivity extends AppCompatActivity implements ChooseListener, ViewPager.OnPageChangeListener {

    /**
     * Filled by the ARouter inject call in onCreate and read only by editImage, for its cache
     * directory.
     */
    @Autowired(name = "/chooseimage/provider")
    IImageChooserProvider chooserProvider;

    @BindView(R.dimen.design_appbar_elevation)
    Button mCommit;
    @BindView(R.dimen.sp_12)
    CheckBox mOriginal;
    @BindView(2131493290)
    CheckBox mSelected;
    @BindView(2131493287)
    TextView mTitle;
    @BindView(com.talnodex.R.dimen.hint_pressed_alpha_material_light)
    ViewPager viewPager;

    @OnClick(2131493289)
    public void onBack(View v) {
        finish();
    }

    @OnClick(2131492986)
    public void onClick(View v) {
        mPresenter.submit();
    }

    ImagePagerAdapter pagerAdapter;

    /**
     * Process-wide instance from getInstance, so it is re-attached on every resume.
     */
    ImageSelectorPresenter mPresenter;
    /**
     * Set only by showPosition, so it stays null until the first showImages call.
     */
    ImageItem currentImage;
    /**
     * Starts from the "position" extra (default 0) and follows each page selection, so a new image
     * list or a resume reopens the last page shown.
     */
    private int position;
    private ProgressDialog mDialog;

    @Override
    public void requestPermissions(String[] path) {
        // Returns the given paths to the caller under "all_path" with RESULT_OK, then closes the
        // screen.
        Intent data = new Intent();
        data.putExtra("all_path", path);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void setLoading(boolean isLoading) {
        // INVISIBLE rather than GONE, so the layout keeps its space while hidden.
        mOriginal.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setSelectedCount(final int message) {
        // runOnUiThread lets this be called from any thread and still show the toast on the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToastRes(ImagePagerSelectorActivity.this, message);
            }
        });
    }

    @OnCheckedChanged(2131493290)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // showPosition calls setChecked, which fires this listener as well. The comparison lets
        // only a real change reach the presenter. For example, on a page whose image is already
        // selected, setChecked(true) matches isSelected and is ignored.
        if(mPresenter.isSelected(currentImage) != isChecked) {
            mPresenter.selectItem(buttonView, currentImage, isChecked);
        }
    }

    @OnCheckedChanged(2131493149)
    public void onCheckedChanged(boolean isChecked) {
        // The flag goes to the presenter first, and the label then shows the total size only while
        // the box is checked.
        mPresenter.setOriginal(isChecked);
        if (isChecked) {
            mOriginal.setText(getString(permission.hecom.com.imagechooser.R.string.original_with_size, mPresenter.getTotalSizeText()));
        } else {
            mOriginal.setText(permission.hecom.com.imagechooser.R.string.original);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(permission.hecom.com.imagechooser.R.layout.activity_pic_pager_select);
        // Views must be bound before the pager listener is added, and inject fills chooserProvider
        // before any click can use it.
        ButterKnife.bind(this);
        ARouter.getInstance().inject(this);
        mPresenter = ImageSelectorPresenter.getInstance();
        viewPager.addOnPageChangeListener(this);
        position = getIntent().getIntExtra("position",0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // updateImageList leads to showImages; the setCurrentItem below then returns the pager to
        // the saved page.
        mPresenter.attachView(this);
        mPresenter.updateImageList();

        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the request code that editImage passes when it starts the editor.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            String newImagePath = data.getStringExtra("extra_output");
            // With "image_is_edit" true the editor's output file is used; otherwise the path comes
            // from "file_path". The current image's path is replaced in place and the list is
            // reloaded, so its page shows the new file.
            boolean isEdit = data.getBooleanExtra("image_is_edit", false);
            if (!isEdit) {
                newImagePath = data.getStringExtra("file_path");
            }
            currentImage.path = newImagePath;
            mPresenter.updateImageList();
        }
    }

    @Override
    public void setPreviewPath(String preview) {
        // The preview text appears as the size only while the original box is checked.
        if (!mOriginal.isChecked()) {
            mOriginal.setText(permission.hecom.com.imagechooser.R.string.original);
        } else {
            mOriginal.setText(getString(permission.hecom.com.imagechooser.R.string.original_with_size, preview));
        }
    }

    @Override
    public void setMaxCount(final int count1) {
        // With 3, the send label includes the count and the button is enabled; with 0, it shows
        // the plain label and the button is disabled. A negative count gets the plain label but
        // leaves the button enabled.
        if (count1 > 0) {
            mCommit.setText(getString(permission.hecom.com.imagechooser.R.string.send_with_size, count1));
        } else {
            mCommit.setText(permission.hecom.com.imagechooser.R.string.send);
        }
        mCommit.setEnabled(count1 != 0);
    }

    @Override
    public void setColumnCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread like setSelectedCount, showing the given count as the
                // selection limit.
                ToastUtils.showToast(ImagePagerSelectorActivity.this, getString(permission.hecom.com.imagechooser.R.string.toast_max_select, count));
            }
        });
    }

    @Override
    public void showImages(List<ImageItem> items) {
        // A fresh adapter, with a fresh view pool, is built for each list. showPosition then reads
        // the item at the saved position, so the list must contain that index.
        pagerAdapter = new ImagePagerAdapter(this, items);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        showPosition(position);
    }

    @Override
    public void setButtonEnabled(boolean isEnabled) {
        mCommit.setEnabled(isEnabled);
    }

    @Override
    public void setMultiSelect(boolean isMulti) {
        // setChecked fires the original box's listener whenever the state changes, so the
        // presenter's original flag and the label update too.
        mOriginal.setChecked(isMulti);
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        showPosition(position);
    }

    private void showPosition(int position) {
        this.position = position;
        // Read from the adapter, so it must run after showImages has set pagerAdapter.
        currentImage = pagerAdapter.getItem(position);
        mSelected.setChecked(mPresenter.isSelected(currentImage));
        // Integer addition runs before concatenation, so page index 0 of 5 reads "1/5".
        mTitle.setText(position + 1 + "/" + pagerAdapter.getCount());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void showEmpty() {
        // Blocks input with a non-cancelable dialog; refresh dismisses whichever dialog mDialog
        // currently holds.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage(getString(permission.hecom.com.imagechooser.R.string.qingshaohou));
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void refresh() {
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }

    /**
     * Pages come from a pool of seven image views, so page i uses view i % 7. This works because
     * ViewPager's default offscreen limit of 1 keeps at most three neighbouring pages attached,
     * and those never share a slot.
     */
    private static class ImagePagerAdapter extends PagerAdapter {
        private Context context;
        private List<ImageView> imageViews;
        private List<ImageItem> items;

        public ImagePagerAdapter(Context context, List<ImageItem> data) {
            this.context = context;
            // Fixed pool of image views reused across pages
            imageViews = new ArrayList<>(7);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < 7; i++) {
                // Inflated without a parent; the container supplies layout params when each view
                // is added in instantiateItem.
                imageViews.add((ImageView) inflater.inflate(permission.hecom.com.imagechooser.R.layout.pic_item, null));
            }
            this.items = data;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its image view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaching the view lets it be added again later for another page with the same slot.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages 2 and 9 share pool slot 2. Page 2 has left the pager by the time page 9 is
            // created, so the view is already detached.
            ImageView iv = imageViews.get(position % 7);
            ImageLoader.with(context)
                    .load(new File(items.get(position).path))
                    .placeholder(permission.hecom.com.imagechooser.R.drawable.default_message_image)
                    .into(iv);
            container.addView(iv);
            return iv;
        }

        // Pages are always recreated when the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public ImageItem getItem(int position) {
            return items.get(position);
        }
    }

    @OnClick(2131493025)
    public void editImage(View v){
        // The output goes into the provider's cache directory as "<millis>_edit.png". Request code
        // 1 routes the result back to onActivityResult.
        EditImageActivity.start(this, currentImage.path, chooserProvider.getCacheDir() + File.separator
                + System.currentTimeMillis() + "_edit.png", 1);
    }
}
