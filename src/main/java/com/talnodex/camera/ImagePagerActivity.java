/*
 * A full-screen image pager that shows a list of image paths or URLs, lets the user delete, save
 * or share images, and in edit mode lets them rotate, crop or draw on the current image. Static
 * launchers normalise the paths and start this activity for a result. onCreate copies the paths
 * into imageUrls, which ImagePagerAdapter holds by reference, and each page is an
 * ImageDetailFragment tracked weakly in fragmentRefs by position. Edits move through editState:
 * enterEditMode, then one tool, then saveEdit or exitEditMode, which returns to the started state.
 * A saved edit writes a PNG to the cache and swaps its path into the list. Results return either
 * as deleted indexes and paths with result code 2, or as the whole edited list with RESULT_OK.
 */
package com.talnodex.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.base.ui.handler.HandlerCallback;
import com.talnodex.base.ui.handler.UiHandler;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ResourceUtil;
import com.talnodex.util.UrlUtil;
import com.talnodex.widget.HackyViewPager;
import com.talnodex.widget.ImageDetailFragment;
import com.talnodex.widget.dialog.OperationDialog;
import com.talnodex.widget.dialogfragment.listener.ConfirmListener;
import com.talnodex.widget.dialogfragment.helper.DialogShower;
import com.talnodex.widget.editimage.BitmapUtil;
import com.talnodex.widget.editimage.CropImageView;
import com.talnodex.widget.editimage.ImageCropper;
import com.talnodex.widget.editimage.ImageViewTouchBase;
import com.talnodex.widget.editimage.PaintImageVIew;

import imagepagerr.talnodex.com.imagepager.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click handler, long-click handler and UiHandler callback, and as the listener
 * that each page fragment reports image taps to.
 */
public class ImagePagerActivity extends AppCompatActivity implements View.OnClickListener, View.OnLongClickListener, HandlerCallback, ImageDetailFragment.ImageDetailListener {

    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Values of editState. 1 is edit mode before an edit session starts, 2 is a session with no
     * tool chosen, and 3 to 6 each mean one tool is open. The field's initial 0 means view-only.
     */
    private static final int VALUE_EDIT_MODE = 1;
    private static final int VALUE_EDIT_START = 2;
    private static final int VALUE_EDIT_ROTATE = 3;
    private static final int VALUE_EDIT_CUT = 4;
    private static final int VALUE_EDIT_HANDWRITING = 5;
	private static final int VALUE_EDIT_NOTE = 6;

    /**
     * Bound to this activity through HandlerCallback. It is also handed to every ImageCropper, and
     * onDestroy empties its queue.
     */
    protected final UiHandler handler = new UiHandler(this);
    private HackyViewPager viewPager; // 看图控件;
    private int imageIndex; // 当前看到第几张图;
    private ArrayList<String> imageUrls; // 看图路径全局变量;
    private boolean cancelable; // 是否点击可以退出;
    private boolean editMode; // 是否为编辑模式;
    private TextView topLeftText, topRightText, titleText, bottomEdit;
    private LinearLayout mainLayout;
    private ImagePagerAdapter pagerAdapter;
    
    /**
     * Each deletion records the position as it was at that moment, so indexes are not adjusted for
     * earlier removals. Example: deleting position 0 of [a,b,c] twice gives indexes [0,0] and
     * paths [a,b].
     */
    private List<Integer> deletedIndexes = new ArrayList<>();
    private List<String> deletedPaths = new ArrayList<>();
    /**
     * Read together in isActive: true only after onCreate and before onDestroy.
     */
    private boolean destroyed = false;
    private boolean created = false;
    /**
     * Changed only by onPageSelected; deleteCurrentImage uses it as the index of the shown image.
     */
    private int currentPosition;
    private boolean autoScaleWidth;//是否按屏幕自适应宽度
    private boolean localPath;//是否为本地图片

    /**
     * Follows deletions but not edits, so it keeps launch paths where imageUrls holds cache files.
     */
    private ArrayList<String> originalUrls;
    
	/**
	 * An empty list is only logged and nothing starts; otherwise the list becomes an array for the
	 * array launcher.
	 */
	public static void startFromActivity(final Activity context, final int requestCode, final List<String> imageUrls,
                                         final int imageIndex) {
        if (CollectionUtils.isEmpty(imageUrls)) {
			Logger.log("ImagePagerActivity", "urls can not be empty");
        } else{
            startFromActivityArray(context, requestCode, imageUrls.toArray(new String[imageUrls.size()]), imageIndex);
        }
    }
    
    public static void startFromActivityLocal(final Activity context, final int requestCode, final List<String> imageUrls,
            final int imageIndex,boolean localPath) {
		if (CollectionUtils.isEmpty(imageUrls)) {
			Logger.log("ImagePagerActivity", "urls can not be empty");
		} else {
			startFromActivityArrayLocal(context, requestCode, imageUrls.toArray(new String[imageUrls.size()]), imageIndex,
							localPath);
		}
	}
    
    /**
     * Delegates with localPath false, so every entry is passed through UrlUtil.processUrl.
     */
    public static void startFromActivityArray(final Activity context, final int requestCode, final String[] imageUrls,
            final int imageIndex) {
    	startFromActivityArrayLocal(context, requestCode, imageUrls, imageIndex,false);
    }

    /**
     * When localPath is false, the caller's array is rewritten in place. Screen-width scaling is
     * always requested, and the outcome arrives in the caller's onActivityResult under
     * requestCode.
     */
    public static void startFromActivityArrayLocal(final Activity context, final int requestCode, String[] imageUrls,
                                              final int imageIndex,boolean localPath) {
        if (CollectionUtils.isArrayEmpty(imageUrls)) {
            	Logger.log("ImagePagerActivity", "urls can not be empty");
        } else {
            // Local file paths are passed on untouched; only remote entries are normalised.
            if(!localPath){//如果是本地图片不处理;
	            for (int i = 0; i < imageUrls.length; i++) {//URL处理;
	                imageUrls[i] = UrlUtil.processUrl(imageUrls[i]);
	            }
            }
            final Intent intent = new Intent();
            intent.setClass(context, ImagePagerActivity.class);
            intent.putExtra("image_urls", imageUrls);
            intent.putExtra("image_index", imageIndex);
            intent.putExtra("autoScaleScreenWidth", true);
            intent.putExtra("local_path", localPath);
            context.startActivityForResult(intent, requestCode);
        }
    }
    
	/**
	 * Fragment counterpart of startFromActivity, with the same empty-list handling.
	 */
	public static void startFromFragment(final Fragment fromFragment, final int requestCode, final List<String> imageUrls,
            final int imageIndex) {
    	if (CollectionUtils.isEmpty(imageUrls)) {
    		Logger.log("ImagePagerActivity", "urls can not be empty");
    	} else{
    		startFromFragmentArray(fromFragment, requestCode, imageUrls.toArray(new String[imageUrls.size()]), imageIndex);
    	}
    }

    /**
     * Unlike the activity launchers, this always processes the URLs and sets neither
     * autoScaleScreenWidth nor local_path, so both read as false in onCreate. The result goes to
     * the fragment's onActivityResult. A fragment with no activity is only logged.
     */
    public static void startFromFragmentArray(final Fragment fromFragment, final int requestCode, String[] imageUrls,
            final int imageIndex) {
    	FragmentActivity context = fromFragment.getActivity();
    	if(context == null) {
    		Logger.log("ImagePagerActivity", "urls can not be empty");
    	} else if (CollectionUtils.isArrayEmpty(imageUrls)) {
    		Logger.log("ImagePagerActivity", "urls can not be empty");
    	} else {
    		for (int i = 0; i < imageUrls.length; i++) {//URL处理;
    			imageUrls[i] = UrlUtil.processUrl(imageUrls[i]);
    		}
    		final Intent intent = new Intent();
    		intent.setClass(context, ImagePagerActivity.class);
    		intent.putExtra("image_urls", imageUrls);
    		intent.putExtra("image_index", imageIndex);
    		fromFragment.startActivityForResult(intent, requestCode);
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_pager);
        created = true;
        imageIndex = getIntent().getIntExtra("image_index", 0);
        localPath = getIntent().getBooleanExtra("local_path", false);
        String[] urls = getIntent().getStringArrayExtra("image_urls");
        // No launcher here sets isCancel or editMode, so both stay false unless the caller builds
        // its own intent.
        cancelable = getIntent().getBooleanExtra("isCancel", false);
        editMode = getIntent().getBooleanExtra("editMode", false);
        autoScaleWidth = getIntent().getBooleanExtra("autoScaleScreenWidth", false);
        
        // In edit mode, fragments are always created with cancelable false.
        if (editMode) {
            cancelable = false;
        }
        // Two copies are kept: imageUrls is the list the adapter shares and receives both edits
        // and deletions, while originalUrls only tracks deletions.
        imageUrls = new ArrayList<String>();
        originalUrls = new ArrayList<String>();
        if (!CollectionUtils.isArrayEmpty(urls)) {
            for (int i = 0; i < urls.length; i++) {
                imageUrls.add(urls[i]);
                originalUrls.add(urls[i]);
            }
        }
        viewPager = (HackyViewPager) findViewById(R.id.pager);
        
        // The adapter keeps this same list object, so removals from imageUrls change its data
        // directly; setUrls is still needed to refresh the pages.
        pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imageUrls, cancelable);
        viewPager.setAdapter(pagerAdapter);
        
        //设置分页事件;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Shows a one-based counter; for example, index 0 of 3 images gives "1/3".
				titleText.setText((index + 1) + "/" + imageUrls.size());
				currentPosition = index;
			}

			@Override
			public void onPageScrollStateChanged(int index) {
			}

			@Override
			public void onPageScrolled(int index, float positionOffset, int positionOffsetPixels) {
			}
        });

        // A saved position overrides the intent's image_index. It is applied before initViews and
        // setCurrentItem, which both read imageIndex.
        if (savedInstanceState != null) {
            imageIndex = savedInstanceState.getInt(STATE_POSITION);
        }

        // initViews must come after the lists are filled, because it writes the title from
        // imageUrls.size(). It also creates fragmentRefs, which getItem writes into.
        initViews();
        viewPager.setCurrentItem(imageIndex);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so a recreated activity reopens on the same page instead of the launch index.
        outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including any that an ImageCropper posted through this handler.
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
    }

    @Override
    public boolean isActive() {
        return created && !isFinishing() && !destroyed;
    }

    @Override
    public void handleMessage(Message msg) {
    	
    }
    
    /**
     * Reuses the launching intent, so the result carries the launch extras plus "index" and
     * "path". This runs on plain back exits and when the last image is deleted, even with empty
     * arrays if nothing was removed.
     */
    private void setDeletedResult() {
    	Intent intent = getIntent();
		int[] indexes = new int[deletedIndexes.size()];
		String[] paths = new String[deletedPaths.size()];
		for (int index = 0; index < indexes.length; index++) {
			indexes[index] = deletedIndexes.get(index);
		}
		for (int index = 0; index < paths.length; index++) {
			paths[index] = deletedPaths.get(index);
		}
		intent.putExtra("index", indexes);
		intent.putExtra("path", paths);
		setResult(2, intent);
    }

    /**
     * Deletion happens only after the user confirms the dialog; cancelling leaves everything
     * unchanged.
     */
    private void confirmDelete() {
    	DialogShower.showSingleConfirmWithCallback(getSupportFragmentManager(), 
    		ResourceUtil.getString(this, R.string.querenshanchudangqiantupian_), 
    		ResourceUtil.getString(this, R.string.shanchu),ResourceUtil.getString(this, R.string.quxiao), 
    		new ConfirmListener(){
				@Override
				public void onCancel() {
				}

				@Override
				public void onConfirm() {
					deleteCurrentImage();
				}
    		}
    	);
    }
    
    private void deleteCurrentImage() {
    	// With no images left, setting null makes the adapter count 0, so the activity finishes
    	// below.
    	if(imageUrls.size() == 0) {//最后一张图片删除完成;
    		imageUrls = null;
		} else {
			// The path is recorded before removal. Both lists drop the same position, so they stay
			// aligned.
			deletedIndexes.add(currentPosition);
			deletedPaths.add(imageUrls.get(currentPosition));
			imageUrls.remove(currentPosition);
			originalUrls.remove(currentPosition);
		}
		// Because getItemPosition returns POSITION_NONE, every page is rebuilt from the shortened
		// list.
		pagerAdapter.setUrls(imageUrls);
		if(viewPager.getAdapter().getCount() == 0) {
			setDeletedResult();
			finish();
		} else {
			// Example: deleting position 1 of 3 leaves 2 images; the pager shows the next one at
			// position 1, and the title reads "2/2".
			titleText.setText((currentPosition + 1) + "/" + imageUrls.size());
		}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back always reports deletions and finishes, even during an edit session, so unlike
    	// onBackClick there is no discard prompt.
    	if(keyCode == KeyEvent.KEYCODE_BACK) {
    		setDeletedResult();
    		finish();
    	}
        // Returns false for every key, and other keys are not passed to super.
        return false;
    }
    
	@Override
	public void onClick(View view) {
    	int viewId = view.getId();
    	// Edit-panel ids get this listener only in edit mode, and more_iv only outside it, so at
    	// most one group of branches can fire.
    	if(viewId == R.id.top_left_text) {
    		onBackClick();
    	} else if(viewId == R.id.top_right_text) {
    		onConfirmClick();
    	} else if(viewId == R.id.bottom_edit) {
    		enterEditMode();
    	} else if(viewId == R.id.rotate) {
    		enterRotateMode();
    	} else if(viewId == R.id.cut) {
    		enterCropMode();
    	} else if(viewId == R.id.freehand) {
    		enterFreehandMode();
    	} else if(viewId == R.id.notes) {
    		enterNoteMode();
    	} else if(viewId == R.id.cancelEdit) {
    		exitEditMode();
    	} else if(viewId == R.id.doneEdit) {
    		saveEdit();
    	} else if(viewId == R.id.left_rotate) {
    		rotateLeft();
    	} else if(viewId == R.id.right_rotate) {
    		rotateRight();
    	} else if(viewId == R.id.cut_free) {
    		selectFreeCrop();
    	} else if(viewId == R.id.cut_square) {
    		selectSquareCrop();
    	} else if(viewId == R.id.more_iv) {
    		showMoreMenu();
    	}
	}
	
	@Override
	public void onImgClick(View view) {
		// isHidden is true when the bar was visible; it is then hidden and the window goes
		// immersive-sticky full screen. Another tap restores both.
		boolean isHidden = topContainer.getVisibility() == View.VISIBLE;
		topContainer.setVisibility(isHidden ? View.GONE : View.VISIBLE);
		if(isHidden) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		} else {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		showMoreMenu();
		return true;
	}

	/**
	 * Each option works on the current pager position. Save and both share options look up that
	 * page's fragment, which may be missing if it was never built or has been collected.
	 */
	private void showMoreMenu() {
		///点击弹出menu
		dialog = new OperationDialog(this, R.layout.dialog_img_oper, true);
		
		View mTvSave = dialog.findView(R.id.tv_save_current);
		View mTvSaveAll = dialog.findView(R.id.tv_save_all);
		View mTvShare = dialog.findView(R.id.tv_share_self);
		View mTvShareToOut = dialog.findView(R.id.tv_share_out);
		View mTvCancel = dialog.findView(R.id.tv_cancel);
		
		mTvSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				WeakReference<ImageDetailFragment> weakReference = fragmentRefs.get(viewPager.getCurrentItem());
				ImageDetailFragment imageDetailFragment = weakReference == null ? null : weakReference.get();
				if (imageDetailFragment != null)
					imageDetailFragment.saveImage();
			}
		});
		// Saving all needs more than one image; otherwise the option is removed from the menu.
		if(pagerAdapter.getCount() > 1) {
			mTvSaveAll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With several images, the selection screen is launched with mode 1 and
					// request 0x101 here, 3 and 0x102 for sharing, and 2 and 0x103 for sharing
					// out.
					SelectImageInPreviewActivity.launch(ImagePagerActivity.this, 1, imageUrls, 0x101);
					dialog.dismiss();
				}
			});
		} else {
			mTvSaveAll.setVisibility(View.GONE);
		}
		
		mTvShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A single image is shared straight from its fragment; with more, the user picks
				// images first.
				if(pagerAdapter.getCount() == 1) {
					WeakReference<ImageDetailFragment> weakReference = fragmentRefs.get(viewPager.getCurrentItem());
					ImageDetailFragment imageDetailFragment = weakReference == null ? null : weakReference.get();
					if (imageDetailFragment != null)
						imageDetailFragment.share(true);
				} else {
					SelectImageInPreviewActivity.launch(ImagePagerActivity.this, 3, imageUrls, 0x102);
				}
				dialog.dismiss();
			}
		});

		
		mTvShareToOut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(pagerAdapter.getCount() == 1) {
					WeakReference<ImageDetailFragment> weakReference = fragmentRefs.get(viewPager.getCurrentItem());
					ImageDetailFragment imageDetailFragment = weakReference == null ? null : weakReference.get();
					if (imageDetailFragment != null)
						imageDetailFragment.share(false);
				} else {
					SelectImageInPreviewActivity.launch(ImagePagerActivity.this, 2, imageUrls, 0x103);
				}
				dialog.dismiss();
			}
		});
		
		mTvCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * 图片列表的适配器
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /** 图片路径*/
        public ArrayList<String> urls;
        /**
         * Passed to every fragment that getItem creates.
         */
        public boolean cancelable = false;

        public ImagePagerAdapter(FragmentManager fragmentManager, ArrayList<String> urls, boolean cancelable) {
            super(fragmentManager);
            this.urls = urls;
            this.cancelable = cancelable;
        }

        /**
         * Usually receives the same list object again; the call exists to trigger
         * notifyDataSetChanged.
         */
        public void setUrls(ArrayList<String> urls) {
        	this.urls = urls;
			notifyDataSetChanged();
		}

		@Override
        public int getCount() {
            // A null list counts as empty, which deleteCurrentImage relies on to finish after the
            // last removal.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment is recorded weakly by position, replacing any older entry. This is how
            // rotation, locking and the menu reach the live page.
            String url = urls.get(position);
            final ImageDetailFragment imageDetailFragment = ImageDetailFragment.newInstance(url, cancelable, autoScaleWidth);
            imageDetailFragment.setListener(ImagePagerActivity.this);
            fragmentRefs.put(position, new WeakReference<ImageDetailFragment>(imageDetailFragment));
            return imageDetailFragment;
        }
        
        @Override
        public int getItemPosition(Object object) {
        	// Marks every page as changed, so each data-set change destroys all fragments and
        	// builds new ones from the current paths.
        	return POSITION_NONE;
        }
    }

    private OperationDialog dialog;

    /**
     * Maps position to page fragment. Entries can be absent or cleared, so every reader checks for
     * null at both levels.
     */
    private SparseArray<WeakReference<ImageDetailFragment>> fragmentRefs;

    /**
     * 初始化Views
     * */
    public void initViews() {
    	// Shared top-bar controls are wired first; the edit panels below are looked up only in
    	// edit mode, so those fields stay null otherwise.
    	topContainer = findViewById(R.id.top_container);
    	
    	moreButton = findViewById(R.id.more_iv);
    	topLeftText = (TextView) findViewById(R.id.top_left_text);
    	topRightText = (TextView) findViewById(R.id.top_right_text);
    	titleText = (TextView) findViewById(R.id.top_activity_name);
    	
    	topLeftText.setOnClickListener(this);
    	topRightText.setOnClickListener(this);
    	
    	topLeftText.setText(ResourceUtil.getString(this, R.string.fanhui));
    	topRightText.setText(ResourceUtil.getString(this, R.string.shanchu));
    	
    	// Uses imageIndex, which may be the restored position rather than the launch one.
    	titleText.setText((imageIndex + 1) + "/" + imageUrls.size());
    	
    	viewPager.setPageMargin(0);
    	
    	fragmentRefs = new SparseArray<>();
    	if (editMode) {//可编辑模式;
        	// Starts the edit flow in state 1, where the right button deletes and bottom_edit
        	// opens a session.
        	editState = VALUE_EDIT_MODE;
        	firstLine = findViewById(R.id.line1);
        	secondLine = findViewById(R.id.line2);
        	
        	bottomView = (FrameLayout) findViewById(R.id.bottom_view);
        	bottomEdit = (TextView) findViewById(R.id.bottom_edit);
        	bottomEdit.setOnClickListener(this);
        	bottomEdit.setVisibility(View.VISIBLE);
        	mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        	rotateText = (TextView) findViewById(R.id.rotate);
        	rotateText.setOnClickListener(this);
        	cutText = (TextView) findViewById(R.id.cut);
        	cutText.setOnClickListener(this);
        	freehandText = (TextView) findViewById(R.id.freehand);
        	freehandText.setOnClickListener(this);
        	notesText = (TextView) findViewById(R.id.notes);
        	notesText.setOnClickListener(this);
        	secondLayout = (LinearLayout) findViewById(R.id.ll_second);
        	cancelEditButton = (ImageView) findViewById(R.id.cancelEdit);
        	cancelEditButton.setOnClickListener(this);
        	doneEditButton = (ImageView) findViewById(R.id.doneEdit);
        	doneEditButton.setOnClickListener(this);
        	secondText = (TextView) findViewById(R.id.second_text);
        	rotateLayout = (LinearLayout) findViewById(R.id.ll_rotate);
        	leftRotateButton = (ImageView) findViewById(R.id.left_rotate);
        	leftRotateButton.setOnClickListener(this);
        	rightRotateButton = (ImageView) findViewById(R.id.right_rotate);
        	rightRotateButton.setOnClickListener(this);
        	cutLayout = (LinearLayout) findViewById(R.id.ll_cut);
        	cutFreeButton = (ImageView) findViewById(R.id.cut_free);
        	cutFreeButton.setOnClickListener(this);
        	cutSquareButton = (ImageView) findViewById(R.id.cut_square);
        	cutSquareButton.setOnClickListener(this);
        	
        	paintView = (PaintImageVIew) findViewById(R.id.paint_view);
        	paintView.setVisibility(View.GONE);
        	cropImageView = (CropImageView) findViewById(R.id.crop_image);
        	cropImageView.setVisibility(View.GONE);
        	// Bitmaps that the crop view lets go of are recycled at once, and a collection is
        	// requested.
        	cropImageView.setRecycler(new ImageViewTouchBase.RecycleListener() {
				@Override
				public void onRecycle(Bitmap b) {
					b.recycle();
					System.gc();
				}
			});
		} else {//不是编辑模式隐藏;
			// In view-only mode the delete button is hidden; the more menu is offered only for
			// remote images.
			topRightText.setVisibility(View.GONE);
			moreButton.setVisibility(localPath ? View.GONE : View.VISIBLE);
			moreButton.setOnClickListener(this);
		}
    }
    
    private View topContainer;
	private View moreButton;
    //编辑模式专用;
    private View firstLine, secondLine;
    private FrameLayout bottomView;
    private LinearLayout secondLayout, rotateLayout, cutLayout;// 底部辅控件;
    private ImageView leftRotateButton, rightRotateButton, cutFreeButton, cutSquareButton; 
    private TextView secondText, rotateText, cutText, freehandText, notesText;
    private ImageView cancelEditButton, doneEditButton;
    
    /**
     * Stays 0 outside edit mode, which makes every enter* method and saveEdit a no-op.
     */
    private int editState = 0;
    
    public void onBackClick() {
    	// An open session with no tool selected asks before discarding. Confirming finishes
    	// without setting the deletion result.
    	if(editState == VALUE_EDIT_START) {
    		DialogShower.showSingleConfirmWithCallback(getSupportFragmentManager(), 
    				ResourceUtil.getString(this, R.string.querenfangqiyibianjideneirong), 
    				ResourceUtil.getString(this, R.string.fangqi), ResourceUtil.getString(this, R.string.quxiao), new ConfirmListener() {
				@Override
				public void onConfirm() {
					finish();
				}
				
				@Override
				public void onCancel() {
					
				}
			});
    	} else {
    		setDeletedResult();
    		finish();
    	}
    }
    
    public void onConfirmClick() {
    	// In state 1 this deletes. The button is hidden in view-only mode and inside a tool, so
    	// the else branch serves the open session.
    	if(editState == VALUE_EDIT_MODE) {
    		confirmDelete();
    	} else {//点击确认返回当前修改过后的路径列表;
    		Intent intent = new Intent();
        	// The list holds cache paths for any saved edits, along with the deletions made so
        	// far.
        	intent.putExtra("image_urls", imageUrls);
        	setResult(Activity.RESULT_OK, intent);
        	finish();
    	}
    }
    
    public void enterEditMode() {//进入编辑模式;
    	// Only moves from state 1 to 2: it swaps the top buttons to cancel and confirm and shows
    	// the tool row.
    	if(editState == VALUE_EDIT_MODE) {
    		editState = VALUE_EDIT_START;
    		bottomEdit.setVisibility(View.GONE);
    		topLeftText.setText(ResourceUtil.getString(this, R.string.quxiao));
    		topLeftText.setCompoundDrawables(null, null, null, null);
    		topRightText.setText(ResourceUtil.getString(this, R.string.queding));
    		firstLine.setVisibility(View.VISIBLE);
    		secondLine.setVisibility(View.VISIBLE);
    		bottomView.setVisibility(View.VISIBLE);
    		mainLayout.setVisibility(View.VISIBLE);
    		secondLayout.setVisibility(View.GONE);
    	}
    }
    
    public void enterRotateMode() {
    	// Touch is locked so the pager cannot swipe away from the page being rotated and the image
    	// cannot be panned.
    	if(editState == VALUE_EDIT_START) {
    		editState = VALUE_EDIT_ROTATE;
    		mainLayout.setVisibility(View.GONE);
        	secondLayout.setVisibility(View.VISIBLE);
        	secondText.setVisibility(View.GONE);
        	rotateLayout.setVisibility(View.VISIBLE);
        	cutLayout.setVisibility(View.GONE);
        	showTitleText(ResourceUtil.getString(this, R.string.tupianxuanzhuan));
        	lockTouch();
    	}
    }
    
    /**
     * The pager is hidden and the current path is decoded as a local file, scaled down by
     * BitmapUtil's sample size. A decoding IOException is only logged, leaving the paint view
     * empty.
     */
    public void enterFreehandMode() {
    	if(editState == VALUE_EDIT_START) {
    		editState = VALUE_EDIT_HANDWRITING;
    		mainLayout.setVisibility(View.GONE);
        	secondLayout.setVisibility(View.VISIBLE);
        	rotateLayout.setVisibility(View.GONE);
        	secondText.setVisibility(View.VISIBLE);
        	cutLayout.setVisibility(View.GONE);
        	secondText.setText(ResourceUtil.getString(this, R.string.kezhijiezaitupianshangshouxiehui));
        	showTitleText(ResourceUtil.getString(this, R.string.shouhui));
        	viewPager.setVisibility(View.GONE);
        	paintView.setVisibility(View.VISIBLE);
        	try {
        		String path = imageUrls.get(viewPager.getCurrentItem());
        		int inSampleSize = BitmapUtil.calculateInSampleSize(path);
        		BitmapFactory.Options options = new BitmapFactory.Options();
			    options.inSampleSize = inSampleSize;
				paintView.setImageBitmap(BitmapFactory.decodeFile(path, options));
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Only switches the panel and title. saveEdit has no branch for state 6, so confirming does
     * nothing here.
     */
    public void enterNoteMode() {
    	if(editState == VALUE_EDIT_START) {
    		editState = VALUE_EDIT_NOTE;
    		mainLayout.setVisibility(View.GONE);
        	secondLayout.setVisibility(View.VISIBLE);
        	rotateLayout.setVisibility(View.GONE);
        	secondText.setVisibility(View.VISIBLE);
        	cutLayout.setVisibility(View.GONE);
        	secondText.setText(ResourceUtil.getString(this, R.string.dianjitupian_tianjiazhushidian));
        	showTitleText(ResourceUtil.getString(this, R.string.bianjizhushi));
    	}
    }
    
    /**
     * Hiding both top buttons means a tool can only be left through the cancel or done icons.
     */
    public void showTitleText(String text) {
    	topLeftText.setVisibility(View.GONE);
    	topRightText.setVisibility(View.GONE);
    	titleText.setText(text);
    }
    
    /**
     * Turns the view of the current page by -90 degrees. It is a no-op when that fragment or its
     * view is unavailable; the change lasts only until saved or the pages are rebuilt.
     */
    public void rotateLeft() {
    	WeakReference<ImageDetailFragment> fragmentRef = fragmentRefs.get(viewPager.getCurrentItem());
    	if(fragmentRef != null) {
    		ImageDetailFragment fragment = fragmentRef.get();
    		if(fragment != null) {
    			if(fragment.getImageView() != null) {
    				fragment.getImageView().rotate(-90.0f);
    			}
    		}
    	}
    }
    
    public void rotateRight() {
    	WeakReference<ImageDetailFragment> fragmentRef = fragmentRefs.get(viewPager.getCurrentItem());
    	if(fragmentRef != null) {
    		ImageDetailFragment fragment = fragmentRef.get();
    		if(fragment != null) {
    			if(fragment.getImageView() != null) {
    				fragment.getImageView().rotate(90.0f);
    			}
    		}
    	}
    }
    
    public void exitEditMode() {
    	// Restores the top bar and page counter, and always unlocks touch, then undoes whichever
    	// tool was open.
    	topLeftText.setVisibility(View.VISIBLE);
    	topRightText.setVisibility(View.VISIBLE);
    	titleText.setText((viewPager.getCurrentItem() + 1) + "/" + imageUrls.size());
    	mainLayout.setVisibility(View.VISIBLE);
		secondLayout.setVisibility(View.GONE);
		unlockTouch();
		// Crop cleanup resets the buttons to square focused, releases the cropper and nulls it, so
		// startCrop must create a new one next time.
		if(editState == VALUE_EDIT_CUT) {
			cutFreeButton.setImageResource(R.drawable.photoedit_free_normal);
			cutSquareButton.setImageResource(R.drawable.photoedit_square_focus);
			cropImageView.clear();
			cropImageView.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
			cropper.release();
			cropper = null;
		} else if(editState == VALUE_EDIT_HANDWRITING) {
			paintView.clear();
			paintView.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
		} else if(editState == VALUE_EDIT_ROTATE) {
			// Rebuilding the pages recreates fragments from the stored paths, which discards an
			// unsaved on-screen rotation.
			pagerAdapter.setUrls(imageUrls);
		}
    	// Every tool returns to state 2, the open session, never to state 1.
    	editState = VALUE_EDIT_START;
    }
    
    /**
     * Only the crop, rotate and freehand states save; any other state ignores the done button.
     */
    public void saveEdit() {//退出当前编辑模式并保存当前结果;
    	if(editState == VALUE_EDIT_CUT) {
    		saveCrop();
    	} else if(editState == VALUE_EDIT_ROTATE) {
    		saveRotate();
    	} else if(editState == VALUE_EDIT_HANDWRITING) {
    		saveFreehand();
    	}
    }
    
    public void saveFreehand() {//保存手写结果;
    	// If the paint view yields no drawing cache, nothing is written and the tool stays open.
    	Bitmap bitmap = paintView.getDrawingCache();
    	FileOutputStream fos = null;
        String path = createCachePath("freehand_");
    	if(bitmap != null) {
    		try {
				fos = new FileOutputStream(path);
				// PNG is lossless, so the quality value 90 is ignored. Failures are reported and
				// leave the tool open, because replaceCurrentImage is skipped.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.close();
				replaceCurrentImage(path);
			} catch (Exception e) {
				Toast.makeText(this, ResourceUtil.getString(this, R.string.save_failure), Toast.LENGTH_SHORT).show();
				
			} finally {
				BitmapUtil.closeQuietly(fos);
			}
    	}
    }
    
    public void saveRotate() {//保存旋转结果;
    	Bitmap bitmap = null;
    	// The bitmap comes from the current page's fragment. If that fragment is gone, nothing is
    	// saved and rotate mode stays open.
    	WeakReference<ImageDetailFragment> fragmentRef = fragmentRefs.get(viewPager.getCurrentItem());
    	if(fragmentRef != null) {
    		ImageDetailFragment fragment = fragmentRef.get();
    		if(fragment != null) {
    			bitmap = fragment.getBitmap();
    		}
    	}
    	FileOutputStream fos = null;
    	String path = createCachePath("rotate_");
    	if(bitmap != null) {
    		try {
				fos = new FileOutputStream(path);
				// PNG is lossless, so the 90 quality value has no effect. Any failure shows a
				// toast and skips replaceCurrentImage.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.close();
				replaceCurrentImage(path);
			} catch (Exception e) {
				Toast.makeText(this, ResourceUtil.getString(this, R.string.save_failure), Toast.LENGTH_SHORT).show();
				
			} finally {
				BitmapUtil.closeQuietly(fos);
			}
    	}
    }
    
    public void saveCrop() {//保存裁剪结果;
    	String path = createCachePath("crop_");
    	// The cropper reads the current path and writes to the new cache path. Only a successful
    	// crop replaces the image; otherwise the crop tool stays open.
    	if(cropper.crop(imageUrls.get(viewPager.getCurrentItem()), path)) {
    		replaceCurrentImage(path);
    	}
    }
    
    public void replaceCurrentImage(String path) {
    	try {
    		// exitEditMode runs first so the crop or paint view is cleared, the pager is visible
    		// again and the state is back to 2. Only then is the current entry swapped for the new
    		// file, and originalUrls keeps the old path.
    		exitEditMode();
    		int index = viewPager.getCurrentItem();
    		imageUrls.remove(index);
    		imageUrls.add(index, path);
    		pagerAdapter.setUrls(imageUrls);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    public String createCachePath(String prefix) {
    	String path = null;
    	try {
			// Example: prefix "crop_" gives "<cache dir>/crop_<current millis>.png".
			path = getExternalCacheDir().getAbsolutePath() + "/" + prefix + System.currentTimeMillis() + ".png";
		} catch(Exception e) {
			// If the external cache directory is unavailable and the call throws, the internal
			// cache directory is used with the same naming.
			path = getCacheDir().getAbsolutePath() + "/" + prefix + System.currentTimeMillis() + ".png";
		}
    	return path;
    }
    
    public void lockTouch() {
    	// Only rotate mode locks; exitEditMode unlocks on every tool exit.
    	lockPager();
    	lockImage();
    }
    
    public void lockPager() {
    	// The pager's own flag turns off swiping between pages.
    	viewPager.setmTouchEnabled(false);
    }
    
    public void lockImage() {
    	// Only the current page is affected; other pages keep touch enabled.
    	WeakReference<ImageDetailFragment> fragmentRef = fragmentRefs.get(viewPager.getCurrentItem());
    	if(fragmentRef != null) {
    		ImageDetailFragment fragment = fragmentRef.get();
    		if(fragment != null) {
    			if(fragment.getImageView() != null) {
    				fragment.getImageView().setTouchEnabled(false);
    			}
    		}
    	}
    }
    
    public void unlockTouch() {
    	unlockPager();
    	unlockImage();
    }
    
    public void unlockPager() {
    	viewPager.setmTouchEnabled(true);
    }
    
    public void unlockImage() {
    	WeakReference<ImageDetailFragment> fragmentRef = fragmentRefs.get(viewPager.getCurrentItem());
    	if(fragmentRef != null) {
    		ImageDetailFragment fragment = fragmentRef.get();
    		if(fragment != null) {
    			if(fragment.getImageView() != null) {
    				fragment.getImageView().setTouchEnabled(true);
    			}
    		}
    	}
    }
    
    /**
     * Only used in edit mode. cropper is non-null only between startCrop and the crop cleanup in
     * exitEditMode.
     */
    private PaintImageVIew paintView;
    private CropImageView cropImageView;
    private ImageCropper cropper;
    
    public void enterCropMode() {
    	if(editState == VALUE_EDIT_START) {
    		editState = VALUE_EDIT_CUT;
    		mainLayout.setVisibility(View.GONE);
        	secondLayout.setVisibility(View.VISIBLE);
        	secondText.setVisibility(View.GONE);
        	rotateLayout.setVisibility(View.GONE);
        	cutLayout.setVisibility(View.VISIBLE);
        	showTitleText(ResourceUtil.getString(this, R.string.tupiancaiqie));
        	viewPager.setVisibility(View.GONE);
        	cropImageView.setVisibility(View.VISIBLE);
        	startCrop(imageUrls.get(viewPager.getCurrentItem()));
    	}
    }
    
    /**
     * Highlights the free button and passes 1 to the cropper; before a crop session there is no
     * cropper, and only the icons change.
     */
    public void selectFreeCrop() {
    	cutFreeButton.setImageResource(R.drawable.photoedit_free_focus);
    	cutSquareButton.setImageResource(R.drawable.photoedit_square_normal);
    	if(cropper != null) {
    		cropper.setCropMode(1);
    	}
    }
    
    public void selectSquareCrop() {
    	cutFreeButton.setImageResource(R.drawable.photoedit_free_normal);
    	cutSquareButton.setImageResource(R.drawable.photoedit_square_focus);
    	if(cropper != null) {
    		// Square mode passes 0, matching the icon state that exitEditMode restores.
    		cropper.setCropMode(0);
    	}
    }
    
    public void startCrop(String path) {
    	// A new cropper is created on every entry into crop mode, drawing into cropImageView and
    	// posting through handler. The previous one was released by exitEditMode.
    	cropper = new ImageCropper(cropImageView, handler);
    	cropper.load(path);
    }
}
