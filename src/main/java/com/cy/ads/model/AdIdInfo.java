package com.cy.ads.model;

/** 广告单个id的配置信息 */
public class AdIdInfo {
	/** 广告ID */
	public String adId;
	
	/** 广告单位名称 */
	public String name;
	
	/**
	 * Boxed, so it may be null; AdData.toString then prints "null".
	 */
	public Float price;  // 价格

	/** 分层名称 */
	public String layerName;
}
