/*
 * Plain holder for the temporary OSS credential fields and the target object key, with no logic.
 */
package com.talnodex.lib.http.oss.model;

/**
 * OSS 临时授权(STS): 访问密钥、临时令牌和对象名
 */
public class OssStsCredentials {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    public String objectKey;
}
