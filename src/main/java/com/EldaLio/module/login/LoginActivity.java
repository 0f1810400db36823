/*
 * Starts the login flow in the shared login layout with FirstLoginFragment as its first page. It
 * keeps a static handle to the live instance and closes itself on return once
 * AppConfig.loginFinished is set.
 */
package com.EldaLio.module.login;

import android.app.Activity;
import android.os.Bundle;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.login.account.FirstLoginFragment;
import com.EldaLio.utils.ResourceUtils;

/**
 * The login page that GameSdkManager opens: hosts FirstLoginFragment (fast game, auto-login of the
 * saved account, entries to phone and account login).
 */
public class LoginActivity extends BaseActivity {

    public static Activity mLoginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginActivity = this;
        // This runs only on a fresh start; a restored instance already has its page back from the
        // fragment manager.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(ResourceUtils.getId(this, "l_login_fragment_host"), new FirstLoginFragment())
                    .commit();
        }
    }

    @Override
    public int getContentViewId() {
        return ResourceUtils.getLayoutId(this, "l_activity_login");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login finished in AccountPhoneActivity, opened on top of this page, closes only that
        // activity; this page closes itself when it comes back.
        if (AppConfig.loginFinished) {
            finish();
            // Zero animations make the close happen without a visible transition.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle is cleared only while it still points here, so a newer instance is not
        // forgotten.
        if (mLoginActivity == this) {
            mLoginActivity = null;
        }
    }
}
