package com.example.freeproject.api.ao;

public class SystemmessageAo {
	/*
	 * { "message_id": "179", "status": "0", "title": "ddddd", "from_name":
	 * "", "from_head_pic":
	 * "",
	 * "target_user_id": "77", "message_id": "179", "status": "0", "title":
	 * "ddddd", "from_name": "", "from_head_pic":
	 * "",
	 * "target_user_id": "77", "type": "0", "type_son": "0", "target_id": "",
	 * "message": "df", "imgs": "", "mess_time": "1432786289" },
	 */
	public String message_id;
	public String status;
	public String title;
	public String from_name;
	public ImageAobmst from_head_pic;
	public int type;
	public int type_son;
	public String imgs;
	public String mess_time;
	public String message;
	
	public SystemmessageAo() {
	}

}
