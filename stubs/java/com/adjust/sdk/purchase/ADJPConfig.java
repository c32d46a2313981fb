package com.adjust.sdk.purchase;

/**
 * Stand-in for the Adjust purchase SDK's config (the real SDK can't be had here).
 */
public class ADJPConfig {
    public final String appToken;
    public final String environment;
    public ADJPLogLevel logLevel;

    public ADJPConfig(String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setLogLevel(ADJPLogLevel logLevel) {
        this.logLevel = logLevel;
    }
}
