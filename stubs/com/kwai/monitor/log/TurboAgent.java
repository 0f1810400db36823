// Stand-in for the Kuaishou ads monitor SDK (com.kwai.monitor.log), which is not available here.
// Only the members the SDK calls; they do nothing visible.
package com.kwai.monitor.log;

import android.app.Activity;

public class TurboAgent {
    public static void init(TurboConfig config) {
    }

    public static void onAppActive() {
    }

    public static void onPageResume(Activity activity) {
    }

    public static void onPagePause(Activity activity) {
    }

    public static void unRegisterOAIDListener() {
    }
}
