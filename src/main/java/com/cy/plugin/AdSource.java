/*
 * Plain holder for one ad source's name, web and app links, and package name; SdkConfig.adSources
 * keys these by string.
 */
package com.cy.plugin;

public class AdSource {
    public String webUrl;
    public String name;
    public String appUrl;
    public String packageName;
}
