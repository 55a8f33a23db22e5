/*
 * Comment response with top-level entries in info and grouped replies in comment; toString needs
 * both lists to be non-null.
 */
package com.example.freeproject.api.ao;

import java.util.List;

public class CommentList extends BaseAo {
	private static final long serialVersionUID = 1L;
	
	public List<DiscussAo> info;
	public List<List<DiscussAo>> comment;

	public CommentList() {
	}
	
	@Override
	public String toString() {
		return "CommentList: " + info.size() + ":" + comment.size();
	}
}
