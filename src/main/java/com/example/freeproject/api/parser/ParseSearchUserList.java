/*
 * Parses a user search result into a SearchUserList. It reads the base fields, then each entry of
 * the top-level "data" array as a SearchUserAo, and stores "offset" into pagesize.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.SearchUserAo;
import com.example.freeproject.api.ao.SearchUserList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSearchUserList extends BaseParser {

	/**
	 * The field is named info, but the key it holds is "data".
	 */
	private String info = "data";

	@Override
	public SearchUserList parser(String dataString) throws JSONException,
			ScException {

		SearchUserList data = new SearchUserList();

		JSONObject dataJson = new JSONObject(dataString);

		parserBase(data, dataJson);


		if (dataJson.has(info)) {
			List<SearchUserAo> infoList = new ArrayList<SearchUserAo>();

			JSONArray jsonA = dataJson.getJSONArray(info);
			for (int i = 0; i < jsonA.length(); i++) {
				SearchUserAo ao = new SearchUserAo();
				// Each of these five keys is optional; absent ones leave the SearchUserAo defaults
				// in place.
				if (jsonA.getJSONObject(i).has("id")) {
					ao.id = jsonA.getJSONObject(i).getString("id");
				}
				if (jsonA.getJSONObject(i).has("user_account")) {
					ao.user_account = jsonA.getJSONObject(i).getString(
							"user_account");
				}
				if (jsonA.getJSONObject(i).has("user_name")) {
					ao.user_name = jsonA.getJSONObject(i).getString(
							"user_name");
				}
				if (jsonA.getJSONObject(i).has("user_head_url")) {
					ao.user_head_url = jsonA.getJSONObject(i)
							.getString("user_head_url");
				}
				if (jsonA.getJSONObject(i).has("reg_time")) {
					// reg_time is read as a long; a value that cannot be read as a number throws
					// JSONException.
					ao.reg_time = jsonA.getJSONObject(i).getLong(
							"reg_time");
				}
				// A missing or non-integer is_followed falls back to 0 instead of failing the
				// parse.
				try {
					ao.is_followed = jsonA.getJSONObject(i).getInt("is_followed");
				} catch (Exception e) {
					ao.is_followed = 0;
				}
				infoList.add(ao);
			}
			data.info = infoList;
		}
		// Like the company search, the "offset" value is stored in pagesize.
		if (dataJson.has("offset")) {
			data.pagesize = dataJson.getInt("offset");
		}

		return data;
	}

}
