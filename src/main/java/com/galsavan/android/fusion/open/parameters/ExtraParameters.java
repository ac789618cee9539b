/*
 * Plain mutable holder that the game fills and passes to FusionSDK.submitExtraData, which hands it
 * to the user plug-in as it is.
 */
package com.galsavan.android.fusion.open.parameters;

/**
 * Role data the game submits (data type, server, role and guild).
 */
public class ExtraParameters {

    /**
     * An int that is 0 when never set; no values for it are named here.
     */
    private int dataType;
    /**
     * Text fields that are never set stay null, so readers must allow for null.
     */
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level and VIP are kept as text, not numbers. Numeric.convertToNumber can parse them with a
     * fallback.
     */
    private String roleLevel;
    private String roleVip;
    private String roleSociaty;
    /**
     * Both times are longs with no unit fixed by this class, and each is 0 when never set.
     */
    private long roleCreateTime;
    private long roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleVip(String roleVip) {
        this.roleVip = roleVip;
    }

    public String getRoleSociaty() {
        return roleSociaty;
    }

    public void setRoleSociaty(String roleSociaty) {
        this.roleSociaty = roleSociaty;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }
}
