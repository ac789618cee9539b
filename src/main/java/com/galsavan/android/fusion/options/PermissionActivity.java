/*
 * Base activity that builds its view in onCreate and runs a runtime-permission check when a
 * subclass calls doCheckPermissions. It reports the end of that check through the abstract
 * checkPermissionsFinished. The request goes through PermissionUtil, and
 * onRequestPermissionsResult hands the system's answer back to it. Separately, it re-hides the
 * virtual navigation buttons on resume and whenever the window gains focus, tracking focus in
 * windowFocused.
 */
package com.galsavan.android.fusion.options;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.galsavan.android.callback.PermissionCallback;
import com.galsavan.android.common.annotation.KeepIt;
import com.galsavan.android.utils.HideVirtualButtonUtil;
import com.galsavan.android.utils.permission.PermissionUtil;
import com.galsavan.android.utils.permission.request.PermissionRequest;

import java.util.Arrays;

public abstract class PermissionActivity extends Activity {

    private static final String TAG = PermissionActivity.class.getSimpleName();
    /**
     * Starts false, so onResume's conditional hide does nothing until onWindowFocusChanged has
     * reported focus.
     */
    private boolean windowFocused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "# >>> [F] onCreate");

        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, once per creation, so subclasses can set their content here.
        initView();
    }

    @KeepIt
    protected abstract void initView();

    @KeepIt
    protected abstract void checkPermissionsFinished();

    @Override
    protected void onDestroy() {
        Log.i(TAG, "# >>> [F] onDestroy");
        super.onDestroy();
    }

    private void checkPermissions(final Activity activity) {
        Log.i(TAG, "# >>> [F] checkPermissions In");

        // Below KitKat, or when hasCheckSelfPermission returns false, no request is made and
        // checkPermissionsFinished is called directly, so subclasses get the same completion
        // signal on every path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (PermissionUtil.hasCheckSelfPermission()) {
                PermissionUtil.requestPermissions(activity, new PermissionRequest(new PermissionCallback() {

                    @Override
                    public void onFinished() {
                        Log.i(TAG, "# >>> [F] CheckPermissions Done");
                        // The only place the request branch signals completion; onGranted and
                        // onDenied only log, so subclasses learn of the end of the check solely
                        // through this call.
                        checkPermissionsFinished();
                    }

                    @Override
                    public void onGranted(String... permissions) {
                        Log.i(TAG, "# >>> [F] Necessary Permissions Granted: " + Arrays.toString(permissions));
                    }

                    @Override
                    public void onDenied(String... permissions) {
                        Log.e(TAG, "##F EE: Necessary Permissions Denied: " + Arrays.toString(permissions));
                    }
                }));
            } else {
                Log.i(TAG, "# >>> [F] don't hasCheckSelfPermission");
                checkPermissionsFinished();
            }
        } else {
            Log.i(TAG, "# >>> [F] skip");
            checkPermissionsFinished();
        }
        Log.i(TAG, "# >>> [F] checkPermissions Out");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only requestCode and grantResults reach PermissionUtil; the permission names are not
        // passed on.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @KeepIt
    protected void doCheckPermissions() {
        checkPermissions(this);
        Log.i(TAG, "# >>> [F] checkPermissions After");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides at once, then again if focus is already held, so a resume with focus calls hide
        // twice.
        HideVirtualButtonUtil.hide(this);
        hideVirtualButtonIfFocused();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "# >>> [F] onWindowFocusChanged() hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        this.windowFocused = hasFocus;
        hideVirtualButtonIfFocused();
    }

    private void hideVirtualButtonIfFocused() {
        if (this.windowFocused) {
            HideVirtualButtonUtil.hide(this);
        }
    }
}
