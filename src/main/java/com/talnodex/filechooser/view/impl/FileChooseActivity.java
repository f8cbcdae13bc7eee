/*
 * Lets the user browse folders and pick files, then returns the chosen paths to the caller.
 * initData builds the options from the launching intent and creates the presenter; initViews uses
 * both to set up the list and ask the presenter for the root folder. The presenter sends each
 * listing back through showFiles, together with a scroll position to restore. It also holds the
 * selected set, which the item click handler adds to and removes from. Back and the top-left text
 * finish only when the presenter's goBack allows it, while the selected button returns every
 * selected path as a RESULT_OK string list.
 */
package com.talnodex.filechooser.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.base.activity.BaseActivity;
import com.talnodex.filechooser.R;
import com.talnodex.filechooser.R2;
import com.talnodex.filechooser.model.FileChooseConfig;
import com.talnodex.filechooser.model.FileItem;
import com.talnodex.filechooser.model.FileListPosition;
import com.talnodex.filechooser.presenter.FileChoosePresenter;
import com.talnodex.filechooser.view.FileChooseView;
import com.talnodex.im.utils.FileSizeFormatter;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FileChooseActivity extends BaseActivity implements FileChooseView {
    @BindView(R2.id.file_list)
    RecyclerView fileList;
    @BindView(R2.id.selected)
    Button selected;
    @BindView(R2.id.operate)
    RelativeLayout operate;
    @BindView(R2.id.top_activity_name)
    TextView topActivityName;
    @BindView(R2.id.top_left_text)
    TextView topLeftText;
    @BindView(R2.id.already_select)
    TextView alreadySelect;
    private FileChooserAdapter adapter;
    /**
     * The adapter is given this same list by reference, and showFiles refills it in place, so new
     * contents reach the adapter without replacing it.
     */
    private List<FileItem> fileItems = new ArrayList<>();
    private FileChoosePresenter presenter;
    /**
     * Built from the launching intent in initData; it supplies the root path, the per-file size
     * limit and the maximum number of files.
     */
    private FileChooseConfig options;
    @BindView(R2.id.tv_close)
    TextView tvClose;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_file_choose);
        ButterKnife.bind(this);
        topActivityName.setText(R.string.fasongwenjian);
        // Stays hidden until refreshSelection finds at least one selected file.
        alreadySelect.setVisibility(View.GONE);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        fileList.setLayoutManager(linearLayoutManager);
        adapter = new FileChooserAdapter(this, fileItems);
        // A folder tap opens that folder; a file tap toggles its selection, subject first to the
        // size check and then to the count limit.
        adapter.setItemClickListener(new FileChooserAdapter.ItemClickListener() {
            @Override
            public void onItemClick(FileItem fileItem, int position) {
                if (fileItem.isDirectory()) {
                    // The current scroll offset and first visible position are passed with the
                    // folder path, so the presenter learns where the list stood before leaving
                    // this folder.
                    presenter.loadDirectory(fileItem.getPath(), getScrollOffset(), getFirstVisiblePosition());
                } else {
                    if (!fileItem.isCanSelected()) {
                        // A first ".00" is removed from the formatted limit, so if the formatter
                        // gives "200.00 MB" the toast shows "200 MB".
                        String size = FileSizeFormatter.format(options.getFileSizeLimit());
                        Toast.makeText(FileChooseActivity.this,
                                String.format(StringResources.getString(R.string.qingxuanze_yixiade),
                                        size.replaceFirst("\\.00", "")),
                                        Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // The flag is flipped before the limit check, and the check runs before
                        // this item is added. With a limit of 20 and 20 already chosen, the 21st
                        // tap is reverted to unselected and nothing else changes.
                        fileItem.setSelected(!fileItem.isSelected());
                        if (fileItem.isSelected()) {
                            if (presenter.getSelectedCount() >= options.getLimit()) {
                                Toast.makeText(FileChooseActivity.this, String.format(StringResources.getString(R.string.ziudaokeyixuanze_gewenjian), options.getLimit()), Toast.LENGTH_SHORT).show();
                                fileItem.setSelected(false);
                                return;
                            }
                            presenter.addSelected(fileItem);
                        } else if (presenter.containsSelected(fileItem)) {
                            presenter.removeSelected(fileItem);
                        }
                        refreshSelection();
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        fileList.setAdapter(adapter);
        // Needs options and presenter from initData, which are null until it has run, and the list's
        // layout manager and adapter set above. The root is requested with offset 0 and position 0,
        // so the first listing opens at the top.
        presenter.loadDirectory(options.getRootPath(), 0, 0);
        // Makes the button and the label match the presenter's selection before any click.
        refreshSelection();
    }

    @Override
    public void initData(Bundle bundle) {
        super.initData(bundle);
        options = FileChooseConfig.build(getIntent());
        // The presenter gets this view and the options; the selection and the folder navigation
        // calls go through it.
        presenter = new FileChoosePresenter(this, options);
    }

    @Override
    public void showFiles(final List<FileItem> items, final FileListPosition position) {
        // Posted with runOnUiThread, so the list and the views are touched only on the UI thread,
        // whatever thread the presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fileItems.clear();
                fileItems.addAll(items);
                // The float offset is cut toward zero to whole pixels, so -12.7 becomes -12. The
                // scroll is requested before notifyDataSetChanged.
                scrollTo(position.getPosition(), (int) position.getOffset());
                adapter.notifyDataSetChanged();
            }
        });
    }


    @OnClick(R2.id.top_left_text)
    public void onClick() {
        finishIfAllowed();
    }

    /**
     * Finishes only when the presenter's goBack returns true; otherwise the activity stays open.
     */
    private void finishIfAllowed() {
        if (presenter.goBack()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling, so the system back key goes through the same goBack
        // check as the top-left text.
        finishIfAllowed();
    }

    /**
     * With nothing selected, the confirm button is disabled and the label hidden; otherwise the
     * label shows the count and the total size.
     */
    private void refreshSelection() {
        HashSet<FileItem> alreads = presenter.getSelectedFiles();
        if (CollectionUtils.isEmpty(alreads)) {
            selected.setEnabled(false);
            alreadySelect.setVisibility(View.GONE);
        } else {
            selected.setEnabled(true);
            alreadySelect.setVisibility(View.VISIBLE);
            // The size text is appended to the resource string before formatting, so only the
            // count fills the format slot in the resource text.
            alreadySelect.setText(String.format(StringResources.getString(R.string.yixuanzele_gewenjian) + " (" + formatTotalSize(alreads) + ")", alreads.size()));
        }
    }

    /**
     * Sums getLength over the set into a long, which holds totals past the int range: twenty files
     * of 200 MiB add up to 4,194,304,000 bytes.
     */
    private String formatTotalSize(HashSet<FileItem> alreads) {
        long totalSize = 0;
        Iterator<FileItem> iterator = alreads.iterator();
        while ( iterator.hasNext() ){
            FileItem fileItem  = iterator.next();
            totalSize += fileItem.getLength();
        }
        return FileSizeFormatter.format(totalSize);
    }

    @OnClick(R2.id.selected)
    public void ok() {
        // Paths come out in the HashSet's iteration order, which is unspecified, then the activity
        // closes with RESULT_OK.
        HashSet<FileItem> alreads = presenter.getSelectedFiles();
        ArrayList<String> result = new ArrayList<>();
        for (FileItem fileItem : alreads) {
            result.add(fileItem.getPath());
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra(FileChooseConfig.RESULT, result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Returns the top edge, in pixels from the list's top, of the first visible row; it is zero or
     * negative when that row is partly scrolled off.
     */
    private float getScrollOffset() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) fileList.getLayoutManager();
        View view = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition());
        return view.getTop();
    }

    /**
     * Returns the adapter position of the first row that is at least partly visible, logging it on
     * each call.
     */
    private int getFirstVisiblePosition() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) fileList.getLayoutManager();
        int position = linearLayoutManager.findFirstVisibleItemPosition();
        Logger.info("FileChooseActivity", "getPosition = " + position);
        return position;
    }

    /**
     * Places the given adapter position at the given pixel offset from the list's top, the same
     * pair the two getters produce.
     */
    private void scrollTo(int position, int offset) {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) fileList.getLayoutManager();
        linearLayoutManager.scrollToPositionWithOffset(position, offset);
    }

    /**
     * Finishes at once without asking the presenter and without calling setResult, so the caller
     * receives RESULT_CANCELED.
     */
    @OnClick(R2.id.tv_close)
    public void close() {
        finish();
    }
}
