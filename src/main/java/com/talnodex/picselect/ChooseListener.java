/*
 * Callback contract through which the image chooser's logic drives its screen: images to show,
 * column and selection counts, button state, title, select mode and limit, loading and empty
 * states, permission requests, preview path and refresh.
 */
package com.talnodex.picselect;

import java.util.List;

public interface ChooseListener {

    void showImages(List<ImageItem> images);

    void setColumnCount(int count);

    void setSelectedCount(int selectedCount);

    void setButtonEnabled(boolean enable);

    void setTitle(String title);

    void setMultiSelect(boolean multiSelect);

    void setMaxCount(int maxCount);

    void setLoading(boolean loading);

    void requestPermissions(String[] permissions);

    void setPreviewPath(String previewPath);

    void showEmpty();

    void refresh();

}
