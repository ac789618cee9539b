/*
 * Stand-in for the Cocos2d-x engine's activity, which is not rebuilt here. There is no GL
 * surface and no GL thread: a task for the GL thread runs on the UI thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    /**
     * Cocos2d-x instead queues the runnable on its GL surface view's render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
