// Stand-in for the vendor's HMS agent, which can't be had here: only what HuaweiSDK calls.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

import java.util.UUID;

/**
 * Connection, game sign-in and billing. Answers come on the main looper. The static setters and
 * getters marked "for tests" only exist in this stand-in.
 */
public final class HMSAgent {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The activity given to connect; its preferences keep the player id of this install.
     */
    private static Activity activity;

    public static void connect(Activity activity, final ConnectHandler handler) {
        HMSAgent.activity = activity;
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Always reports success at once and binds to no HMS service, unlike the real
                // agent, whose connect can fail with a nonzero code.
                handler.onConnect(0);
            }
        });
    }

    /**
     * There is no newer HMS here: answers 0.
     */
    public static void checkUpdate(Activity activity, final CheckUpdateHandler handler) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(0);
            }
        });
    }

    public static final class Game {

        private static final String PREFS_NAME = "hms_game";
        private static final String KEY_PLAYER_ID = "player_id";

        private static LoginHandler loginHandler;
        private static int nextLoginCode = 0;
        private static GamePlayerInfo savedPlayerInfo;
        private static boolean floatWindowVisible = false;

        /**
         * Answers with the one player of this install (id made on the first sign-in and kept), a
         * fresh auth sign and the time; keeps the handler for account changes.
         */
        public static void login(final LoginHandler handler, int forceLogin) {
            loginHandler = handler;
            final int retCode = nextLoginCode;
            nextLoginCode = 0;
            // forceLogin is ignored and no sign-in screen is ever shown; the player is created or
            // read synchronously before the answer is posted.
            final GameUserData user = retCode == 0 ? signIn() : null;
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(retCode, user);
                }
            });
        }

        private static GameUserData signIn() {
            SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            String playerId = prefs.getString(KEY_PLAYER_ID, null);
            if (playerId == null) {
                playerId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_PLAYER_ID, playerId).apply();
            }
            return new GameUserData(playerId, "Player " + playerId.substring(0, 6), 1, 1,
                    UUID.randomUUID().toString(), String.valueOf(System.currentTimeMillis()));
        }

        /**
         * For tests: the next login answers retCode, without a player when it is not 0.
         */
        public static void setNextLoginCode(int retCode) {
            nextLoginCode = retCode;
        }

        /**
         * For tests: reports an account change to the handler of the last login.
         */
        public static void changeAccount() {
            if (loginHandler != null) {
                loginHandler.onChange();
            }
        }

        public static void savePlayerInfo(GamePlayerInfo playerInfo, final SaveInfoHandler handler) {
            savedPlayerInfo = playerInfo;
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // Always answers 0, and only the last info is kept in memory; nothing reaches
                    // a game server, unlike the real agent.
                    handler.onResult(0);
                }
            });
        }

        /**
         * For tests: the player info last saved, or null.
         */
        public static GamePlayerInfo getSavedPlayerInfo() {
            return savedPlayerInfo;
        }

        public static void showFloatWindow(Activity activity) {
            // Only sets a flag; no floating window is drawn.
            floatWindowVisible = true;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowVisible = false;
        }

        /**
         * For tests: whether the float window is shown.
         */
        public static boolean isFloatWindowVisible() {
            return floatWindowVisible;
        }
    }

    public static final class Pay {

        /**
         * The user left the payment without paying.
         */
        public static final int PAY_CANCEL = 30000;

        private static int nextRetCode = PAY_CANCEL;
        private static PayResultInfo nextResult;

        /**
         * Answers unpaid (PAY_CANCEL, no result) unless setNextResult set the answer.
         */
        public static void pay(PayReq payReq, final PayHandler handler) {
            final int retCode = nextRetCode;
            final PayResultInfo result = nextResult;
            nextRetCode = PAY_CANCEL;
            nextResult = null;
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(retCode, result);
                }
            });
        }

        /**
         * For tests: the answer of the next pay only.
         */
        public static void setNextResult(int retCode, PayResultInfo result) {
            nextRetCode = retCode;
            nextResult = result;
        }
    }
}
