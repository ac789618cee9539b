// Stand-in for the vendor's HMS SDK, which can't be had here: only what HuaweiSDK and the HMS agent stand-in use.
package com.huawei.hms.support.api.entity.game;

/**
 * Player info saved through HMSAgent.Game.savePlayerInfo.
 */
public class GamePlayerInfo {

    /**
     * Server (area) of the player.
     */
    public String area;
    /**
     * Role level.
     */
    public String rank;
    /**
     * Role name.
     */
    public String role;
    /**
     * Guild.
     */
    public String sociaty;
}
