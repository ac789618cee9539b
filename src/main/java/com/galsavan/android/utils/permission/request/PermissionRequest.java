/*
 * Pairs a callback, fixed at construction, with a permission array that starts empty and that
 * setPermissions replaces. The array is stored as given, so a caller's later changes to it show
 * through.
 */
package com.galsavan.android.utils.permission.request;

import com.galsavan.android.callback.PermissionCallback;

/**
 * One permission request: the callback to report to and the permissions asked for.
 */
public class PermissionRequest {
    private final PermissionCallback callback;
    /**
     * It starts empty rather than null, so getPermissions returns null only if null is set.
     */
    private String[] permissions = new String[0];

    public PermissionRequest(PermissionCallback callback) {
        this.callback = callback;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }
}
