/*
 * Parses a response that carries only the shared envelope, returning a BaseAo whose status,
 * message, server time and token are filled by parserBase.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.BaseAo;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserBase extends BaseParser {

	@Override
	public BaseAo parser(String dataString) throws JSONException, ScException {
		BaseAo data = new BaseAo();

		JSONObject dataJson = new JSONObject(dataString);

		super.parserBase(data, dataJson);

		return data;
	}

}
