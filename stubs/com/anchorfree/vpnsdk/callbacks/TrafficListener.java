// Stand-in for the VPN SDK (not served by any registry): no tunnel, just enough for the app to run.
package com.anchorfree.vpnsdk.callbacks;

public interface TrafficListener {

    void onTrafficUpdate(long txBytes, long rxBytes);
}
