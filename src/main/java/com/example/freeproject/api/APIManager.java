/*
 * Wraps the app's server API so that each public method covers one remote call. Most methods build
 * a map of form fields, typically the session token and device id held on FreeApplication plus the
 * client key. They post that map through a CommonHttpClient made by getClient, which also adds a
 * language field when a locale is set, and then hand the reply text to a matching parser or read
 * its status field. Uploads that carry files use AsyncHttpClient instead: set_my_info, product_add
 * and editOrAddNote block their caller, checking the shared updateProfileStr field once a second
 * until the response callback fills it. A single instance is created by init and read through
 * getInstance, so init has to run before any caller uses getInstance.
 */
package com.example.freeproject.api;

import ScienHttp.CommonHttpClient;
import ScienHttp.ConnectionException;
import ScienHttp.InvalidNetworkException;
import ScienHttp.ScException;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;

import com.example.freeproject.FreeApplication;
import com.example.freeproject.api.ao.BaseAo;
import com.example.freeproject.api.ao.CategoryList;
import com.example.freeproject.api.ao.CommentList;
import com.example.freeproject.api.ao.CompanyAo;
import com.example.freeproject.api.ao.FollowUserList;
import com.example.freeproject.api.ao.GetEditProductionAo;
import com.example.freeproject.api.ao.HomeProductionDataList;
import com.example.freeproject.api.ao.LoginUserAo;
import com.example.freeproject.api.ao.MessageDetailAo;
import com.example.freeproject.api.ao.MessageIntentList;
import com.example.freeproject.api.ao.MessageSystemList;
import com.example.freeproject.api.ao.MoreBuySellCommentList;
import com.example.freeproject.api.ao.NoteList;
import com.example.freeproject.api.ao.PersonAo;
import com.example.freeproject.api.ao.ProCommentList;
import com.example.freeproject.api.ao.ProductionViewAo;
import com.example.freeproject.api.ao.SearchAo;
import com.example.freeproject.api.ao.SearchCategoryAo;
import com.example.freeproject.api.ao.SearchCompanyList;
import com.example.freeproject.api.ao.SearchUserList;
import com.example.freeproject.api.ao.SmartSearchKeyList;
import com.example.freeproject.api.parser.GetComment;
import com.example.freeproject.api.parser.GetProComment;
import com.example.freeproject.api.parser.ParseSearchCompanyList;
import com.example.freeproject.api.parser.ParseSearchUserList;
import com.example.freeproject.api.parser.ParserBase;
import com.example.freeproject.api.parser.ParserCategoryList;
import com.example.freeproject.api.parser.ParserCompany;
import com.example.freeproject.api.parser.ParserEditpersonAo;
import com.example.freeproject.api.parser.ParserFollowList;
import com.example.freeproject.api.parser.ParserGetEditProduction;
import com.example.freeproject.api.parser.ParserHomeList;
import com.example.freeproject.api.parser.ParserLogin;
import com.example.freeproject.api.parser.ParserMessageDetail;
import com.example.freeproject.api.parser.ParserMessageIntent;
import com.example.freeproject.api.parser.ParserMessageSystem;
import com.example.freeproject.api.parser.ParserMoreBuySellComment;
import com.example.freeproject.api.parser.ParserNoteList;
import com.example.freeproject.api.parser.ParserProductionView;
import com.example.freeproject.api.parser.ParserSearchCategoryAo;
import com.example.freeproject.api.parser.ParserSearchHomeList;
import com.example.freeproject.api.parser.ParserSmartSearch;
import com.example.freeproject.api.parser.ParserpersonAo;
import com.gdtfair.app.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIManager
{

    /**
     * Shared instance. It stays null until init runs, so getInstance returns null before then.
     */
    private static APIManager instance = null;

    /**
     * Source of the per-request session values (token, userid, deviceid) and of the resources used
     * for the locale and error strings.
     */
    private FreeApplication application;

    /**
     * The constructor is public, so objects built here directly are separate from the one that
     * init stores for getInstance.
     */
    public APIManager(FreeApplication application)
    {
        this.application = application;
    }

    /**
     * Synchronized so that two threads calling init at once still create only one instance. Any
     * later call keeps the first application and ignores its argument.
     */
    public static synchronized void init(FreeApplication application)
    {
        if (instance == null)
        {
            instance = new APIManager(application);
        }
    }

    /**
     * Returns null if init has not yet been called.
     */
    public static APIManager getInstance()
    {
        return instance;
    }

    public FreeApplication getApplication()
    {
        return application;
    }
    public void ApiTest(){
    }
    /**
     * Builds a client for one endpoint and copies every entry of param into it as a form field.
     * When the configuration has a locale, a "lan" entry is written into the caller's own map: "3"
     * when the language code is "en", "1" otherwise. For example, a device set to en_GB sends
     * lan=3 and one set to fr_FR sends lan=1.
     */
    private CommonHttpClient getClient(String url, Map<String, String> param)
    {
        Locale selectedLocale = application.getResources().getConfiguration().locale;
        String lan = "1";
        if(selectedLocale != null)
        {
            String language = selectedLocale.getLanguage();

            // Only the language code is compared, so any English region such as en_US or en_AU
            // gives the same value.
            if ("en".equals(language))
            { //英语
                lan = "3";
            }

            // A map is created only when a locale exists. With a null locale and a null map, the
            // client is returned with no fields at all.
            if (param == null)
            {
                param = new HashMap<String, String>();
            }
            param.put("lan", lan);
        }
        CommonHttpClient client = new CommonHttpClient(url, application);
        if (param != null)
        {
            // Iteration order of a HashMap is not defined, so fields may reach the client in any
            // order.
            Set<String> params = param.keySet();
            for(String paramName : params)
            {
                client.addParam(paramName, param.get(paramName));
            }
        }

        return client;
    }
    /**用于 首页获取全部网关发布的东西 **/
    public HomeProductionDataList getHomeList( int page) throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String, String> params=new HashMap<>();
        params.put("token",application.token);
        params.put("page",page+"");
        params.put("client_key",APIConstants.client_key);
        CommonHttpClient httpClient=getClient(APIConstants.public_product_list,params);
        ParserHomeList p=new ParserHomeList();
        return p.parser(httpClient.postString());
    }
    /**首页用户行为获取网关发布的东西 **/
    public HomeProductionDataList public_product_list( int page,String tags,String search_type) throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String, String> params=new HashMap<>();
        params.put("token",application.token);
        params.put("page",page+"");
        params.put("tags",tags);
        params.put("search_type",search_type);
        params.put("client_key",APIConstants.client_key);
        CommonHttpClient httpClient=getClient(APIConstants.public_product_list,params);
        ParserHomeList p=new ParserHomeList();
        return p.parser(httpClient.postString());
    }
    /**搜索中通过类别收索内容 **/
    public HomeProductionDataList get_category_info( int page,String category_id) throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String, String> params=new HashMap<>();
        params.put("token",application.token);
        params.put("page",page+"");
        params.put("category_id",category_id);
        params.put("client_key",APIConstants.client_key);
        ParserHomeList p=new ParserHomeList();
        CommonHttpClient httpClient=getClient(APIConstants.get_category_info,params);
        return p.parser(httpClient.postString());
    }
    /**首页用户行为 获取分类 和 搜索用户行为获取收索 **/
    public FollowUserList public_product_list2( int page,String tags,String search_type) throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String, String> params=new HashMap<>();
        params.put("token",application.token);
        params.put("page",page+"");
        params.put("tags",tags);
        params.put("search_type",search_type);
        params.put("client_key",APIConstants.client_key);
        ParserFollowList p=new ParserFollowList();
        CommonHttpClient httpClient=getClient(APIConstants.public_product_list,params);
        return p.parser(httpClient.postString());
    }
    /**搜索用户查用户列表 **/
    public SearchUserList get_user_list( int page,String tags,String search_type) throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String, String> params=new HashMap<>();
        params.put("token",application.token);
        params.put("page",page+"");
        params.put("tags",tags);
        params.put("search_type",search_type);
        params.put("client_key",APIConstants.client_key);
        ParseSearchUserList p=new ParseSearchUserList();
        CommonHttpClient httpClient=getClient(APIConstants.get_user_list,params);
        Log.i("cp_guang_getUser", httpClient.postString());
        return p.parser(httpClient.postString());
    }
    /**搜索查公司列表 **/
    public SearchCompanyList get_company_list( int page,String tags,String search_type) throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String, String> params=new HashMap<>();
        params.put("token",application.token);
        params.put("page",page+"");
        params.put("tags",tags);
        params.put("search_type",search_type);
        params.put("client_key",APIConstants.client_key);
        ParseSearchCompanyList p=new ParseSearchCompanyList();
        CommonHttpClient httpClient=getClient(APIConstants.get_company_list,params);
        Log.i("cp_guang_getCom",httpClient.postString());
        return p.parser(httpClient.postString());
    }
    /**搜索工具查类 **/
    public SearchCategoryAo public_product_list3( int page,String tags,String search_type) throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String, String> params=new HashMap<>();
        params.put("token",application.token);
        params.put("page",page+"");
        params.put("tags",tags);
        params.put("search_type",search_type);
        params.put("client_key",APIConstants.client_key);
        ParserSearchCategoryAo p=new ParserSearchCategoryAo();
        CommonHttpClient httpClient=getClient(APIConstants.public_product_list,params);
        return p.parser(httpClient.postString());
    }

    /**获取所有的类**/
    public CategoryList get_category() throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        Map<String,String>params=new HashMap<>();
        params.put("token",application.token);
        params.put("client_key",APIConstants.client_key);
        ParserCategoryList p=new ParserCategoryList();
        CommonHttpClient httpClient=getClient(APIConstants.get_category,params);
        return p.parser(httpClient.postString());
    }
    /**获取指定用户发布的资讯**/
    public HomeProductionDataList getPersonPList(int page,String person_id,String type) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        Map<String,String > params=new HashMap<>();
        params.put("token",application.token);
        params.put("person_id",person_id);
        params.put("page",page+"");
        params.put("type",type);
        params.put("client_key",APIConstants.client_key);
        ParserHomeList p=new ParserHomeList();
        CommonHttpClient httpClient=getClient(APIConstants.get_person_products,params);
        return p.parser(httpClient.postString());
    }

    /**获取资讯详情**/
    public ProductionViewAo getProductionView(String product_id) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("token",application.token);
        params.put("client_key", APIConstants.client_key);
        params.put("product_id",product_id);
        params.put("pagesize","16");
        ParserProductionView p=new ParserProductionView();
        CommonHttpClient httpClient=getClient(APIConstants.product_view,params);

        return p.parser(httpClient.postString());
    }

    /**获取当前用户的信息*/
    public PersonAo get_person_info() throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("token",application.token);
        params.put("person_id",application.userid);
        params.put("client_key",APIConstants.client_key);
        ParserEditpersonAo p=new ParserEditpersonAo();
        CommonHttpClient httpClient=getClient(APIConstants.get_person_info,params);
        return p.parser(httpClient.postString());
    }

    /**
     * 关注或取消关注
     */
    public BaseAo set_follow(String type_key, boolean is_product, boolean is_follow) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Log.i("cp_follow",type_key);
        Map<String,String> params=new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("token", application.token);
        params.put("device_id",application.deviceid);
        params.put("type_key", type_key);
        if (is_product){
            params.put("type", "proclass");
        }else {
            params.put("type", "member");
        }
        if (is_follow){
            params.put("do", "set");
        }else {
            params.put("do", "cancel");
        }
        ParserBase p=new ParserBase();
        CommonHttpClient httpClient=getClient(APIConstants.set_follow,params);
        return p.parser(httpClient.postString());
    }

    /**删除评论*/
    public BaseAo pro_com_del(String com_id) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("token", application.token);
        params.put("device_id",application.deviceid);
        params.put("com_id", com_id);
        ParserBase p=new ParserBase();
        CommonHttpClient httpClient=getClient(APIConstants.pro_com_del,params);
        return p.parser(httpClient.postString());
    }


    /** 举报资讯*/
    public BaseAo do_pro_report(String product_id, String reason, String linkman, String link) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("token", application.token);
        params.put("device_id",application.deviceid);
        params.put("product_id",product_id);
        params.put("reason",reason);
        params.put("linkman",linkman);
        params.put("link",link);
        ParserBase p=new ParserBase();
        CommonHttpClient httpClient=getClient(APIConstants.do_pro_report,params);
        return p.parser(httpClient.postString());
    }

    /**删除指定的一个资讯*/
    public BaseAo pro_del(String product_id) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("token", application.token);
        params.put("device_id",application.deviceid);
        params.put("product_id",product_id);
        ParserBase p=new ParserBase();
        CommonHttpClient httpClient=getClient(APIConstants.pro_del,params);
        return p.parser(httpClient.postString());
    }

    /** 修改密码*/
    public BaseAo set_my_password(String password, String new_password) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("token", application.token);
        params.put("device_id",application.deviceid);
        params.put("password", password);
        params.put("new_password", new_password);
        ParserBase p=new ParserBase();
        CommonHttpClient httpClient=getClient(APIConstants.set_my_password,params);
        return p.parser(httpClient.postString());
    }

    /**邀请企业成为我公司的付费客户*/
    public BaseAo invite_charge_server(String person_id) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("token", application.token);
        params.put("person_id", person_id);
        ParserBase p=new ParserBase();
        CommonHttpClient httpClient=getClient(APIConstants.invite_charge_server,params);
        return p.parser(httpClient.postString());
    }

    /**注册*/
    public BaseAo Register(String tags,String user_account,String password,String user_name) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("client_key", APIConstants.client_key);
        params.put("user_account",user_account);
        params.put("password", password);
        params.put("user_name", user_name);
        params.put("tags", tags);
        params.put("device_id", application.deviceid);
        ParserBase p=new ParserBase();
        CommonHttpClient httpClient=getClient(APIConstants.reg,params);
        return p.parser(httpClient.postString());
    }

    /**根据关键词获取搜索建议*/
    public SmartSearchKeyList suggest(String keyword) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("keyword",keyword);
        ParserSmartSearch p=new ParserSmartSearch();
        CommonHttpClient httpClient=getClient(APIConstants.suggest,params);
        return p.parser(httpClient.postString());
    }

    /**通过TOKEN来判断是否是付费客户*/
    public Boolean check_pay_company() throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String, String> params = new HashMap<>();
        params.put("client_key", "YOUR_CLIENT_KEY");
        params.put("token", application.token);
        CommonHttpClient httpClient = getClient(APIConstants.check_pay_company, params);

        String result = httpClient.postString();
        Log.i("water", "check_pay_company > " + result);
        // A reply that is not a JSON object makes this constructor throw JSONException to the
        // caller.
        JSONObject jsonObject = new JSONObject(result);

        return jsonObject.getInt("status") == 1;
    }


    /**对一个资讯进行设置*/
    public BaseAo product_set(String product_id,String type) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String,String>params = new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("product_id",product_id);
        params.put("type",type);
        params.put("token", application.token);
        params.put("device_id",application.deviceid);
        ParserBase p=new ParserBase();
        CommonHttpClient httpClient=getClient(APIConstants.product_set,params);
        return p.parser(httpClient.postString());
    }

    /**对一个资讯进行评论*/
    public BaseAo product_comment(String product_id,String comment,String fid,String reply_user_id) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String,String>params = new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("product_id",product_id);
        params.put("comment",comment);
        params.put("token", application.token);
        params.put("device_id",application.deviceid);
        params.put("fid",fid);
        params.put("reply_user_id",reply_user_id);
        ParserBase p=new ParserBase();
        CommonHttpClient httpClient=getClient(APIConstants.product_comment,params);
        return p.parser(httpClient.postString());
    }

    /**保存指定的一个资讯编辑*/
    public BaseAo save_pro_edit(String product_id,String pro_name,String pro_des,String pro_category) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("product_id",product_id);
        params.put("pro_name",pro_name);
        params.put("pro_des",pro_des);
        params.put("pro_category",pro_category);
        params.put("token", application.token);
        params.put("device_id",application.deviceid);
        ParserBase p=new ParserBase();
        CommonHttpClient httpClient=getClient(APIConstants.save_pro_edit,params);
        return p.parser(httpClient.postString());
    }

    /**客户准备成为本公司的付费客户*/
    public BaseAo apply_charge_server(String enterprise_name,String linkman,String telephone) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("enterprise_name",enterprise_name);
        params.put("linkman",linkman);
        params.put("telephone",telephone);
        params.put("token", application.token);
        params.put("device_id",application.deviceid);
        ParserBase p=new ParserBase();
        CommonHttpClient httpClient=getClient(APIConstants.apply_charge_server,params);
        return p.parser(httpClient.postString());
    }

    /** 搜索页面获取推荐的类别*/
    public List<SearchAo> getSearchPostList(String type) throws JSONException, ConnectionException, InvalidNetworkException {
        Map<String,String> params=new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("token", application.token);
        params.put("device_id",application.deviceid);
        params.put("type",type);
        ParserSearchHomeList p=new ParserSearchHomeList();
        CommonHttpClient httpClient=getClient(APIConstants.get_rec_cate,params);
        return p.parser(httpClient.postString());
    }
    /**搜索页面获取推荐的类别（类型1）*/
    public List<SearchAo> getSearchPostType() throws JSONException, ConnectionException, InvalidNetworkException {
        Map<String,String> params=new HashMap<>();
        params.put("client_key",APIConstants.client_key);
        params.put("type","1");
        ParserSearchHomeList p=new ParserSearchHomeList();
        CommonHttpClient httpClient=getClient(APIConstants.get_rec_cate,params);
        return p.parser(httpClient.postString());
    }
    /**搜索页面 推荐类别的资讯*/
    public HomeProductionDataList getSearchBySort(String category_id, int page, String type) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("token", application.token);
        params.put("category_id",category_id);
        params.put("type",type);
        params.put("page",page+"");
        params.put("client_key",APIConstants.client_key);
        ParserHomeList p=new ParserHomeList();
        CommonHttpClient httpClient=getClient(APIConstants.get_rec_product,params);
        return p.parser(httpClient.postString());
    }

    /**登入*/
    public LoginUserAo Login(String user_account,String password) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("device_id", application.deviceid);
        params.put("user_account",user_account);
        params.put("password", password);
        params.put("client_key", APIConstants.client_key);
        ParserLogin p=new ParserLogin();
        CommonHttpClient httpClient=getClient(APIConstants.login,params);

        return p.parser(httpClient.postString());

    }


    /**获取用户资料*/
    public PersonAo getUserInfor(String person_id) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        Map<String,String> params=new HashMap<>();
        params.put("device_id",application.deviceid);
        params.put("person_id",person_id);
        params.put("token", application.token);
        params.put("client_key",APIConstants.client_key);
        ParserpersonAo p=new ParserpersonAo();
        CommonHttpClient httpClient=getClient(APIConstants.get_person_home,params);
        return p.parser(httpClient.postString());
    }

    /**获取公司的资料*/
    public CompanyAo get_enterprise_info(String enterprise_id) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        Map<String , String> params = new HashMap<>();
        params.put("device_id" , application.deviceid);
        params.put("enterprise_id" , enterprise_id);
        params.put("token" , application.token);
        params.put("client_key" , APIConstants.client_key);
        ParserCompany p = new ParserCompany();
        CommonHttpClient httpClient = getClient(APIConstants.get_enterprise_info , params);
        return p.parser(httpClient.postString());
    }

    /**获取指定的一条资讯编辑*/
    public GetEditProductionAo get_pro_edit(String product_id) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        Map<String,String> params = new HashMap<>();
        params.put("device_id" , application.deviceid);
        params.put("product_id" , product_id);
        params.put("token" , application.token);
        params.put("client_key" , APIConstants.client_key);
        ParserGetEditProduction p = new ParserGetEditProduction();
        CommonHttpClient httpClient = getClient(APIConstants.get_pro_edit , params);
        return p.parser(httpClient.postString());
    }

    /**获取公告类的推送信息*/
    public MessageSystemList getSystemMessage() throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        Map<String,String> params = new HashMap<>();
        params.put("device_id" , application.deviceid);
        params.put("type" , "system");
        params.put("token" , application.token);
        params.put("client_key" , APIConstants.client_key);
        ParserMessageSystem p = new ParserMessageSystem();
        CommonHttpClient httpClient = getClient(APIConstants.get_information , params);
        return p.parser(httpClient.postString());
    }

    /**获取意向类的推送信息*/
    public MessageIntentList getIntenntMessage() throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        // Uses type "intent" on the shared information endpoint and reads the reply with
        // ParserMessageIntent.
        Map<String,String> params = new HashMap<>();
        params.put("device_id" , application.deviceid);
        params.put("type" , "intent");
        params.put("token" , application.token);
        params.put("client_key" , APIConstants.client_key);
        ParserMessageIntent p = new ParserMessageIntent();
        CommonHttpClient httpClient = getClient(APIConstants.get_information,params);
        return p.parser(httpClient.postString());
    }

    /**获取系统消息内容*/
    public MessageDetailAo getSystemMessageDetail(String messageId) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        Map<String, String> params = new HashMap<>();
        params.put("device_id" , application.deviceid);
        params.put("id" , messageId);
        params.put("token" , application.token);
        params.put("client_key" , APIConstants.client_key);
        ParserMessageDetail p = new ParserMessageDetail();
        CommonHttpClient httpClient = getClient(APIConstants.get_one_information_content , params);
        return p.parser(httpClient.postString());
    }

    /**获取指定用户的粉丝列表*/
    public FollowUserList getPersonFans(String person_id , int page) throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String , String> params = new HashMap<String , String >();
        params.put("device_id" , application.deviceid);
        params.put("token" , application.token);
        params.put("page" , page + "");
        params.put("person_id" , person_id);
        params.put("client_key" , APIConstants.client_key);
        ParserFollowList p = new ParserFollowList();
        CommonHttpClient httpClient = getClient(APIConstants.get_person_fans, params);
        return p.parser(httpClient.postString());
    }

    /**获取指定用户的关注列表*/
    public FollowUserList get_person_follow(String person_id , int page) throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String , String> params = new HashMap<String , String >();
        params.put("device_id" , application.deviceid);
        params.put("token" , application.token);
        params.put("type" , "member");
        params.put("page" , page + "");
        params.put("person_id" , person_id);
        params.put("client_key" , APIConstants.client_key);
        ParserFollowList p = new ParserFollowList();
        CommonHttpClient httpClient = getClient(APIConstants.get_person_follow ,params);
        return p.parser(httpClient.postString());
    }

    /**获取指定资讯的买家和卖家及其评论*/
    public MoreBuySellCommentList get_product_buyer_seller_commenter(String product_id, int page, String link) throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String , String > params = new HashMap<String , String>();
        params.put("device_id" , application.deviceid);
        params.put("token" , application.token);
        params.put("product_id" , product_id);
        params.put("page" , page + "");
        params.put("pagesize" , 20 + "");
        params.put("client_key" , APIConstants.client_key);
        ParserMoreBuySellComment p = new ParserMoreBuySellComment();
        CommonHttpClient httpClient = getClient(link,params);
        return p.parser(httpClient.postString());
    }

    /**修改类别的名称*/
    public  boolean edit_category(String category_id , String category_name) throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_id" , application.deviceid);
        params.put("token" , application.token);
        params.put("category_id" , category_id);
        params.put("category_name" , category_name);
        params.put("client_key" , APIConstants.client_key);
        CommonHttpClient httpClient = getClient(APIConstants.edit_category, params);
        String result = httpClient.postString();
        JSONObject jsonObject = new JSONObject(result);
        boolean success = true;
        // For example, {"status":1} gives true, {"status":0} gives false, and {} gives false
        // because the key is missing.
        if(jsonObject.has("status")){
            int intResult  = jsonObject.getInt("status");
            if(intResult != 1){
                success = false;
            }
        }else{
            success = false;
        }
        return success;
    }


    /**
     * Reply slot shared by set_my_info, product_add and editOrAddNote. Each of them resets it to
     * null before posting, the response handler fills it, and the polling loop reads it. On a
     * failed request, onFailure stores the marker "-1" instead of a reply.
     */
    volatile String updateProfileStr;

    /**修改个人信息，对于普通公司管理员要修改公司信息*/
    public boolean set_my_info(String headpic,String user_name,String enterprice_logo,String enterprice_name,String enterprice_des,String linkman,String telephone,String address) throws ScException {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        updateProfileStr = null;
        FileInputStream headStream = null;
        try
        {
            param.put("device_id" , application.deviceid);
            param.put("token" , application.token);
            param.put("client_key" , APIConstants.client_key);
            // The head picture is attached only when its path has at least two characters. The
            // logo below needs only one.
            if (headpic != null && headpic.length() > 1)
            {
                File file_my_head = new File(headpic);
                headStream = new FileInputStream(file_my_head);
                // The open stream is handed to RequestParams and read later, when the async post
                // sends the body.
                param.put("headpic", headStream, file_my_head.getName(), "image/jpeg");
            }
            if (enterprice_logo != null && enterprice_logo.length() > 0)
            {
                File file_company_head = new File(enterprice_logo);
                param.put("enterprise_logo", new FileInputStream(file_company_head), file_company_head.getName(), "image/jpeg");
            }
            // The user name is always sent, even when null or empty. The text fields after it are
            // added only when they are non-empty.
            param.put("user_name",user_name);
            if (enterprice_name != null && enterprice_name.length() > 0)
            {
                param.put("enterprise_name", enterprice_name);
            }
            if (enterprice_des != null && enterprice_des.length() > 0)
            {
                param.put("enterprise_des", enterprice_des);
            }
            if (linkman != null && linkman.length() > 0)
            {
                param.put("linkman", linkman);
            }
            if (telephone != null && telephone.length() > 0)
            {
                param.put("telephone", telephone);
            }
            if (address != null && address.length() > 0)
            {
                param.put("address", address);
            }
        } catch(FileNotFoundException e)
        {
            // A missing image file ends the call before any request is sent, and the caller gets
            // ScException(123).
            e.printStackTrace();
            // A head picture opened before a missing logo is not sent, so its stream is closed here.
            try
            {
                if (headStream != null) headStream.close();
            } catch(IOException e1)
            {
            }
            throw new ScException(123);
        }
        // The HTTP timeout is 30 seconds, while the polling loop below waits up to 60 one-second
        // checks.
        client.setTimeout(30000);
        Log.i("ss",APIConstants.set_my_info);
        // post returns at once. The handler writes updateProfileStr later, from the library's
        // callback.
        client.post(APIConstants.set_my_info, param, new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(String response)
            {
                // Any reply, even an empty string, ends the wait, because the loop only keeps
                // waiting while the field is null.
                updateProfileStr = response;

            }

            @Override
            public void onFailure(Throwable error , String response)
            {
                super.onFailure(error , response);
                // "-1" marks a failed request, which the loop ends at once.
                updateProfileStr = "-1";
            }

        });
        // The loop checks after each one-second sleep. A reply that arrives 2.4 s after posting is
        // therefore seen on the third check (i = 2), at about 3 s.
        BaseAo b = null;
        // 每秒检查一次异步请求是否已返回结果
        for (int i = 0; i < 60; i++)
        {
            try
            {
                Thread.sleep(1000);
                if (updateProfileStr != null)
                {
                    try
                    {
                        Log.i("wwaatteerr", "updateProfileStr ??>" + updateProfileStr);
                        if (updateProfileStr.equals("-1"))
                        {
                            // This ScException is raised inside a try that catches only
                            // JSONException, so it leaves the method directly.
                            throw new ScException(application.getString(R.string.post_prodect_fail_please_try));
                        }
                        ParserBase p = new ParserBase();
                        // A reply that ParserBase cannot read as JSON ends up as ScException(123)
                        // through the catch below.
                        b=p.parser(updateProfileStr);
                    } catch(JSONException e)
                    {
                        e.printStackTrace();
                        throw new ScException(123);
                    }
                    // Polling stops at the first non-null value.
                    break;
                }
            } catch(InterruptedException e)
            {
                // An interrupt while sleeping ends the wait with the generic post-failure message.
                throw new ScException(application.getString(R.string.post_prodect_fail_please_try));
            }
        }

        // b is still null only when none of the 60 checks saw a reply.
        if (b==null)
        {
            throw new ScException(application.getString(R.string.post_prodect_fail_please_try));
        }
        return b.success;
    }

    /**
     * Uploads a post with an optional picture using the same blocking wait as set_my_info.
     * Differences: it sets the language field itself, allows 100 s for the request and 100 checks,
     * and returns false instead of throwing when no reply arrives.
     */
    public boolean product_add(String pro_pic , String pro_name , String pro_des , String pro_category ,
                               String standard_pro_class, String type) throws ScException {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        updateProfileStr = null;
        try
        {
            param.put("device_id" , application.deviceid);
            param.put("token" , application.token);

            Configuration c=application.getResources().getConfiguration();
            Locale selectedLocale=c.locale;
            // getDisplayLanguage names the language in the device's default locale, so "3" is sent
            // only when that name is exactly "English". For example, en shown under an English
            // default gives "English" and lan=3.
            String language=selectedLocale.getDisplayLanguage();
            if(language.equals("English")){
                param.put("lan",3+"");

            }else
            {
                param.put("lan",1+"");
            }

            param.put("client_key" , APIConstants.client_key);
            // The picture is attached only when its path has at least two characters. Otherwise
            // the post goes out without a file part.
            if(pro_pic != null && pro_pic.length() > 1){
                File file_pro_pic = new File(pro_pic);
                param.put("pro_pic", new FileInputStream(file_pro_pic), file_pro_pic.getName(), "image/jpeg");
            }
            param.put("pro_name" , pro_name);
            param.put("pro_des" , pro_des);
            param.put("pro_category" , pro_category);
            param.put("type" , type);
            param.put("standard_pro_class" , standard_pro_class);
        } catch(FileNotFoundException e)
        {
            e.printStackTrace();
            throw new ScException(123);
        }
        // The 100-second HTTP timeout matches the 100 one-second checks below.
        client.setTimeout(100000);
        client.post(APIConstants.product_add, param, new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(String response)
            {
                updateProfileStr = response;
            }

            @Override
            public void onFailure(Throwable error , String response)
            {
                super.onFailure(error , response);
                updateProfileStr = "-1";
            }
        });
        BaseAo b = null;
        for(int i=0; i<100; i++){
            try
            {
                Thread.sleep(1000);
                if (updateProfileStr!=null)
                {
                    try
                    {
                        Log.i("water","updateProfileStr ? "+updateProfileStr);
                        if(updateProfileStr.equals("-1")){
                            // A failed request is reported with the connection time-out message,
                            // unlike set_my_info, which uses the post-failure text.
                            throw new ScException(application.getString(R.string.connection_time_out));
                        }
                        ParserBase p = new ParserBase();
                        b=p.parser(updateProfileStr);
                    } catch(JSONException e)
                    {
                        e.printStackTrace();
                        throw new ScException(123);
                    }
                    break;
                }
            } catch(InterruptedException e)
            {
                throw new ScException(application.getString(R.string.post_prodect_fail_please_try));
            }
        }
        // Running out of checks without a reply yields false rather than an exception.
        return b!=null?b.success:false;
    }

    /**获取评论*/
    public CommentList getCommentMessage(String target_id) throws JSONException, ConnectionException, InvalidNetworkException,ScException{
        Map<String,String>params=new HashMap<>();
        params.put("device_id",application.deviceid);
        params.put("target_id",target_id);
        params.put("token",application.token);
        params.put("client_key",APIConstants.client_key);
        params.put("test","1");
        GetComment p=new GetComment();
        CommonHttpClient httpClient=getClient(APIConstants.get_discover_comment,params);
        return  p.parser(httpClient.postString());
    }

    /**
     * 根据产品ID发送询问信息到该公司。
     */
    public JSONObject send_inquire_message(final String product_id, final String content) throws ConnectionException, InvalidNetworkException, JSONException, ScException
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_key", APIConstants.client_key);
        params.put("product_id", product_id);
        params.put("token", application.token);
        params.put("device_id", application.deviceid);


        CommonHttpClient httpClient = getClient(APIConstants.get_talk_id, params);


        JSONObject jsonObject = new JSONObject(httpClient.postString());

        // 第一次向服务器请求创建一个消息的对话ID
        if (jsonObject.has("talk_id"))
        {
            String talk_id = jsonObject.getString("talk_id");

            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("client_key", APIConstants.client_key);
            params2.put("token", application.token);
            params2.put("device_id", application.deviceid);
            params2.put("talk_id", talk_id);
            params2.put("content", content);
            CommonHttpClient httpClient2 = getClient(APIConstants.send_inquire, params2);

            jsonObject = new JSONObject(httpClient2.postString());
        }


        return jsonObject;
    }

    /**获取笔记本内容*/
    public NoteList getNoteList()throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String,String>params=new HashMap<>();
        params.put("token",application.token);
        ParserNoteList p=new ParserNoteList();
        CommonHttpClient httpClient=getClient(APIConstants.get_note_list,params);
        return p.parser(httpClient.postString());
    }

    /**增加或修改笔记内容*/
    public boolean editOrAddNote(String name , String note_pic_path , String content , String note_id , String type)
            throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        updateProfileStr = null;
        try
        {
            param.put("client_key", APIConstants.client_key);
            param.put("device_id", application.deviceid);
            param.put("token", application.token);
            param.put("name", name);
            param.put("content", content);
            Configuration c=application.getResources().getConfiguration();
            Locale selectedLocale=c.locale;
            String language=selectedLocale.getDisplayLanguage();
            if(language.equals("English")){
                param.put("lan",3+"");
            }else{
                param.put("lan",1+"");
            }

            // The picture is sent only when its path has at least two characters.
            if (note_pic_path != null && note_pic_path.length() > 1) {
                File file_note_pic = new File(note_pic_path);
                param.put("note_pic", new FileInputStream(file_note_pic), file_note_pic.getName(), "image/jpeg");
            }

        } catch(FileNotFoundException e)
        {
            e.printStackTrace();
            throw new ScException(123);
        }
        client.setTimeout(100000);
        String url;
        // Only the exact string "note_add" picks the add endpoint. Any other type, null included,
        // edits the note given by note_id.
        if("note_add".equals(type)){
            url = APIConstants.note_add;
        }else{
            param.put("note_id",note_id);
            url = APIConstants.note_edit;
        }
        client.post(url, param, new AsyncHttpResponseHandler()
        {

            @Override
            public void onSuccess(String response)
            {
                updateProfileStr = response;
            }

            @Override
            public void onFailure(Throwable error , String response)
            {
                super.onFailure(error , response);
                updateProfileStr = "-1";
            }
        });
        BaseAo b = null;
        for(int i=0; i<100; i++){
            try
            {
                Thread.sleep(1000);
                if (updateProfileStr!=null)
                {
                    try
                    {
                        Log.i("water","updateProfileStr ? "+updateProfileStr);
                        if(updateProfileStr.equals("-1")){
                            throw new ScException(application.getString(R.string.connection_time_out));
                        }
                        ParserBase p = new ParserBase();
                        b=p.parser(updateProfileStr);
                    } catch(JSONException e)
                    {
                        e.printStackTrace();
                        throw new ScException(123);
                    }
                    break;
                }
            } catch(InterruptedException e)
            {
                throw new ScException(application.getString(R.string.post_prodect_fail_please_try));
            }
        }
        return b!=null?b.success:false;
    }

    /**
     * Fire-and-forget. The method returns as soon as the post is queued, and the reply is neither
     * parsed nor reported back to the caller.
     */
    public void addComment(String content , String target_id , String target_type , String fid , String reply_user_id)
            throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.put("client_key" , APIConstants.client_key);
        param.put("device_id" , application.deviceid);
        param.put("token" , application.token);
        param.put("content" , content);
        param.put("target_type" , target_type);
        param.put("target_id" , target_id);
        param.put("fid" , fid);
        param.put("reply_user_id" , reply_user_id);
        client.setTimeout(100000);
        client.post(APIConstants.send_discover_comment, param, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String response)
            {
                super.onSuccess(response);
            };
        });
    }

    /**
     * Same fire-and-forget pattern as addComment. The caller learns nothing about whether the
     * deletion succeeded.
     */
    public void deleteComment(String message_id)
            throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.put("client_key" , APIConstants.client_key);
        param.put("device_id" , application.deviceid);
        param.put("token" , application.token);
        param.put("message_id" , message_id);
        client.setTimeout(100000);
        client.post(APIConstants.delete_discover_comment, param, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(String response)
            {
                super.onSuccess(response);
            };
        });
    }

    /**删除笔记内容*/
    public  boolean deleteNote(String note_id) throws JSONException, ConnectionException, InvalidNetworkException, ScException{
        Map<String, String> params = new HashMap<String, String>();
        params.put("device_id" , application.deviceid);
        params.put("token" , application.token);
        params.put("note_id" , note_id);
        params.put("client_key" , APIConstants.client_key);
        CommonHttpClient httpClient = getClient(APIConstants.note_del, params);
        String result = httpClient.postString();
        JSONObject jsonObject = new JSONObject(result);
        boolean success = false;
        if(jsonObject.has("status")){
            success = jsonObject.optBoolean("status");
        }else{
            success = false;
        }
        return success;
    }


    /**获取询问消息页面的地址*/
    public String getInquireMessageUrl(){
        StringBuilder stringBuilder = new StringBuilder(APIConstants.inquire_message);
        stringBuilder.append("&token=").append(application.token).append("&gx_user_id=").append(application.userid);
        Configuration c=application.getResources().getConfiguration();
        Locale selectedLocale=c.locale;
        // As in product_add, the check compares the display name in the default locale with
        // "English", not the language code.
        String language=selectedLocale.getDisplayLanguage();
        if(language.equals("English")){
            stringBuilder.append("&lan=").append(3+"");
        }else{
            stringBuilder.append("&lan=").append(1+"");
        }
        return stringBuilder.toString();
    }


    /** 从服务器获取广告栏信息 */

    public List<String> getADImages(String update_time) throws ConnectionException, InvalidNetworkException, JSONException, ScException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("client_key", APIConstants.client_key);
        params.put("update_time", update_time);
        params.put("token", application.token);
        params.put("device_id", application.deviceid);

        CommonHttpClient httpClient = getClient(APIConstants.get_ad_image, params);

        JSONObject jsonObject = new JSONObject(httpClient.postString());

        Log.e("DWJ getADImage jsonObject", jsonObject.toString());

        SharedPreferences settings = application.getSharedPreferences("ADIMAGE", Context.MODE_PRIVATE);

        // The new time mark is saved whenever the reply carries one, even when no image list
        // follows.
        if (jsonObject.has("update_time"))
        {
            // 更新本地的时间点
            String update_time_new = jsonObject.getString("update_time");
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("update_time", update_time_new);
            editor.commit();
        }

        if (jsonObject.has("is_update"))
        {
            String isUpdate = jsonObject.getString("is_update");
            // Only the exact string "1" counts as an update. Values such as "0", "true" or a
            // missing flag all lead to null.
            if ("1".equals(isUpdate))
            {
                List<String> list = new ArrayList<String>();

                JSONArray jsonArray = jsonObject.getJSONArray("data");
                SharedPreferences.Editor editor = settings.edit();
                // The image count is saved before the list is built. For a data array of 3
                // entries, image_total becomes 3 and the list has 3 strings.
                editor.putInt("image_total", jsonArray.length());
                editor.commit();

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    list.add(jsonArray.getString(i));
                }

                return list;
            }

        }
        // Null means there is no new image list, which is different from an empty list returned
        // for an empty data array.
        return null;
    }

    /**删除类·*/
    public  boolean deleteCategory(String category_id) throws JSONException, ConnectionException, InvalidNetworkException, ScException {
        Map<String , String> params = new HashMap<>();
        params.put("device_id" , application.deviceid);
        params.put("token" , application.token);
        params.put("client_key" , APIConstants.client_key);
        params.put("category_id" , category_id);
        CommonHttpClient httpClient = getClient(APIConstants.del_category,params);
        String result = httpClient.postString();
        JSONObject jsonObject = new JSONObject(result);
        Log.i("ysd","result:"+result);
        boolean success = false;
        if(jsonObject.has("status")){
            success = jsonObject.optBoolean("status");
        }else{
            success = false;
        }
        return success;
    }

    /**获取资讯的评论*/
    public ProCommentList getProCommentList(String product_id, int page, String link) throws JSONException, ConnectionException, InvalidNetworkException,ScException{
        Map<String,String> params = new HashMap<String , String >();
        params.put("device_id" , application.deviceid);
        params.put("token" , application.token);
        params.put("product_id" , product_id);
        params.put("page" , page + "");
        params.put("pagesize" , 100 + "");
        params.put("client_key" , APIConstants.client_key);
        params.put("test","1");
        GetProComment p = new GetProComment();
        CommonHttpClient httpClient = getClient(link,params);
        Log.i("cp_comment", httpClient.postString());
        return  p.parser(httpClient.postString());
    }


}
