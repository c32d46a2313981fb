/*
 * Plain data holder for one configured entry; SdkConfig.items holds a list of them.
 */
package com.cy.plugin;

public class ConfigItem {
    public String iconUrl;
    public String name;
    public Integer type;
    public String url;
    public Integer weight;
}
