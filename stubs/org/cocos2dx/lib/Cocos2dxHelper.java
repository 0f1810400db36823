// Stand-in for the Cocos2d-x engine's Cocos2dxHelper (org.cocos2dx.lib), which the game brings.
// Only the members the SDK calls. There is no GL thread here, so runOnGLThread runs the Runnable
// at once; getActivity returns the activity that the game activity registered with init.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity activity;

    public static void init(Activity gameActivity) {
        activity = gameActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
