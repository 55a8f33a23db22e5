/*
 * Parses a page of buy/sell comments into a MoreBuySellCommentList. Each element of the info array
 * becomes a UserAo with the comment text, commenter details and three flags.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.MoreBuySellCommentList;
import com.example.freeproject.api.ao.UserAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserMoreBuySellComment extends BaseParser {
	private String info = "info";

	@Override
	public MoreBuySellCommentList parser(String dataString)
			throws JSONException, ScException {
		MoreBuySellCommentList data = new MoreBuySellCommentList();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);
		// getJSONArray throws if info is missing, so info is required even though each key inside
		// an element is optional.
		if (dataJson.getJSONArray(info) != null) {
			JSONArray jsonA = dataJson.getJSONArray(info);
			List<UserAo> user = new ArrayList<UserAo>();
			for (int i = 0; i < jsonA.length(); i++) {
				UserAo u = new UserAo();
				// Each key is guarded by has(), so an element with missing keys still yields a
				// UserAo whose unset fields keep their defaults.
				if(jsonA.getJSONObject(i).has("comment_id")){
					u.comment_id = jsonA.getJSONObject(i).getString("comment_id");
				}
				if(jsonA.getJSONObject(i).has("member_id")){
					u.member_id = jsonA.getJSONObject(i).getString("member_id");
				}
				if(jsonA.getJSONObject(i).has("comment")){
					u.comment = jsonA.getJSONObject(i).getString("comment");
				}
				if(jsonA.getJSONObject(i).has("comment_time")){
					u.comment_time = jsonA.getJSONObject(i).getString("comment_time");
				}
				if(jsonA.getJSONObject(i).has("member_name")){
					u.member_name = jsonA.getJSONObject(i).getString("member_name");
				}
				if(jsonA.getJSONObject(i).has("member_headpic")){
					u.member_headpic = jsonA.getJSONObject(i).getString("member_headpic");
				}
				if(jsonA.getJSONObject(i).has("user_follow_state")){
					// The three flags arrive as integers and only 1 maps to true, so 0 or 2 both
					// give false; a JSON boolean here would make getInt throw.
					u.user_follow_state = jsonA.getJSONObject(i).getInt("user_follow_state") == 1? true : false;
				}
				if(jsonA.getJSONObject(i).has("can_follow")){
					u.can_follow = jsonA.getJSONObject(i).getInt("can_follow") == 1 ? true : false;
				}
				if(jsonA.getJSONObject(i).has("can_del")){
					u.can_del = jsonA.getJSONObject(i).getInt("can_del") == 1 ? true : false;
				}
				user.add(u);
			}
			data.info = user;
		}
		return data;
	}
}
