package com.example.freeproject.api.ao;

import java.util.List;

public class MessageIntentList  extends BaseAo {
	private static final long serialVersionUID = 1L;
	/*
     "info": [
          {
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
          {
              "message_id": "188",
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
              "mess_time": "1435210791"
          }
      ]
           */

	public List<IntentmessageAo> info;

	public MessageIntentList(){
		
	}

}
