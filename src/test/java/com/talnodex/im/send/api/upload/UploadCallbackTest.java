/*
 * Checks that UploadCallback's generic onSuccess, onError and onProgress reach whichever methods a
 * subclass overrides. One subclass overrides onUploaded and onUploadFailed; the other overrides
 * onUploadSuccess, onUploadProgress and onUploadFailure. It runs as a plain JUnit test.
 */
package com.talnodex.im.send.api.upload;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class UploadCallbackTest {

    @Test
    public void uploaderCallsReachEachCallerDialect() {
        final StringBuilder log = new StringBuilder();
        UploadCallback uploadedDialect = new UploadCallback() {
            @Override
            public void onUploaded(List<String> files) {
                log.append("uploaded:").append(files.get(0)).append(';');
            }

            @Override
            public void onUploadFailed(int code, String message) {
                log.append("failed:").append(code).append(';');
            }
        };
        UploadCallback successDialect = new UploadCallback() {
            @Override
            public void onUploadSuccess(List<String> files) {
                log.append("success:").append(files.size()).append(';');
            }

            @Override
            public void onUploadProgress(int percent) {
                log.append("progress:").append(percent).append(';');
            }

            @Override
            public void onUploadFailure(int code, String message) {
                log.append("failure:").append(message).append(';');
            }
        };
        // Every call appends to one shared log, so the final string checks both which method ran
        // and the order of the calls.
        uploadedDialect.onSuccess(Collections.singletonList("f1"));
        uploadedDialect.onError(-2000, UploadErrors.getMessage(-2000));
        successDialect.onProgress(40);
        successDialect.onSuccess(Collections.singletonList("f2"));
        // UploadErrors gives the message for a code; -1000 is the missing-file error whose text
        // ends the expected log.
        successDialect.onError(-1000, UploadErrors.getMessage(-1000));
        assertEquals("uploaded:f1;failed:-2000;progress:40;success:1;failure:文件不存在;", log.toString());
    }
}
