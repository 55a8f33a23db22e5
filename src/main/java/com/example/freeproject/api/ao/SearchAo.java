package com.example.freeproject.api.ao;

public class SearchAo {
	/**
		 * {"id": "",
				"name": "深水印表机" ,
				"sort": 1,   搜索排序
				//0 - 默认排序 , 1 - 类目 , 2 - 公司, 3 - 名称
				"type": 1,   结果类型
				//3 - 类目 , 2 - 公司
		 * */
	public String id;
	public String name;
	public String sort;
	public String type;

	public SearchAo() {
	}

}
