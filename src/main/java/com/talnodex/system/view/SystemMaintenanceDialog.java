/*
 * Dialog fragment that shows a maintenance title, description and top image. newInstance stores
 * these in the fragment arguments. initData reads them back, and initViews finds the views and
 * binds them. Empty values leave the layout's defaults, and a missing image URL uses the bundled
 * image.
 */
package com.talnodex.system.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;

public class SystemMaintenanceDialog extends BaseDialogFragment implements View.OnClickListener {
    private String title;
    private String desc;
    private String imageUrl;
    private TextView titleView;
    private TextView descView;
    private ImageView closeView;
    private ImageView topImage;

    /**
     * Values go into the arguments bundle rather than fields because Android keeps fragment
     * arguments when it recreates the fragment.
     */
    public static SystemMaintenanceDialog newInstance(String imageUrl, String title, String desc) {
        SystemMaintenanceDialog dialog = new SystemMaintenanceDialog();

        Bundle args = new Bundle();
        args.putString("extra_image_url", imageUrl);
        args.putString("extra_title", title);
        args.putString("extra_desc", desc);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_system_maintenance;
    }

    @Override
    protected void initData() {
        // Sets a title-less style with the app's dialog theme, then copies the arguments. Any
        // missing argument leaves its field null.
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_style);
        Bundle args = getArguments();
        if (args != null) {
            imageUrl = args.getString("extra_image_url");
            title = args.getString("extra_title");
            desc = args.getString("extra_desc");
        }
    }

    @Override
    protected void initViews(View contentView) {
        titleView = (TextView) findViewIn(contentView, com.talnodex.R.id.title);
        descView = (TextView) findViewIn(contentView, com.talnodex.R.id.content);
        topImage = (ImageView) findViewIn(contentView, R.id.top_image);
        closeView = (ImageView) findViewIn(contentView, R.id.close);
        closeView.setOnClickListener(this);
        // Binding runs only after all views are found, since each setter skips a null view.
        bindContent();
    }

    private void bindContent() {
        setTitleText(title);
        setDescText(desc);
        loadImage(imageUrl);
    }

    private void loadImage(String url) {
        if (topImage == null) {
            return;
        }
        // A non-empty URL is loaded remotely, with the bundled image as placeholder. An empty or
        // null URL shows the bundled image directly.
        if (StringUtils.isNotEmpty(url)) {
            ImageLoader.with(getActivity())
                    .load(url)
                    .placeholder(R.drawable.system_software_maintenance_top_image)
                    .into(topImage);
        } else {
            topImage.setImageResource(R.drawable.system_software_maintenance_top_image);
        }
    }

    private void setTitleText(String title) {
        if (titleView != null && StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
        }
    }

    private void setDescText(String desc) {
        if (descView != null && StringUtils.isNotEmpty(desc)) {
            descView.setText(desc);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            // dismissIfAdded closes the dialog. Clicks on other views are ignored.
            dismissIfAdded();
        }
    }
}
