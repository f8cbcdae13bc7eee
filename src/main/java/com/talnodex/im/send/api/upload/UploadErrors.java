/*
 * Maps the two negative upload error codes to display text. Any other code, such as an HTTP
 * status, gets generic text that includes the code; for example, 500 gives "上传出错(500)".
 */
package com.talnodex.im.send.api.upload;

/**
 * 上传失败的错误码：-1000 要上传的文件不存在，-2000 服务器未接受上传
 */
public class UploadErrors {
    public static final int FILES_MISSING = -1000;
    public static final int UPLOAD_FAILED = -2000;

    public static String getMessage(int code) {
        switch (code) {
            case FILES_MISSING:
                return "文件不存在";
            case UPLOAD_FAILED:
                return "文件上传失败";
            default:
                return "上传出错(" + code + ")";
        }
    }
}
