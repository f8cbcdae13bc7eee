/*
 * Screen with a button that uploads the app's logs through LogUploader. A click disables the
 * button and starts the upload, and each callback logs its result and posts a message code to
 * uiHandler. uiHandler runs on the main looper and shows a toast or updates the progress bar from
 * there. Every result code re-enables the button; progress updates leave it disabled.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.log.Logger;
import com.talnodex.logs.upload.LogUploader;
import com.talnodex.logs.upload.UploadCallback;
import com.talnodex.mgm.R;

/**
 * 上传日志的类
 *
 */
public class UploadLogActivity extends UserTrackActivity implements View.OnClickListener {
    private static String TAG = "UploadLogActivity";
    /**
     * 上传按钮
     */
    private TextView uploadText;
    /**
     * 上传日志进度条
     */
    private ProgressBar mProgressBar;


    // handle message
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {

        // Runs on the main looper, so the upload callbacks post messages here rather than touching
        // views. Codes: 0 no logs, 1 success, 2 failure, 3 progress, 4 cancelled.
        @Override
        public void handleMessage(Message msg) {
            // Every message except progress re-enables the upload button.
            if (msg.what != 3) {
                uploadText.setEnabled(true);
            }
            switch (msg.what) {
                case 0:// 没有日志不需要上传
                    Toast.makeText(UploadLogActivity.this, StringResources.getString(R.string.meiyourizhixuyaoshangchuan), Toast.LENGTH_SHORT).show();
                    // Here and in the two cases below, the bar is hidden once the upload ends.
                    mProgressBar.setVisibility(View.INVISIBLE);
                    break;
                case 1:// 上传日志成功
                    Toast.makeText(UploadLogActivity.this, StringResources.getString(R.string.shangchuanrizhichenggong), Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.INVISIBLE);
                    break;
                case 2:// 上传日志失败
                    Toast.makeText(UploadLogActivity.this, StringResources.getString(R.string.shangchuanrizhishibai), Toast.LENGTH_SHORT).show();
                    mProgressBar.setVisibility(View.INVISIBLE);
                    break;
                case 3:// 进度条
                    mProgressBar.setVisibility(View.VISIBLE);
                    long[] datas = (long[]) msg.obj;
                    // The long sizes are cast to int because ProgressBar takes int values;
                    // datas[1] is the total and datas[0] is the amount sent.
                    mProgressBar.setMax((int) datas[1]);
                    mProgressBar.setProgress((int) datas[0]);

                    // Percentage, logged only: 50 of 200 gives 0.25 * 100 = 25.
                    int result = (int) ((float) mProgressBar.getProgress() / mProgressBar.getMax() * 100);
                    System.out.println("--------------------result:" + result);
                    System.out.println("mProgressBar.getProgress()=======" + mProgressBar.getProgress());

                    // The bar hides once progress reaches the maximum, e.g. 200 of 200.
                    if (mProgressBar.getProgress() == mProgressBar.getMax()) {
                        mProgressBar.setVisibility(View.INVISIBLE);
                    }

                    break;


                // Code 4 (cancelled) lands here; it only re-enables the button and leaves the
                // progress bar as it was.
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化界面
        setContentView(R.layout.activity_upload_log);
        mProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        TextView goBackText = (TextView) findViewById(R.id.go_back);
        goBackText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 单击返回，关闭上传日志界面
                UploadLogActivity.this.finish();
            }
        });


        uploadText = (TextView) findViewById(R.id.upload);
        uploadText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Disabled until the handler receives a message other than progress. onCancelled posts
        // one too, so a cancel re-enables the button.
        uploadText.setEnabled(false);
        // This activity is passed to the uploader as its context.
        LogUploader.upload(this, new UploadCallback() {
            @Override
            public void onSuccess() {
                Logger.info(TAG, StringResources.getString(R.string.shangchuanrizhichenggong));
                
                Message message = uiHandler.obtainMessage();
                message.what = 1;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
                // Logs the fraction sent; 50 of 200 logs 0.25.
                Logger.info(TAG, StringResources.getString(R.string.shangchuanbaifenbi_) + 1.0 * currentSize / totalSize);
                
                Message message = uiHandler.obtainMessage();
                message.what = 3;
                // The order matters: case 3 reads index 0 as current and index 1 as total.
                message.obj = new long[]{currentSize, totalSize};
                uiHandler.sendMessage(message);
            }

            @Override
            public void onEmpty() {
                Logger.info(TAG, StringResources.getString(R.string.meiyourizhi));
                Message message = uiHandler.obtainMessage();
                message.what = 0;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onFailure() {
                Logger.info(TAG, StringResources.getString(R.string.shangchuanrizhishibai));
                
                Message message = uiHandler.obtainMessage();
                message.what = 2;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onCancelled() {
                Logger.info(TAG, StringResources.getString(R.string.rizhishangchuanbeiquxiao));
                // Same as a message with what = 4, matching the cancelled code in the handler.
                uiHandler.sendEmptyMessage(4);
            }
        });
    }
}
