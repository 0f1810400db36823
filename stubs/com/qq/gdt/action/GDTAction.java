// Stand-in for Tencent's GDT user-action SDK (com.qq.gdt.action), which is not available here.
// Only the member the SDK calls; it does nothing visible.
package com.qq.gdt.action;

public class GDTAction {
    public static void logAction(String actionType) {
    }
}
