/*
 * Serializable base ad record. Both constructors set name and type, but only the four-argument one
 * also sets page and adId.
 */
package com.cy.ads.model;

import java.io.Serializable;

/** 广告基类 */
public class AdBase implements Serializable {
	
	public String type;
	public String name;
	public String adId;
	public String page;
	
	public AdBase(String name, String type) {
		this.type = type;
		this.name = name;
	}
	
	public AdBase(String name, String type, String page, String adId) {
		this.type = type;
		this.name = name;
		this.page = page;
		this.adId = adId;
	}

}
