package com.example.freeproject.api.ao;

public class MessageDetailAo extends BaseAo {
	/*
	 * "info": { "id": "11", "user_id": "9469", "message_content": "",
	 * "create_time": "1402771182", "is_read": 1, "type": "3", "title":
	 * "小米5#1", "image": ""
	 * }
	 */
	private static final long serialVersionUID = 1L;
	public String id;

	public String user_id;
	public String message_content;

	public String create_time;
	public boolean is_read;
	public String type;
	public String title;
	public String image;

	public MessageDetailAo() {
	}

}
