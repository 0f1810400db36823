/*
 * Holds the whole rebate centre in one answer: a code and message, then for each of the four kinds
 * a status int and a typed list, plus the total bonus and role level. The level, recharge and
 * power lists hold LevelItem or its subtypes, so their limitType and leftOver can be set;
 * achievement rows cannot.
 */
package com.EldaLio.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The rebate centre: the four rebate lists, each with its status (1 = open), the total bonus and
 * the role level.
 */
public class RebateShow {

    /**
     * Both "code" and "Code" fill this field, and "msg" or "Msg" fills the next.
     */
    @SerializedName(value = "code", alternate = {"Code"})
    private int code;
    @SerializedName(value = "msg", alternate = {"Msg"})
    private String msg;
    private int levelStatus;
    /**
     * Each list getter returns its field itself, not a copy, and null if unset, so check a list
     * before iterating it.
     */
    private List<LevelItem> levelList;
    private int feedbackStatus;
    private List<FeedbackRebate> feedbackList;
    private int powerStatus;
    private List<PowerRebate> powerList;
    private int achievementStatus;
    private List<AchievementRebate> achievementList;
    private int totalBonus;
    private int roleLevel;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getLevelStatus() {
        return levelStatus;
    }

    public List<LevelItem> getLevelList() {
        return levelList;
    }

    public int getFeedbackStatus() {
        return feedbackStatus;
    }

    public List<FeedbackRebate> getFeedbackList() {
        return feedbackList;
    }

    public int getPowerStatus() {
        return powerStatus;
    }

    public List<PowerRebate> getPowerList() {
        return powerList;
    }

    public int getAchievementStatus() {
        return achievementStatus;
    }

    public List<AchievementRebate> getAchievementList() {
        return achievementList;
    }

    public int getTotalBonus() {
        return totalBonus;
    }

    public int getRoleLevel() {
        return roleLevel;
    }
}
