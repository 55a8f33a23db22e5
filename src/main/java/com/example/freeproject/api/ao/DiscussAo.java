package com.example.freeproject.api.ao;

public class DiscussAo {
	/*
	 * "info": [ { "id": 1, "type_key": 1, "user_id": "1", "user_name":
	 * "", "user_headpic": "",
	 * "content": "哈哈哈&amp;", "create_time": 1406701381 } ]
	 */

	/*
	 * "id": "746", "type_key": "41", "content": "ccccccccc", "create_time":
	 * "2014-08-06 39:57", "user_id": "21", "user_name": "", "user_headpic":
	 * ""
	 */
	public String id;

	public String content;
	public String create_time;

	public String user_id;
	public String user_name;
	public String user_headpic;
	public int can_del;
	
	public String reply_user_id;
	public String reply_name;
	public String pid;
	
	public DiscussAo() {
	}

}
