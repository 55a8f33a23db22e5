/*
 * One page of user search results. toString prints only the entry count, or null when info is
 * null.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class SearchUserList extends BaseAo{
	
	public List<SearchUserAo> info;
	public int page_id;
	public int pagesize;
	@Override
	public String toString() {
		return "SearchUserList [info=" + (info == null ? null : info.size()) + ", page_id=" + page_id
				+ ", pagesize=" + pagesize + "]";
	}
}
