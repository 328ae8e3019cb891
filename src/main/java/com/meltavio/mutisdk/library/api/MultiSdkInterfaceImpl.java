/*
 * Process-wide holder for the registered MultiSdkInterface. The eagerly created INSTANCE keeps it
 * in a volatile field, so a set on one thread is seen by later gets on others.
 * getMultiSdkInterface returns null until setMultiSdkInterface has run.
 */
package com.meltavio.mutisdk.library.api;

/**
 * Holds the SDK registered by MultiSdkInterfaceUtil.setMultiSdkInterface.
 */
public class MultiSdkInterfaceImpl {

    private static final MultiSdkInterfaceImpl INSTANCE = new MultiSdkInterfaceImpl();

    private volatile MultiSdkInterface multiSdkInterface;

    private MultiSdkInterfaceImpl() {}

    public static MultiSdkInterfaceImpl getInstance() {
        return INSTANCE;
    }

    public void setMultiSdkInterface(MultiSdkInterface multiSdkInterface) {
        this.multiSdkInterface = multiSdkInterface;
    }

    public MultiSdkInterface getMultiSdkInterface() {
        return multiSdkInterface;
    }
}
