/*
 * Sends an online report on a fixed schedule through one shared Timer and task, which
 * startReporting starts and stopReporting stops. Each run reports the current user's uid together
 * with the real-name status and type from GameSdkManager.
 */
package com.EldaLio.utils.timer;

import android.util.Log;

import com.EldaLio.core.GameSdkManager;
import com.EldaLio.api.net.service.ApiService;
import com.EldaLio.user.UserManager;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHelper {

    private static Timer timer;
    private static ReportTask reportTask;

    public static void startReporting(int minute) {
        try{
            if (timer == null) {
                timer = new Timer();
            }
            if (reportTask == null) {
                reportTask = new ReportTask();
            }
            // The first report runs at once, then every minute*60000 ms, so 5 gives 300000. A
            // minute of 0 or less, or a second start without a stop, throws, and the exception is
            // only printed here.
            timer.schedule(reportTask, 0, minute * 60 * 1000);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopReporting() {
        try{
            if (timer != null) {
                // Both are set to null because a cancelled Timer or TimerTask cannot be scheduled
                // again, so the next start builds new ones.
                timer.cancel();
                timer = null;
            }
            if (reportTask != null) {
                reportTask.cancel();
                reportTask = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class ReportTask extends TimerTask {
        @Override
        public void run() {
            try{
                Log.w("注意","下面出现的日志，不影响游戏，可以忽略。");
                // Exceptions are caught so that one failed report does not end the Timer thread
                // and stop later runs.
                ApiService.getInstance().reportOnline(UserManager.getInstance().getUser().getUid(), GameSdkManager.getInstance().getRealNameStatus(), GameSdkManager.getInstance().getRealNameType());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
