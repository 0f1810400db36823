/*
 * Keeps one process-wide reporter that sends the signed online-role report on a java.util.Timer
 * thread. saveOnLineRoleInfo arms the timer only once and sets alreadySave. resetAlreadySave
 * clears that flag and cancels the timer, so the next save starts a new schedule; shutDown only
 * cancels and leaves the flag set. All three methods synchronize on the instance, so a save and a
 * reset never interleave.
 */
package com.EldaLio.user;

import android.app.Activity;

import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.api.net.service.RequestSigner;
import com.EldaLio.api.params.RequestParams;
import com.EldaLio.config.AppConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The online role report: once a role has entered a server, it is reported to the platform at
 * once and then every AppConfig.onlineReportInterval minutes, until resetAlreadySave (logout,
 * failed login) or shutDown (exit). A second role saved before the reset is ignored.
 */
public class OnLineUser {

    private static OnLineUser instance;
    private Activity context;
    private boolean alreadySave;
    private Timer timer;

    public static synchronized OnLineUser getInstance() {
        if (instance == null) {
            instance = new OnLineUser();
        }
        return instance;
    }

    /** The activity that reported the role. */
    public void setContext(Activity context) {
        this.context = context;
    }

    public synchronized void saveOnLineRoleInfo(final String serverId, final String serverName, final String roleId,
                                                final String roleName, final String userName) {
        if (alreadySave) {
            return;
        }
        alreadySave = true;
        // The uid is read once, when the schedule starts, so a later change of user does not reach
        // the reports until a reset and a new save.
        final String uid = UserManager.getInstance().getUser().getUid();
        timer = new Timer();
        // A delay of 0 sends the first report at once. The period is onlineReportInterval minutes
        // in milliseconds, so 5 gives 5 * 60 * 1000 = 300000 ms; the 1000L makes the product a
        // long. Timer.schedule throws when the period is zero or less.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The request is signed with the app key and the app secret joined together, and
                // it runs on the timer's own thread, not the UI thread.
                String data = RequestSigner.sign(RequestParams.onlineRoleParams(uid, serverId, serverName, roleId,
                        roleName, userName), AppConfig.APP_KEY + AppConfig.APP_SECRET);
                ApiService.getInstance().reportOnlineRole(data);
            }
        }, 0, AppConfig.onlineReportInterval * 60 * 1000L);
    }

    public synchronized void resetAlreadySave() {
        alreadySave = false;
        shutDown();
    }

    public synchronized void shutDown() {
        // A second call finds timer null and does nothing, so logout and exit may both call it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
