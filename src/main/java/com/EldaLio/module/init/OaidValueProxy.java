/*
 * Holds an OAID fixed when built and returns that same value on every getOaid call, including null
 * if it was built with null.
 */
package com.EldaLio.module.init;

import com.kwai.monitor.log.OAIDProxy;

/**
 * Hands the device OAID that OaidInitListener received to the Kuaishou agent.
 */
class OaidValueProxy implements OAIDProxy {
    final OaidInitListener listener;
    final String oaid;

    OaidValueProxy(OaidInitListener listener, String oaid) {
        this.listener = listener;
        this.oaid = oaid;
    }

    @Override
    public String getOaid() {
        return oaid;
    }
}
