/*
 * Serializable holder for one main URL and an array of further URLs.
 */
package com.pelbeza.model;

import java.io.Serializable;

public class AdUrlSet implements Serializable {

	public String main;
	public String[] other;
}
