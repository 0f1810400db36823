/*
 * Entry activity that shows the user agreement dialog until one of its buttons has been pressed
 * once. After that it starts the activity class named in this activity's own manifest meta-data
 * and finishes. A saved preference flag decides whether the dialog appears, and the button pressed
 * is passed on as the login-directly setting.
 */
package com.EldaLio.wight.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.EldaLio.core.GameSdkManager;
import com.EldaLio.utils.PrefsUtils;

public class StarterActivity extends Activity {
    private FrameLayout parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window background is made transparent before super.onCreate, so this activity shows
        // only the dialog.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.parentLayout = new FrameLayout(this);
        this.setContentView(this.parentLayout);

        //判断是否显示该弹窗，默认第一次进是要显示的
        boolean hadShow = PrefsUtils.getBoolean(getApplicationContext(), "HadShowInfoAgree", false);
        // Once the flag is stored, later launches skip the dialog.
        if (hadShow) {
            this.toGame();
        } else {
            UserAgreementDialog dialogPopup = new UserAgreementDialog(this, new UserAgreementDialog.AgreementClickAdapter() {
                @Override
                public void onAgree(View view) {
                    setNeedStateAndToGame(true);
                }

                @Override
                public void onDisagree(View view) {
                    setNeedStateAndToGame(false);
                }
            });
            dialogPopup.setCancelable(false);
            dialogPopup.setCanceledOnTouchOutside(false);
            dialogPopup.show();
        }
    }

    /**
     * Both answers store the flag as true, so the dialog is not shown again either way; only the
     * login-directly setting differs. The work is posted to the UI thread before the next activity
     * starts.
     */
    private void setNeedStateAndToGame(final boolean needState) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PrefsUtils.putBoolean(getApplicationContext(), "HadShowInfoAgree", Boolean.valueOf(true));
                GameSdkManager.getInstance().setLoginDirectly(needState);
                toGame();
            }
        });
    }

    private void toGame() {
        Intent intent = new Intent();
        // If the meta-data is missing or empty, nothing is started, yet this activity still
        // finishes.
        String className = this.getMetaDataStringFromActivity("Ok.To.GameActivity", "");
        if (!TextUtils.isEmpty(className)) {
            intent.setClassName(this, className);
            this.startActivity(intent);
            this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        this.finish();
    }

    private String getMetaDataStringFromActivity(String name, String defaultValue) {
        final PackageManager pm = this.getPackageManager();
        Bundle metaData = this.getActivityMetaDataBundle(pm, this.getComponentName());
        // Falls back to defaultValue when there is no bundle or no such key. A key holding a
        // non-string value makes getString return null, which toGame treats as empty.
        return (metaData != null && metaData.containsKey(name)) ? metaData.getString(name) : defaultValue;
    }

    private Bundle getActivityMetaDataBundle(PackageManager pm, ComponentName componentName) {
        Bundle metaDataBundle = null;
        try {
            ActivityInfo info =
                    pm.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            // metaData is null when the activity declares none.
            metaDataBundle = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // Logged, and the result is treated as having no meta-data.
            Log.e("getMetaDataBundle", e.getMessage());
        }
        return metaDataBundle;
    }
}
