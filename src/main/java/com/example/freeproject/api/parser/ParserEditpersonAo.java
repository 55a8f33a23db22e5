/*
 * Parses a member's profile into a PersonAo. It reads the base fields, then the "info" object into
 * a MemberInfor, including two nested image objects, each read into an ImageAobmst with m, b, s
 * and t. The MemberInfor is attached as member_info only after every field has been read.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.ImageAobmst;
import com.example.freeproject.api.ao.MemberInfor;
import com.example.freeproject.api.ao.PersonAo;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserEditpersonAo extends BaseParser {

	private String info = "info";

	@Override
	public PersonAo parser(String dataString) throws JSONException, ScException {
		PersonAo data = new PersonAo();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);

		// Unlike the list parsers, this code does not check "info" with has. Any response lacking
		// it, including a failed one whose code hasException does not map, throws JSONException
		// here.
		JSONObject jsonO = dataJson.getJSONObject(info);

		MemberInfor m = new MemberInfor();
		// Every profile key is required; each getString throws when its key is missing.
		m.user_id = jsonO.getString("user_id");
		m.user_name = jsonO.getString("user_name");
		m.user_email = jsonO.getString("user_email");
		m.user_enterprise_name = jsonO.getString("user_enterprise_name");
		m.user_enterprise_tags = jsonO.getString("user_enterprise_tags");
		m.user_enterprise = jsonO.getString("user_enterprise");
		m.address = jsonO.getString("address");
		m.telephone = jsonO.getString("telephone");
		m.linkman = jsonO.getString("linkman");

		// The portrait and enterprise images share the same shape: an object whose m, b, s and t
		// keys are all required.
		ImageAobmst user_portrait_url = new ImageAobmst();
		user_portrait_url.m = jsonO.getJSONObject("user_portrait_url")
				.getString("m");
		user_portrait_url.b = jsonO.getJSONObject("user_portrait_url")
				.getString("b");
		user_portrait_url.s = jsonO.getJSONObject("user_portrait_url")
				.getString("s");
		user_portrait_url.t = jsonO.getJSONObject("user_portrait_url")
				.getString("t");
		m.user_portrait_url = user_portrait_url;

		ImageAobmst user_enterprise_image_url = new ImageAobmst();
		user_enterprise_image_url.m = jsonO.getJSONObject(
				"user_enterprise_image_url").getString("m");
		user_enterprise_image_url.b = jsonO.getJSONObject(
				"user_enterprise_image_url").getString("b");
		user_enterprise_image_url.s = jsonO.getJSONObject(
				"user_enterprise_image_url").getString("s");
		user_enterprise_image_url.t = jsonO.getJSONObject(
				"user_enterprise_image_url").getString("t");
		m.user_enterprise_image_url = user_enterprise_image_url;

		data.member_info = m;

		return data;
	}

}
