package com.example.freeproject.api.ao;

import java.util.List;

public class GetEditProductionAo extends BaseAo{
	private static final long serialVersionUID = 1L;
	/*
	 * "lan": "zh-cn",
        "success": true,
        "token": "",
        "sertime": "1406879102",
        "info": {
            "name": "扫视",
            "des": "和somesome",
            "category_id": "19",
            "company_id": "26"
        },

	 */
	public String lan;
	
	public String name;
	public String des;
	public String category_id;
	public String company_id;
	public String product_id;
	
	public List<CategoryAo> category;

	public GetEditProductionAo() {
	}
	
	
}
