/*
 * Turns a product-detail JSON response into a ProductionViewAo. It first runs parserBase and reads
 * an optional top-level user_id. It then reads the nested info object, filling the product record
 * from productinfo and three UserAo lists from the buy, sell and comment arrays. Flags the server
 * may send as booleans, integers or strings are decoded through nested try/catch fallbacks. A
 * missing required key surfaces as a JSONException from the org.json getters and aborts the whole
 * parse, so the caller never receives a partly built result.
 */
package com.example.freeproject.api.parser;

import ScienHttp.ScException;

import com.example.freeproject.api.ao.HomeProductionAo;
import com.example.freeproject.api.ao.ImageAobmst;
import com.example.freeproject.api.ao.ProductionViewAo;
import com.example.freeproject.api.ao.UserAo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserProductionView extends BaseParser{
	
    /**
     * Key of the nested payload object, so every lookup below uses the same name.
     */
    private String info = "info";

	@Override
	public ProductionViewAo parser(String dataString) throws JSONException ,ScException{
		ProductionViewAo data = new ProductionViewAo();
		JSONObject dataJson = new JSONObject(dataString);
		parserBase(data, dataJson);
		// When user_id is absent, data.user_id keeps whatever default ProductionViewAo gives it.
		if (dataJson.has("user_id")) {
			data.user_id = dataJson.getString("user_id");
		}
		// A missing or non-object info makes getJSONObject throw JSONException, which leaves the
		// method without a result.
		JSONObject jsonOb = dataJson.getJSONObject(info);
		if (jsonOb != null) {
		    // productinfo is looked up again from dataJson at each access. Every field below is
		    // required and read as a string, except pro_type, which must be readable as an int.
		    if(dataJson.getJSONObject(info).getJSONObject("productinfo") != null){
		    	JSONObject jsonOb2 = dataJson.getJSONObject(info).getJSONObject("productinfo");
                HomeProductionAo homeProdectionAo = new HomeProductionAo();
                // Each getString throws when its key is absent, so one missing product field
                // aborts the whole response.
                homeProdectionAo.id = jsonOb2.getString("id");
                homeProdectionAo.name = jsonOb2.getString("name");          
                homeProdectionAo.describe = jsonOb2.getString("describe");
                homeProdectionAo.source = jsonOb2.getString("source");
                homeProdectionAo.source_icon_url = jsonOb2.getString("source_icon_url");
                homeProdectionAo.failure_time = jsonOb2.getString("failure_time");
                homeProdectionAo.enterprise_id = jsonOb2.getString("enterprise_id");
                homeProdectionAo.enterprise_name = jsonOb2.getString("enterprise_name");
                homeProdectionAo.enterprise_image_url = jsonOb2.getString("enterprise_image_url");
                homeProdectionAo.category = jsonOb2.getString("category");
                homeProdectionAo.image_url = jsonOb2.getString("image_url");
                homeProdectionAo.pro_type = jsonOb2.getInt("pro_type");
                // Only image_width is tested. When it is present, image_height must be present
                // too; when it is absent, both dimensions default to the string "0".
                if (jsonOb2.has("image_width")) {
                    homeProdectionAo.image_width = jsonOb2.getString("image_width");
                    homeProdectionAo.image_height = jsonOb2.getString("image_height");
				} else {
                    homeProdectionAo.image_width = "0";
                    homeProdectionAo.image_height = "0";
				}
                homeProdectionAo.publisher_id = jsonOb2.getString("publisher_id");
                            // publisher_portrait_url is optional; without it the product keeps no
                            // portrait value.
                            if (jsonOb2.has("publisher_portrait_url")) {
                                // The portrait may be an object with sizes or a single URL string
                                try {
                                    // An object value supplies the four sizes m, b, s and t. A
                                    // plain string makes getJSONObject throw, and the catch copies
                                    // that one string into all four sizes, so callers can read any
                                    // size in either case.
                                    ImageAobmst user_portrait_url = new ImageAobmst();
                                    user_portrait_url.m = jsonOb2.getJSONObject("publisher_portrait_url").getString("m");
                                    user_portrait_url.b = jsonOb2.getJSONObject("publisher_portrait_url").getString("b");
                                    user_portrait_url.s = jsonOb2.getJSONObject("publisher_portrait_url").getString("s");
                                    user_portrait_url.t = jsonOb2.getJSONObject("publisher_portrait_url").getString("t");

                                    homeProdectionAo.publisher_portrait_url = user_portrait_url;
                                } catch (Exception e) {
                                    ImageAobmst user_portrait_url = new ImageAobmst();
                                    user_portrait_url.m = jsonOb2.getString("publisher_portrait_url");
                                    user_portrait_url.b = jsonOb2.getString("publisher_portrait_url");
                                    user_portrait_url.s = jsonOb2.getString("publisher_portrait_url");
                                    user_portrait_url.t = jsonOb2.getString("publisher_portrait_url");

                                    homeProdectionAo.publisher_portrait_url = user_portrait_url;

                                }
                            }
                homeProdectionAo.publisher_name = jsonOb2.getString("publisher_name");
                // Tried as a boolean first. If that throws, an integer is read and only 1 counts
                // as true: 1 gives true, while 0 or 2 give false.
                try {
                    homeProdectionAo.user_follow_state = jsonOb2.getBoolean("user_follow_state");
                } catch (Exception e) {
                    homeProdectionAo.user_follow_state = jsonOb2.getInt("user_follow_state") == 1;
                }
                // The three flags are read as a group. If any one fails as a boolean, all three
                // are reread as integers; if that also fails, they are read as strings, where only
                // "1" means true.
                try {
                    homeProdectionAo.is_collect = jsonOb2.getBoolean("is_collect");
                    homeProdectionAo.is_sell = jsonOb2.getBoolean("is_sell");
                    homeProdectionAo.is_buy = jsonOb2.getBoolean("is_buy");
                } catch (Exception e) {
                    try {
                        homeProdectionAo.is_collect = jsonOb2.getInt("is_collect") == 1;
                        homeProdectionAo.is_sell = jsonOb2.getInt("is_sell") == 1;
                        homeProdectionAo.is_buy = jsonOb2.getInt("is_buy") == 1;
                    } catch (Exception e1) {
                        homeProdectionAo.is_collect = jsonOb2.getString("is_collect").equals("1");
                        homeProdectionAo.is_sell = jsonOb2.getString("is_sell").equals("1");
                        homeProdectionAo.is_buy = jsonOb2.getString("is_buy").equals("1");
                    }
                }
                // from and the three totals are required, and the totals must be readable as ints.
                homeProdectionAo.from = jsonOb2.getString("from");
                homeProdectionAo.buy_total = jsonOb2.getInt("buy_total");
                homeProdectionAo.sell_total = jsonOb2.getInt("sell_total");
                homeProdectionAo.comment_total = jsonOb2.getInt("comment_total");
                // Assigned only after every product field has parsed, so data.productinfo never
                // holds a half-filled object.
                data.productinfo = homeProdectionAo;
			}
		    // Each buy element becomes one UserAo with id, name, head picture and two follow
		    // flags, kept in array order.
		    if(dataJson.getJSONObject(info).getJSONArray("buy") != null){
		    	JSONArray jsonA = dataJson.getJSONObject(info).getJSONArray("buy");
		    	List<UserAo> user = new ArrayList<UserAo>();
		    	for (int i = 0; i < jsonA.length(); i++) {
		    		UserAo u = new UserAo();
		    		u.member_id = jsonA.getJSONObject(i).getString("member_id");
		    		u.member_name = jsonA.getJSONObject(i).getString("member_name");
		    		u.member_headpic = jsonA.getJSONObject(i).getString("member_headpic");
                    // Same three-step fallback as the product flags: booleans, then ints where 1
                    // is true, then strings equal to "1". A failure on either flag retries both.
                    try {
                        u.user_follow_state = jsonA.getJSONObject(i).getBoolean("user_follow_state");
                        u.can_follow = jsonA.getJSONObject(i).getBoolean("can_follow");
                    } catch (Exception e) {
                        try {
                            u.user_follow_state = jsonA.getJSONObject(i).getInt("user_follow_state") == 1;
                            u.can_follow = jsonA.getJSONObject(i).getInt("can_follow") == 1;
                        } catch (Exception e1) {
                            u.user_follow_state = jsonA.getJSONObject(i).getString("user_follow_state").equals("1");
                            u.can_follow = jsonA.getJSONObject(i).getString("can_follow").equals("1");
                        }
                    }
			    	user.add(u);
				}
				data.buy = user;
			}
		    // sell elements parse like buy elements, but the fallback stops at integers. A flag
		    // that is neither boolean nor readable as an int makes getInt throw JSONException out
		    // of the method.
		    if(dataJson.getJSONObject(info).getJSONArray("sell") != null){
		    	JSONArray jsonA = dataJson.getJSONObject(info).getJSONArray("sell");
		    	List<UserAo> user = new ArrayList<UserAo>();
		    	for (int i = 0; i < jsonA.length(); i++) {
		    		UserAo u = new UserAo();
		    		u.member_id = jsonA.getJSONObject(i).getString("member_id");
		    		u.member_name = jsonA.getJSONObject(i).getString("member_name");
		    		u.member_headpic = jsonA.getJSONObject(i).getString("member_headpic");
                    try {
                        u.user_follow_state = jsonA.getJSONObject(i).getBoolean("user_follow_state");
                        u.can_follow = jsonA.getJSONObject(i).getBoolean("can_follow");
                    } catch (Exception e) {
                        u.user_follow_state = jsonA.getJSONObject(i).getInt("user_follow_state") == 1;
                        u.can_follow = jsonA.getJSONObject(i).getInt("can_follow") == 1;
                    }
					user.add(u);
				}
				data.sell = user;
			}
		    // Comment elements also carry comment_id, the comment text and comment_time, plus a
		    // can_del flag. All six string fields are required.
		    if (dataJson.getJSONObject(info).getJSONArray("comment") != null) {
		    	JSONArray jsonA = dataJson.getJSONObject(info).getJSONArray("comment");
		    	List<UserAo> user = new ArrayList<UserAo>();
		    	for (int i = 0; i < jsonA.length(); i++) {
		    		UserAo u = new UserAo();
		    		u.comment_id = jsonA.getJSONObject(i).getString("comment_id");
		    		u.member_id = jsonA.getJSONObject(i).getString("member_id");
		    		u.comment = jsonA.getJSONObject(i).getString("comment");
		    		u.comment_time = jsonA.getJSONObject(i).getString("comment_time");
		    		u.member_name = jsonA.getJSONObject(i).getString("member_name");
		    		u.member_headpic = jsonA.getJSONObject(i).getString("member_headpic");
                    // Booleans are tried first, then integers with 1 meaning true. With no string
                    // step, an unreadable flag propagates JSONException and aborts the parse.
                    try {
                        u.can_follow = jsonA.getJSONObject(i).getBoolean("can_follow");
                        u.user_follow_state = jsonA.getJSONObject(i).getBoolean("user_follow_state");
                        u.can_del = jsonA.getJSONObject(i).getBoolean("can_del");
                    } catch (Exception e) {
                        u.can_follow = jsonA.getJSONObject(i).getInt("can_follow") == 1;
                        u.user_follow_state = jsonA.getJSONObject(i).getInt("user_follow_state") == 1;
                        u.can_del = jsonA.getJSONObject(i).getInt("can_del") == 1;
                    }
		    		user.add(u);
				}
                data.comment = user;
			}
		}
		// Reaching here means info and all four sections parsed completely.
		return data;
	}

}
