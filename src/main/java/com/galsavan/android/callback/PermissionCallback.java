/*
 * Only the callback contract lives here; the varargs carry each group of permission names.
 */
package com.galsavan.android.callback;

/**
 * Outcome of a permission request: onGranted and onDenied report the permissions, then onFinished
 * ends the request.
 */
public interface PermissionCallback {
    void onFinished();

    void onGranted(String... permissions);

    void onDenied(String... permissions);
}
