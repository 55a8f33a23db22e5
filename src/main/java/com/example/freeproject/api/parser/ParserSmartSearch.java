/*
 * Extracts the suggestion strings from a smart-search response. After parserBase, each element of
 * the optional top-level info array is copied in order into a list stored as data.info.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.SmartSearchKeyList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserSmartSearch extends BaseParser{

	private String info = "info";
	
	@Override
	public SmartSearchKeyList parser(String dataString) throws JSONException ,ScException{
		SmartSearchKeyList data = new SmartSearchKeyList();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);
		// Without info, data.info stays unset; an empty array gives an empty list.
		if (dataJson.has(info)) {
			JSONArray jsonA = dataJson.getJSONArray(info);
			List<String> listData = new ArrayList<String>();
			for (int i = 0; i < jsonA.length(); i++) {
				listData.add(jsonA.getString(i));
			}
			data.info = listData;
		}
		return data;
	}

}
