/*
 * Temporary STS credentials plus the target object key.
 */
package com.talnodex.lib.okhttp.upload.entity;

public class OssTemporarySession {
    public String accessKeyId;// key
    public String accessKeySecret; // secret
    public String objectKey;
    public String securityToken;

}
