/*
 * Lets a host activity track which page is visible, so back input reaches it.
 */
package com.EldaLio.module;

/**
 * An activity whose back button and back key act through the fragment shown last. BaseFragment
 * registers itself here each time it resumes.
 */
public interface AccountBackStackHost {
    void setFragment(BaseFragment fragment);
}
