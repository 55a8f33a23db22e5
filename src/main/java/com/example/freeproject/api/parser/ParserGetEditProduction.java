/*
 * Parses a product's editable data. It reads the base fields, then six product fields from the
 * "info" object, then the selectable categories from the top-level "category" array, each entry a
 * CategoryAo with icon, name and id. Neither key is checked first, so both must be present, with
 * every listed field, or JSONException is thrown.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.CategoryAo;
import com.example.freeproject.api.ao.GetEditProductionAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserGetEditProduction extends BaseParser {
	private String info = "info";

	@Override
	public GetEditProductionAo parser(String dataString) throws JSONException,
			ScException {
		GetEditProductionAo data = new GetEditProductionAo();

		JSONObject dataJson = new JSONObject(dataString);

		parserBase(data, dataJson);
		data.product_id = dataJson.getJSONObject(info).getString("product_id");
		data.company_id = dataJson.getJSONObject(info).getString("company_id");
		data.lan = dataJson.getJSONObject(info).getString("lan");
		data.name = dataJson.getJSONObject(info).getString("name");
		data.des = dataJson.getJSONObject(info).getString("des");
		data.category_id = dataJson.getJSONObject(info).getString("category_id");

		// "category" sits beside "info" at the top level rather than inside it.
		JSONArray jsonA = dataJson.getJSONArray("category");
		List<CategoryAo> category = new ArrayList<CategoryAo>();
		for (int i = 0; i < jsonA.length(); i++) {
			CategoryAo ao = new CategoryAo();
			ao.category_icon = jsonA.getJSONObject(i).getString(
					"category_icon");
			ao.category_name = jsonA.getJSONObject(i).getString(
					"category_name");
			ao.category_id = jsonA.getJSONObject(i).getString(
					"category_id");
			category.add(ao);
		}

		data.category = category;
		return data;
	}

}
