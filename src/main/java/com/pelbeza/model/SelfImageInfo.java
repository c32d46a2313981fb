/*
 * Serializable description of one ad image; callers match imgtype exactly and build full urls from
 * imgurl.
 */
package com.pelbeza.model;

import java.io.Serializable;

public class SelfImageInfo implements Serializable
		{
			public String imgtype;
			public String imgurl;
			public int width;
			public int height;
			public String language;
			
			public String toString()
			{
				return "[type]="+imgtype+" [width]="+width+" [height]="+height;
			}
		}
