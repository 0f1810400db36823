/*
 * Holds a card's type as an int and the card as a string, both read through getters only.
 */
package com.EldaLio.api.model;

/**
 * A saved bank card (type 1 = debit).
 */
public class UnionCard {

    private int type;
    private String card;

    public int getType() {
        return type;
    }

    public String getCard() {
        return card;
    }
}
