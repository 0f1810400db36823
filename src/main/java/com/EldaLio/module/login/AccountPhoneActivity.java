/*
 * Opens one of two login pages in the shared login layout, chosen and pre-filled from the intent,
 * and keeps a static reference to the live instance for other code to reach.
 */
package com.EldaLio.module.login;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.login.account.AccountLoginFragment;
import com.EldaLio.module.login.account.PhoneLoginFragment;
import com.EldaLio.utils.ResourceUtils;

/**
 * Phone-code login (intent extra "showPage" = 2) or account + password login ("showPage" = 3).
 * The optional extra "pass_text" pre-fills the phone number or the account name.
 */
public class AccountPhoneActivity extends BaseActivity {

    /**
     * Holds the newest instance. onDestroy clears it only while it still points to this one.
     */
    public static Activity mAccountPhoneActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccountPhoneActivity = this;
        // After recreation the fragment manager restores the page, so adding it here again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            // Any value other than 2, including a missing extra, gives account login: showPage 1
            // opens AccountLoginFragment.
            int showPage = getIntent().getIntExtra("showPage", 3);
            String passText = getIntent().getStringExtra("pass_text");
            Fragment fragment;
            Bundle bundle = new Bundle();
            if (showPage == 2) {
                fragment = new PhoneLoginFragment();
                bundle.putString(PhoneLoginFragment.USE_MOBILE_NUM_KEY, passText);
            } else {
                fragment = new AccountLoginFragment();
                bundle.putString(AccountLoginFragment.USE_ACCOUNT_NAME_KEY, passText);
            }
            fragment.setArguments(bundle);
            // The page is added without a tag or a back-stack entry, so this first page cannot be
            // popped off.
            getFragmentManager().beginTransaction()
                    .add(ResourceUtils.getId(this, "l_login_fragment_host"), fragment)
                    .commit();
        }
    }

    @Override
    public int getContentViewId() {
        return ResourceUtils.getLayoutId(this, "l_activity_login");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAccountPhoneActivity == this) {
            mAccountPhoneActivity = null;
        }
    }
}
