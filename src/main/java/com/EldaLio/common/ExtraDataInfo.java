/*
 * Plain mutable holder that the game fills and passes through Lgame.setExtraData to
 * GameSdkManager.submitExtraData. Every field is a String with a matching getter and setter, with
 * no checks or conversions. Whatever the game does not set reaches the manager as null.
 */
package com.EldaLio.common;

/**
 * Role data that the game reports (scene createRole, enterServer or levelUp).
 */
public class ExtraDataInfo {
    /**
     * The setter accepts any string; nothing here limits it to the three scene names.
     */
    private String scene_Id;
    private String processId;
    private String roleId;
    private String roleTime;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * Level, balance, vip and power are numbers kept as text, so the game chooses the format and
     * nothing here parses them.
     */
    private String level;
    private String balance;
    private String vip;
    private String currency;
    private String power;
    /**
     * Same name as LoginMessageInfo's userCode, the value the game gets after a login; nothing
     * here links the two.
     */
    private String userCode;

    /**
     * Leaves every field null until its setter is called.
     */
    public ExtraDataInfo() {
    }

    public String getScene_Id() {
        return scene_Id;
    }

    public void setScene_Id(String scene_Id) {
        this.scene_Id = scene_Id;
    }

    public String getProcessId() {
        return processId;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleTime() {
        return roleTime;
    }

    public void setRoleTime(String roleTime) {
        this.roleTime = roleTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }
}
