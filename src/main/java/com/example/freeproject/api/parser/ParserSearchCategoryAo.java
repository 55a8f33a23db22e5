/*
 * Parses a category-search response into a SearchCategoryAo whose category_info list holds one
 * MyCategoryAo per element of the top-level info array, in array order. Most per-item fields are
 * optional or tolerated when malformed, so one bad item field does not abort the parse.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.MyCategoryAo;
import com.example.freeproject.api.ao.SearchCategoryAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserSearchCategoryAo extends BaseParser{
	
private String info = "info";
	
	@Override
	public SearchCategoryAo parser(String dataString) throws JSONException,ScException {
		SearchCategoryAo data = new SearchCategoryAo();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);
		// Without info, category_info stays unset rather than becoming an empty list.
		if (dataJson.has(info)) {
			JSONArray jsonA = dataJson.getJSONArray(info);
			List<MyCategoryAo> categories = new ArrayList<MyCategoryAo>();
			for (int i = 0; i < jsonA.length(); i++) {
				MyCategoryAo ao = new MyCategoryAo();
				if (jsonA.getJSONObject(i).has("category_icon")) {
					ao.category_icon = jsonA.getJSONObject(i).getString("category_icon");	
				}
			    // A missing or unreadable type_key is swallowed and leaves the field at its
			    // default.
			    try {
				    ao.type_key = jsonA.getJSONObject(i).getString("type_key");	
			    } catch (Exception e) {
			     }
			    // Read as an int first. Otherwise a non-empty string goes through Integer.valueOf,
			    // so "3" gives 3 and "" gives 0, while a non-numeric string is caught and leaves
			    // the field unchanged.
			    try {
				   ao.user_follow_state = jsonA.getJSONObject(i).getInt("user_follow_state");	
			    } catch (Exception e) {
	             try {
					ao.user_follow_state = jsonA.getJSONObject(i).getString("user_follow_state").length() > 0 ? Integer.valueOf(jsonA.getJSONObject(i).getString("user_follow_state")):0;
				} catch (Exception e2) {
				}
			}
			    // product_imgs is optional; each element is stored as a string in array order.
			    if (jsonA.getJSONObject(i).has("product_imgs")) {	
			    JSONArray jsonB = jsonA.getJSONObject(i).getJSONArray("product_imgs");
			    List<String> b = new ArrayList<String>();
			    for (int j = 0; j < jsonB.length(); j++) {
				b.add(jsonB.getString(j));
			}
			    ao.product_imgs = b;
			}
			categories.add(ao);
		}
			data.category_info = categories;
		}
		return data;
	}

}
