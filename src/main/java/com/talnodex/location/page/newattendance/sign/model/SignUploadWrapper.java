package com.talnodex.location.page.newattendance.sign.model;

import java.io.Serializable;

/**
 * 随签到页传递的待上传签到数据。
 */
public class SignUploadWrapper implements Serializable {
}
