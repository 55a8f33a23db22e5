/*
 * One user in a follow list, held in plain public fields filled from the server response.
 */
package com.example.freeproject.api.ao;

public class FollowUserAo {
	public String type_key;
	
	public String user_id;
	public String user_name;
	
	//最新的头像
	public ImageAobmst user_portrait_url;
	//缓存的头像
	public String user_portrait_url2;
	public int user_follow_state;
	public boolean can_follow;
}
