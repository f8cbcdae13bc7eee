/*
 * Upload outcome. Status and failure reason are transient, so serializers skip them.
 */
package com.talnodex.lib.okhttp.upload.entity;

public class UploadFileResult {
    public transient int status;
    public String fileName;
    public String name;
    public String url;

    public transient String failReason;

    /**
     * Only exactly 200 counts as success; 201 or 204 return false.
     */
    public boolean isOk() {
        return this.status == 200;
    }
}
