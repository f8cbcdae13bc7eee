/*
 * Keeps one shared picker state, created lazily by getInstance and dropped by destroy. parseIntent
 * reads the options from the launching intent, attachView sets the screen that receives updates,
 * and loadDefaultFolder scans images, applies preselected paths and shows the folder. Picks go
 * through selectItem, which sorts by date added and pushes counts, size text and button states to
 * the ChooseListener. submit then returns the paths directly or hands a copy to CompressTask.
 */
package com.talnodex.picselect;

import android.content.Intent;
import android.widget.CompoundButton;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.talnodex.util.NoProguard;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@NoProguard
public class ImageSelectorPresenter {
    private static final int DEFAULT_IMAGE_NUM = 9;
    private static final boolean DEFAULT_SHOW_CAMERA = false;
    private static final boolean DEFAULT_SHOW_ORIGINAL = true;
    static final String SHOW_CAMERA = "SHOW_CAMERA";
    static final String MOST_IMAGE_NUM = "MOST_IMAGE_NUM";
    static final String SHOW_ORIGINAL = "SHOW_ORIGINAL";
    static final String SELECT_IMAGE_PATHS = "SELECT_IMAGE_PATHS";
    /**
     * Static, so the state survives between screens until destroy clears it; the next getInstance
     * then starts with an empty selection.
     */
    private static ImageSelectorPresenter instance;
    /**
     * Created on the first parseIntent and never replaced, so the selection lives as long as the
     * instance.
     */
    private List<ImageItem> selectImages;
    private boolean showCamera;
    private boolean isOriginal;
    private boolean isShowOriginal;
    private ChooseListener view;
    private boolean isPreview;
    private ImageFolder folder;
    private ImageScanner dataSource;
    private final String dirPath;
    private String[] defaultSelectedPaths;
    private int mostImageNum;
    @Autowired(name = "/chooseimage/provider")
    IImageChooserProvider imageChooserProvider;

    static ImageSelectorPresenter getInstance() {
        if (instance == null) {
            instance = new ImageSelectorPresenter();
        }
        return instance;
    }

    static void destroy() {
        instance = null;
    }

    private ImageSelectorPresenter() {
        // Injection must come first: the next two lines read imageChooserProvider, which stays
        // null until ARouter fills it.
        ARouter.getInstance().inject(this);
        dataSource = new ImageScanner(imageChooserProvider.getContext());
        dirPath = imageChooserProvider.getImageDir();
    }

    void parseIntent(Intent intent) {
        showCamera = intent.getBooleanExtra(SHOW_CAMERA, DEFAULT_SHOW_CAMERA);
        mostImageNum = intent.getIntExtra(MOST_IMAGE_NUM, DEFAULT_IMAGE_NUM);
        isShowOriginal = intent.getBooleanExtra(SHOW_ORIGINAL, DEFAULT_SHOW_ORIGINAL);
        // Without the original-size option, isOriginal is forced true so submit returns paths
        // uncompressed, and only then are preselected paths read.
        if (!isShowOriginal) {
            isOriginal = true;
            defaultSelectedPaths = intent.getStringArrayExtra(SELECT_IMAGE_PATHS);
        }
        if (selectImages == null) {
            selectImages = new ArrayList<ImageItem>(mostImageNum);
        }
    }

    void loadDefaultFolder() {
        ImageFolder imageFolder = dataSource.scanImages();
        // pick default images
        List<ImageItem> images = imageFolder.images;
        if (defaultSelectedPaths != null) {
            for (String path : defaultSelectedPaths) {
                // Matching uses ImageItem.equals; a picture on the phone that the scan does not
                // list (a photo just taken) stays picked. The preselection is neither capped at
                // the limit nor sorted.
                int index = images.indexOf(new ImageItem(path));
                if (index != -1) {
                    selectImages.add(images.get(index));
                } else if (new File(path).isFile()) {
                    selectImages.add(new ImageItem(path));
                }
            }
        }

        // setFolder pushes the images and title to the attached view, so attachView must have run
        // first.
        setFolder(imageFolder);
    }

    void updateImageList() {
        // In preview mode the grid shows a copy of the selection rather than the folder.
        if (isPreview) {
            view.showImages(new ArrayList<>(selectImages));
        } else {
            view.showImages(folder.images);
        }
        updateViewState();
    }

    String getTotalSizeText() {
        long totalSize = 0;
        for (ImageItem image : selectImages) {
            File file = new File(image.path);
            totalSize += file.length();
        }
        // Example: 512000 bytes is 500 KB and gives "500K"; 1572864 bytes is 1536 KB, at least
        // 1024, so formatRatio(1536, 1024) gives "1.5M". Missing files add 0, as File.length
        // returns 0 for them.
        if (totalSize / 1024 < 1024) {
            return totalSize / 1024 + "K";
        } else {
            return formatRatio((int) (totalSize / 1024), 1024) + "M";
        }
    }

    public static String formatRatio(int numerator, int denominator) {
        String per = "";
        if (numerator == 0 || denominator == 0) {
            per = "0";
        } else {
            // Locale number format with at most two fraction digits, so 3072/1024 gives "3" and
            // 1000/1024 gives about "0.98"; grouping and decimal marks follow the device locale.
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            per = numberFormat.format((float) numerator * 1.0f / (float) denominator * 1.0f);
        }
        return per;
    }

    boolean isSelectionFull() {
        return selectImages.size() >= mostImageNum;
    }

    boolean isSingleSelect() {
        return 1 == mostImageNum;
    }

    void selectItem(CompoundButton compoundButton, ImageItem item, boolean select) {
        // The cap applies only to multi-select: with a limit of 9 and 9 picked, a tenth check
        // shows the limit toast through setColumnCount and unchecks the box, whose listener then
        // sees matching state and does nothing. Single select clears the old pick instead.
        if (!isSingleSelect() && select && isSelectionFull()) {
            view.setColumnCount(mostImageNum);
            compoundButton.setChecked(false);
        } else {
            if (select) {  //选中状态下且为单选模式，则清空之前的选择项
                if (isSingleSelect()) {
                    selectImages.clear();
                }
                selectImages.add(item);
                // Sorting after every add keeps the picks ordered by dateAdded, so returned paths
                // follow that order rather than tap order.
                sortImages(selectImages);
            } else {//删掉选择项
                selectImages.remove(item);
            }
            // 单选时刷新整个列表
            if (select && isSingleSelect()) {
                updateImageList();
            } else {
                updateViewState();
            }
        }
    }

    /**
     * Ascending by dateAdded; null items sort after all others.
     */
    private void sortImages(List<ImageItem> selectImages) {
        Collections.sort(selectImages, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareImages((ImageItem) o1, (ImageItem) o2);
            }

            public int compareImages(ImageItem image, ImageItem image2) {
                if (image == null) {
                    return image2 == null ? 0 : 1;
                }
                if (image2 == null)
                    return -1;
                return image.dateAdded < image2.dateAdded ? -1
                        : (image.dateAdded == image2.dateAdded ? 0
                        : 1);
            }
        });
    }

    private void updateViewState() {
        // Pushes size text, picked count, button enablement and the original flag to the view
        // after every change.
        String totalSize = getTotalSizeText();
        view.setPreviewPath(totalSize);
        view.setMaxCount(selectImages.size());
        view.setButtonEnabled(selectImages.size() != 0);
        view.setMultiSelect(isOriginal);
    }

    void attachView(ChooseListener view) {
        this.view = view;
        // setLoading toggles the original-size checkbox's visibility from the SHOW_ORIGINAL
        // option.
        view.setLoading(isShowOriginal);
    }

    boolean isShowCamera() {
        return showCamera;
    }

    void setOriginal(boolean original) {
        isOriginal = original;
    }

    void setPreview(boolean preview) {
        isPreview = preview;
    }

    boolean isSelected(ImageItem item) {
        return selectImages.contains(item);
    }

    private List<ImageItem> copySelectedImages() {
        return new ArrayList<ImageItem>(selectImages);
    }

    String[] getSelectedPaths() {
        List<String> result = new ArrayList<>(selectImages.size());
        for (ImageItem imageItem : selectImages) {
            result.add(imageItem.path);
        }
        return result.toArray(new String[result.size()]);
    }

    void submit() {
        // With isOriginal, the paths go back unchanged; otherwise CompressTask gets a copy, so
        // later additions or removals do not change the list it works on.
        if (isOriginal) {
            view.requestPermissions(getSelectedPaths());
        } else {
            new CompressTask(view, copySelectedImages(), dirPath).execute();
        }
    }

    List<ImageFolder> getFolders() {
        return dataSource.getFolders();
    }

    void setFolder(ImageFolder imageFolder) {
        this.folder = imageFolder;
        // Replacing the folder keeps the selection, so picks made in another folder stay counted.
        view.showImages(imageFolder.images);
        view.setTitle(imageFolder.name);
        updateViewState();
    }
}
