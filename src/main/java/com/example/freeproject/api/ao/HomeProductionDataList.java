/*
 * One page of product results with its page number, page size, tags text, banner entries and the
 * products held in list. All fields are public and carry no logic.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class HomeProductionDataList extends BaseAo {
	private static final long serialVersionUID = 1L;
	/*
			"page_id": 1,
			"pagesize": 15,
			"tags": "",
			"banner":[
				{
					"id": "1",
					"red_url": "",
					"pic_url": ""
				},
				{ // 相似代码的返回结构}
			],
			"info": []
		*/
	public int page_id;
	public int pagesize;
	public String tags;
	
	public List<HomeProductionAo> list;
	public List<BannerAo> banner;

	public HomeProductionDataList() {
	}
	
	
}
