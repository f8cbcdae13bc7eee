/*
 * Implements FileUploadService by forwarding each upload call unchanged to a FileUploader built
 * with its default, non-secure setting.
 */
package com.talnodex.im.send.dispatch;

import java.util.List;

import com.talnodex.im.send.api.upload.FileUploadService;
import com.talnodex.im.send.api.upload.UploadCallback;

public class FileUploadProxy implements FileUploadService {
    private FileUploadService uploader;
    {
        uploader = new FileUploader();
    }
    @Override
    public void upload(List<String> files, UploadCallback callback) {
        uploader.upload(files, callback);
    }
}
