/*
 * Shared response fields; success starts false, so a reply that lacks it reads as a failure.
 */
package com.example.freeproject.api.ao;

import java.io.Serializable;

public class BaseAo implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public Boolean success = false;
	public String msg;
	public String token;
	
	public String sertime;
	
	public BaseAo(){
		
	}
	
	
	
}
