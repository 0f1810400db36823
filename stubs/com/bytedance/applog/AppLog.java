// Stand-in for ByteDance's AppLog analytics SDK (com.bytedance.applog), which is not available
// here. Only the member the SDK calls; it does nothing visible.
package com.bytedance.applog;

public class AppLog {
    public static void setUserUniqueID(String id) {
    }
}
