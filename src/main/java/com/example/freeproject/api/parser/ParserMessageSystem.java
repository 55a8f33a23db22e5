/*
 * Builds a MessageSystemList from the info array of a system message response. Each element
 * becomes a SystemmessageAo with its text, numeric type codes, status, sender name, time and a
 * four-size sender avatar. It follows the same steps as the intent-message parser but reads no
 * target ids or URLs.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.ImageAobmst;
import com.example.freeproject.api.ao.MessageSystemList;
import com.example.freeproject.api.ao.SystemmessageAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserMessageSystem extends BaseParser {
	private String info = "info";

	@Override
	public MessageSystemList parser(String dataString) throws JSONException,
			ScException {
		MessageSystemList data = new MessageSystemList();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);
		List<SystemmessageAo> infolist = new ArrayList<SystemmessageAo>();
		// info must be present as an array. Every key read for each element, including the four
		// avatar sizes, is required, so one incomplete element aborts the whole parse.
		JSONArray jsonA = dataJson.getJSONArray(info);
		for (int i = 0; i < jsonA.length(); i++) {
			SystemmessageAo ao = new SystemmessageAo();
			ao.message_id = jsonA.getJSONObject(i).getString("message_id");
			ao.message = jsonA.getJSONObject(i).getString("message");
			ao.title = jsonA.getJSONObject(i).getString("title");
			ao.type = jsonA.getJSONObject(i).getInt("type");
			ao.type_son = jsonA.getJSONObject(i).getInt("type_son");
			ao.status = jsonA.getJSONObject(i).getString("status");
			ao.imgs = jsonA.getJSONObject(i).getString("imgs");
			ao.from_name= jsonA.getJSONObject(i).getString("from_name");
			ao.mess_time = jsonA.getJSONObject(i).getString("mess_time");
			ImageAobmst o =new ImageAobmst();
			o.b = jsonA.getJSONObject(i).getJSONObject("from_head_pic").getString("b");
			o.m = jsonA.getJSONObject(i).getJSONObject("from_head_pic").getString("m");
			o.s = jsonA.getJSONObject(i).getJSONObject("from_head_pic").getString("s");
			o.t = jsonA.getJSONObject(i).getJSONObject("from_head_pic").getString("t");
			ao.from_head_pic = o;
			infolist.add(ao);
		}
		// An empty info array yields an empty list rather than null.
		data.info = infolist;
		return data;
	}

}
