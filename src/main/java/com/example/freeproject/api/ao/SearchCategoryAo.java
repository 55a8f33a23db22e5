package com.example.freeproject.api.ao;

import java.util.List;

public class SearchCategoryAo extends BaseAo{
	private static final long serialVersionUID = 1L;
	/**
	 * { "category_info":[ { "category_name":"LED 灯丝", "category_icon":
	 * "" }, {
	 * "category_name":"LED 路灯", "category_icon":
	 * "" }, {
	 * "category_name":"LED 球泡灯", "category_icon":
	 * "" } ]}
	 */
	public List<MyCategoryAo> category_info;

	public SearchCategoryAo() {
	}

}
