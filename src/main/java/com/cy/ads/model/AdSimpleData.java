/*
 * Lighter ad record of name, type, page and weight; toString adds the layer name only when it is
 * non-empty.
 */
package com.cy.ads.model;

import android.text.TextUtils;

public class AdSimpleData extends AdBase {
	
	public String layerName;
	
	public AdSimpleData(String name, String type) {
		super(name, type);
	}
	
	public AdSimpleData() {
		super(null, null);
	}
	
	public String toString() {
		StringBuffer textBuffer = new StringBuffer();
		textBuffer.append("type : " + type + ", ");
		textBuffer.append("name : " + name + ", ");
		textBuffer.append("page : " + page + ", ");
		textBuffer.append("weight : " + weight + ", ");
		if (!TextUtils.isEmpty(layerName)) {
			textBuffer.append("layerName : " + layerName + ";");
		}
		return textBuffer.toString();
	}
	
	/**
	 * This field hides AdBase.page, and toString prints this one.
	 */
	public String page;
	
	/** 权重 */
	public Integer weight;

}
