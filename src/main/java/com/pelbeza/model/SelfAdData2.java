/*
 * Serializable record of an ad's type, priority, condition string and video URL.
 */
package com.pelbeza.model;

import java.io.Serializable;

public class SelfAdData2 implements Serializable {

	public String type;
	public Integer priority;
	public String condition;
	public String videourl;
}
