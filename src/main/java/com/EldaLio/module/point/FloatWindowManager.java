/*
 * Single shared holder that starts FloatViewService, binds to it, and forwards show and hide calls
 * once the binder arrives. Until onServiceConnected stores the service, showFloat and hideFloat do
 * nothing. stop clears the reference first so later calls are dropped right away, then stops and
 * unbinds the service.
 */
package com.EldaLio.module.point;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.EldaLio.core.GameSdkManager;
import com.EldaLio.module.point.helper.PointHelper;

public class FloatWindowManager {
    private static FloatWindowManager instance;
    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is FloatViewService's LocalBinder, so the service object is reached
            // directly.
            service = ((FloatViewService.LocalBinder) binder).getService();
            // Shows the ball now that calls are no longer dropped (only while logged in).
            GameSdkManager.getInstance().sendMessage(GameSdkManager.MSG_SHOW_FLOAT);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Calls are dropped again after the service disconnects.
            service = null;
        }
    };
    private FloatViewService service;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatWindowManager.class) {
                instance = new FloatWindowManager();
            }
        }
        return instance;
    }

    /**
     * Prepares PointHelper first; startService keeps the service running apart from the binding,
     * and BIND_AUTO_CREATE delivers the binder to the connection.
     */
    public void start(Context context) {
        PointHelper.getInstance().prepare(context);

        Intent intent = new Intent(context, FloatViewService.class);
        context.startService(intent);
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public void showFloat() {
        if (service != null) {
            service.showFloat();
        }
    }

    public void hideFloat() {
        if (service != null) {
            service.hideFloat();
        }
    }

    public void stop(Context context) {
        service = null;
        try {
            context.stopService(new Intent(context, FloatViewService.class));
            // Exceptions are swallowed, e.g. unbinding a connection that was never bound.
            context.unbindService(connection);
        } catch (Exception e) {
        }
    }
}
