/*
 * Moves an SMS code from the observer's callback onto the main thread and into the fragment.
 * Messages are created with obtainMessage(MSG_VERIFY_CODE, code).
 */
package com.EldaLio.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.EldaLio.module.BaseFragment2;

/**
 * Receives, on the main thread, the code that BaseMessageContentObserver read from a new SMS and
 * fills it into the fragment's code field.
 */
public class MessageHandler extends Handler {
    public static final int MSG_VERIFY_CODE = 1;

    private final BaseFragment2 fragment;

    public MessageHandler(BaseFragment2 fragment) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread posts.
        // The fragment's views may only be touched there.
        super(Looper.getMainLooper());
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value, or a non-String obj, is dropped without a call to the fragment.
        if (msg.what == MSG_VERIFY_CODE && msg.obj instanceof String) {
            fragment.fillVerifyCode((String) msg.obj);
        }
    }
}
