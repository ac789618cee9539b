/*
 * Full-screen launch screen that either sends the user to ProtocolActivity or, three seconds
 * later, opens the game activity named at run time and then closes itself. The decision happens
 * once in onCreate, using flags from PrefsHelper and a permission check from PermissionUtil. The
 * delayed launch is held on the handler field, and onDestroy clears it. windowFocused records the
 * latest focus state, so the virtual buttons are hidden again whenever focus returns.
 */
package com.evvilio.tjyr.xxt.huawei;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.galsavan.android.utils.HideVirtualButtonUtil;
import com.huawei.protocol.ProtocolActivity;
import com.evvilio.tjyr.xxt.huawei.res.ResIds;
import com.evvilio.tjyr.xxt.huawei.util.PermissionUtil;
import com.evvilio.tjyr.xxt.huawei.util.PrefsHelper;

public class AdviceActivity extends Activity {
    private static final String TAG = "AdviceActivity";
    /**
     * Set only by onWindowFocusChanged; it stays false until the window first gains focus.
     */
    private boolean windowFocused = false;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, otherwise the
        // platform throws, so this order must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        HideVirtualButtonUtil.hide(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(0x80000000);
        }
        setContentView(ResIds.LayoutRes.activity_advice);

        PrefsHelper prefsHelper = PrefsHelper.getInstance(this);
        // The gate applies only when the intent has an action. It redirects unless all three
        // conditions hold. For example, no-tips on and permission granted but protocol not
        // accepted still redirects; an intent with no action skips the gate.
        if (getIntent().getAction() != null
                && !(prefsHelper.isNoTipsEnabled()
                && PermissionUtil.hasPermissions(this, PermissionUtil.PERMISSION_LIST)
                && prefsHelper.isProtocolAccepted())) {
            startActivity(new Intent(this, ProtocolActivity.class));
            finish();
            return;
        }

        // Runs on this thread's looper 3000 ms after creation, unless the splash is destroyed first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The target class is looked up by name. If it is missing, only a stack trace
                    // is printed, and the splash still finishes without starting anything.
                    Class<?> clazz = Class.forName("org.cocos2dx.javascript.AppActivity");
                    startActivity(new Intent(AdviceActivity.this, clazz));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                finish();
                // Called right after finish so that the fade animations apply to this activity's
                // exit.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        HideVirtualButtonUtil.hide(this);
        // Hides the buttons again if focus is already held, covering a resume that brings no new
        // focus event.
        hideVirtualButtonsIfFocused();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "# >>> onWindowFocusChanged() hasFocus=" + hasFocus);
        super.onWindowFocusChanged(hasFocus);
        windowFocused = hasFocus;
        hideVirtualButtonsIfFocused();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "# >>> onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "# >>> onDestroy");
        // Passing null removes every pending runnable and message on this handler.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void hideVirtualButtonsIfFocused() {
        if (windowFocused) {
            HideVirtualButtonUtil.hide(this);
        }
    }
}
