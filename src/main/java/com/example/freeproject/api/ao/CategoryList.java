package com.example.freeproject.api.ao;

import java.util.List;

public class CategoryList extends BaseAo {
	private static final long serialVersionUID = 1L;
	/*
	 * "info": [ { "category_id": "b75aa64", "category_name": "手机", "icon_20": "",
	 * "icon_50": "", "icon_20_2": "", "icon_50_2": "" } ]
	 */
	public List<CategoryAo> info;

	public CategoryList() {
	}
}
