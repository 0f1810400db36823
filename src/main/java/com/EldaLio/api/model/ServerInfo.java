/*
 * Holds a server's id and name and the list of RoleInfo2 on it; getRoles returns that list itself,
 * or null when unset.
 */
package com.EldaLio.api.model;

import java.util.List;

/**
 * A game server, with the user's roles on it.
 */
public class ServerInfo {

    private String serverId;
    private String serverName;
    private List<RoleInfo2> roles;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public List<RoleInfo2> getRoles() {
        return roles;
    }
}
