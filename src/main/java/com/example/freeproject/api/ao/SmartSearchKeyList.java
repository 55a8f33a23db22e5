package com.example.freeproject.api.ao;

import java.util.List;

public class SmartSearchKeyList extends BaseAo {

	private static final long serialVersionUID = 1L;

	/*
	 * { lan:'zh-cn', success: true, "sertime": 1406710662, // 服务器当前时间 "info":
	 * [ "key1", "key2", "key3" ] }
	 */

	public SmartSearchKeyList() {
	}

	public List<String> info;

}
