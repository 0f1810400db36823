/*
 * Builds the rebate header, places RebateCenterFragment in the host container, and routes both the
 * back button and the hardware back key through goBack. Pages pushed later register themselves
 * through setFragment. While the back stack has entries, goBack pops through that fragment;
 * otherwise it finishes the activity. Shown pages can retitle the header and show or hide the back
 * button through the public setters.
 */
package com.EldaLio.module.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.EldaLio.module.AccountBackStackHost;
import com.EldaLio.module.BaseActivity;
import com.EldaLio.module.BaseFragment;
import com.EldaLio.module.user.fragment.rebate.RebateCenterFragment;
import com.EldaLio.utils.ResourceUtils;

/**
 * Hosts the rebate (red-packet) centre under a header with a title, back and close. The real-name
 * and bind-phone pages that the centre asks for are pushed over it in the same host.
 */
public class RebateActivity extends BaseActivity implements AccountBackStackHost {
    private FrameLayout mIvBack, mIvClose;
    private TextView mTvTitle;

    private BaseFragment backBaseFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle = (TextView) findViewById(ResourceUtils.getId(this, "l_rebate_title"));
        mIvBack = (FrameLayout) findViewById(ResourceUtils.getId(this, "l_rebate_back"));
        mIvClose = (FrameLayout) findViewById(ResourceUtils.getId(this, "l_rebate_close"));
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close leaves the whole activity, whatever is on the back stack.
                finish();
            }
        });
        // The back button starts hidden because the centre is the first page; a pushed page can
        // show it again through setBackImageVisibility.
        setBackImageVisibility(false);
        addFragmentToAccountActivity(getFragmentManager(), new RebateCenterFragment(),
                ResourceUtils.getId(this, "l_rebate_fragment_host"));
    }

    @Override
    public int getContentViewId() {
        return ResourceUtils.getLayoutId(this, "l_activity_rebate");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here, so the default handling never finishes the activity while a
        // pushed page is still showing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pops the page pushed over the centre, or closes the activity when the centre is the page shown.
     */
    private void goBack() {
        // Both checks are needed: with no registered fragment there is nothing to pop through, and
        // with an empty back stack the centre itself is showing, so the activity finishes.
        if (backBaseFragment != null && getFragmentManager().getBackStackEntryCount() > 0) {
            backBaseFragment.popStack();
        } else {
            finish();
        }
    }

    public void setRebateCenterTitle(String title) {
        mTvTitle.setText(title);
    }

    public void setBackImageVisibility(boolean isVisibility) {
        if (isVisibility) {
            mIvBack.setVisibility(View.VISIBLE);
        } else {
            mIvBack.setVisibility(View.GONE);
        }
    }

    @Override
    public void setFragment(BaseFragment baseFragment) {
        // A pushed page calls this so goBack can pop through it; the last page to call wins.
        this.backBaseFragment = baseFragment;
    }
}
