package com.example.freeproject.api.ao;

public class CompanyAo extends BaseAo {
	private static final long serialVersionUID = 1L;
	/*
	 * "user_id": "48",
		"user_enterprise": "e56822b1ed0ada3",
		"user_enterprise_name": "",
		"user_enterprise_tags": null,
		"user_enterprise_image_url": $ImageAO,
		"user_enterprise_head_image_url": $ImageAO,
		"address": "",
		"email": "",
		"linkman": "",
		"telephone": "",
		"description": ""
	 */
	public String user_enterprise; 
	public String user_enterprise_name; 
	public ImageAobmst user_enterprise_image_url; 
	public String address; 
	public String linkman; 
	public String telephone; 
	
	public CompanyAo() {
	}
	
	
}
