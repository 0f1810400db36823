package com.EldaLio.module.user.share;

/**
 * Getter and setter pairs for a rebate row's limit type and count left, both ints. No value range is fixed here.
 */
public interface ToggleSettings {

    int getLimitType();

    void setLimitType(int limitType);

    int getLeftOver();

    void setLeftOver(int leftOver);
}
