// Stand-in for the Kuaishou ads monitor SDK's OAID callback (com.kwai.monitor.log), which is not
// available here.
package com.kwai.monitor.log;

public interface OAIDListener {
    void OnOAIDValid(String oaid);
}
