/*
 * Parses the login response into a LoginUserAo. After parserBase handles the root object, the info
 * object supplies the token and user profile. Two nested image objects supply the portrait and
 * enterprise image URLs in b, m, s and t sizes.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.ImageAobmst;
import com.example.freeproject.api.ao.LoginUserAo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析登录信息
 */
public class ParserLogin extends BaseParser {
	private String info = "info";

	@Override
	public LoginUserAo parser(String dataString) throws JSONException,
			ScException {
		LoginUserAo data = new LoginUserAo();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);
		// info must be present as an object, since getJSONObject throws otherwise; every key read
		// inside except user_email is required, and a missing one throws JSONException.
		if (dataJson.getJSONObject(info) != null) {
			JSONObject jsonO = dataJson.getJSONObject(info);
			data.token = jsonO.getString("token");
			data.user_id = jsonO.getString("user_id");
			data.user_name = jsonO.getString("user_name");
			data.user_enterprise_name = jsonO.getString("user_enterprise_name");
			data.address = jsonO.getString("address");
			data.telephone = jsonO.getString("telephone");
			data.linkman = jsonO.getString("linkman");
			// user_email is the only optional key; when it is absent the field keeps its default.
			if (jsonO.has("user_email")) {
				data.user_email = jsonO.getString("user_email");
			}
			// Both image keys must hold objects with all four size keys. A plain string here
			// throws, unlike the string fallback in the home-list parser.
			ImageAobmst user_portrait_url = new ImageAobmst();
			user_portrait_url.b = jsonO.getJSONObject("user_portrait_url")
					.getString("b");
			user_portrait_url.m = jsonO.getJSONObject("user_portrait_url")
					.getString("m");
			user_portrait_url.s = jsonO.getJSONObject("user_portrait_url")
					.getString("s");
			user_portrait_url.t = jsonO.getJSONObject("user_portrait_url")
					.getString("t");
			data.user_portrait_url = user_portrait_url;

			ImageAobmst user_enterprise_image_url = new ImageAobmst();
			user_enterprise_image_url.b = jsonO.getJSONObject(
					"user_enterprise_image_url").getString("b");
			user_enterprise_image_url.m = jsonO.getJSONObject(
					"user_enterprise_image_url").getString("m");
			user_enterprise_image_url.s = jsonO.getJSONObject(
					"user_enterprise_image_url").getString("s");
			user_enterprise_image_url.t = jsonO.getJSONObject(
					"user_enterprise_image_url").getString("t");
			data.user_enterprise_image_url = user_enterprise_image_url;
		}
		return data;
	}
}
