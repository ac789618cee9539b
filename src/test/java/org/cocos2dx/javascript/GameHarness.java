/*
 * Gives the tests three entry points: startGame first, then settle after each bridge call, then
 * events to inspect what the bridge sent. Events are read back from the
 * Cocos2dxJavascriptJavaBridge log tag, so there is no need to hook evalString itself.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.SparseArray;

import com.evvilio.tjyr.xxt.huawei.util.PrefsHelper;
import com.galsavan.android.fusion.FusionSDK;
import com.galsavan.android.fusion.platform.HuaweiSDK;
import com.galsavan.android.utils.LazyDevice;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: starts AppActivity as the splash does, so SDKBridge is joined as in the app, and
 * reads back the events the bridge sends to the game script through evalString.
 */
public final class GameHarness {

    /**
     * The SDK's singletons outlive a test in Robolectric's sandbox: puts back their first state,
     * then starts the game activity.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static AppActivity startGame() throws Exception {
        ReflectionHelpers.setStaticField(PrefsHelper.class, "instance", null);
        // State is an enum nested in HuaweiSDK and is reached by name. Setting STATE_DEFAULT makes
        // the next init start over, as the test that refuses login and pay before init relies on.
        Class state = Class.forName("com.galsavan.android.fusion.platform.HuaweiSDK$State");
        ReflectionHelpers.setField(HuaweiSDK.getInstance(), "state", Enum.valueOf(state, "STATE_DEFAULT"));
        // Dropping these references leaves nothing from an earlier test's activity attached to
        // FusionSDK.
        for (String field : new String[]{"userPlugin", "payPlugin", "activityCallback"}) {
            ReflectionHelpers.setField(FusionSDK.getInstance(), field, null);
        }
        // A new, empty SparseArray drops the values LazyDevice kept during earlier tests.
        ReflectionHelpers.setField(LazyDevice.getInstance(), "values", new SparseArray<String>());
        // setup() takes the activity through create, start and resume, so it is resumed before the
        // bridge is used.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * Runs what the app posted to the main looper, delayed tasks included.
     */
    public static void settle() {
        // Advances the paused main looper by one second. Tasks posted up to 1 s ahead, such as the
        // connect 100 ms after init, run; anything scheduled later does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The data of every event sent with this action so far, in order; data that is not a JSON
     * object (such as "") comes back as an empty object.
     */
    public static List<JSONObject> events(String action) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge")) {
            // cc.director.emit("RECEIVE_SDK_JSON", "<JS string>"): the JS string reads as a JSON one.
            String literal = item.msg.substring(item.msg.indexOf(", \"") + 2, item.msg.length() - 1);
            // JSONTokener reads the quoted literal as a JSON string, which unescapes it into the
            // event's JSON text, and that text is then parsed. A log line without this shape
            // throws and fails the test.
            JSONObject event = new JSONObject((String) new JSONTokener(literal).nextValue());
            if (action.equals(event.getString("action"))) {
                String data = event.getString("data");
                found.add(data.startsWith("{") ? new JSONObject(data) : new JSONObject());
            }
        }
        return found;
    }
}
