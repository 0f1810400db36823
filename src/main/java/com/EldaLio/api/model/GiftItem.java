/*
 * Describes one gift bag by name and content, with surplus and stock as read-only int counts.
 */
package com.EldaLio.api.model;

/**
 * A gift bag row with its stock (0 = none left to take).
 */
public class GiftItem {

    private String gift;
    private String content;
    private int surplus;
    private int stock;

    public String getGift() {
        return gift;
    }

    public String getContent() {
        return content;
    }

    public int getSurplus() {
        return surplus;
    }

    public int getStock() {
        return stock;
    }
}
