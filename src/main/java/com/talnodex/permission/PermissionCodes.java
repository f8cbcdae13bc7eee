/*
 * Groups of Android manifest permission names, one array per feature. Each group is passed whole
 * to a permission request so that related permissions are asked for together.
 */
package com.talnodex.permission;

import android.Manifest;

/**
 * The permission groups the app asks for.
 */
public final class PermissionCodes {

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] PHONE_STATE = {Manifest.permission.READ_PHONE_STATE};

    public static final String[] CAMERA = {Manifest.permission.CAMERA};

    /**
     * MICROPHONE and RECORD_AUDIO both hold the single RECORD_AUDIO permission, so either name
     * requests exactly the same thing.
     */
    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};

    public static final String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};

    public static final String[] CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS};

    private PermissionCodes() {
    }
}
