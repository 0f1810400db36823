/*
 * Keeps one FloatView for as long as the service lives. onCreate builds it, showFloat and
 * hideFloat reveal or dismiss it, and onDestroy destroys it and drops the reference. Clients reach
 * this instance through LocalBinder.getService after binding, so show and hide act only while the
 * service exists.
 */
package com.EldaLio.module.point;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Owns the float ball while a user is logged in. FloatWindowManager starts and binds it; the ball
 * is created on the main thread when the service is created and removed when it is destroyed.
 */
public class FloatViewService extends Service {
    /**
     * The same binder is returned for every bind, and its getService hands back this very service
     * object.
     */
    private final IBinder binder = new LocalBinder();
    private FloatView floatView;

    public class LocalBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        floatView = new FloatView(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void showFloat() {
        if (floatView != null) {
            floatView.revealFloat();
        }
    }

    public void hideFloat() {
        if (floatView != null) {
            floatView.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (floatView != null) {
            floatView.destroy();
            // Cleared so that a showFloat or hideFloat call reaching the service after destruction
            // does nothing instead of touching the destroyed view.
            floatView = null;
        }
        super.onDestroy();
    }
}
