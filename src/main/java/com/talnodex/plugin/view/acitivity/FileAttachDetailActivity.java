/*
 * Shows one attachment's name, icon and size and offers a single button that either downloads the
 * file or opens it. The base class calls initData, initViews and bindData in that order, so the
 * entity and presenter exist before any view is filled. Clicks and Back go to the
 * DownloadPresenter, and this activity, as its FileAttachView, updates the button text, shows
 * failures and returns a result. The downloaded flag is the shared state: setDownloaded writes it,
 * the button reads it to choose download or open, and finishWithResult reports it to the caller.
 */
package com.talnodex.plugin.view.acitivity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.StringResources;
import com.talnodex.im.utils.FileSizeFormatter;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.lib.common.utils.FileUtils2;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.DownloadEntity;
import com.talnodex.plugin.view.FileAttachView;
import com.talnodex.plugin.view.presenter.DownloadPresenter;
import com.talnodex.plugin.view.attachfile.AttachCache;

/**
 * 文件详情
 */

public class FileAttachDetailActivity extends FileBaseActivity implements FileAttachView {
    @BindView(R.id.operate)
    TextView operateView;
    @BindView(R.id.chat_item_file_type)
    ImageView fileTypeView;
    @BindView(R.id.tv_file_name)
    TextView fileNameView;
    @BindView(R.id.tv_file_size)
    TextView fileSizeView;
    @BindView(R.id.title_bar)
    TitleBarView titleBarView;

    private DownloadPresenter presenter;

    private DownloadEntity downloadEntity;
    private boolean downloaded;

    @Override
    public void initData(Bundle saveInstanceState) {
        // The entity comes from the starting intent under DOWNLOAD_ENTITY, and every later step
        // reads its file info.
        downloadEntity = (DownloadEntity) getIntent().getSerializableExtra("DOWNLOAD_ENTITY");
        presenter = new DownloadPresenter();
        // Registers this activity as the presenter's view so the FileAttachView callbacks below
        // have a receiver; onDestroy detaches it again.
        presenter.attachView(this);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_show_file);
        ButterKnife.bind(this);

        titleBarView.setLeftClickListener(new TitleBarView.ClickCallback() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void bindData() {
        // The presenter is handed the entity before the views are filled in.
        presenter.init(downloadEntity);
        String fileName = downloadEntity.getFileInfo().getFileName();
        fileNameView.setText(fileName);
        fileTypeView.setImageResource(AttachCache.getInstance().getIconRes(fileName));
        long fileSize = downloadEntity.getFileInfo().getFileSize();
        // A size of zero or less leaves the size line blank instead of formatting it; for example,
        // 0 shows "" while 2048 goes to FileSizeFormatter.
        if (fileSize > 0) {
            fileSizeView.setText(FileSizeFormatter.format(fileSize));
        } else {
            fileSizeView.setText("");
        }
    }

    @OnClick(R.id.operate)
    public void downloadOrOpenFile(View view) {
        // Chooses between opening and downloading from the flag last set by setDownloaded; it
        // starts as false.
        if (downloaded) {
            presenter.openFile(this, downloadEntity);
        } else {
            presenter.download(downloadEntity);
        }
    }

    @Override
    public void onDownloadSuccess(String filePath) {
        operateView.setText(StringResources.getString(R.string.dakai));
    }

    @Override
    public void onDownloadFailed() {
        Toast.makeText(this, StringResources.getString(R.string.download_file_fail), Toast.LENGTH_SHORT).show();
        // Removes the file's md5-named cache directory so a failed download leaves no partial file
        // behind.
        FileUtils2.deleteFile(AttachCache.getInstance().getDirPath(downloadEntity.getFileInfo().getMd5()));
    }

    @Override
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
        // Besides storing the flag, switches the button label between "open" and "download"
        // strings.
        if (downloaded) {
            operateView.setText(StringResources.getString(R.string.dakai));
        } else {
            operateView.setText(StringResources.getString(R.string.xiazai));
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Progress is shown as a bare percentage on the same button, e.g. 42 becomes "42%".
        operateView.setText(progress + "%");
    }

    @Override
    public void confirmCancelDownload() {
        showTwoButtonDialog(StringResources.getString(R.string.download_unfinished_tip),
                StringResources.getString(R.string.download_unfinished_cancel),
                new BaseDialogFragment.ViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialogs();
                    }
                }, StringResources.getString(R.string.download_unfinished_confirm),
                new BaseDialogFragment.ViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancels the download, closes the dialog and ends the screen; finish()
                        // only schedules the activity's end, so the cache directory delete after
                        // it still runs.
                        presenter.cancelDownload();
                        dismissDialogs();
                        finishWithResult();
                        FileUtils2.deleteFile(AttachCache.getInstance().getDirPath(downloadEntity.getFileInfo().getMd5()));
                    }
                });
    }

    @Override
    public void finishWithResult() {
        Bundle bundle = new Bundle();
        // The caller receives "1" or "0" under DOWNLOAD_RESULT, added onto the original intent, so
        // the result also carries the extras the activity was started with.
        bundle.putString("DOWNLOAD_RESULT", downloaded ? "1" : "0");
        setResult(RESULT_OK, getIntent().putExtras(bundle));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen by itself; leaving is up to
        // presenter.handleBackPressed.
        presenter.handleBackPressed();
    }
}
