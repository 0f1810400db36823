// Stand-in for the Gism (UC ads attribution) SDK, which is not available here. Only the member the
// SDK calls; it does nothing visible.
package com.gism.sdk;

public class GismSDK {
    public static void onLaunchApp() {
    }
}
