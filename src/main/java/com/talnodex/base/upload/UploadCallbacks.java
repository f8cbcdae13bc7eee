/*
 * Defines the listener an upload reports to and maps the internal error codes -1000 and -2000 to
 * message text.
 */
package com.talnodex.base.upload;

import java.util.List;

public class UploadCallbacks {

    static class ErrorMessages {
        public static String getErrorMessage(int error) {
            // Codes other than -1000 and -2000 fall back to this generic text.
            String msg = "出错了";
            switch (error) {
                case -2000:
                    msg = "服务器异常";
                    break;
                case -1000:
                    msg = "文件不存在";
                    break;
                default:
                    break;
            }
            return msg;
        }
    }

    public interface UploadListener {
        void onProgress(int progress);
        void onSuccess(List<String> remotePaths);
        void onFailure(int errorCode, String msg);
    }

}
