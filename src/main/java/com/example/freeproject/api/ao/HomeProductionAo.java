package com.example.freeproject.api.ao;

public class HomeProductionAo {

	/*
	 * id name image_url key category enterprise_id enterprise_name
	 * enterprise_image_url verified user_follow_state can_sell is_sell buy_stat
	 * sell_stat collect_stat comment_total pro_type failure_time source
	 * source_icon_url lan image_width image_height
	 */
	public String id;
	public String name;
	public String image_url;
	public String describe;
	public String category;
	public String enterprise_id;
	public String enterprise_name;
	public String enterprise_image_url;
	public int verified = 9;
	public boolean user_follow_state;
	public boolean can_sell;
	public boolean is_sell;
	public String buy_stat;
	public String sell_stat;
	public String collect_stat;

	public int comment_total;
	public int buy_total;
	public int sell_total;

	public boolean is_buy;
	public boolean is_collect;

	public int pro_type;
	public String failure_time;
	public String day;
	public String hour;
	public String minute;
	public String second;
	public String source;
	public String source_icon_url;
	public String lan;
	public String image_width;
	public String image_height;

	public String from;
	public String publisher_id;
	public String publisher_name;
	public ImageAobmst publisher_portrait_url;
	
	/*
             "id": "40",
            "name": "asd466",
            "image_url": "",
            "describe": "",
            "category": "报插卡自动",
            "enterprise_id": "e4871b7a100ebd7",
            "enterprise_name": "",
            "enterprise_image_url": "",
            "verified": "0",
            "user_follow_state": true,
            "can_sell": false,
            "is_sell": false,
            "is_buy": false,
            "is_collect": false,
            "buy_stat": "0,0,0,0",
            "sell_stat": "0,0,0,0",
            "collect_stat": "0,0,0,0",
            "comment_total": 0,
            "pro_type": "0",
            "failure_time": "0",
            "day": "1406083043",
            "hour": "",
            "minute": "",
            "second": "",
            "lan": "zh-cn",
            "source": "",
            "source_icon_url": ""
	 */
	
	public HomeProductionAo() {
	}
	
}
