/*
 * Answers Lgame.isBindPhone with whether a phone is bound.
 */
package com.EldaLio.common;

public interface IPhoneStateCallback {
    void hadBindPhone(boolean bound);
}
