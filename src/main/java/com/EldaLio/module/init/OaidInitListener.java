/*
 * Waits for an OAID to arrive, then initializes TurboAgent with the app id, name and channel
 * captured at construction, passing the OAID through an OaidValueProxy.
 */
package com.EldaLio.module.init;

import com.kwai.monitor.log.OAIDListener;
import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import com.EldaLio.config.AppConfig;

class OaidInitListener implements OAIDListener {
    final SdkInitializer initializer;
    final String appId;
    final String appName;
    final String appChannel;

    OaidInitListener(SdkInitializer initializer, String appId, String appName, String appChannel) {
        this.initializer = initializer;
        this.appId = appId;
        this.appName = appName;
        this.appChannel = appChannel;
    }

    @Override
    public void OnOAIDValid(String oaid) {
        TurboAgent.init(TurboConfig.TurboConfigBuilder.create(SdkInitializer.getContext(initializer))
                .setAppId(appId).setAppName(appName).setAppChannel(appChannel).setEnableDebug(true).setOAIDProxy(new OaidValueProxy(this, oaid))
                .build());
        // Set only after TurboAgent.init returns, so code reading AppConfig.oaidReady sees true
        // only once init has run with the OAID.
        AppConfig.oaidReady = true;
    }
}
