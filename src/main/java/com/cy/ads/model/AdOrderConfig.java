/*
 * ConfigItem with video, before, switch and ecpm fields, which AdConfig2 fills from video task
 * JSON.
 */
package com.cy.ads.model;

import com.cy.plugin.ConfigItem;

public class AdOrderConfig extends ConfigItem {
	
	/** 视频顺序 */
	public String video;
	
	public String before;
	
	/** 开关 */
	public int switchFlag;

	/** ecpm等级 */
	public String ecpmLevel;
}
