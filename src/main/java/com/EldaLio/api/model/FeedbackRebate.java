package com.EldaLio.api.model;

import com.EldaLio.module.user.share.ToggleSettings;

/**
 * A rebate row: with limitType 1 only leftOver more can be taken (ToggleSettings reads them as
 * sound and vibrate).
 */
public class FeedbackRebate implements ToggleSettings {

    private int id;
    private int isCanReceive;
    private int isAlreadyReceive;
    private float money;
    private int condition;
    private String description;
    private int limitType;
    private int leftOver;

    public int getId() {
        return id;
    }

    public int getIsCanReceive() {
        return isCanReceive;
    }

    public int getIsAlreadyReceive() {
        return isAlreadyReceive;
    }

    public void setIsAlreadyReceive(int isAlreadyReceive) {
        this.isAlreadyReceive = isAlreadyReceive;
    }

    public float getMoney() {
        return money;
    }

    public int getCondition() {
        return condition;
    }

    public String getDescription() {
        return description;
    }

    public int getLimitType() {
        return limitType;
    }

    public int getSound() {
        return limitType;
    }

    public void setSound(int limitType) {
        this.limitType = limitType;
    }

    public int getLeftOver() {
        return leftOver;
    }

    public int getVibrate() {
        return leftOver;
    }

    public void setVibrate(int leftOver) {
        this.leftOver = leftOver;
    }
}
