/*
 * Parses one company's details. After the base fields, the "info" object supplies name,
 * enterprise, contact, telephone and address. Its nested "user_enterprise_image_url" object
 * supplies four image variants, m, b, s and t, which go into an ImageAobmst.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.CompanyAo;
import com.example.freeproject.api.ao.ImageAobmst;

import org.json.JSONException;
import org.json.JSONObject;

public class ParserCompany extends BaseParser {

	private String info = "info";

	@Override
	public CompanyAo parser(String dataString) throws JSONException, ScException {

		CompanyAo data = new CompanyAo();

		JSONObject dataJson = new JSONObject(dataString);

		parserBase(data, dataJson);


		// Without "info", only the base fields are set; with it, every listed key, including all
		// four image keys, must be present or JSONException is thrown.
		if (dataJson.has(info)) {
			JSONObject jsonOB = dataJson.getJSONObject(info);
			data.user_enterprise_name = jsonOB.getString("user_enterprise_name");
			data.user_enterprise = jsonOB.getString("user_enterprise");
			data.linkman = jsonOB.getString("linkman");
			data.telephone = jsonOB.getString("telephone");
			data.address = jsonOB.getString("address");
			ImageAobmst user_enterprise_image_url = new ImageAobmst();
			user_enterprise_image_url.m = jsonOB.getJSONObject(
					"user_enterprise_image_url").getString("m");
			user_enterprise_image_url.b = jsonOB.getJSONObject(
					"user_enterprise_image_url").getString("b");
			user_enterprise_image_url.s = jsonOB.getJSONObject(
					"user_enterprise_image_url").getString("s");
			user_enterprise_image_url.t = jsonOB.getJSONObject(
					"user_enterprise_image_url").getString("t");
			data.user_enterprise_image_url = user_enterprise_image_url;
		}

		return data;
	}

}
