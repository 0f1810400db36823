// Stand-in for the Cocos2d-x game's own activity (com.zalnetec.AppActivity), which the game brings.
// It registers itself with Cocos2dxHelper, as the engine's activity does, and has the
// setFullScreen() that UserSdkHelper calls after each result.
package com.zalnetec;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }

    public void setFullScreen() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
