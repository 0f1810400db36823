package com.EldaLio.module.user.share;

/**
 * Getter and setter pairs for sound and vibrate, both ints. No value range is fixed here.
 */
public interface ToggleSettings {

    int getSound();

    void setSound(int sound);

    int getVibrate();

    void setVibrate(int vibrate);
}
