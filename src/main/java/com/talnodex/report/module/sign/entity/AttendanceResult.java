package com.talnodex.report.module.sign.entity;

import java.io.Serializable;

/**
 * The user's attendance (sign-in) state as the server reports it; passed between screens as an
 * intent extra.
 */
public class AttendanceResult implements Serializable {
}
