/*
 * ConfigItem that holds a list of group items, each with an item id and an integer priority.
 */
package com.cy.ads.model;

import com.cy.plugin.ConfigItem;

import java.util.List;

public class AdGroupConfig extends ConfigItem{

	public List<AdGroupItem> items;
	
	public static class AdGroupItem extends ConfigItem{

		public String itemId;
		
		public int priority;
	}
}
