package com.EldaLio.api.model;

/**
 * A gift bag that the user took.
 */
public class MyGiftBag {

    private String name;
    private String progress;
    private String pickTime;

    public String getName() {
        return name;
    }

    public String getProgress() {
        return progress;
    }

    public String getPickTime() {
        return pickTime;
    }
}
