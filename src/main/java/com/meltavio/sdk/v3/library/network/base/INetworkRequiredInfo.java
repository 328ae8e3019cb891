/*
 * Supplies the app's version name, version code and debug flag to the network layer.
 */
package com.meltavio.sdk.v3.library.network.base;

/**
 * App facts the network layer may ask for (implemented by init.NetworkInfo).
 */
public interface INetworkRequiredInfo {
    String getAppVersionName();

    String getAppVersionCode();

    boolean isDebug();
}
