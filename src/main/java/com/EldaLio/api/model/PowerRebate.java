package com.EldaLio.api.model;

/**
 * A power rebate row, shaped as a level rebate row.
 */
public class PowerRebate extends LevelItem {
}
