/*
 * Builds a MessageIntentList from the info array of a message list response. Each element becomes
 * an IntentmessageAo holding the message text and metadata, a sender avatar in four sizes, and the
 * ids and URLs that say what the message points to.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.ImageAobmst;
import com.example.freeproject.api.ao.IntentmessageAo;
import com.example.freeproject.api.ao.MessageIntentList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserMessageIntent extends BaseParser {
	private String info = "info";

	@Override
	public MessageIntentList parser(String dataString) throws JSONException,
			ScException {
		MessageIntentList data = new MessageIntentList();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);
		List<IntentmessageAo> infolist = new ArrayList<IntentmessageAo>();
		// info is required here with no has() check; a missing key throws JSONException.
		JSONArray jsonA = dataJson.getJSONArray(info);
		for (int i = 0; i < jsonA.length(); i++) {
			IntentmessageAo ao = new IntentmessageAo();
			ao.message_id = jsonA.getJSONObject(i).getString("message_id");
			ao.message = jsonA.getJSONObject(i).getString("message");
			ao.title = jsonA.getJSONObject(i).getString("title");
			// type and type_son must be numeric, because getInt throws on any other value.
			ao.type = jsonA.getJSONObject(i).getInt("type");
			ao.type_son = jsonA.getJSONObject(i).getInt("type_son");
			ao.status = jsonA.getJSONObject(i).getString("status");
			ao.imgs = jsonA.getJSONObject(i).getString("imgs");
			ao.from_name= jsonA.getJSONObject(i).getString("from_name");
			ao.mess_time = jsonA.getJSONObject(i).getString("mess_time");
			ImageAobmst o =new ImageAobmst();
			// from_head_pic must be an object with b, m, s and t; unlike the home list, there is
			// no fallback for a plain string.
			o.b = jsonA.getJSONObject(i).getJSONObject("from_head_pic").getString("b");
			o.m = jsonA.getJSONObject(i).getJSONObject("from_head_pic").getString("m");
			o.s = jsonA.getJSONObject(i).getJSONObject("from_head_pic").getString("s");
			o.t = jsonA.getJSONObject(i).getJSONObject("from_head_pic").getString("t");
			ao.from_head_pic = o;
			ao.category_target_id = jsonA.getJSONObject(i).getString("category_target_id");
			// num is read with optString, so it alone may be missing without aborting the parse;
			// every other key in the element is required.
			ao.num = jsonA.getJSONObject(i).optString("num");
			ao.product_target_id = jsonA.getJSONObject(i).getString("product_target_id");
			ao.person_target_id = jsonA.getJSONObject(i).getString("person_target_id");
			ao.url = jsonA.getJSONObject(i).getString("url");
			ao.pic_url = jsonA.getJSONObject(i).getString("pic_url");
			infolist.add(ao);
		}
		// With an empty info array the result carries an empty list, not null.
		data.info = infolist;
		return data;
	}

}
