package com.example.freeproject.api.ao;

import java.util.List;

public class MyCategoryAo {
	/*
	
	"category_icon": "",
	"title": "厂商1",
	"type_key": "58",
    "user_follow_state": 1, //1 已关注，0 未关注
	"product_imgs": []
	
	"category_imgs":[
    "",
    "",
    "",
    "",
    ""
    ],
 	 	*/
	public String category_icon;
	public String title;
	public int user_follow_state;
	public List<String>product_imgs;
	
	public String type_key;
}
