package com.example.freeproject.api.ao;

import java.util.List;

public class ProCommentList extends BaseAo {
	private static final long serialVersionUID = 1L;

	/**
	 * { "lan": "zh-cn", "is_latest_version": 0, "token":
	 * "", "success": true, "msg": "操作成功", "info": [ { "id": "7",
	 * "type_key": "58", "comment": "444444cdsfcdscdsc", "comment_time":
	 * "2014-06-26 09:47", "user_id": "7", "user_name": "",
	 * "user_headpic": "" }
	 * ], "comment": [ { "id": "12", "type_key": "58", "member_id": "18",
	 * "content": "ddssxdssdsdsdsds", "create_date": "2014-06-27 23:19",
	 * "member_name": "", "member_headpic":
	 * "" },
	 * 
	 * { "id": "11", "type_key": "58", "member_id": "45", "content": "哈哈哈哈哈哈",
	 * "create_date": "2014-06-26 19:01", "member_name": "",
	 * "member_headpic": "" } ] }
	 */

	public List<ProDiscussAo> info;
	public List<List<ProDiscussAo>> comment;

	public ProCommentList() {
	}

	@Override
	public String toString() {
		return "CommentList: " + info.size() + ":" + comment.size();
	}
}
