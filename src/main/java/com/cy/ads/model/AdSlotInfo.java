/*
 * ConfigItem that describes one ad slot by its type, display name and id.
 */
package com.cy.ads.model;

import com.cy.plugin.ConfigItem;

/**
 * 广告槽位
 */
@SuppressWarnings("serial")
public class AdSlotInfo extends ConfigItem {
	
	/** 广告栏位类型 */
	public String slotType;
	
	/** 栏位显示名称  */
	public String slotName;
	
	public String slotId;

}
