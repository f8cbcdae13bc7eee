/*
 * IDC upload factory. It checks that a response handler was given and that the builder carries a
 * file list. It then wraps the builder unchanged in an IdcUploadRequest, so the files go out in
 * the original multipart form.
 */
package com.talnodex.lib.okhttp.upload.idc;

import com.talnodex.lib.common.utils.ObjectFieldUtils;
import com.talnodex.lib.okhttp.builder.PostFormBuilder;
import com.talnodex.lib.okhttp.upload.IUploadRequest;
import com.talnodex.lib.okhttp.upload.UploadRequestFactory;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.List;

public class IdcUpload extends UploadRequestFactory{

    /**
     * Reads the builder's "files" field by reflection, because the builder is not asked for it
     * through any method.
     */
    private static List getFileFields(PostFormBuilder builder) {
        return (List) ObjectFieldUtils.getFieldValue(builder, "files");
    }

    @Override
    public IUploadRequest makeUploadRequest(PostFormBuilder mBuilder, ResponseHandlerInterface responseHandlerInterface) {
        if (responseHandlerInterface == null) {
            throw new IllegalStateException("responseHandler con't be null !");
        }

        List fileFields = getFileFields(mBuilder);

        // Only a null list is rejected; an empty list passes through.
        if (fileFields == null) {
            throw new IllegalStateException("错误的调用：没有文件上传");
        }

        IUploadRequest uploadRequestContract = new IdcUploadRequest(mBuilder, responseHandlerInterface, this);
        return uploadRequestContract;
    }
}
