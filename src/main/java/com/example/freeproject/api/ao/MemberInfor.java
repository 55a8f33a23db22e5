package com.example.freeproject.api.ao;

public class MemberInfor {
	/*
	"is_invited": "0",
	"user_account": "",
	"user_name": "",
	"is_pay": 0,
	"is_apply": 1,
	"user_email": "",
	"user_portrait_url"

	$ImageAO,
	"user_id": "55",
	"user_enterprise_id": "30",
	"user_enterprise": "bbi4e",
	"user_enterprise_tags": "null",
	"address": "",
	"linkman": "",
	"telephone": "",
	"user_enterprise_name": "",
	
	"user_enterprise_image_url":
	$ImageAO,
	"user_fans_stat": 0,
	"user_follow_stat": 0,
    "user_category_stat": 5,
	"user_note_stat": 5,
	"user_collect_stat": 9,         //感兴趣的数目
	"user_follow_category_stat": 6, //关注品牌、类目的数目
	"user_buy_stat": 0,
	"user_sell_stat": 0,
	"user_inquiry_stat": 9,
	"self": false
        */ 
	
	public String is_invited;

	public ImageAobmst user_portrait_url;
	public String user_name;
	
	public String user_email;
	
	public String user_id;
	public String user_enterprise_id;
	public String user_enterprise;
	public String user_enterprise_tags;
	public String address;
	public String linkman;
	public String telephone;
	public String user_enterprise_name;
	public ImageAobmst user_enterprise_image_url;
	
	public String user_category_stat;//产品目录
	public String user_collect_stat;//感兴趣
	public String user_note_stat;//我的笔记
	public String user_follow_category_stat;//关注品牌，类目
	public String user_buy_stat;//采购
	public String user_sell_stat;//营销
	public String user_inquiry_stat;//询盘
	public String user_fans_stat;
	public String user_follow_stat;
	
	public int user_follow_state;
	public boolean is_pay;
	public boolean is_apply;
	public boolean self;
}
