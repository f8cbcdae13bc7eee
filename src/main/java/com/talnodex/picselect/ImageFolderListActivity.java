/*
 * Lists the image folders held by the shared ImageSelectorPresenter and lets the user pick one.
 * onCreate inflates the layout, binds views with ButterKnife and builds FolderAdapter over
 * presenter.getFolders(). Each row's ViewHolder shows the folder's cover, name and image count.
 * Tapping a row stores that folder in the presenter and closes the screen, while the top-left text
 * closes it without choosing.
 */
package com.talnodex.picselect;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.decoration.DividerDecoration;
import com.talnodex.widget.util.DensityHelper;

import java.util.List;

/**
 * Description :  图片-文件夹列表页面
 */
public class ImageFolderListActivity extends AppCompatActivity {
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.top_right_text)
    TextView topRightText;

    ImageSelectorPresenter presenter;
    FolderAdapter folderAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(permission.hecom.com.imagechooser.R.layout.activity_pic_folder_list);
        // Must follow setContentView, because binding looks up the annotated views in the inflated
        // layout.
        ButterKnife.bind(this);
        presenter = ImageSelectorPresenter.getInstance();
        // The adapter works on the list the presenter already holds, and no folder scanning
        // happens in this screen.
        folderAdapter = new FolderAdapter(presenter.getFolders());
        setupList();
    }

    private void setupList() {
        topActivityName.setText(getResources().getString(permission.hecom.com.imagechooser.R.string.xiangjijiaojuan));
        topRightText.setVisibility(View.GONE);
        listView.setAdapter(folderAdapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Rows are separated by a 0.5 dp #dddddd line that starts 60 dp from the left edge.
        DividerDecoration divider = new DividerDecoration(DensityHelper.dp2px(this, 0.5f), Color.parseColor("#dddddd"))
                .setLeftMargin(DensityHelper.dp2px(this, 60.0F));
        listView.addItemDecoration(divider);
    }

    @OnClick(R.id.top_left_text)
    public void onClick() {
        finish();
    }

    private class FolderAdapter extends BaseRecyclerAdapter<ImageFolder> {

        public FolderAdapter(List<ImageFolder> dataList) {
            super(dataList);
        }

        @Override
        public int getLayoutId(int viewType) {
            return permission.hecom.com.imagechooser.R.layout.selector_folder_item;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHolder(View v, int viewType, ViewGroup parent) {
            return new ViewHolder(v);
        }

        @Override
        public void onBindHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
            ViewHolder vh = (ViewHolder) holder;
            vh.bindFolder(getItem(position));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.name_view)
        TextView nameView;
        @BindView(R.id.size_view)
        TextView sizeView;

        /**
         * Set by bindFolder, so a click reports the folder currently shown in this recycled row.
         */
        ImageFolder folder;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.item_view)
        public void onClick(View view) {
            // The selection goes back through the presenter singleton before the screen closes.
            presenter.setFolder(folder);
            finish();
        }

        public void bindFolder(ImageFolder folder) {
            this.folder = folder;
            // A null folder leaves the row's views as they were.
            if (folder != null) {
                if (folder.cover != null && !TextUtils.isEmpty(folder.cover.path)) {
                    ImageLoader.with(getApplicationContext())
                            .load("file://" + folder.cover.path)
                            .into(cover);
                }
                nameView.setText(folder.name);
                if (folder.images != null) {
                    // Shows the image count through the brackets_size format string; the text is
                    // not set when the images list is null.
                    sizeView.setText(getResources().getString(
                            permission.hecom.com.imagechooser.R.string.brackets_size, folder.images.size()));
                }
            }
        }
    }
}
