/*
 * One message record from a message list, filled from server JSON into public fields with no logic
 * of its own.
 */
package com.example.freeproject.api.ao;

public class IntentmessageAo {
	/*
	 * {
                "message_id": "186",
                "status": "0",
                "title": "《天天美术》",
                "from_name": "",
                "from_head_pic": "",
                "target_user_id": "9469",
                "type": "3",
                "type_son": "31",
                "person_target_id": "",
                "category_target_id": "e2ad3e2708047d0",
                "product_target_id": "",
                "url": "",
                "message": "这是我的产品，欢迎大家喜欢我。",
                "num": "0",
                "pic_url": "",
                "image_width": "0",
                "image_height": "0",
                "imgs": "",
                "mess_time": "1435210752"
            },
	 */
	
	public String message_id;
	public String status;
	public String title;
	public String from_name;
	public ImageAobmst from_head_pic;
	/**
	 * type and type_son arrive as quoted numbers in the sample, such as "3" and "31", yet are held
	 * as int, so the JSON mapping must convert them to 3 and 31.
	 */
	public int type;
	public int type_son;
	public String person_target_id;
	public String category_target_id;
	public String product_target_id;
	public String url;
	/**
	 * num, pic_url sizes and mess_time stay strings even though the sample values are numeric, so
	 * callers must parse them before any numeric use.
	 */
	public String message;
	public String num;
	public String pic_url;
	public String image_width;
	public String image_height;
	public String imgs;
	public String mess_time;
	
	public IntentmessageAo() {
	}

}
