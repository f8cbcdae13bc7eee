package com.talnodex.userdefined.notice.entity;

import com.talnodex.db.entity.Employee;
import com.talnodex.lib.http.params.RequestParamBuilder;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发送公告: the notice being sent (title, content, sender phone, send type) and its scope
 * (receiving employees, reminder, customers), as posted to the send-notice request.
 */
public class CommitInfo implements Serializable {

    private String title;
    private String sendContent;
    private String telPhone;
    private String sendType;
    /**
     * "1" with a reminder ("必达"), "0" without.
     */
    private String isRemind;
    /**
     * Reminder channel: "0" in-app, "1" phone, "2" SMS, "-1" none.
     */
    private String type;
    private List<UserItem> users = new ArrayList<>();
    /**
     * The customers who also receive it; null when it goes to employees only.
     */
    private CustomerFilter toCustomer;
    /**
     * The pictures and files chosen on the writing page.
     */
    private List<ImageItem> imgData = new ArrayList<>();
    private List<AttachmentItem> attachmentData = new ArrayList<>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSendContent(String sendContent) {
        this.sendContent = sendContent;
    }

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public void setIsRemind(String isRemind) {
        this.isRemind = isRemind;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<UserItem> getUsers() {
        return users;
    }

    public void setUsers(List<UserItem> users) {
        this.users = users;
    }

    public void setToCustomer(CustomerFilter toCustomer) {
        this.toCustomer = toCustomer;
    }

    public List<ImageItem> getImgData() {
        return imgData;
    }

    public List<AttachmentItem> getAttachmentData() {
        return attachmentData;
    }

    public String getTitle() {
        return title;
    }

    public String getSendContent() {
        return sendContent;
    }

    /**
     * The request parameters (userStr json); users as a list, the customer filter as an object
     * and left out when there is none; the pictures and files as parts, named in imgData and
     * attachmentData as the detail reads them ({filePath: the part's file name, fileDesc: the file's own name}).
     */
    public RequestParams transToParams() {
        final List<AttachmentItem> files = new ArrayList<AttachmentItem>(imgData);
        files.addAll(attachmentData);
        List<String> paths = new ArrayList<>();
        for (AttachmentItem file : files) {
            paths.add(file.getPath());
        }
        final JSONArray images = new JSONArray();
        final JSONArray attachments = new JSONArray();
        return RequestParamBuilder.create()
                .setFileListener((idx, path, name, builder) -> {
                    try {
                        (idx < imgData.size() ? images : attachments)
                                .put(new JSONObject().put("filePath", name).put("fileDesc", files.get(idx).getName()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                })
                .addFiles(paths, true)
                .put("imgData", images)
                .put("attachmentData", attachments)
                .put("title", title)
                .put("sendContent", sendContent)
                .put("telPhone", telPhone)
                .put("sendType", sendType)
                .put("isRemind", isRemind)
                .put("type", type)
                .putList("users", users)
                .putAsJsonIfNotNull("toCustomer", toCustomer)
                .build();
    }

    /**
     * One receiving employee.
     */
    public static class UserItem implements Serializable {
        public String employeeCode;
        public String uid;
        public String name;
        public String tel;

        public UserItem(Employee employee) {
            employeeCode = employee.getCode();
            uid = employee.getUid();
            name = employee.getName();
            tel = employee.getTel();
        }
    }

    /**
     * The receiving customers: by customer type, by customer code and by area (codes each).
     */
    public static class CustomerFilter implements Serializable {
        private List<String> custType = new ArrayList<>();
        private List<String> custCode = new ArrayList<>();
        private List<String> area = new ArrayList<>();

        public void setCustType(List<String> custType) {
            this.custType = custType;
        }

        public void setCustCode(List<String> custCode) {
            this.custCode = custCode;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }

        /**
         * True when no type, customer or area is chosen.
         */
        public boolean isEmpty() {
            return (custType == null || custType.isEmpty()) && (custCode == null || custCode.isEmpty())
                    && (area == null || area.isEmpty());
        }
    }

    /**
     * A local file chosen for the notice: its name, path and size.
     */
    public static class AttachmentItem implements Serializable {
        private final String name;
        private final String path;
        private final long size;

        public AttachmentItem(String name, String path, long size) {
            this.name = name;
            this.path = path;
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * A local picture chosen for the notice; shown from its file.
     */
    public static class ImageItem extends AttachmentItem {
        public ImageItem(String name, String path, long size) {
            super(name, path, size);
        }

        public String getPath4Show() {
            return "file://" + getPath();
        }
    }
}
