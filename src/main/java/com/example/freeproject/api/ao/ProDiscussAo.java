package com.example.freeproject.api.ao;

public class ProDiscussAo {
	/**
	 * { "comment_id": "", "member_id": "", "member_name": "",
	 * "member_headpic": "", "comment": "", "comment_time": ""
	 * 
	 * "comment_id": "80", "member_id": "41", "member_name": "",
	 * "member_headpic":
	 * "",
	 * "reply_user_id": "", "pid": "", "comment": "标的闪烁的归属感", "comment_time":
	 * "1406361876", "reply_name": "", "user_follow_state": 2,
	 * "user_follow_category": [${ImageAO列表} ], "can_del": false
	 */
	public String comment_id;
	public String member_id;
	public String member_name;
	public String member_headpic;
	public String comment;
	public String comment_time;
	
	public int can_del;
	
	public int user_follow_state;
	
	public String reply_user_id;
	public String reply_name;
	public String pid;
	
	public ProDiscussAo() {
	}

}
