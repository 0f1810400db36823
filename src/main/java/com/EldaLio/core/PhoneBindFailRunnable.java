/*
 * Runnable for isBindPhone's unbound case: when run it reports false to the callback, and
 * isBindPhone runs it on the UI thread.
 */
package com.EldaLio.core;

import com.EldaLio.common.IPhoneStateCallback;

class PhoneBindFailRunnable implements Runnable {
    final GameSdkManager manager;
    final IPhoneStateCallback callback;

    PhoneBindFailRunnable(GameSdkManager manager, IPhoneStateCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.hadBindPhone(false);
    }
}
