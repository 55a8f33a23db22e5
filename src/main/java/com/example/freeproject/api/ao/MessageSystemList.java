package com.example.freeproject.api.ao;

import java.util.List;

public class MessageSystemList extends BaseAo {
	private static final long serialVersionUID = 1L;
	/*
	   "info": [
            {
                "message_id": "179",
                "status": "0",
                "title": "ddddd",
                "from_name": "",
                "from_head_pic": "",
                "target_user_id": "77",
                "message_id": "179",
                "status": "0",
                "title": "ddddd",
                "from_name": "",
                "from_head_pic": "",
                "target_user_id": "77",
                "type": "0",
                "type_son": "0",
                "target_id": "",
                "message": "df",
                "imgs": "",
                "mess_time": "1432786289"
            },
            {
                "message_id": "179",
                "status": "0",
                "title": "ddddd",
                "from_name": "",
                "from_head_pic": "",
                "target_user_id": "77",
                "type": "0",
                "type_son": "0",
                "target_id": "",
                "message": "df",
                "imgs": "",
                "mess_time": "1432786445"
            }
        ]
        */

	public List<SystemmessageAo> info;

	public MessageSystemList(){
		
	}
}
