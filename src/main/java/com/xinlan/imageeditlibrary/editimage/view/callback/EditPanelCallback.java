/*
 * Contract for the host of the edit panels: it switches between the text, crop, mosaic and line
 * panels or hides them all, and exposes the photo view, each panel view and the current mode as an
 * int.
 */
package com.xinlan.imageeditlibrary.editimage.view.callback;

import com.github.chrisbanes.photoview.PhotoView;
import com.xinlan.imageeditlibrary.editimage.view.CropPanelView;
import com.xinlan.imageeditlibrary.editimage.view.LinePanelView;
import com.xinlan.imageeditlibrary.editimage.view.MosaicPanelView;
import com.xinlan.imageeditlibrary.editimage.view.TextPanelView;

public interface EditPanelCallback {

    void showTextPanel();

    void showCropPanel();

    void showMosaicPanel();

    void showLinePanel();

    void hideAllPanels();

    PhotoView getPhotoView();

    LinePanelView getLinePanelView();

    TextPanelView getTextPanelView();

    CropPanelView getCropPanelView();

    MosaicPanelView getMosaicPanelView();

    int getCurrentMode();

}
