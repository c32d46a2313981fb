/*
 * Ad record that adds a main id, a list of AdIdInfo entries with prices, a page, a layer name and
 * a weight; toString builds a one-line log text.
 */
package com.cy.ads.model;

import java.util.List;

public class AdData extends AdBase {
	
	/**
	 * These adId and page fields hide AdBase's fields of the same name, and toString prints these,
	 * not the inherited ones.
	 */
	public String adId;
	public List<AdIdInfo> adIds;
	public String page;
	public boolean isInit = false;
	
	/** 图层名称 */
	public String layerName = "default";
	
	public AdData() {
		super(null, null);
	}
	
	public AdData(String name, String type) {
		super(name, type);
	}
	
	public String toString() {
		StringBuffer textBuffer = new StringBuffer();
		textBuffer.append("type : " + type + ", ");
		textBuffer.append("name : " + name + ", ");
		textBuffer.append("adId : " + adId + ", ");
		textBuffer.append("page : " + page + ", ");
		textBuffer.append("weight : " + weight + ", ");
		// The per-id entries appear only when the list is non-empty.
		if (adIds != null && adIds.size() > 0) {
			textBuffer.append("layerName : " + layerName + ", ");
			textBuffer.append("AdIds : ");
			for(int i=0; i<adIds.size(); i++) {
				textBuffer.append("AdId" + i + " = " + "adId : " + adIds.get(i).adId
						+ ", name : " + adIds.get(i).name + ", price : " + adIds.get(i).price + " ; ");
			}
		}else {
			textBuffer.append("layerName : " + layerName + ";");
		}
		return textBuffer.toString();
	}
	
	/** 权重 */
	public Integer weight;
}
