package com.example.freeproject.api.ao;

public class BannerAo {
	/*
	 * "banner": [ { "id": "1", "red_url": "",
	 * "pic_url": ""
	 * } ],
	 */
	
	public String id;
	
	public String red_url;
	public String pic_url;
	
}
