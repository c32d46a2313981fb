/*
 * Boost rule from parseBoostRules: a ConfigItem plus the ad type it applies to.
 */
package com.pelbeza.model;

import com.cy.plugin.ConfigItem;

public class BoostRule extends ConfigItem {
    public String adType;
}
