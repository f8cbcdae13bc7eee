/*
 * Builds comment endpoint URLs and parameters for comments attached to a code rather than a target
 * id. Every request starts from createCodeParams, which puts the code under "code". List, submit
 * and delete requests otherwise have the same shapes as the id-based builders. getTargetId returns
 * the code, so the repository keys cache and drafts by it with type 1.
 */
package com.talnodex.comment.repository;

import android.text.TextUtils;

import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.CommentEntity;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentCodeApi implements com.talnodex.comment.repository.CommentPresenter {

    private String code;

    public CommentCodeApi(String code) {
        this.code = code;
    }

    @Override
    public String getListUrl() {
        return AppConfig.getCodeCommentListUrl();
    }

    @Override
    public String getSubmitUrl() {
        return AppConfig.getCodeCommentSubmitUrl();
    }

    @Override
    public String getDeleteUrl() {
        return AppConfig.getCodeCommentDeleteUrl();
    }


    @Override
    public RequestParams buildListParams(int pageSize, long lastTime) {
        RequestParamBuilder builder = createCodeParams()
                .put("pageSize", pageSize);
        // Omits time when lastTime is 0, so the first page request carries only code and pageSize.
        if (lastTime != 0) {
            builder.put("time", lastTime);
        }
        return builder.build();
    }

    @Override
    public RequestParams buildSubmitParams(CommentEntity entity) {
        final JSONArray photoUrls = new JSONArray();

        List<String> filesUrl = new ArrayList<>();
        String photoUrlStr = entity.getPhotoUrl();
        // A photo string such as "p1.jpg;p2.jpg" yields two file paths for addFiles; without
        // photos the list stays empty.
        if (!TextUtils.isEmpty(photoUrlStr)) {
            filesUrl = Arrays.asList(photoUrlStr.split(";"));
        }

        RequestParams params = createCodeParams()
                .putIfNotNull("replyCode", entity.getReplyCode())
                .putIfNotNull("replyCommentId", entity.getReplyCommentId())
                .setFileListener(new RequestParamBuilder.FileAddedListener() {
                    @Override
                    public void onNew(int index, String url, String serverFileName, RequestParamBuilder paramBuilder) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("fileName", serverFileName);
                            jsonObject.put("fileDesc", serverFileName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        photoUrls.put(jsonObject);
                    }
                })
                .addFiles(filesUrl, true)
                .putIfNotNull("photoUrls", photoUrls)
                .put("content", (Object) entity.getDescribe())
                .build();
        // Multipart is forced so the request format does not depend on whether photos were
        // attached.
        params.setForceMultipartEntityContentType(true);
        return params;
    }

    @Override
    public RequestParams buildDeleteParams(CommentEntity entity) {
        // Delete requests carry the code and the entity's comment id.
        return createCodeParams().putIfNotNull("commentId", entity.getCommentId()).build();
    }

    @Override
    public String getTargetId() {
        return code;
    }

    @Override
    public int getType() {
        return 1;
    }


    private RequestParamBuilder createCodeParams() {
        RequestParamBuilder builder = RequestParamBuilder.create();
        // The cast to Object picks the generic put overload for the code string.
        builder.put("code", (Object) code);
        return builder;
    }
}
