/*
 * Parses product comments into a ProCommentList the same way GetComment handles comments, but with
 * comment_ and member_ keys. It reads the base fields, then builds one ProDiscussAo per top-level
 * "info" entry and one reply list per entry in a parallel list. comment.get(i) holds the replies
 * to info.get(i), and entries without "children" contribute an empty list so the indexes stay
 * matched.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.ProCommentList;
import com.example.freeproject.api.ao.ProDiscussAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProComment extends BaseParser {
	private String info = "info";

	
	public GetProComment() {
		super();
	}

	@Override
	public ProCommentList parser(String dataString) throws JSONException,
			ScException {
		ProCommentList data = new ProCommentList();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);

		// getJSONArray throws JSONException when "info" is missing or not an array, which ends
		// parsing with that exception.
		if (dataJson.getJSONArray(info) != null) {
			JSONArray jsonA = dataJson.getJSONArray(info);
			 List<ProDiscussAo> info = new ArrayList<ProDiscussAo>();
			List<List<ProDiscussAo>> comment = new ArrayList<List<ProDiscussAo>>();

			for (int i = 0; i < jsonA.length(); i++) {
				List<ProDiscussAo> comment_info = new ArrayList<ProDiscussAo>();
				ProDiscussAo ao = new ProDiscussAo();

				// Only comment_id and member_id may be absent on a top-level entry; the other four
				// keys must be present.
				if (jsonA.getJSONObject(i).has("comment_id")) {
					ao.comment_id = jsonA.getJSONObject(i).getString("comment_id");
				}
				if (jsonA.getJSONObject(i).has("member_id")) {
					ao.member_id = jsonA.getJSONObject(i).getString("member_id");
				}
				ao.member_name = jsonA.getJSONObject(i).getString("member_name");
				ao.comment_time = jsonA.getJSONObject(i).getString("comment_time");
				ao.comment = jsonA.getJSONObject(i).getString("comment");
				ao.member_headpic = jsonA.getJSONObject(i).getString("member_headpic");

				info.add(ao);

				if (jsonA.getJSONObject(i).has("children")) {
					JSONArray jsonArray = jsonA.getJSONObject(i).getJSONArray(
							"children");
					
					for (int j = 0; j < jsonArray.length(); j++) {
						ProDiscussAo ao1 = new ProDiscussAo();
						JSONObject jsonObject = jsonArray.getJSONObject(j);

						// Replies carry the member_ fields plus reply_name, reply_user_id and pid,
						// all required.
						ao1.comment_id = jsonObject.getString("comment_id");
						ao1.member_id = jsonObject.getString("member_id");
						ao1.member_name =jsonObject.getString( "member_name");
						ao1.comment_time = jsonObject.getString("comment_time");
						ao1.comment = jsonObject.getString( "comment");
						ao1.member_headpic = jsonObject.getString("member_headpic");
						
						ao1.reply_name = jsonObject
								.getString("reply_name");
						ao1.reply_user_id = jsonObject
								.getString("reply_user_id");
						ao1.pid = jsonObject.getString("pid");

						comment_info.add(ao1);
					}
				}
				// For example, entries [A with 1 child, B with 3] give comment = [[a1], [b1, b2,
				// b3]], whose size matches info's two entries.
				comment.add(comment_info);
			}

			data.info = info;
			data.comment = comment;
		}
		return data;
	}

}
