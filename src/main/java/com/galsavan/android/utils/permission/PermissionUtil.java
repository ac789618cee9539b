/*
 * Runs a runtime permission round trip in two halves. requestPermissions narrows the manifest's
 * requested permissions to those currently denied and asks the system for them.
 * onRequestPermissionsResult must receive the activity's forwarded result; it splits the answer
 * into granted and denied lists for the callback. Both halves share one static pending request, so
 * only one request can be in flight, and a second request made before the first is answered
 * replaces it. The callback always ends with onFinished.
 */
package com.galsavan.android.utils.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.galsavan.android.callback.PermissionCallback;
import com.galsavan.android.utils.permission.request.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions the app's manifest requests that are still denied, and reports the
 * answer to the request's callback.
 */
public final class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    private static final int REQUEST_CODE = 0x1E57;

    /**
     * The request waiting for its answer in onRequestPermissionsResult.
     */
    private static PermissionRequest pendingRequest;

    /**
     * 运行时权限系统（android 6.0系统）
     */
    public static boolean hasCheckSelfPermission() {
        // Callers check this before requestPermissions, since checkSelfPermission and
        // requestPermissions on Activity exist only from this level on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * With nothing denied, all requested permissions are reported granted and the request
     * finishes at once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, PermissionRequest request) {
        // An unknown package or a manifest with no requested permissions gives an empty array,
        // which leads straight to the nothing-denied branch below.
        String[] requested = getRequestedPermissions(activity);
        List<String> denied = new ArrayList<String>();
        for (String permission : requested) {
            // Only the PERMISSION_DENIED state puts a permission on the list to ask for.
            if (PackageManager.PERMISSION_DENIED == activity.checkSelfPermission(permission)) {
                denied.add(permission);
            }
        }

        // In this branch onDenied is never called and pendingRequest is left as it was.
        if (denied.isEmpty()) {
            Log.i(TAG, "# >>> [F] requestPermissions: nothing to ask");
            request.getCallback().onGranted(requested);
            request.getCallback().onFinished();
            return;
        }

        // The request now holds only the denied subset, so positions in grantResults line up with
        // these names.
        request.setPermissions(denied.toArray(new String[denied.size()]));
        pendingRequest = request;
        Log.i(TAG, "# >>> [F] requestPermissions: " + denied);
        activity.requestPermissions(request.getPermissions(), REQUEST_CODE);
    }

    /**
     * A permission without a result (the request was interrupted) counts as denied.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, int[] grantResults) {
        // Results for another request code, or results that arrive with nothing pending, such as a
        // second delivery of the same answer, are ignored.
        if (REQUEST_CODE != requestCode || null == pendingRequest) {
            return;
        }
        PermissionRequest request = pendingRequest;
        // This is cleared before the callbacks run, so a callback may start a new request without
        // that request being wiped afterwards.
        pendingRequest = null;

        String[] permissions = request.getPermissions();
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            // Results are matched by position against the stored names, not against names the
            // system returns. For example, [A, B] with {GRANTED, DENIED} gives granted [A] and
            // denied [B].
            if (i < grantResults.length && PackageManager.PERMISSION_GRANTED == grantResults[i]) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }

        PermissionCallback callback = request.getCallback();
        callback.onGranted(granted.toArray(new String[granted.size()]));
        callback.onDenied(denied.toArray(new String[denied.size()]));
        callback.onFinished();
    }

    /**
     * Reads the permissions listed in this app's own installed package info.
     */
    private static String[] getRequestedPermissions(Activity activity) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (null != packageInfo.requestedPermissions) {
                return packageInfo.requestedPermissions;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "# >>> [F] getRequestedPermissions: " + e.getMessage());
        }
        return new String[0];
    }
}
