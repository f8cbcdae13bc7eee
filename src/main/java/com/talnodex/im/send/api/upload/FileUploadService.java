/*
 * Results arrive only through the callback, not as a return value.
 */
package com.talnodex.im.send.api.upload;

import java.util.List;

/**
 * 上传本地文件，完成后回调服务器上的文件地址
 */
public interface FileUploadService {
    void upload(List<String> files, UploadCallback callback);
}
