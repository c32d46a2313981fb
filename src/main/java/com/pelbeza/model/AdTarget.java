/*
 * Config item that adds one public string value to ConfigItem.
 */
package com.pelbeza.model;

import com.cy.plugin.ConfigItem;

public class AdTarget extends ConfigItem {
	public String value;
}
