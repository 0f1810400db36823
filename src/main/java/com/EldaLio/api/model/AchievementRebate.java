/*
 * Holds one rebate row: its id, amount, condition and text, plus int flags for whether it can be
 * received and whether it already was. limitType and leftOver are protected so that LevelItem can
 * add setters for them.
 */
package com.EldaLio.api.model;

/**
 * A rebate row (the achievement kind; the other kinds extend it): with limitType 1 only leftOver
 * more can be taken.
 */
public class AchievementRebate {

    private int id;
    private int isCanReceive;
    private int isAlreadyReceive;
    private float money;
    private int condition;
    private String description;
    protected int limitType;
    protected int leftOver;

    public int getId() {
        return id;
    }

    public int getIsCanReceive() {
        return isCanReceive;
    }

    public int getIsAlreadyReceive() {
        return isAlreadyReceive;
    }

    /**
     * The only setter here; it lets a caller mark this row as received while every other field
     * keeps its loaded value.
     */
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

    public int getLeftOver() {
        return leftOver;
    }
}
