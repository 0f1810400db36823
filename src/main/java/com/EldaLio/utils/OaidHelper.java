/*
 * Holds one listener, and init only calls its onSupportResult with the string "false". The context
 * is not used, and nothing in this class calls the three id callbacks. With a null listener, init
 * does nothing.
 */
package com.EldaLio.utils;

import android.content.Context;

/**
 * Looks up the device's advertising ids (OAID, VAID, AAID). Those come from the vendor OAID SDK
 * (MSA), which this build does not carry; without it the device gives none, so init only reports
 * that the lookup is not supported and no id callback follows.
 */
public class OaidHelper {

    public interface OaidListener {
        void onSupportResult(String support);

        void onOaidValid(String oaid);

        void onVaidValid(String vaid);

        void onAaidValid(String aaid);
    }

    private final OaidListener listener;

    public OaidHelper(OaidListener listener) {
        this.listener = listener;
    }

    public void init(Context context) {
        if (listener != null) {
            listener.onSupportResult("false");
        }
    }
}
