/*
 * One page of FollowUserAo entries with its page number and size. toString prints the entries
 * through their own toString, and a null info appears as null.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class FollowUserList extends BaseAo{
	private static final long serialVersionUID = 1L;
	/*
	"page_id": 1,
	"pagesize": 15,
	"info": [
	        { 相似代码的返回结构}
	]
    */
	public int page_id;
	public int pagesize;
	public List<FollowUserAo> info;

	public FollowUserList() {
	}

	@Override
	public String toString() {
		return "FollowUserList [info=" + info + ", page_id=" + page_id
				+ ", pagesize=" + pagesize + "]";
	}
	
	
}
