/*
 * Holds one process-wide INetworkRequiredInfo set by init, which subclasses read through isDebug.
 */
package com.meltavio.sdk.v3.library.network.base;

/**
 * Base of the network layer; keeps the app facts given at init.
 */
public abstract class NetworkApi {
    protected static INetworkRequiredInfo sNetworkRequiredInfo;

    public static void init(INetworkRequiredInfo networkRequiredInfo) {
        sNetworkRequiredInfo = networkRequiredInfo;
    }

    protected static boolean isDebug() {
        // Reports false until init has been given an object.
        return sNetworkRequiredInfo != null && sNetworkRequiredInfo.isDebug();
    }
}
