/*
 * Parses a follow list: the base fields, then each "info" entry as a FollowUserAo, plus page_id
 * and pagesize when present. user_portrait_url may be an object with m, b, s and t, or a plain
 * string; in the string case all four variants get the same value. Follow state and can_follow
 * fall back to defaults when absent or unreadable.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.FollowUserAo;
import com.example.freeproject.api.ao.FollowUserList;
import com.example.freeproject.api.ao.ImageAobmst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserFollowList extends BaseParser {
	private String info = "info";

	@Override
	public FollowUserList parser(String dataString) throws JSONException,
			ScException {
		System.out.println(dataString);
		FollowUserList data = new FollowUserList();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);
		if (dataJson.has(info)) {
			List<FollowUserAo> infoList = new ArrayList<FollowUserAo>();

			JSONArray jsonA = dataJson.getJSONArray(info);

			for (int i = 0; i < jsonA.length(); i++) {
				FollowUserAo ao = new FollowUserAo();
				try {
					ImageAobmst user_portrait_url = new ImageAobmst();

					user_portrait_url.m = jsonA.getJSONObject(i)
							.getJSONObject("user_portrait_url").getString("m");

					user_portrait_url.b = jsonA.getJSONObject(i)
							.getJSONObject("user_portrait_url").getString("b");

					user_portrait_url.s = jsonA.getJSONObject(i)
							.getJSONObject("user_portrait_url").getString("s");

					user_portrait_url.t = jsonA.getJSONObject(i)
							.getJSONObject("user_portrait_url").getString("t");

					ao.user_portrait_url = user_portrait_url;
				} catch (Exception e) {
					ImageAobmst user_portrait_url = new ImageAobmst();
					user_portrait_url.m = jsonA.getJSONObject(i).getString(
							"user_portrait_url");
					user_portrait_url.b = jsonA.getJSONObject(i).getString(
							"user_portrait_url");
					user_portrait_url.s = jsonA.getJSONObject(i).getString(
							"user_portrait_url");
					user_portrait_url.t = jsonA.getJSONObject(i).getString(
							"user_portrait_url");
					ao.user_portrait_url = user_portrait_url;
				}

				// user_id and type_key are optional, while user_name below is required.
				if (jsonA.getJSONObject(i).has("user_id")) {
					ao.user_id = jsonA.getJSONObject(i).getString("user_id");
				}
				if (jsonA.getJSONObject(i).has("type_key")) {
					ao.type_key = jsonA.getJSONObject(i).getString("type_key");
				}
				ao.user_name = jsonA.getJSONObject(i).getString("user_name");

				try {
					ao.user_follow_state = jsonA.getJSONObject(i).getInt(
							"user_follow_state");
				} catch (Exception e) {
					// A missing or non-integer follow state defaults to 0.
					ao.user_follow_state = 0;
				}
				try {
					// Only 1 means true, so 0 or 2 gives false; a missing or unreadable value
					// gives true.
					ao.can_follow = jsonA.getJSONObject(i).getInt(
							"can_follow") == 1 ? true : false;
				} catch (Exception e) {
					ao.can_follow = true;
				}

				infoList.add(ao);
			}
			data.info = infoList;
		}

		if (dataJson.has("page_id")) {
			data.page_id = dataJson.getInt("page_id");
		}

		if (dataJson.has("pagesize")) {
			data.pagesize = dataJson.getInt("pagesize");
		}
		return data;
	}

}
