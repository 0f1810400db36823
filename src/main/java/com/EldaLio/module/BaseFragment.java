/*
 * Shared page behaviour for the SDK's activities. Pages register with their host on every resume,
 * so the host always holds the page now visible, including one shown again by popping the back
 * stack. Page switches look up the host's container by resource name and tag the new page through
 * getFragmentTag, which the host's back handling relies on. viewPostHeightToActivity and
 * onDestroyView work as a pair: a page that grew BaseAccountActivity gives the height back when
 * its view goes.
 */
package com.EldaLio.module;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.utils.ResourceUtils;
import com.EldaLio.utils.ToastUtils;

/**
 * Base of the SDK's pages. Switches pages inside the login activities, BaseAccountActivity and
 * RebateActivity, and registers itself with an AccountBackStackHost each time it resumes.
 */
public class BaseFragment extends Fragment {
    /** True once viewPostHeightToActivity has grown the account activity for this page. */
    private boolean viewHeightPosted = false;

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        // Activities that do not implement AccountBackStackHost are simply not told.
        if (activity instanceof AccountBackStackHost) {
            ((AccountBackStackHost) activity).setFragment(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewHeightPosted && getActivity() instanceof BaseAccountActivity) {
            // Clearing the flag lets a view created again for this page, for example after popping
            // back, post its height anew.
            viewHeightPosted = false;
            ((BaseAccountActivity) getActivity()).resetViewHeight();
        }
    }

    /**
     * The tag a page gets in BaseAccountActivity. BindPhoneFragment and ChangeAccountFragment have
     * two: the page opened first ("bindPhone", "bindAccount") and the page the user went to
     * ("userAttendToBindPhone", "userAttendToChangeAccount"); a bind-phone page opened with a back
     * icon ("shouldShowBack") is "bindPhone" too, so that the back key goes back a page there.
     */
    static String getFragmentTag(Fragment fragment, boolean replaced) {
        // Because this matches on the simple class name, renaming one of these classes silently
        // drops it to the null default tag.
        switch (fragment.getClass().getSimpleName()) {
            case "UserCenterFragment":
                return "userCenter";
            case "CustomerServiceFragment":
                return "customService";
            case "FindBackFragment":
                return "findBack";
            case "ProtocolFragment":
                return "protocol";
            case "RealNameValidateFragment":
                return "realNameValidate";
            case "BindAccountLaunchFragment":
                return "payView";
            case "BindPhoneFragment":
                // Example: a BindPhoneFragment replaced in with no arguments gets
                // "userAttendToBindPhone". The same page with arguments, or added first, gets
                // "bindPhone".
                return replaced && fragment.getArguments() == null ? "userAttendToBindPhone" : "bindPhone";
            case "ChangeAccountFragment":
                return replaced ? "userAttendToChangeAccount" : "bindAccount";
            // Pages not listed get no tag, so the host cannot find them by tag.
            default:
                return null;
        }
    }

    private void replaceFragment(String containerName, Fragment fragment, boolean addToBackStack) {
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // The container id is looked up by name in the current activity, so the fragment must be
        // attached when this runs.
        transaction.replace(ResourceUtils.getId(getActivity(), containerName), fragment,
                getFragmentTag(fragment, true));
        if (addToBackStack) {
            // Without a back-stack entry, the replaced page is gone and neither popStack nor the
            // back key can return to it.
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * 替换登录界面(LoginActivity, SwitchAccountActivity, AccountPhoneActivity)中的Fragment
     */
    public void replaceFragmentToActivity(Fragment fragment, boolean addToBackStack) {
        replaceFragment("l_login_fragment_host", fragment, addToBackStack);
    }

    /**
     * 替换BaseAccountActivity中的Fragment
     */
    public void replaceFragmentToAccountActivity(Fragment fragment, boolean addToBackStack) {
        replaceFragment("l_account_base_fragment_host", fragment, addToBackStack);
    }

    /**
     * 替换RebateActivity中的Fragment
     */
    public void replaceFragmentToRebateActivity(Fragment fragment, boolean addToBackStack) {
        replaceFragment("l_rebate_fragment_host", fragment, addToBackStack);
    }

    /**
     * 返回上一个Fragment
     */
    public void popStack() {
        getFragmentManager().popBackStack();
    }

    /**
     * Shows the tip and returns true when the value is empty.
     */
    public boolean stringIsEmpty(String value, String tip) {
        // TextUtils.isEmpty treats null and "" as empty but not spaces, so callers trim first.
        if (TextUtils.isEmpty(value)) {
            ToastUtils.showToast(getActivity(), tip);
            return true;
        }
        return false;
    }

    /**
     * Once the view is laid out, lets BaseAccountActivity grow its content to the view's height.
     * The height is given back when the view is destroyed.
     */
    public void viewPostHeightToActivity(final View view) {
        // Posting waits until the view is laid out, so getHeight gives its measured height rather
        // than 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                // The page may be detached by the time this runs. getActivity then gives null,
                // which fails the instanceof check.
                Activity activity = getActivity();
                if (activity instanceof BaseAccountActivity) {
                    viewHeightPosted = true;
                    ((BaseAccountActivity) activity).autoLayoutHeightBySubViewHeight(view.getHeight());
                }
            }
        });
    }
}
