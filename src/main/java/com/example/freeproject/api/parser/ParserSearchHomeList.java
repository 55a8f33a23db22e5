/*
 * Reads the info array of a search-home response into a list of SearchAo items, each holding id,
 * name, type and sort as strings, in array order. Unlike the sibling parsers, it does not call
 * parserBase and declares only JSONException.
 */
package com.example.freeproject.api.parser;

import com.example.freeproject.api.ao.SearchAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserSearchHomeList extends BaseParser{
	
private String info = "info";
	
	@Override
	public List<SearchAo> parser(String dataString) throws JSONException {
		List<SearchAo> data = new ArrayList<SearchAo>();
		JSONObject dataJson = new JSONObject(dataString);
		// A missing info key makes getJSONArray throw, while an empty info array returns an empty
		// list.
		if (dataJson.getJSONArray(info) != null) {
			JSONArray jsonA = dataJson.getJSONArray(info);
			for (int i = 0; i < jsonA.length(); i++) {
				SearchAo ao = new SearchAo();
				ao.id = jsonA.getJSONObject(i).getString("id");
				ao.name = jsonA.getJSONObject(i).getString("name");
				ao.type = jsonA.getJSONObject(i).getString("type");
				ao.sort = jsonA.getJSONObject(i).getString("sort");
				data.add(ao);
			}
		}
		return data;
	}

}
