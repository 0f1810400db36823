// Stand-in for the Kuaishou ads monitor SDK's configuration (com.kwai.monitor.log.TurboConfig),
// which is not available here. It only carries the builder calls the SDK makes.
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {

    TurboConfig() {
    }

    /**
     * The setters ignore their arguments and build() yields an empty config, unlike the real
     * builder.
     */
    public static class TurboConfigBuilder {

        public static TurboConfigBuilder create(Context context) {
            return new TurboConfigBuilder();
        }

        public TurboConfigBuilder setAppId(String appId) {
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            return this;
        }

        public TurboConfigBuilder setAppChannel(String appChannel) {
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy proxy) {
            return this;
        }

        public TurboConfig build() {
            return new TurboConfig();
        }
    }
}
