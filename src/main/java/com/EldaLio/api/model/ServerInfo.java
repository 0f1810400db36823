package com.EldaLio.api.model;

/**
 * A game server.
 */
public class ServerInfo {

    private String serverId;
    private String serverName;

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }
}
