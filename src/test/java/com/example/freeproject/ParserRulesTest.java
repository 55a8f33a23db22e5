/*
 * Checks three JSON parsers (product list, product view and comment list) against real replies
 * from the test server, then edits those replies into the other key and flag forms the parsers
 * must accept. market seeds a seller's wanted lamp, a buyer's type-1 mark on it, a buyer question
 * with a seller reply under it, and a banner, and sets the lamp and buyer fields that the tests
 * later post with. Each test parses the unedited reply first, then changes the same JSONObject in
 * place and parses it again, so every later step builds on the edits before it. Failures are told
 * apart by exception type: JSONException for a missing required key, ScException for an error
 * status.
 */
package com.example.freeproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.example.freeproject.api.ao.HomeProductionAo;
import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.api.ao.ProCommentList;
import com.example.freeproject.api.ao.ProductionViewAo;
import com.example.freeproject.api.parser.GetProComment;
import com.example.freeproject.api.parser.ParserHomeList;
import com.example.freeproject.api.parser.ParserProductionView;
import com.gdtfair.app.R;

import ScienHttp.ScException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

/** The product list, product view and comment parsers on the keys and flag forms the server sends. */
public class ParserRulesTest extends FeedBase {

    /**
     * The product id from publish and the buyer's token; market sets them and each test reads them
     * afterwards.
     */
    private String lamp;
    private String buyer;

    private void market() throws Exception {
        String seller = member("seller@x.com", "Seller Co");
        buyer = member("bob@x.com", "Bob");
        lamp = publish(seller, "Lamp", "want");
        // The type-1 mark is what makes the list report is_buy and the view report a buy_total of
        // 1 for this buyer.
        post("api/product/product_set", "token", buyer, "product_id", lamp, "type", "1");
        post("api/product/product_comment", "token", buyer, "product_id", lamp, "comment", "How much?");
        String c = server.find("comment", "text", "How much?").get("id");
        // fid ties the reply to the question's id and reply_user_id names Bob; this is how the
        // comment parser later finds "Ten" under "How much?" with reply_name Bob.
        post("api/product/product_comment", "token", seller, "product_id", lamp, "comment", "Ten", "fid", c,
                "reply_user_id", server.find("member", "name", "Bob").get("id"));
        server.addBanner("http://images.shop.example/b.jpg", "http://app.shop.example/b.html");
    }

    @Test
    public void productListKeysAndFlagForms() throws Exception {
        market();
        // The reply is kept as a JSONObject so its info array can be changed and parsed again
        // below.
        JSONObject reply = new JSONObject(post("api/product/public_product_list", "token", buyer, "page", "0"));
        HomeProductionDataList l = new ParserHomeList().parser(reply.toString());
        HomeProductionAo ao = l.list.get(0);
        assertEquals("Lamp", ao.name);
        assertEquals(1, ao.pro_type);
        // In the server's own form the buyer's type-1 mark comes out as is_buy only, with is_sell
        // and is_collect false.
        assertTrue(ao.is_buy && !ao.is_sell && !ao.is_collect);
        assertEquals("Seller Co", ao.publisher_name);
        assertEquals("http://app.shop.example/b.html", l.banner.get(0).red_url);
        // Page 0 was requested and page_id parses as 0; after the edit below, page_id follows the
        // reply's value (4), not the request.
        assertEquals(0, l.page_id);
        // flags as 0/1, a flat portrait, a left time, an echoed page
        JSONObject item = reply.getJSONArray("info").getJSONObject(0);
        // The flags become the numbers 0 and 1, publisher_portrait_url becomes a plain string read
        // back through the t field, and left_time becomes an object whose day is read as "3".
        item.put("is_buy", 0).put("is_sell", 1).put("is_collect", 1).put("can_sell", 1).put("publisher_portrait_url", "http://p/x.jpg")
                .put("left_time", new JSONObject().put("day", "3").put("hour", "4").put("minute", "5").put("second", "6"));
        reply.put("page_id", 4);
        l = new ParserHomeList().parser(reply.toString());
        ao = l.list.get(0);
        assertTrue(!ao.is_buy && ao.is_sell && ao.is_collect && ao.can_sell);
        assertEquals("http://p/x.jpg", ao.publisher_portrait_url.t);
        assertEquals("3", ao.day);
        assertEquals(4, l.page_id);
        // a required key missing loses the reply; an error status is the server's error text
        item.remove("name");
        // With name removed from one item the parser throws JSONException, so a single bad item
        // loses the whole reply.
        try {
            new ParserHomeList().parser(reply.toString());
            fail();
        } catch (JSONException expected) {
        }
        try {
            // The reply to the token "tstale" makes the parser throw ScException instead of
            // returning a list.
            new ParserHomeList().parser(post("api/product/public_product_list", "token", "tstale"));
            fail();
        } catch (ScException expected) {
        }
        try {
            // Status -10006 gives an ScException whose message is the app's error_10006 string, so
            // the parser turns the status into that string.
            new ParserHomeList().parser("{\"status\":-10006,\"sertime\":\"1\",\"info\":[]}");
            fail();
        } catch (ScException expected) {
            assertEquals(str(R.string.error_10006), expected.getMessage());
        }
    }

    @Test
    public void productViewKeysAndFlagForms() throws Exception {
        market();
        // pagesize 16 is sent with the view request.
        JSONObject reply = new JSONObject(post("api/product/product_view", "token", buyer, "product_id", lamp, "pagesize", "16"));
        ProductionViewAo v = new ParserProductionView().parser(reply.toString());
        assertEquals("Lamp details", v.productinfo.describe);
        assertEquals(1, v.productinfo.buy_total);
        // comment_total is compared against whatever the reply holds rather than against a fixed
        // count.
        assertEquals(reply.getJSONObject("info").getJSONObject("productinfo").getInt("comment_total"), v.productinfo.comment_total);
        assertTrue(v.productinfo.is_buy && !v.productinfo.is_collect && !v.productinfo.user_follow_state);
        // The parsed enterprise_name is the four-letter string "null" for this seller, not a Java
        // null.
        assertEquals("null", v.productinfo.enterprise_name);
        assertEquals("Bob", v.buy.get(0).member_name);
        assertFalse(v.buy.get(0).can_follow);
        assertEquals("How much?", v.comment.get(0).comment);
        // flags as numbers, then as strings
        JSONObject info = reply.getJSONObject("info").getJSONObject("productinfo");
        // The flags are given as numbers on both productinfo and the first buyer; 1 must read as
        // true and 0 as false.
        info.put("user_follow_state", 1).put("is_collect", 1).put("is_sell", 0).put("is_buy", 0);
        reply.getJSONObject("info").getJSONArray("buy").getJSONObject(0).put("user_follow_state", 1).put("can_follow", 1);
        v = new ParserProductionView().parser(reply.toString());
        assertTrue(v.productinfo.user_follow_state && v.productinfo.is_collect && !v.productinfo.is_buy);
        assertTrue(v.buy.get(0).user_follow_state && v.buy.get(0).can_follow);
        // The same flags given as the strings "0" and "1" must parse the same way, with is_sell
        // now true.
        info.put("is_collect", "0").put("is_sell", "1").put("is_buy", "0");
        v = new ParserProductionView().parser(reply.toString());
        assertTrue(!v.productinfo.is_collect && v.productinfo.is_sell);
    }

    @Test
    public void commentListKeysAndReplies() throws Exception {
        market();
        // pagesize 100 brings the question and its reply back in one page.
        JSONObject reply = new JSONObject(post("api/product/get_product_comment", "token", buyer, "product_id", lamp, "page", "0", "pagesize", "100"));
        ProCommentList c = new GetProComment().parser(reply.toString());
        // info holds only the top-level question; its replies sit in c.comment at the same index,
        // so c.comment.get(0) belongs to info.get(0).
        assertEquals(1, c.info.size());
        assertEquals("How much?", c.info.get(0).comment);
        assertEquals("Ten", c.comment.get(0).get(0).comment);
        assertEquals("Bob", c.comment.get(0).get(0).reply_name);
        // The reply's pid equals its question's comment_id, which is what links a reply to its
        // parent.
        assertEquals(c.info.get(0).comment_id, c.comment.get(0).get(0).pid);
        // a post without its optional ids and without replies still counts
        JSONObject top = reply.getJSONArray("info").getJSONObject(0);
        // Without comment_id the parsed id is null, and without children the reply list at index 0
        // is empty but present, so the two lists stay aligned.
        top.remove("comment_id");
        // The removed array is kept so it can be put back in broken form below.
        JSONArray children = (JSONArray) top.remove("children");
        c = new GetProComment().parser(reply.toString());
        assertEquals(null, c.info.get(0).comment_id);
        assertTrue(c.comment.get(0).isEmpty());
        // every key of a reply is required
        children.getJSONObject(0).remove("reply_name");
        // With reply_name removed from the reply, parsing fails with JSONException.
        top.put("children", children);
        try {
            new GetProComment().parser(reply.toString());
            fail();
        } catch (JSONException expected) {
        }
    }
}
