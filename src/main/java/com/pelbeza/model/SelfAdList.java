/*
 * Pairs a title string with a list of SelfAdData entries.
 */
package com.pelbeza.model;

import java.util.List;

public class SelfAdList {

	public String title;
	public List<SelfAdData> selfAds;
}
