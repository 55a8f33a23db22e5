/*
 * Parses a single message into a MessageDetailAo: the root goes to parserBase, then id, title,
 * content, type, image and creation time are read from the info object.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.MessageDetailAo;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserMessageDetail extends BaseParser {
	private String info = "info";

	@Override
	public MessageDetailAo parser(String dataString) throws JSONException,
			ScException {
		MessageDetailAo data = new MessageDetailAo();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);
		// Every field is required; a missing info object or a missing key throws JSONException and
		// no partial result is returned.
		data.id = dataJson.getJSONObject(info).getString("id");
		data.title = dataJson.getJSONObject(info).getString("title");
		data.message_content = dataJson.getJSONObject(info).getString("message_content");
		data.type = dataJson.getJSONObject(info).getString("type");
		data.image = dataJson.getJSONObject(info).getString("image");
		data.create_time = dataJson.getJSONObject(info).getString("create_time");
		data.create_time = dataJson.getJSONObject(info).getString("create_time");
		return data;
	}

}
