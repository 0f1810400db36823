package com.EldaLio.api.model;

/**
 * A recharge rebate row, shaped as a level rebate row.
 */
public class FeedbackRebate extends LevelItem {
}
