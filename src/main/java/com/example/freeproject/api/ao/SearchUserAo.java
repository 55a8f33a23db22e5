/*
 * User search hit. user_name hides FollowUserAo.user_name, and toString prints only the fields
 * declared here, showing reg_time as a raw long.
 */
package com.example.freeproject.api.ao;

public class SearchUserAo extends FollowUserAo {
	public String id;

	public String user_name;
	public String user_account;
	public int is_followed;
	public String user_head_url;
	public long reg_time;

	@Override
	public String toString() {
		return "SearchUserAo [id=" + id + ", user_name=" + user_name
				+ ", user_account=" + user_account + ", is_followed="
				+ is_followed + ", user_head_url=" + user_head_url
				+ ", reg_time=" + reg_time + "]";
	}
	
}
