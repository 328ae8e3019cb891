/*
 * Gives the network library fixed app details: version name and code are both "1", and debug is
 * off.
 */
package com.meltavio.sdk.v3.init;

import com.meltavio.sdk.v3.library.network.base.INetworkRequiredInfo;

public class NetworkInfo implements INetworkRequiredInfo {
    @Override
    public String getAppVersionName() {
        return "1";
    }

    @Override
    public String getAppVersionCode() {
        return "1";
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
