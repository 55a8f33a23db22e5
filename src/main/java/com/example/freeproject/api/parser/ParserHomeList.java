/*
 * Turns the home-page product list response into a HomeProductionDataList. The root JSON goes
 * through parserBase first. Each element of the info array then becomes a HomeProductionAo,
 * followed by optional paging numbers and an optional banner array. Each key inside an element is
 * handled in one of three ways: required (a missing one throws JSONException out of parser and no
 * result is returned), guarded by has(), or wrapped in try/catch so that a bad value is skipped or
 * read another way.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.BannerAo;
import com.example.freeproject.api.ao.HomeProductionAo;
import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.api.ao.ImageAobmst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserHomeList extends BaseParser {
	private String info = "info";

	@Override
	public HomeProductionDataList parser(String dataString)
			throws JSONException, ScException {
		HomeProductionDataList data = new HomeProductionDataList();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);
		// getJSONArray throws JSONException when info is missing or not an array, so this key is
		// required for the whole response.
		JSONArray jsonarray = dataJson.getJSONArray(info);
		if (jsonarray != null) {
			List<HomeProductionAo> tempList = new ArrayList<HomeProductionAo>();
			for (int i = 0; i < jsonarray.length(); i++) {
				HomeProductionAo ao = new HomeProductionAo();
				// verified is optional: if it is absent or not numeric, the exception is swallowed
				// and ao.verified keeps its default.
				try {
					ao.verified = jsonarray.getJSONObject(i).getInt("verified");
				} catch (JSONException e) {
				}
				// The four countdown parts are read in order inside one try, so a failure stops at
				// that part. With day and hour present but minute missing, day and hour are set
				// while minute and second keep their defaults.
				try{
					ao.day = jsonarray.getJSONObject(i)
							.getJSONObject("left_time").getString("day");
					ao.hour = jsonarray.getJSONObject(i)
							.getJSONObject("left_time").getString("hour");
					ao.minute = jsonarray.getJSONObject(i)
							.getJSONObject("left_time").getString("minute");
					ao.second = jsonarray.getJSONObject(i)
							.getJSONObject("left_time").getString("second");
				}catch(JSONException e ){	
				}
				
				
				// From here through pro_type every key is required, so one missing key in any
				// element aborts the whole parse, not only this element.
				ao.id = jsonarray.getJSONObject(i).getString("id");
				ao.name = jsonarray.getJSONObject(i).getString("name");

				if (jsonarray.getJSONObject(i).has("lan")) {
					ao.lan = jsonarray.getJSONObject(i).getString("lan");
				}

				ao.category = jsonarray.getJSONObject(i).getString("category");
				ao.image_url = jsonarray.getJSONObject(i)
						.getString("image_url");
				ao.image_width = jsonarray.getJSONObject(i).getString(
						"image_width");
				ao.image_height = jsonarray.getJSONObject(i).getString(
						"image_height");
				ao.source = jsonarray.getJSONObject(i).getString("source");
				ao.source_icon_url = jsonarray.getJSONObject(i).getString(
						"source_icon_url");
				ao.buy_stat = jsonarray.getJSONObject(i).getString("buy_stat");
				ao.sell_stat = jsonarray.getJSONObject(i).getString("sell_stat");
				ao.collect_stat = jsonarray.getJSONObject(i).getString(
						"collect_stat");
				ao.pro_type = jsonarray.getJSONObject(i).getInt("pro_type");
				if(jsonarray.getJSONObject(i).has("enterprise_id")){
					ao.enterprise_id = jsonarray.getJSONObject(i).getString("enterprise_id");
				}
				if (jsonarray.getJSONObject(i).has("from")) {
					ao.from = jsonarray.getJSONObject(i).getString("from");
				}
				if (jsonarray.getJSONObject(i).has("publisher_id")) {
					ao.publisher_id = jsonarray.getJSONObject(i).getString(
							"publisher_id");
				}
				// publisher_portrait_url may arrive in two shapes. As an object with m, b, s and
				// t, each size gets its own URL. Any other value makes getJSONObject throw; the
				// catch then reads it as one string and copies it into all four sizes, e.g.
				// "x.jpg" becomes m=b=s=t="x.jpg".
				if (jsonarray.getJSONObject(i).has("publisher_portrait_url")) {
					try {
						ImageAobmst user_portrait_url = new ImageAobmst();
						user_portrait_url.m = jsonarray.getJSONObject(i)
								.getJSONObject("publisher_portrait_url")
								.getString("m");
						user_portrait_url.b = jsonarray.getJSONObject(i)
								.getJSONObject("publisher_portrait_url")
								.getString("b");
						user_portrait_url.s = jsonarray.getJSONObject(i)
								.getJSONObject("publisher_portrait_url")
								.getString("s");
						user_portrait_url.t = jsonarray.getJSONObject(i)
								.getJSONObject("publisher_portrait_url")
								.getString("t");
						ao.publisher_portrait_url = user_portrait_url;
					} catch (Exception e) {
						ImageAobmst user_portrait_url = new ImageAobmst();
						user_portrait_url.m = jsonarray.getJSONObject(i)
								.getString("publisher_portrait_url");
						user_portrait_url.b = jsonarray.getJSONObject(i)
								.getString("publisher_portrait_url");
						user_portrait_url.s = jsonarray.getJSONObject(i)
								.getString("publisher_portrait_url");
						user_portrait_url.t = jsonarray.getJSONObject(i)
								.getString("publisher_portrait_url");
						ao.publisher_portrait_url = user_portrait_url;
					}

				}
				if (jsonarray.getJSONObject(i).has("publisher_name")) {
					ao.publisher_name = jsonarray.getJSONObject(i).getString(
							"publisher_name");
				}
				if (jsonarray.getJSONObject(i).has("publisher_id")) {
					ao.publisher_id = jsonarray.getJSONObject(i).getString(
							"publisher_id");
				}
				// The four flags are first read as booleans. getBoolean fails on a numeric value,
				// so the catch re-reads all four as ints, where 1 means true and any other number
				// false; e.g. is_buy:1, is_sell:0 gives true and false.
				try {
					ao.is_buy = jsonarray.getJSONObject(i).getBoolean("is_buy");
					ao.is_sell = jsonarray.getJSONObject(i).getBoolean(
							"is_sell");
					ao.is_collect = jsonarray.getJSONObject(i).getBoolean(
							"is_collect");
					ao.can_sell = jsonarray.getJSONObject(i).getBoolean(
							"can_sell");
				} catch (Exception e) {
					ao.is_buy = jsonarray.getJSONObject(i).getInt("is_buy") == 1 ;
					ao.is_sell = jsonarray.getJSONObject(i).getInt("is_sell") == 1 ;
					ao.is_collect = jsonarray.getJSONObject(i).getInt("is_collect") == 1 ;
					ao.can_sell = jsonarray.getJSONObject(i).getInt("can_sell") == 1 ;
				}
				tempList.add(ao);
			}
			// data.list is assigned only after every element has parsed without an uncaught
			// exception.
			data.list = tempList;
		}

		// Paging values are optional and keep their defaults when the response omits them.
		if (dataJson.has("page_id")) {
			data.page_id = dataJson.getInt("page_id");
		}
		if(dataJson.has("pagesize")){
			data.pagesize = dataJson.getInt("pagesize");
		}		

		// The banner array as a whole is optional, but each banner entry must carry id, pic_url
		// and red_url or the parse fails.
		if (dataJson.has("banner")) {
			List<BannerAo> banners = new ArrayList<BannerAo>();
			JSONArray jsona = dataJson.getJSONArray("banner");
			for (int i = 0; i < jsona.length(); i++) {
				BannerAo banner = new BannerAo();
				banner.id = jsona.getJSONObject(i).getString("id");
				banner.pic_url = jsona.getJSONObject(i).getString("pic_url");
				banner.red_url = jsona.getJSONObject(i).getString("red_url");
				banners.add(banner);
			}
			data.banner = banners;
		}
		return data;
	}

}
