/*
 * Describes one pay option by type, title and description. selected is the only field with a
 * setter, so it can change after loading while the rest stay as loaded.
 */
package com.EldaLio.api.model;

/**
 * A pay type of the pay page (1..5).
 */
public class PayType {

    private int type;
    private String title;
    private String desc;
    private boolean selected;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
