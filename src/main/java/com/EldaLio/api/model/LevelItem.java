package com.EldaLio.api.model;

import com.EldaLio.module.user.share.ToggleSettings;

/**
 * A level rebate row; ToggleSettings reads its limitType and leftOver as sound and vibrate.
 */
public class LevelItem extends AchievementRebate implements ToggleSettings {

    public int getSound() {
        return limitType;
    }

    public void setSound(int limitType) {
        this.limitType = limitType;
    }

    public int getVibrate() {
        return leftOver;
    }

    public void setVibrate(int leftOver) {
        this.leftOver = leftOver;
    }
}
