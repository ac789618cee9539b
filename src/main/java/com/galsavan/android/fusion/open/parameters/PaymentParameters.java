/*
 * Mutable order holder that the game fills and passes to FusionSDK.pay.
 * FusionPluginPayHelper.payPrepare reads the order id, name and description from it.
 */
package com.galsavan.android.fusion.open.parameters;

/**
 * One payment order from the game. The price is in cents.
 */
public class PaymentParameters {

    /**
     * The game's own order id, which payPrepare passes on as bizId.
     */
    private String cpOrderId;
    /**
     * Fields that are never set stay null, and the setters store values as given, without checks.
     */
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * A price of 6.00 is stored as 600. Being an int, the largest price is Integer.MAX_VALUE
     * cents.
     */
    private int price;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    /**
     * Free text that travels with the order; nothing here parses it.
     */
    private String extension;
    private String notifyUrl;
    /**
     * False when never set.
     */
    private boolean fixedPayments;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setFixedPayments(boolean fixedPayments) {
        this.fixedPayments = fixedPayments;
    }
}
