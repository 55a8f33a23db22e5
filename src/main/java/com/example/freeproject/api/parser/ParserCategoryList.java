/*
 * Parses a category list: the base fields, then each "info" entry as a CategoryAo with id, name
 * and icon. The info list stays unset when "info" is absent. When it is present, all three keys
 * are required on every entry, and one missing key fails the parse with JSONException.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.CategoryAo;
import com.example.freeproject.api.ao.CategoryList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserCategoryList extends BaseParser {
	private String info = "info";

	@Override
	public CategoryList parser(String dataString) throws JSONException,
			ScException {
		CategoryList data = new CategoryList();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);
		if (dataJson.has(info)) {
			List<CategoryAo> infoList = new ArrayList<CategoryAo>();
			JSONArray jsonA = dataJson.getJSONArray(info);
			for (int i = 0; i < jsonA.length(); i++) {
				CategoryAo ao = new CategoryAo();
				ao.category_id = jsonA.getJSONObject(i).getString("category_id");
				ao.category_name = jsonA.getJSONObject(i).getString(
						"category_name");
				ao.category_icon = jsonA.getJSONObject(i).getString(
						"category_icon");
				infoList.add(ao);
			}
			data.info = infoList;
		}
		return data;
	}

}
