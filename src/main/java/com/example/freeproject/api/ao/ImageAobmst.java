/*
 * Serializable holder of four string fields, used as the picture value in user, company and
 * message records so that those records can be serialized.
 */
package com.example.freeproject.api.ao;

import java.io.Serializable;

public class ImageAobmst implements Serializable{

	/**
	 * { "b": "", "m": "", "s": "" }
	 */
	private static final long serialVersionUID = 1L;
	public String b;
	public String m;
	public String s;
	public String t;
	
	public ImageAobmst(){}
	
	
}
