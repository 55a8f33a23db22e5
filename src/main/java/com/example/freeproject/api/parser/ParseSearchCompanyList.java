/*
 * Parses a company search result into a SearchCompanyList. It reads the base fields, then the
 * company entries nested at info.info, then a page value taken from "offset". Every company field
 * is optional, so an entry with none of them still yields an empty SearchCompanyAo.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import android.util.Log;

import com.example.freeproject.api.ao.SearchCompanyAo;
import com.example.freeproject.api.ao.SearchCompanyList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseSearchCompanyList extends BaseParser {

	private String info = "info";

	@Override
	public SearchCompanyList parser(String dataString) throws JSONException,
			ScException {
		// log a copy without the token
		JSONObject logged = new JSONObject(dataString);
		logged.remove("token");
		Log.i("cp_guang_com", logged.toString());
		SearchCompanyList data = new SearchCompanyList();

		JSONObject dataJson = new JSONObject(dataString);

		parserBase(data, dataJson);


		if (dataJson.has(info)) {
			List<SearchCompanyAo> infoList = new ArrayList<SearchCompanyAo>();

			// The payload is an object whose own "info" key holds the array, as in
			// {"info":{"info":[...]}}; a top-level array under "info" would throw JSONException
			// here.
			JSONObject rootObj = dataJson.getJSONObject(info);
			Log.i("cp_guang_item", "" + rootObj);
			JSONArray jsonA = rootObj.getJSONArray("info");
			Log.i("cp_guang_item", "" + jsonA);
			for (int i = 0; i < jsonA.length(); i++) {
				SearchCompanyAo ao = new SearchCompanyAo();
				if (jsonA.getJSONObject(i).has("company_id")) {
					ao.company_id = jsonA.getJSONObject(i)
							.getString("company_id");
				}
				if (jsonA.getJSONObject(i).has("company_name")) {
					ao.company_name = jsonA.getJSONObject(i).getString(
							"company_name");
				}
				if (jsonA.getJSONObject(i).has("logo")) {
					ao.logo = jsonA.getJSONObject(i)
							.getString("logo");
				}
				if (jsonA.getJSONObject(i).has("user_id")) {
					ao.user_id = jsonA.getJSONObject(i)
							.getString("user_id");
				}
				infoList.add(ao);
			}
			data.info = infoList;
		}
		if (dataJson.has("offset")) {
			// The "offset" value is stored in pagesize; getInt throws when it cannot be read as a
			// number.
			data.pagesize = dataJson.getInt("offset");
		}

		return data;
	}

}
