/*
 * Holds the update level as a string, plus the text to show and the path. Compare update as text,
 * not as a number.
 */
package com.EldaLio.api.model;

/**
 * The update step of init: update "0" none, "1" optional, "2" forced.
 */
public class UpdateInfo {

    private String update;
    private String content;
    private String path;

    public String getUpdate() {
        return update;
    }

    public String getContent() {
        return content;
    }

    public String getPath() {
        return path;
    }
}
