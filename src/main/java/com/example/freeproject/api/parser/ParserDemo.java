/*
 * Returns a BaseAo holding only the shared envelope fields parsed by parserBase; no payload is
 * read.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.BaseAo;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserDemo extends BaseParser {

	@Override
	public BaseAo parser(String dataString) throws JSONException, ScException {
		BaseAo data = new BaseAo();

		JSONObject dataJson = new JSONObject(dataString);

		parserBase(data, dataJson);

		return data;
	}

}
