/*
 * Gives the SDK's fragment-hosting activities a shared start: the layout is set before any
 * subclass code runs, permission answers go on to PermissionUtils2, and the first page is added
 * with its back-handling tag.
 */
package com.EldaLio.module;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.EldaLio.utils.PermissionUtils2;

/**
 * Base of the SDK's fragment-hosting activities: sets the layout named by getContentViewId and adds
 * the first page with the tag that the host's back handling looks up.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate first, so the fragment container exists before they add a
        // page to it.
        setContentView(getContentViewId());
    }

    /** The answer to a permission that one of the SDK's pages asked for goes to its waiting callback. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils2.handlePermissionResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 获取contentView的id值
     */
    public abstract int getContentViewId();

    /**
     * Adds the first page, without a back-stack entry.
     */
    protected void addFragmentToAccountActivity(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        // No back-stack entry is made, so popping the stack can never remove this first page.
        fragmentManager.beginTransaction()
                .add(containerId, fragment, BaseFragment.getFragmentTag(fragment, false))
                .commit();
    }
}
