/*
 * ConfigItem carrying a key, a value and a map from names to integer levels, empty at start.
 */
package com.cy.ads.model;

import com.cy.plugin.ConfigItem;

import java.util.HashMap;
import java.util.Map;

public class AdLevelConfig extends ConfigItem {
	
	public String value;
	public String key;
	public Map<String, Integer> levelMap = new HashMap<String, Integer>();

}
