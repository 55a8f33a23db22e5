package com.example.freeproject.api.ao;

import java.util.List;

public class MoreBuySellCommentList extends BaseAo {
	private static final long serialVersionUID = 1L;
	/*
	
	"info": [
	{
	"member_id": "6",
	"member_name": "",
	"member_headpic": ""
	"can_follow":true
	},
	{
	"member_id": "6",
	"member_name": "",
	"member_headpic": ""
	"can_follow":true
	}
	]  
	
	*/

	public List<UserAo> info;

	public MoreBuySellCommentList() {
	}

}
