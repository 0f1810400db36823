/*
 * Adds setters for the protected limitType and leftOver of AchievementRebate, so these rows,
 * unlike plain achievement rows, can be changed after loading.
 */
package com.EldaLio.api.model;

import com.EldaLio.module.user.share.ToggleSettings;

/**
 * A level rebate row; ToggleSettings reads and sets its limitType and leftOver.
 */
public class LevelItem extends AchievementRebate implements ToggleSettings {

    public void setLimitType(int limitType) {
        this.limitType = limitType;
    }

    public void setLeftOver(int leftOver) {
        this.leftOver = leftOver;
    }
}
