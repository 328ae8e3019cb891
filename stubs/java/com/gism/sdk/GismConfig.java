package com.gism.sdk;

import android.app.Application;

/**
 * Stand-in for the Alibaba Huichuan (Gism) SDK's GismConfig: the builder keeps the values it is
 * given.
 */
public class GismConfig {

    private String appId;
    private String appName;
    private String appChannel;

    /**
     * The application argument is ignored in this stub, while the real builder keeps it for the
     * SDK's setup.
     */
    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    public static class Builder {
        private final GismConfig config = new GismConfig();

        public Builder appID(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            config.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return config;
        }
    }

    @Override
    public String toString() {
        return "GismConfig{appId=" + appId + ", appName=" + appName + ", appChannel=" + appChannel + "}";
    }
}
