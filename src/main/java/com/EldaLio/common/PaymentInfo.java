/*
 * Plain mutable holder that the game fills and passes through Lgame.payment to GameSdkManager.pay.
 * Every field is a String with a getter and setter and no checks, so unset fields stay null. The
 * server and role fields mirror ExtraDataInfo, so the game can copy them from the role it last
 * reported. billNo, productId, extraInfo and partyName have no counterpart there.
 */
package com.EldaLio.common;

/**
 * An order that the game asks to pay.
 */
public class PaymentInfo {
    /**
     * billNo and productId are stored as given; nothing here checks that they are set or well
     * formed.
     */
    private String billNo;
    private String productId;
    /**
     * Free-form text; this class neither reads nor limits it.
     */
    private String extraInfo;
    private String serverName;
    private String serverId;
    private String roleName;
    private String roleId;
    /**
     * Numbers such as level, balance and vip are kept as text, formatted by the game.
     */
    private String level;
    private String balance;
    private String currency;
    private String vip;
    private String partyName;
    private String userCode;

    /**
     * Leaves every field null until its setter is called.
     */
    public PaymentInfo() {
    }

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
