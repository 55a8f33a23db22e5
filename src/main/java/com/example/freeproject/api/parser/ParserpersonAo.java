/*
 * Builds a PersonAo from a profile response. The optional member_info object becomes a MemberInfor
 * record with counters, flags and two sized images, and the optional category_info array becomes a
 * list of MyCategoryAo. Both sections sit under info, which must exist because getJSONObject
 * throws when it is missing. Counters the server may omit default to the string "0"; the other
 * member fields are required and abort the parse with JSONException when absent.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import android.util.Log;

import com.example.freeproject.api.ao.ImageAobmst;
import com.example.freeproject.api.ao.MemberInfor;
import com.example.freeproject.api.ao.MyCategoryAo;
import com.example.freeproject.api.ao.PersonAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserpersonAo extends BaseParser{

	private String info = "info";
	
	@Override
	public PersonAo parser(String dataString) throws JSONException ,ScException{
		PersonAo data = new PersonAo();
		JSONObject dataJson = new JSONObject(dataString);
		// Logs the raw response under the "water" tag once it has been accepted as JSON, so the
		// text is recorded even when a later step throws.
		Log.i("water", "dataString >"+dataString);
		parserBase(data, dataJson);
		if (dataJson.getJSONObject(info).has("member_info")) {
			JSONObject jsonO = dataJson.getJSONObject(info).getJSONObject("member_info");
			MemberInfor m = new MemberInfor();
			m.user_id = jsonO.getString("user_id");
			m.user_name = jsonO.getString("user_name");
			m.user_email = jsonO.getString("user_email");
			m.user_enterprise_id = jsonO.getString("user_enterprise_id");
			m.user_enterprise_name = jsonO.getString("user_enterprise_name");
			m.user_enterprise_tags = jsonO.getString("user_enterprise_tags");
			m.user_enterprise = jsonO.getString("user_enterprise");
			m.user_follow_stat = jsonO.getString("user_follow_stat");
			m.user_fans_stat = jsonO.getString("user_fans_stat");
			m.user_follow_category_stat = jsonO.getString("user_follow_category_stat");
			m.user_category_stat = jsonO.getString("user_category_stat");
			// user_follow_state must be readable as an int, while the stat counters around it are
			// kept as strings.
			m.user_follow_state = jsonO.getInt("user_follow_state");
			m.is_invited = jsonO.getString("is_invited");
			// self and is_apply must be booleans; is_pay is read as an int where only 1 means
			// true.
			m.self = jsonO.getBoolean("self");
			m.is_apply = jsonO.getBoolean("is_apply");
			m.is_pay= jsonO.getInt("is_pay") == 1;
			// Each of these five counters falls back to "0" when absent, so a profile without
			// user_note_stat gets "0".
			if (jsonO.has("user_buy_stat")) {
				m.user_buy_stat = jsonO.getString("user_buy_stat");
			}else {
				m.user_buy_stat = "0";
			}
			if (jsonO.has("user_inquiry_stat")) {
				m.user_inquiry_stat = jsonO.getString("user_inquiry_stat");
			}else {
				m.user_inquiry_stat = "0";
			}
			if (jsonO.has("user_sell_stat")) {
				m.user_sell_stat = jsonO.getString("user_sell_stat");
			}else {
				m.user_sell_stat = "0";
			}
			if (jsonO.has("user_note_stat")) {
				m.user_note_stat = jsonO.getString("user_note_stat");
			}else {
				m.user_note_stat = "0";
			}
			if (jsonO.has("user_collect_stat")) {
				m.user_collect_stat = jsonO.getString("user_collect_stat");
			}else {
				m.user_collect_stat = "0";
			}
			// Both images must be objects with m, b, s and t keys. There is no plain-string
			// fallback here, so a string value throws JSONException.
			ImageAobmst user_portrait_url = new ImageAobmst();
			user_portrait_url.m = jsonO.getJSONObject("user_portrait_url").getString("m");
			user_portrait_url.b = jsonO.getJSONObject("user_portrait_url").getString("b");
			user_portrait_url.s = jsonO.getJSONObject("user_portrait_url").getString("s");
			user_portrait_url.t = jsonO.getJSONObject("user_portrait_url").getString("t");
			m.user_portrait_url = user_portrait_url;
			ImageAobmst user_enterprise_image_url = new ImageAobmst();
			user_enterprise_image_url.m = jsonO.getJSONObject("user_enterprise_image_url").getString("m");
			user_enterprise_image_url.b = jsonO.getJSONObject("user_enterprise_image_url").getString("b");
			user_enterprise_image_url.s = jsonO.getJSONObject("user_enterprise_image_url").getString("s");
			user_enterprise_image_url.t = jsonO.getJSONObject("user_enterprise_image_url").getString("t");
			m.user_enterprise_image_url = user_enterprise_image_url;
			// Set only after every member field has parsed.
			data.member_info = m;
		}
		// When category_info is absent, data.category_info stays unset.
		if (dataJson.getJSONObject(info).has("category_info")) {
			JSONArray jsonA = dataJson.getJSONObject(info).getJSONArray("category_info");
			List<MyCategoryAo> categories = new ArrayList<MyCategoryAo>();
			for (int i = 0; i < jsonA.length(); i++) {
				MyCategoryAo ao = new MyCategoryAo();
				// category_icon, type_key and product_imgs are required here, although the
				// search-category parser treats them as optional.
				ao.category_icon = jsonA.getJSONObject(i).getString("category_icon");
				// The title comes from title when present and otherwise from category_name.
				if (jsonA.getJSONObject(i).has("title")) {
					ao.title = jsonA.getJSONObject(i).getString("title");
				}else {
					ao.title = jsonA.getJSONObject(i).getString("category_name");
				}
				ao.type_key = jsonA.getJSONObject(i).getString("type_key");
				// A missing user_follow_state defaults to 0, but a present value that is not an
				// int throws.
				if (jsonA.getJSONObject(i).has("user_follow_state")) {
					ao.user_follow_state = jsonA.getJSONObject(i).getInt("user_follow_state");	
				}else {
					ao.user_follow_state = 0;
				}
				JSONArray jsonB = jsonA.getJSONObject(i).getJSONArray("product_imgs");
				List<String> b = new ArrayList<String>();
			    for (int j = 0; j < jsonB.length(); j++) {
				b.add(jsonB.getString(j));
			}
			ao.product_imgs = b;
			categories.add(ao);
		}
			data.category_info = categories;
		}
		return data;
	}

}
