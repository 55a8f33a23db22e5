/*
 * Member entry shared by the buy, sell and comment lists of ProductionViewAo and by
 * MoreBuySellCommentList; its three boolean flags start as false.
 */
package com.example.freeproject.api.ao;

public class UserAo {
	/**
	 * { "member_id": "6", "member_name": "", "member_headpic":
	 * "",
	 * "can_follow":true }
	 */
	public String comment_id;
	public String member_id;
	public String member_name;
	public String member_headpic;
	public String comment;
	public String comment_time;
	public boolean user_follow_state;
	public boolean can_follow;
	public boolean can_del;

	public UserAo() {
	}
}
