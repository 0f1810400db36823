/*
 * Holds one role's id and name as read-only strings; ServerInfo lists them.
 */
package com.EldaLio.api.model;

/**
 * A role of the user on a server.
 */
public class RoleInfo2 {

    private String roleId;
    private String roleName;

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }
}
