/*
 * Holds one taken gift bag: its name, progress and pick time as strings, its code, and a list of
 * DetailItem key/value lines.
 */
package com.EldaLio.api.model;

import java.util.List;

/**
 * A gift bag that the user took, with its code and its details (code, contents, server, role).
 */
public class MyGiftBag {

    private String name;
    private String progress;
    private String pickTime;
    private String code;
    /**
     * getDetail returns this list itself, not a copy, and it is null when unset.
     */
    private List<DetailItem> detail;

    public String getName() {
        return name;
    }

    public String getProgress() {
        return progress;
    }

    public String getPickTime() {
        return pickTime;
    }

    public String getCode() {
        return code;
    }

    public List<DetailItem> getDetail() {
        return detail;
    }
}
