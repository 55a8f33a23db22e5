/*
 * Parses a comment listing into a CommentList. It reads the base fields first, then turns each
 * top-level entry under "info" into a DiscussAo and its "children" into a reply list. The two
 * lists run in parallel, so comment.get(i) holds the replies to info.get(i). An entry without
 * children still gets an empty list, which keeps the indexes aligned.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.CommentList;
import com.example.freeproject.api.ao.DiscussAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetComment extends BaseParser {
	/**
	 * Key of the top-level comment array; the local list in parser shadows this field's name.
	 */
	private String info = "info";

	
	public GetComment() {
		super();
	}

	@Override
	public CommentList parser(String dataString) throws JSONException,
			ScException {
		CommentList data = new CommentList();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);

		// getJSONArray throws JSONException when "info" is missing or not an array, so such a
		// response fails parsing here.
		if (dataJson.getJSONArray(info) != null) {
			JSONArray jsonA = dataJson.getJSONArray(info);
			List<DiscussAo> info = new ArrayList<DiscussAo>();
			List<List<DiscussAo>> comment = new ArrayList<List<DiscussAo>>();

			for (int i = 0; i < jsonA.length(); i++) {
				List<DiscussAo> comment_info = new ArrayList<DiscussAo>();
				DiscussAo ao = new DiscussAo();

				// id and user_id are optional on top-level entries; user_name, create_time,
				// content and user_headpic are required and throw when absent.
				if (jsonA.getJSONObject(i).has("id")) {
					ao.id = jsonA.getJSONObject(i).getString("id");
				}
				if (jsonA.getJSONObject(i).has("user_id")) {
					ao.user_id = jsonA.getJSONObject(i).getString("user_id");
				}
				ao.user_name = jsonA.getJSONObject(i).getString("user_name");
				ao.create_time = jsonA.getJSONObject(i)
						.getString("create_time");
				ao.content = jsonA.getJSONObject(i).getString("content");
				ao.user_headpic = jsonA.getJSONObject(i).getString(
						"user_headpic");
				info.add(ao);
				if (jsonA.getJSONObject(i).has("children")) {
					JSONArray jsonArray = jsonA.getJSONObject(i).getJSONArray(
							"children");

					for (int j = 0; j < jsonArray.length(); j++) {
						DiscussAo ao1 = new DiscussAo();
						JSONObject jsonObject = jsonArray.getJSONObject(j);

						// Replies require every field, including reply_name, reply_user_id and
						// pid; one missing key fails the whole parse.
						ao1.id = jsonObject.getString("id");
						ao1.user_id = jsonObject.getString("user_id");
						ao1.user_name = jsonObject.getString("user_name");
						ao1.create_time = jsonObject.getString("create_time");
						ao1.content = jsonObject.getString("content");
						ao1.user_headpic = jsonObject.getString("user_headpic");
						ao1.reply_name = jsonObject.getString("reply_name");
						ao1.reply_user_id = jsonObject.getString("reply_user_id");
						ao1.pid = jsonObject.getString("pid");
						comment_info.add(ao1);
					}
				}
				// Added on every pass: for example, entries [A with 2 children, B with none] give
				// comment = [[a1, a2], []].
				comment.add(comment_info);
			}

			data.info = info;
			data.comment = comment;
		}
		return data;
	}

}
