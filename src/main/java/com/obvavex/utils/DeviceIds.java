/*
 * Static helpers: one returns a new hex-encoded random UUID on every call, the other reads the
 * installed versionCode. The version lookup uses AppApplication.appContext, so that field must be
 * set before it is called.
 */
package com.obvavex.utils;

import android.content.pm.PackageManager;

import com.obvavex.AppApplication;

import java.util.UUID;

public class DeviceIds {
    /**
     * A new random id each call, hex encoded.
     */
    public static String generateDeviceId() {
        return HexEncoder.getInstance().encode(UUID.randomUUID().toString());
    }

    /**
     * The manifest's versionCode, or 1 when the package cannot be read.
     */
    public static int getAppVersionCode() {
        try {
            return AppApplication.appContext.getPackageManager()
                    .getPackageInfo(AppApplication.appContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
