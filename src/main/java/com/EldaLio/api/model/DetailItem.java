/*
 * A plain pair of strings, key and value, each read through its own getter.
 */
package com.EldaLio.api.model;

/**
 * One key/value line of a gift bag's details.
 */
public class DetailItem {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
