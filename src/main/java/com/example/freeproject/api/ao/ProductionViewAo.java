package com.example.freeproject.api.ao;

import java.util.List;

public class ProductionViewAo extends BaseAo {
	private static final long serialVersionUID = 1L;
	/*
	lan	语言	'zh-cn'
	productinfo	产品详细信息	见状态码99当中的结构
	buy	采购信息	见同一字段定义
	sell	营销	见同一字段定义
	comment	评论	见同一字段定义
	user_id	用户id	与其它数据结构中的user_id相同	1
	success	执行是否成功	是/否
	         */
	public HomeProductionAo productinfo;
	public List<UserAo> buy;
	public List<UserAo> sell;
	public List<UserAo> comment;
	public String user_id;
	
	public ProductionViewAo() {
	}

}
