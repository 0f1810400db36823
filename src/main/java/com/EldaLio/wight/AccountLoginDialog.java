/*
 * Dialog that shows the saved account name and calls onAutoLogin on the listener two seconds after
 * it starts, using a main-thread Handler. Tapping switch cancels the pending runnable and calls
 * onSwitchAccount. loginStarted is set when the runnable fires, so a dialog shown again never logs
 * in twice. onStop cancels a login that has not fired yet, and the next onStart posts it again
 * with a fresh two-second delay.
 */
package com.EldaLio.wight;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.EldaLio.utils.ResourceUtils;

/**
 * Auto-login prompt for the saved account: shows the account name and, after a short delay,
 * starts the login (onAutoLogin). The switch button stops the pending login and goes to account
 * switching (onSwitchAccount). The owner dismisses it once the login has an answer.
 */
public class AccountLoginDialog extends Dialog {
    /**
     * Milliseconds.
     */
    private static final long AUTO_LOGIN_DELAY = 2000;

    private final Activity activity;
    private final String userName;
    private final AccountDialogListener listener;
    /**
     * Bound to the main looper, so both callbacks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loginStarted = false;
    private final Runnable autoLogin = new Runnable() {
        @Override
        public void run() {
            // The flag is set before the callback, so any later onStart schedules nothing.
            loginStarted = true;
            if (listener != null) {
                listener.onAutoLogin();
            }
        }
    };

    public interface AccountDialogListener {
        void onSwitchAccount();

        void onAutoLogin();
    }

    public AccountLoginDialog(Activity activity, int themeResId, String userName, AccountDialogListener listener) {
        super(activity, themeResId);
        this.activity = activity;
        this.userName = userName;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by name through ResourceUtils, so the layout must contain both ids;
        // a missing one gives a null view and setText or setOnClickListener throws.
        View contentView = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "l_dialog_account_login"), null);
        setContentView(contentView);
        TextView nameView = (TextView) contentView.findViewById(ResourceUtils.getId(activity, "l_dialog_account_login_name"));
        TextView switchView = (TextView) contentView.findViewById(ResourceUtils.getId(activity, "l_dialog_account_login_switch"));
        nameView.setText(userName);
        switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only cancels a login that is still pending. If onAutoLogin has already run,
                // onSwitchAccount is still called after it.
                handler.removeCallbacks(autoLogin);
                if (listener != null) {
                    listener.onSwitchAccount();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The login starts once per dialog, counted from its first showing.
        if (!loginStarted) {
            // Removing first keeps a single pending runnable when onStart comes twice without an
            // onStop between.
            handler.removeCallbacks(autoLogin);
            handler.postDelayed(autoLogin, AUTO_LOGIN_DELAY);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // If the dialog is hidden before the delay ends, no login fires, and loginStarted stays
        // false so the next onStart starts the delay from zero.
        handler.removeCallbacks(autoLogin);
    }
}
