package com.xinlan.imageeditlibrary.editimage.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

/**
 * A menu of the image editor: it works on the editor that shows it, which also switches its menus
 * (menu 0 is the editor's own tool bar).
 */
public abstract class BaseEditFragment extends Fragment {
    protected EditImageActivity editActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        editActivity = (EditImageActivity) context;
    }

    public EditImageActivity getEditActivity() {
        return editActivity;
    }

    public EditImageActivity getMenuController() {
        return editActivity;
    }
}
