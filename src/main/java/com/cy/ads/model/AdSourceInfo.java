/*
 * ConfigItem that describes one ad source of a slot by name, url, size and type.
 */
package com.cy.ads.model;

import com.cy.plugin.ConfigItem;

/**
 * 广告槽位单个广告源
 */
@SuppressWarnings("serial")
public class AdSourceInfo extends ConfigItem {
	
	/** 广告名称 */
	public String adName;
	
	public String adUrl;
	
	/** 广告尺寸 */
	public String adSize;
	
	/** 广告类型 */
	public String adType;

}
