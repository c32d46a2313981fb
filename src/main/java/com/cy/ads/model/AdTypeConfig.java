/*
 * ConfigItem tied to one ad type; AdConfig2 builds these and casts its weight list to this type.
 */
package com.cy.ads.model;

import com.cy.plugin.ConfigItem;

public class AdTypeConfig extends ConfigItem {
	/** 广告类型 */
	public String adType;
}
