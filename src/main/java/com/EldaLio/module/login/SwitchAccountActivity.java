/*
 * Hosts the switch-account flow in the same login layout as LoginActivity, starting from
 * AccountSwitchFragment. It keeps a static handle to the live instance and closes itself the same
 * way once AppConfig.loginFinished is set.
 */
package com.EldaLio.module.login;

import android.app.Activity;
import android.os.Bundle;

import com.EldaLio.config.AppConfig;
import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.login.account.AccountSwitchFragment;
import com.EldaLio.utils.ResourceUtils;

/**
 * The switch-account page (intent extra "showPage" = 1): hosts AccountSwitchFragment, which may
 * replace itself with FirstLoginFragment, AccountLoginFragment or PhoneLoginFragment.
 */
public class SwitchAccountActivity extends BaseActivity {

    public static Activity mSwitchActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSwitchActivity = this;
        // A restored instance gets its page back from the fragment manager, so the page is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(ResourceUtils.getId(this, "l_login_fragment_host"), new AccountSwitchFragment())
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
            // Zero animations close the page with no visible transition.
            overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handle is cleared only while it still points to this instance, so a newer one is
        // kept.
        if (mSwitchActivity == this) {
            mSwitchActivity = null;
        }
    }
}
