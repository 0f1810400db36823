// Stand-in for the Kuaishou ads monitor SDK's OAID supplier, the type that
// TurboConfig.TurboConfigBuilder.setOAIDProxy takes (com.kwai.monitor.log), not available here.
package com.kwai.monitor.log;

public interface OAIDProxy {
    String getOaid();
}
