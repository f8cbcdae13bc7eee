/*
 * Builds the URLs and request parameters for version 1 comment endpoints keyed by a target id.
 * Every request starts from createBaseParams, which puts the id. List requests page by size and an
 * optional time, submit requests are multipart with attached photo files, and delete requests
 * carry the comment id. The repository uses getType and getTargetId together as the key for cached
 * comments and drafts.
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

public class CommentApiV1 implements CommentPresenter {

    private String targetId;

    public CommentApiV1(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String getListUrl() {
        return AppConfig.getCommentListUrlV1();
    }

    @Override
    public String getSubmitUrl() {
        return AppConfig.getCommentSubmitUrlV1();
    }

    @Override
    public String getDeleteUrl() {
        return AppConfig.getCommentDeleteUrlV1();
    }

    @Override
    public RequestParams buildListParams(int pageSize, long lastTime) {
        RequestParamBuilder builder = createBaseParams()
                .put("pageSize", pageSize);
        // A lastTime of 0 means no time filter: buildListParams(10, 0) sends only id and pageSize,
        // while buildListParams(10, 1500) also sends time=1500.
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
        // Photo paths are stored as one semicolon-separated string: "a.jpg;b.jpg" becomes two
        // files, and a null or empty string leaves the list empty.
        if (!TextUtils.isEmpty(photoUrlStr)) {
            filesUrl = Arrays.asList(photoUrlStr.split(";"));
        }

        RequestParams params = createBaseParams()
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
        // Forces a multipart content type even when no photo file was attached.
        params.setForceMultipartEntityContentType(true);
        return params;
    }

    @Override
    public RequestParams buildDeleteParams(CommentEntity entity) {
        return createBaseParams().putIfNotNull("commentId", entity.getCommentId()).build();
    }

    @Override
    public String getTargetId() {
        return targetId;
    }

    @Override
    public int getType() {
        return 1;
    }

    private RequestParamBuilder createBaseParams() {
        RequestParamBuilder builder = RequestParamBuilder.create();
        // The Object cast selects the generic put overload for the string id.
        builder.put("id", (Object) targetId);
        return builder;
    }
}
