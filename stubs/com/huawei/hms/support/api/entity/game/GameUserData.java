// Stand-in for the vendor's HMS SDK, which can't be had here: only what HuaweiSDK and the HMS agent stand-in use.
package com.huawei.hms.support.api.entity.game;

/**
 * The signed-in player that HMSAgent.Game.login answers with.
 */
public class GameUserData {

    private String playerId;
    private String displayName;
    private int playerLevel;
    private int isAuth;
    private String gameAuthSign;
    private String ts;

    public GameUserData(String playerId, String displayName, int playerLevel, int isAuth, String gameAuthSign,
            String ts) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.playerLevel = playerLevel;
        this.isAuth = isAuth;
        this.gameAuthSign = gameAuthSign;
        this.ts = ts;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }

    /**
     * 1 when the player is signed in and authenticated.
     */
    public int getIsAuth() {
        return isAuth;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }

    /**
     * Time of the sign-in, in milliseconds.
     */
    public String getTs() {
        return ts;
    }
}
