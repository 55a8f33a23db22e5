/*
 * One page of company search results. toString prints each entry through SearchCompanyAo.toString,
 * or prints null when info is null.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class SearchCompanyList extends BaseAo{
	private static final long serialVersionUID = 1L;
	public List<SearchCompanyAo> info;
	public int page_id;
	public int pagesize;
	@Override
	public String toString() {
		return "SearchCompanyList [info=" + info + ", page_id=" + page_id
				+ ", pagesize=" + pagesize + "]";
	}
}
