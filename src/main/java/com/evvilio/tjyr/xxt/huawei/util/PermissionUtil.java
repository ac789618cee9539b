/*
 * Permission checks and requests that take account of runtime permissions. The checks compare each
 * permission against PERMISSION_DENIED, and below Android M every check reports success, because
 * there are no runtime grants there. PERMISSION_LIST is an unmodifiable view of the default
 * permissions, which AdviceActivity passes in when it decides whether to show the protocol screen.
 */
package com.evvilio.tjyr.xxt.huawei.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class PermissionUtil {
    private static final String[] DEFAULT_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
    };

    public static final List<String> PERMISSION_LIST = Collections.unmodifiableList(Arrays.asList(DEFAULT_PERMISSIONS));

    /**
     * 检测Activity是否已获得权限
     *
     * @param activity              检测的activity
     * @param checkPermissionsArray 需要检测的权限列表
     * @return true为已获得全部权限，false为部分没有授权
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermissions(Activity activity, List<String> checkPermissionsArray) {
        // A null activity counts as lacking permissions, while an empty list or a pre-M device
        // counts as having them all; the null check comes first.
        if (activity == null) {
            return false;
        }

        if (checkPermissionsArray.size() == 0 || !isRuntimePermissionSupported()) {
            return true;
        }
        // Returns false at the first denied permission, so later entries are not checked.
        for (String permission : checkPermissionsArray) {
            if (PackageManager.PERMISSION_DENIED == activity.checkSelfPermission(permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测Activity获得权限失败的权限
     *
     * @param activity              检测的activity
     * @param checkPermissionsArray 需要检测的权限列表
     * @return 未获得权限的权限列表
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static String[] getDeniedPermissions(Activity activity, List<String> checkPermissionsArray) {
        // Returns null both when nothing is denied and when no check is possible (null activity,
        // empty list, or pre-M), so callers cannot tell these cases apart.
        if (activity == null || checkPermissionsArray.size() == 0 || !isRuntimePermissionSupported()) {
            return null;
        }
        List<String> result = new ArrayList<String>();
        for (String permission : checkPermissionsArray) {
            if (PackageManager.PERMISSION_DENIED == activity.checkSelfPermission(permission)) {
                result.add(permission);
            }
        }
        return result.isEmpty() ? null : result.toArray(new String[result.size()]);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Below Android M this does nothing and no result callback follows, so callers should
        // check with hasPermissions rather than wait for a callback.
        if (isRuntimePermissionSupported()) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * 运行时权限系统（android 6.0系统）
     */
    private static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
