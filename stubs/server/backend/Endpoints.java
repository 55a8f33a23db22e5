// Stand-in backend for the app's server: the replies of every api/ path, computed from the in-memory store (see Backend).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Reply bodies, keyed by path, in the shapes the app's parsers read (shared/inventory/api.md §4, §7). */
final class Endpoints
{
    /** The standard ("recommended") categories: the server's own fixed data, served by get_rec_cate. */
    static final String[][] STANDARD = {{"1", "Electronics"}, {"2", "Lighting"}, {"3", "Textiles"}, {"4", "Machinery"}, {"5", "Food"}};

    /** A reply with an error status (error_codes.md). */
    static final class Fail extends RuntimeException
    {
        final int code;

        Fail(int code)
        {
            super("status " + code);
            this.code = code;
        }
    }

    private final Backend b;

    private final Map<String, String> p;

    /** Member id of the token's owner, null for a guest. */
    private final String me;

    private Endpoints(Backend b, Map<String, String> p, String me)
    {
        this.b = b;
        this.p = p;
        this.me = me;
    }

    static String reply(Backend b, String path, Map<String, String> p)
    {
        String token = p.get("token");
        try
        {
            String me = null;
            if (token != null && !token.isEmpty() && !token.equals("null"))
            {
                me = b.tokens.get(token);
                if (me == null)
                {
                    throw new Fail(-99006);
                }
            }
            return Json.write(new Endpoints(b, p, me).route(path.replace("api/", "")));
        }
        catch (Fail f)
        {
            return Json.write(Json.obj("status", f.code, "msg", "error " + f.code, "sertime", now()));
        }
    }

    private Object route(String path)
    {
        switch (path)
        {
            case "member/reg": return reg();
            case "member/login": return login();
            case "member/get_person_home": return personHome();
            case "member/get_person_info": return ok("info", profile(member(user())));
            case "member/get_enterprise_info": return ok("info", profile(member(p.get("enterprise_id"))));
            case "member/set_my_info": return setMyInfo();
            case "member/set_my_password": return setPassword();
            case "member/set_follow": return setFollow();
            case "member/get_person_fans": return people("to", "from", p.get("person_id"));
            case "member/get_person_follow": return people("from", "to", p.get("person_id"));
            case "member/get_user_list": return users();
            case "company/lists": return companies();
            case "member/suggest": return suggest();
            case "member/get_information": return information();
            case "member/get_one_information_content": return informationContent();
            case "member/invite_charge_server": return record("charge", "kind", "invite", "member", user(), "person_id", p.get("person_id"));
            case "member/apply_charge_server": return record("charge", "kind", "apply", "member", user(), "enterprise_name", p.get("enterprise_name"), "linkman", p.get("linkman"), "telephone", p.get("telephone"));
            case "product/check_pay_company": return Json.obj("status", "1".equals(member(user()).get("paid")) ? 1 : 0);
            case "product/product_add": return productAdd();
            case "product/public_product_list": return productList(search());
            case "member/get_category_info": return productList(b.where("product", "category", str("category_id")));
            case "product/get_rec_product": return productList(b.where("product", "standard", str("category_id")));
            case "member/get_person_products": return productList(marked(str("person_id"), kind(p.get("type"))));
            case "product/product_view": return productView();
            case "product/get_pro_edit": return proEdit();
            case "product/save_pro_edit": return saveProEdit();
            case "product/pro_del": return proDel();
            case "product/product_set": return productSet();
            case "product/get_product_buyer": return markers("1");
            case "product/get_product_seller": return markers("2");
            case "product/product_comment": return addComment("product", p.get("product_id"), p.get("comment"));
            case "product/get_product_comment": return comments("product", p.get("product_id"));
            case "product/pro_com_del": return deleteComment(p.get("com_id"));
            case "product/do_pro_report": return record("report", "product_id", product(p.get("product_id")).get("id"), "member", me, "reason", p.get("reason"), "linkman", p.get("linkman"), "link", p.get("link"));
            case "product/get_category": return ok("info", categories(user()));
            case "product/category_edit": return categoryEdit();
            case "product/del_product_category": return categoryDel();
            case "product/get_rec_cate": return recCate();
            case "forum/lists": return comments("forum", p.get("target_id"));
            case "forum/add": return addComment("forum", p.get("target_id"), p.get("content"));
            case "forum/delete": return deleteComment(p.get("message_id"));
            case "note/get_note_all": return notes();
            case "note/note_add": return record("note", "member", user(), "name", p.get("name"), "content", p.get("content"), "note_pic", p.get("note_pic"), "update_time", now());
            case "note/note_edit": return noteEdit();
            case "note/note_del": return noteDel();
            case "talk/createtalk": return createTalk();
            case "talk_message/addmessage": return addMessage();
            case "poster/get_cover_pic": return coverPic();
            default: throw new Fail(520);
        }
    }

    // ---- helpers ----

    static String now()
    {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private static Map<String, Object> ok(Object... kv)
    {
        Map<String, Object> m = Json.obj("status", 1, "msg", "ok", "sertime", now());
        m.putAll(Json.obj(kv));
        return m;
    }

    private String str(String key)
    {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private int num(String key, int def)
    {
        try
        {
            return Integer.parseInt(p.get(key));
        }
        catch (RuntimeException e)
        {
            return def;
        }
    }

    /** The token's owner; a guest gets the login-expired status. */
    private String user()
    {
        if (me == null)
        {
            throw new Fail(-99006);
        }
        return me;
    }

    private Map<String, String> member(String id)
    {
        Map<String, String> m = b.first("member", "id", id == null || id.isEmpty() ? me : id);
        if (m == null)
        {
            throw new Fail(id == null || id.isEmpty() ? -99006 : -10004);
        }
        return m;
    }

    private Map<String, String> product(String id)
    {
        Map<String, String> r = b.first("product", "id", id);
        if (r == null)
        {
            throw new Fail(-10006);
        }
        return r;
    }

    private void own(Map<String, String> row)
    {
        if (!user().equals(row.get("member")))
        {
            throw new Fail(-10007);
        }
    }

    private Object record(String table, String... kv)
    {
        b.insert(table, kv);
        return ok();
    }

    private static Map<String, Object> img(String url)
    {
        return Json.obj("b", url, "m", url, "s", url, "t", url);
    }

    private <T> List<T> page(List<T> list, int size)
    {
        int from = Math.min(list.size(), num("page", 0) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static <T> List<T> newest(List<T> list)
    {
        List<T> l = new ArrayList<>(list);
        Collections.reverse(l);
        return l;
    }

    private boolean follows(String from, String to, String kind)
    {
        return !b.where("follow", "from", from == null ? "" : from, "to", to, "kind", kind).isEmpty();
    }

    private int count(String table, String... kv)
    {
        return b.where(table, kv).size();
    }

    /** An intent message to the owner of something another member acted on. */
    private void tell(String to, int typeSon, String title, String message, Map<String, String> product)
    {
        if (to.equals(me))
        {
            return;
        }
        b.insert("message", "to", to, "from", me, "type_son", String.valueOf(typeSon), "title", title, "message", message,
                "product", product == null ? "" : product.get("id"), "imgs", product == null ? "" : product.get("image"));
    }

    // ---- members ----

    private Object reg()
    {
        if (str("user_account").isEmpty() || str("password").isEmpty())
        {
            throw new Fail(-10001);
        }
        if (b.first("member", "account", p.get("user_account")) != null)
        {
            throw new Fail(-10003);
        }
        Map<String, String> m = b.insert("member", "account", p.get("user_account"), "password", p.get("password"),
                "name", p.get("user_name"), "tags", p.get("tags"), "email", "", "enterprise_name", "", "enterprise_des", "",
                "linkman", "", "telephone", "", "address", "", "head", "", "logo", "", "paid", "0");
        String token = token(m);
        return ok("token", token, "info", Json.obj("token", token, "user_id", m.get("id")));
    }

    private String token(Map<String, String> m)
    {
        String t = "t" + UUID.randomUUID().toString().replace("-", "");
        b.tokens.put(t, m.get("id"));
        return t;
    }

    private Object login()
    {
        Map<String, String> m = b.first("member", "account", p.get("user_account"));
        if (m == null)
        {
            throw new Fail(-10004);
        }
        if (!m.get("password").equals(p.get("password")))
        {
            throw new Fail(-10002);
        }
        String token = token(m);
        Map<String, Object> info = profile(m);
        info.put("token", token);
        return ok("token", token, "info", info);
    }

    /** The flat profile read by login, get_person_info and get_enterprise_info. */
    private Map<String, Object> profile(Map<String, String> m)
    {
        return Json.obj("user_id", m.get("id"), "user_name", m.get("name"), "user_email", m.get("email"),
                "user_enterprise_name", m.get("enterprise_name"), "user_enterprise_tags", m.get("enterprise_des"),
                "user_enterprise", m.get("enterprise_des"), "address", m.get("address"), "telephone", m.get("telephone"),
                "linkman", m.get("linkman"), "user_portrait_url", img(m.get("head")), "user_enterprise_image_url", img(m.get("logo")));
    }

    private Object personHome()
    {
        Map<String, String> m = member(str("person_id"));
        String id = m.get("id");
        Map<String, Object> info = profile(m);
        info.putAll(Json.obj("user_enterprise_id", id,
                "user_follow_stat", "" + count("follow", "from", id, "kind", "member"),
                "user_fans_stat", "" + count("follow", "to", id, "kind", "member"),
                "user_follow_category_stat", "" + count("follow", "from", id, "kind", "proclass"),
                "user_category_stat", "" + count("category", "member", id),
                "user_follow_state", follows(me, id, "member") ? 1 : 0,
                "is_invited", me != null && count("charge", "kind", "invite", "member", me, "person_id", id) > 0 ? "1" : "0",
                "self", id.equals(me),
                "is_apply", count("charge", "kind", "apply", "member", id) > 0,
                "is_pay", "1".equals(m.get("paid")) ? 1 : 0,
                "user_buy_stat", "" + count("mark", "member", id, "type", "1"),
                "user_sell_stat", "" + count("mark", "member", id, "type", "2"),
                "user_collect_stat", "" + count("mark", "member", id, "type", "3"),
                "user_inquiry_stat", "" + count("talk", "member", id),
                "user_note_stat", "" + count("note", "member", id)));
        List<Object> cats = new ArrayList<>();
        for (Map<String, String> c : b.where("category", "member", id))
        {
            List<Object> pics = new ArrayList<>();
            for (Map<String, String> pr : newest(b.where("product", "category", c.get("id"))))
            {
                if (pics.size() < 4 && !pr.get("image").isEmpty())
                {
                    pics.add(pr.get("image"));
                }
            }
            cats.add(Json.obj("category_icon", "", "title", c.get("name"), "type_key", c.get("id"),
                    "user_follow_state", follows(me, c.get("id"), "proclass") ? 1 : 0, "product_imgs", pics));
        }
        return ok("info", Json.obj("member_info", info, "category_info", cats));
    }

    private Object setMyInfo()
    {
        Map<String, String> m = member(user());
        String[][] keys = {{"headpic", "head"}, {"enterprise_logo", "logo"}, {"user_name", "name"}, {"enterprise_name", "enterprise_name"},
                {"enterprise_des", "enterprise_des"}, {"linkman", "linkman"}, {"telephone", "telephone"}, {"address", "address"}};
        for (String[] k : keys)
        {
            if (p.containsKey(k[0]))
            {
                m.put(k[1], p.get(k[0]));
            }
        }
        return ok();
    }

    private Object setPassword()
    {
        Map<String, String> m = member(user());
        if (!m.get("password").equals(p.get("password")))
        {
            throw new Fail(-10005);
        }
        m.put("password", str("new_password"));
        return ok();
    }

    private Object setFollow()
    {
        String kind = "proclass".equals(p.get("type")) ? "proclass" : "member";
        String to = str("type_key");
        if (kind.equals("member"))
        {
            member(to);
        }
        b.all("follow").removeAll(b.where("follow", "from", user(), "to", to, "kind", kind));
        if ("set".equals(p.get("do")))
        {
            b.insert("follow", "from", me, "to", to, "kind", kind);
            if (kind.equals("member"))
            {
                tell(to, 2, member(me).get("name") + " followed you", "", null);
            }
        }
        return ok();
    }

    /** Fans (rows whose "to" is the person) or follows (rows whose "from" is the person). */
    private Object people(String side, String other, String person)
    {
        String id = member(person).get("id");
        List<Object> l = new ArrayList<>();
        for (Map<String, String> f : page(newest(b.where("follow", side, id, "kind", "member")), 20))
        {
            Map<String, String> m = member(f.get(other));
            l.add(Json.obj("user_id", m.get("id"), "type_key", m.get("id"), "user_name", m.get("name"), "user_portrait_url", img(m.get("head")),
                    "user_follow_state", follows(me, m.get("id"), "member") ? 1 : 2, "can_follow", m.get("id").equals(me) ? 0 : 1));
        }
        return ok("page_id", num("page", 0), "pagesize", 20, "info", l);
    }

    private static boolean has(String text, String word)
    {
        return text != null && text.toLowerCase().contains(word.toLowerCase());
    }

    private Object users()
    {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> m : b.where("member"))
        {
            if (has(m.get("name"), str("tags")) || has(m.get("account"), str("tags")))
            {
                l.add(Json.obj("id", m.get("id"), "user_account", m.get("account"), "user_name", m.get("name"), "user_head_url", m.get("head"),
                        "reg_time", Long.parseLong(m.get("time")), "is_followed", follows(me, m.get("id"), "member") ? 1 : 0));
            }
        }
        return ok("offset", 20, "data", page(l, 20));
    }

    private Object companies()
    {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> m : b.where("member"))
        {
            if (!m.get("enterprise_name").isEmpty() && has(m.get("enterprise_name"), str("tags")))
            {
                l.add(Json.obj("company_id", m.get("id"), "company_name", m.get("enterprise_name"), "logo", m.get("logo"), "user_id", m.get("id")));
            }
        }
        return ok("offset", 20, "info", Json.obj("info", page(l, 20)));
    }

    // ---- products ----

    private String category(String value)
    {
        if (value == null || value.isEmpty())
        {
            return "";
        }
        if (value.startsWith("@"))
        {
            Map<String, String> c = b.where("category", "member", me, "name", value.substring(1)).stream().findFirst()
                    .orElseGet(() -> b.insert("category", "member", me, "name", value.substring(1)));
            return c.get("id");
        }
        Map<String, String> c = b.first("category", "id", value);
        if (c == null)
        {
            throw new Fail(-10006);
        }
        own(c);
        return value;
    }

    private Object productAdd()
    {
        user();
        String[] wh = b.size(p.get("pro_pic")).split(",");
        b.insert("product", "member", me, "name", p.get("pro_name"), "des", p.get("pro_des"), "category", category(p.get("pro_category")),
                "standard", p.get("standard_pro_class"), "type", p.get("type"), "lan", p.get("lan"), "image", p.get("pro_pic"),
                "image_width", wh[0], "image_height", wh[1]);
        return ok();
    }

    private static String standardName(String id)
    {
        for (String[] s : STANDARD)
        {
            if (s[0].equals(id))
            {
                return s[1];
            }
        }
        return "";
    }

    private String categoryName(Map<String, String> pr)
    {
        Map<String, String> c = b.first("category", "id", pr.get("category"));
        return c != null ? c.get("name") : standardName(pr.get("standard"));
    }

    private List<Map<String, String>> search()
    {
        String tags = str("tags");
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> pr : b.all("product"))
        {
            boolean hit = "product2".equals(p.get("search_type")) ? standardName(pr.get("standard")).equalsIgnoreCase(tags)
                    : has(pr.get("name") + " " + pr.get("des") + " " + categoryName(pr) + " " + member(pr.get("member")).get("enterprise_name"), tags);
            if (hit)
            {
                l.add(pr);
            }
        }
        return l;
    }

    /** Products a member marked with product_set type t (1 want to buy, 2 sell, 3 collect). */
    private List<Map<String, String>> marked(String person, String t)
    {
        List<Map<String, String>> l = new ArrayList<>();
        for (Map<String, String> mk : b.where("mark", "member", person, "type", t))
        {
            l.add(b.first("product", "id", mk.get("product")));
        }
        return l;
    }

    private static String kind(String type)
    {
        return "buy".equals(type) ? "1" : "sell".equals(type) ? "2" : "3";
    }

    private boolean mark(Map<String, String> pr, String t)
    {
        return me != null && count("mark", "member", me, "product", pr.get("id"), "type", t) > 0;
    }

    /** Fields shared by list items and product_view's productinfo. */
    private Map<String, Object> product(Map<String, String> pr, boolean view)
    {
        Map<String, String> owner = member(pr.get("member"));
        Map<String, Object> o = Json.obj("id", pr.get("id"), "name", pr.get("name"), "lan", pr.get("lan"), "category", categoryName(pr),
                "image_url", pr.get("image"), "image_width", pr.get("image_width"), "image_height", pr.get("image_height"),
                "source", pr.getOrDefault("source", ""), "source_icon_url", pr.getOrDefault("source_icon", ""), "pro_type", "want".equals(pr.get("type")) ? 1 : 2,
                "enterprise_id", owner.get("id"), "from", "app", "publisher_id", owner.get("id"), "publisher_name", owner.get("name"),
                "publisher_portrait_url", img(owner.get("head")), "is_buy", mark(pr, "1"), "is_sell", mark(pr, "2"), "is_collect", mark(pr, "3"));
        String id = pr.get("id");
        if (view)
        {
            o.putAll(Json.obj("describe", pr.get("des"), "failure_time", "0",
                    "enterprise_name", owner.get("enterprise_name").isEmpty() ? null : owner.get("enterprise_name"),
                    "enterprise_image_url", owner.get("logo"), "user_follow_state", follows(me, owner.get("id"), "member"),
                    "buy_total", count("mark", "product", id, "type", "1"), "sell_total", count("mark", "product", id, "type", "2"),
                    "comment_total", count("comment", "kind", "product", "target", id)));
        }
        else
        {
            o.putAll(Json.obj("buy_stat", "" + count("mark", "product", id, "type", "1"), "sell_stat", "" + count("mark", "product", id, "type", "2"),
                    "collect_stat", "" + count("mark", "product", id, "type", "3"), "can_sell", me != null && !me.equals(owner.get("id"))));
            if (pr.containsKey("verified"))
            {
                o.putAll(Json.obj("verified", Integer.valueOf(pr.get("verified")),
                        "left_time", Json.obj("day", pr.get("days_left"), "hour", "0", "minute", "0", "second", "0")));
            }
        }
        return o;
    }

    private Object productList(List<Map<String, String>> list)
    {
        List<Object> items = new ArrayList<>();
        for (Map<String, String> pr : page(newest(list), num("pagesize", 20)))
        {
            items.add(product(pr, false));
        }
        List<Object> banners = new ArrayList<>();
        for (Map<String, String> r : b.all("banner"))
        {
            banners.add(Json.obj("id", r.get("id"), "pic_url", r.get("pic_url"), "red_url", r.get("red_url")));
        }
        return ok("page_id", num("page", 0), "pagesize", num("pagesize", 20), "banner", banners, "info", items);
    }

    /** A member in product_view's buy/sell/comment lists and the buyer/seller lists. */
    private Map<String, Object> who(String id, boolean bool)
    {
        Map<String, String> m = member(id);
        boolean followed = follows(me, id, "member"), can = !id.equals(me);
        return Json.obj("member_id", id, "member_name", m.get("name"), "member_headpic", m.get("head"),
                "user_follow_state", bool ? (Object) followed : followed ? 1 : 0, "can_follow", bool ? (Object) can : can ? 1 : 0);
    }

    private boolean canDelete(Map<String, String> c)
    {
        Map<String, String> pr = "product".equals(c.get("kind")) ? b.first("product", "id", c.get("target")) : null;
        return me != null && (me.equals(c.get("member")) || pr != null && me.equals(pr.get("member")));
    }

    private Object productView()
    {
        Map<String, String> pr = product(p.get("product_id"));
        int size = num("pagesize", 16);
        List<Object> buy = new ArrayList<>(), sell = new ArrayList<>(), comment = new ArrayList<>();
        for (Map<String, String> mk : page(newest(b.where("mark", "product", pr.get("id"), "type", "1")), size))
        {
            buy.add(who(mk.get("member"), true));
        }
        for (Map<String, String> mk : page(newest(b.where("mark", "product", pr.get("id"), "type", "2")), size))
        {
            sell.add(who(mk.get("member"), true));
        }
        for (Map<String, String> c : newest(b.where("comment", "kind", "product", "target", pr.get("id"), "fid", "")))
        {
            Map<String, Object> o = who(c.get("member"), true);
            o.putAll(Json.obj("comment_id", c.get("id"), "comment", c.get("text"), "comment_time", clock(c.get("time")), "can_del", canDelete(c)));
            comment.add(o);
        }
        return ok("user_id", me == null ? "" : me, "info", Json.obj("productinfo", product(pr, true), "buy", buy, "sell", sell, "comment", comment));
    }

    private static String clock(String seconds)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
    }

    private Object markers(String t)
    {
        Map<String, String> pr = product(p.get("product_id"));
        List<Object> l = new ArrayList<>();
        for (Map<String, String> mk : page(newest(b.where("mark", "product", pr.get("id"), "type", t)), num("pagesize", 20)))
        {
            Map<String, Object> o = who(mk.get("member"), false);
            o.put("can_del", 0);
            l.add(o);
        }
        return ok("page_id", num("page", 0), "info", l);
    }

    private List<Object> categories(String member)
    {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> c : b.where("category", "member", member))
        {
            l.add(Json.obj("category_id", c.get("id"), "category_name", c.get("name"), "category_icon", ""));
        }
        return l;
    }

    private Object proEdit()
    {
        Map<String, String> pr = product(p.get("product_id"));
        own(pr);
        return ok("info", Json.obj("product_id", pr.get("id"), "company_id", me, "lan", pr.get("lan"), "name", pr.get("name"),
                "des", pr.get("des"), "category_id", pr.get("category")), "category", categories(me));
    }

    private Object saveProEdit()
    {
        Map<String, String> pr = product(p.get("product_id"));
        own(pr);
        pr.put("name", str("pro_name"));
        pr.put("des", str("pro_des"));
        pr.put("category", category(p.get("pro_category")));
        return ok();
    }

    private Object proDel()
    {
        Map<String, String> pr = product(p.get("product_id"));
        own(pr);
        b.all("product").remove(pr);
        b.all("mark").removeAll(b.where("mark", "product", pr.get("id")));
        b.all("comment").removeAll(b.where("comment", "kind", "product", "target", pr.get("id")));
        return ok();
    }

    private Object productSet()
    {
        Map<String, String> pr = product(p.get("product_id"));
        String t = str("type");
        List<Map<String, String>> old = b.where("mark", "member", user(), "product", pr.get("id"), "type", t);
        if (old.isEmpty())
        {
            b.insert("mark", "member", me, "product", pr.get("id"), "type", t);
            String name = member(me).get("name");
            if (t.equals("1"))
            {
                tell(pr.get("member"), 1, name + " wants to buy " + pr.get("name"), "", pr);
            }
            else if (t.equals("2"))
            {
                tell(pr.get("member"), 6, name + " can sell " + pr.get("name"), pr.get("name"), pr);
            }
        }
        b.all("mark").removeAll(old);
        return ok();
    }

    // ---- comments (product comments and forum messages share the comment table) ----

    private Object addComment(String kind, String target, String text)
    {
        Map<String, String> pr = kind.equals("product") ? product(target) : null;
        Map<String, String> parent = b.first("comment", "id", p.get("fid"));
        String fid = parent == null ? "" : parent.get("fid").isEmpty() ? parent.get("id") : parent.get("fid");
        b.insert("comment", "kind", kind, "target", target, "member", user(), "text", text, "fid", fid,
                "reply_user", parent == null ? "" : str("reply_user_id"));
        if (pr != null)
        {
            tell(pr.get("member"), 4, member(me).get("name") + " commented on " + pr.get("name"), text, pr);
        }
        return ok();
    }

    private Object comments(String kind, String target)
    {
        boolean product = kind.equals("product");
        if (product)
        {
            product(target);
        }
        List<Object> l = new ArrayList<>();
        for (Map<String, String> c : page(newest(b.where("comment", "kind", kind, "target", target, "fid", "")), num("pagesize", 20)))
        {
            Map<String, Object> o = comment(c, product);
            List<Object> children = new ArrayList<>();
            for (Map<String, String> r : b.where("comment", "fid", c.get("id")))
            {
                Map<String, Object> ch = comment(r, product);
                Map<String, String> to = b.first("member", "id", r.get("reply_user"));
                ch.putAll(Json.obj("reply_name", to == null ? "" : to.get("name"), "reply_user_id", r.get("reply_user"), "pid", c.get("id")));
                children.add(ch);
            }
            o.put("children", children);
            l.add(o);
        }
        return ok("info", l);
    }

    private Map<String, Object> comment(Map<String, String> c, boolean product)
    {
        Map<String, String> m = member(c.get("member"));
        if (!product)
        {
            return Json.obj("id", c.get("id"), "user_id", m.get("id"), "user_name", m.get("name"), "user_headpic", m.get("head"),
                    "content", c.get("text"), "create_time", c.get("time"));
        }
        Map<String, Object> o = who(m.get("id"), false);
        o.putAll(Json.obj("comment_id", c.get("id"), "comment", c.get("text"), "comment_time", clock(c.get("time")), "can_del", canDelete(c) ? 1 : 0));
        return o;
    }

    private Object deleteComment(String id)
    {
        Map<String, String> c = b.first("comment", "id", id);
        if (c == null)
        {
            throw new Fail(-10006);
        }
        user();
        if (!canDelete(c))
        {
            throw new Fail(-10007);
        }
        b.all("comment").remove(c);
        b.all("comment").removeAll(b.where("comment", "fid", id));
        return ok();
    }

    // ---- categories ----

    private Object categoryEdit()
    {
        Map<String, String> c = b.first("category", "id", p.get("category_id"));
        if (c == null || !user().equals(c.get("member")) || str("category_name").isEmpty())
        {
            return Json.obj("status", 0);
        }
        c.put("name", p.get("category_name"));
        return Json.obj("status", 1);
    }

    private Object categoryDel()
    {
        Map<String, String> c = b.first("category", "id", p.get("category_id"));
        if (c == null || !user().equals(c.get("member")))
        {
            return Json.obj("status", false);
        }
        b.all("category").remove(c);
        for (Map<String, String> pr : b.where("product", "category", c.get("id")))
        {
            pr.put("category", "");
        }
        b.all("follow").removeAll(b.where("follow", "to", c.get("id"), "kind", "proclass"));
        return Json.obj("status", true);
    }

    private Object recCate()
    {
        List<Object> l = new ArrayList<>();
        for (int i = 0; b.standardCategories && i < STANDARD.length; i++)
        {
            l.add(Json.obj("id", STANDARD[i][0], "name", STANDARD[i][1], "type", "0".equals(p.get("type")) ? "1" : str("type"), "sort", "" + (i + 1)));
        }
        return Json.obj("info", l);
    }

    private Object suggest()
    {
        List<Object> l = new ArrayList<>();
        String word = str("keyword").trim();
        for (Map<String, String> pr : newest(b.all("product")))
        {
            if (!word.isEmpty() && has(pr.get("name"), word) && !l.contains(pr.get("name")) && l.size() < 10)
            {
                l.add(pr.get("name"));
            }
        }
        return ok("info", l);
    }

    // ---- messages ----

    private Object information()
    {
        boolean system = "system".equals(p.get("type"));
        List<Object> l = new ArrayList<>();
        for (Map<String, String> r : newest(system ? b.all("notice") : b.where("message", "to", user())))
        {
            Map<String, String> from = system ? null : member(r.get("from"));
            Map<String, Object> o = Json.obj("message_id", r.get("id"), "status", "0", "title", r.get("title"), "message", r.get("message"),
                    "type", system ? 0 : 1, "type_son", system ? 0 : Integer.parseInt(r.get("type_son")), "imgs", system ? "" : r.get("imgs"),
                    "from_name", system ? "System" : from.get("name"), "mess_time", r.get("time"), "from_head_pic", img(system ? "" : from.get("head")));
            if (!system)
            {
                o.putAll(Json.obj("category_target_id", "", "product_target_id", r.get("product"), "person_target_id", from.get("id"),
                        "url", "", "pic_url", "", "num", "" + count("mark", "member", from.get("id"), "type", "1")));
            }
            l.add(o);
        }
        return ok("info", l);
    }

    private Object informationContent()
    {
        Map<String, String> r = b.first("notice", "id", p.get("id"));
        if (r == null)
        {
            r = b.first("message", "id", p.get("id"));
        }
        if (r == null)
        {
            throw new Fail(-10006);
        }
        return ok("info", Json.obj("id", r.get("id"), "title", r.get("title"), "message_content", r.get("message"), "type", "0",
                "image", "", "create_time", r.get("time")));
    }

    // ---- notes ----

    private Object notes()
    {
        List<Object> l = new ArrayList<>();
        for (Map<String, String> n : newest(b.where("note", "member", user())))
        {
            l.add(Json.obj("note_id", n.get("id"), "name", n.get("name"), "content", n.get("content"), "note_pic", n.get("note_pic"),
                    "user_id", me, "create_time", Long.parseLong(n.get("time")), "update_time", Long.parseLong(n.get("update_time"))));
        }
        return ok("total", l.size(), "info", l);
    }

    private Object noteEdit()
    {
        Map<String, String> n = b.first("note", "id", p.get("note_id"));
        if (n == null)
        {
            throw new Fail(-10006);
        }
        own(n);
        for (String k : new String[] {"name", "content", "note_pic"})
        {
            if (p.containsKey(k))
            {
                n.put(k, p.get(k));
            }
        }
        n.put("update_time", now());
        return ok();
    }

    private Object noteDel()
    {
        Map<String, String> n = b.first("note", "id", p.get("note_id"));
        if (n == null || !user().equals(n.get("member")))
        {
            return Json.obj("status", false);
        }
        b.all("note").remove(n);
        return Json.obj("status", true);
    }

    // ---- inquiries ----

    private Object createTalk()
    {
        Map<String, String> pr = product(p.get("product_id"));
        Map<String, String> t = b.where("talk", "member", user(), "product", pr.get("id")).stream().findFirst()
                .orElseGet(() -> b.insert("talk", "member", me, "product", pr.get("id"), "owner", pr.get("member")));
        return Json.obj("talk_id", t.get("id"));
    }

    private Object addMessage()
    {
        Map<String, String> t = b.first("talk", "id", p.get("talk_id"));
        if (t == null || !user().equals(t.get("member")))
        {
            throw new Fail(-10006);
        }
        b.insert("talk_message", "talk", t.get("id"), "member", me, "content", p.get("content"));
        return Json.obj("status", 1, "msg", "Inquiry sent");
    }

    private Object coverPic()
    {
        List<Object> urls = new ArrayList<>();
        String stamp = "0";
        for (Map<String, String> r : b.all("poster"))
        {
            urls.add(r.get("url"));
            stamp = r.get("id");
        }
        if (urls.isEmpty() || stamp.equals(p.get("update_time")))
        {
            return Json.obj("update_time", stamp, "is_update", "0");
        }
        return Json.obj("update_time", stamp, "is_update", "1", "data", urls);
    }
}
