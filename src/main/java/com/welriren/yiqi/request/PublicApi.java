/*
 * Builds, without sending, one signed HTTP request per server endpoint, each returned as an
 * OkHttpUtils RequestCall that the caller executes later. Every builder appends a path constant to
 * Config.getApiHost(), adds its own parameters plus the shared base_timestamp and base_type pair,
 * and sets a sign header from SignUtils.getSign over the caller values and that pair. Builders
 * that act for a logged-in user fall back to the token stored in shared preferences when given
 * none. They send that token as a parameter and inside a yiplay_session cookie, and include it in
 * the signed values. The shared timestamp is fixed once when the class is initialized, so every
 * request built while the class stays loaded carries the same value.
 */
package com.welriren.yiqi.request;

import com.welriren.yiqi.config.Config;
import com.welriren.yiqi.utils.EnvironmentUtils;
import com.welriren.yiqi.utils.SignUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;

/**
 * Has only static members, so callers use it without an instance. Building a RequestCall only
 * collects the URL, parameters and headers; nothing goes over the network until the caller
 * executes it.
 */
public class PublicApi {

    /**
     * 公共参数
     */
    public static final String BASE_TIMESTAMP_KEY = "base_timestamp";
    public static final String BASE_TYPE_KEY = "base_type";
    /**
     * Evaluated once during class initialization by calling getTimeMillis, so it holds the seconds
     * value from the moment the class was first used, not a per-request time. Every builder sends
     * and signs this same string. For example, if the class loads at 1234 seconds, a request built
     * at 5000 seconds still sends "1234".
     */
    public static final String BASE_TIMESTAMP_VALUE = getTimeMillis();
    /**
     * Sent as base_type and passed as the last value to getSign in every builder, so this fixed
     * string is part of every signature.
     */
    public static final String BASE_TYPE_VALUE = "android";
    public static final String APP_AK = "ak";
    /**
     * Names the header that carries the getSign result. Each builder sets it as the last header,
     * after the cookie where there is one.
     */
    public static final String SIGN = "sign";

    /**
     * Serves both as the key getToken reads from shared preferences and as the parameter name
     * under which builders send the session token. Renaming it changes both at once.
     */
    public static final String TOKEN = "token";
    /**
     * Parameter name for the phone number, used by the SMS code, login, user info and mobile
     * change builders.
     */
    public static final String MOBILE = "mobile";



    /**
     * 获取秒级时间戳.
     *
     * @return 秒级时间戳.
     */
    public static String getTimeMillis() {
        // Despite the method name, the value is in seconds: integer division truncates the
        // milliseconds, so 1234567 ms becomes 1234 and is returned as the string "1234".
        long time = System.currentTimeMillis() / 1000L;
        return String.valueOf(time);
    }

    /**
     * 获取token.
     *
     * @return token.
     */
    public static String getToken(){
        // Reads the value stored under the token key with "" as the default. A builder that falls
        // back here therefore sends an empty token when none has been saved, rather than failing.
        return StorageUtils.getSharedPreferences().getString(TOKEN,"");
    }

    /**
     * 上传头像.
     *
     * @param file 头像文件.
     * @return RequestCall.
     */
    public static final String UPLOAD_HEAD = "/uploadHead";

    /**
     * Multipart POST carrying the image under form field head_img with file name head_img.png. The
     * token is sent as a parameter and in the cookie, and it is the only caller value passed to
     * getSign, so the file content is not among the signed values.
     */
    public static RequestCall requestUpLoadImg(File file, String token) {
        // A null token is swapped for the stored one before the builder runs, so the parameter,
        // the cookie and the signature all receive the same string.
        if (token == null)
            token = getToken();
        // The order of builder calls does not matter here: addFile before url works because the
        // builder only collects settings until build() creates the RequestCall.
        return OkHttpUtils
                .post()
                .addFile("head_img", "head_img.png", file)
                .url(Config.getApiHost() + UPLOAD_HEAD)
                .addParams(BASE_TIMESTAMP_KEY, BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY, BASE_TYPE_VALUE)
                .addParams(TOKEN, token == null ? getToken() : token)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 请求短信验证码.
     * 参数：mobile
     * header:SIGN
     */

    public static final String VALID_CODE = "/validCode";

    /**
     * GET with no token and no cookie. The signature covers the mobile number, then the timestamp
     * and the type, so this request needs no stored session.
     */
    public static RequestCall requestSMSCode(String mobile) {
        // Config.getApiHost() is called at build time, so the path is appended to whatever host is
        // configured when this method runs, not when the class loaded.
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + VALID_CODE)
                .addParams(MOBILE, mobile)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader(SIGN,SignUtils.getSign(
                        mobile,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 登录.
     * 参数：mobile
     * 参数：code
     * 参数：meid
     * 参数：mobile_type
     * header:SIGN
     */
    public static final String LOGIN = "/login";
    /**
     * Path used by requestOldMobileCode further down, not by the login builder that follows it.
     */
    public static final String CODE = "/code";

    /**
     * POST that signs mobile, code, timestamp, type, meid and device name in that order. This
     * differs from the order in which the parameters are added (type and timestamp first), so edit
     * the getSign argument list on its own when changing parameters. The device name is fetched
     * twice, once for mobile_type and once for the signature, so both calls must return the same
     * string for the signed value to equal the sent one.
     */
    public static RequestCall requestLogin(String mobile, String smsCode, String meid) {
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + LOGIN)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(MOBILE,mobile)
                .addParams("code",smsCode)
                .addParams("meid",meid)
                .addParams("mobile_type", EnvironmentUtils.Equipment.getDevName())
                .addHeader(SIGN,SignUtils.getSign(
                        mobile,
                        smsCode,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE,
                        meid,
                        EnvironmentUtils.Equipment.getDevName()
                ))
                .build();
    }


    /**
     * 首页
     * 参数:TOKEN,COOKIE
     */
    public static final String CHARITY = "/charity";
    /**
     * Path used by requestCity further down; it sits next to CHARITY, which the home-page builder
     * below uses.
     */
    public static final String CITY = "/city";
    /**
     * GET to the CHARITY path. The count argument goes out under the name limit. Page, count,
     * type, city and classify are sent as given and signed in that order, after the token and
     * before the base pair.
     */
    public static RequestCall requestHomePage(String token,String page,String count,String type,String city,String classify) {
        // Only null triggers the fallback here and in most builders. An empty string is sent and
        // signed as is, unlike the builders further down that test with StringUtils.isEmpty.
        if (token == null)
            token = getToken();
        // The token appears three times in the finished request: as the token parameter, inside
        // the yiplay_session cookie header, and as the first value given to getSign.
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + CHARITY)
                .addParams(TOKEN,token)
                .addParams("page",page)
                .addParams("limit",count)
                .addParams("type",type)
                .addParams("city",city)
                .addParams("classify",classify)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        page,
                        count,
                        type,
                        city,
                        classify,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 获取用户信息
     */
    public static final String USER_INFO = "/userinfo";

    /**
     * Signs mobile before token, the same order in which the two are added as parameters. When the
     * token is null, the stored one replaces it before the cookie and the signature are built.
     */
    public static RequestCall requestUserInfo(String mobile,String token){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + USER_INFO)
                .addParams(MOBILE,mobile)
                .addParams(TOKEN,token)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        mobile,
                        token,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 修改个人用户信息
     */
    public static final String MD_USER = "/user";

    /**
     * POST that sends nickName under the parameter name name and sex as given. Both are signed
     * between the token and the base pair, in the order the parameters are added.
     */
    public static RequestCall requestMDUserInfo(String token,String nickName,String sex){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + MD_USER)
                .addParams(TOKEN,token)
                .addParams("name",nickName)
                .addParams("sex",sex)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        nickName,
                        sex,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 版本更新
     */
    public static final String VERSION = "/version";
    /**
     * Sends no token and no cookie. The signature input is only the timestamp and the type, so the
     * request can be built with nothing stored.
     */
    public static RequestCall requestCheckVersion(){
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + VERSION)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader(SIGN,SignUtils.getSign(
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 解绑手机号获取验证码
     */
    public static RequestCall requestOldMobileCode(String mobile,String token,boolean isNew){
        // isNew selects the purpose value: true sends and signs "new", false sends and signs
        // "old". The ternary is written twice, once for the parameter and once for the signature,
        // so both must change together. The request goes to the CODE path with the mobile and the
        // token.
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + CODE)
                .addParams(MOBILE,mobile)
                .addParams(TOKEN,token)
                .addParams("purpose",isNew?"new":"old")
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        mobile,
                        token,
                        isNew?"new":"old",
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 效验原手机号
     */

    public static final String VERIFY_OLD_MOBILE = "/validOldMobile";
    /**
     * POST to the old-mobile check path that signs mobile, token and code in the same order they
     * are added as parameters, followed by the base pair.
     */
    public static RequestCall requestVerifyMobile(String mobile,String token,String code){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + VERIFY_OLD_MOBILE)
                .addParams(MOBILE,mobile)
                .addParams(TOKEN,token)
                .addParams("code",code)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        mobile,
                        token,
                        code,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 修改手机号
     */
    public static final String VERIFY_NEW_MOBILE = "/validNewMobile";
    /**
     * Builds the same parameters, cookie and signature order as requestVerifyMobile; only the path
     * differs, using the new-mobile constant.
     */
    public static RequestCall requestMDMobile(String mobile,String token,String code){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + VERIFY_NEW_MOBILE)
                .addParams(MOBILE,mobile)
                .addParams(TOKEN,token)
                .addParams("code",code)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        mobile,
                        token,
                        code,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 我的首页
     */
    public static final String MY_INDEX = "/myIndex";
    /**
     * GET whose only caller value is the token, which is both sent and signed ahead of the base
     * pair.
     */
    public static RequestCall requestMyIndex(String token){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + MY_INDEX)
                .addParams(TOKEN,token)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 捐赠记录
     * token uid page limit
     */
    public static final String USER_CHARITY = "/usercharity";
    /**
     * Paged GET. Page and limit are strings the caller has already formatted, since nothing here
     * converts them. They are signed after the token and uid in parameter order.
     */
    public static RequestCall requestUserCharity(String token,String uid,String page,String limit){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + USER_CHARITY)
                .addParams(TOKEN,token)
                .addParams("uid",uid)
                .addParams("page",page)
                .addParams("limit",limit)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        uid,
                        page,
                        limit,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 获取好友列表
     */
    public static final String MY_FRIENDS = "/myFriend";
    /**
     * Token-only GET like requestMyIndex, differing only in the path constant.
     */
    public static RequestCall requestFriends(String token){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + MY_FRIENDS)
                .addParams(TOKEN,token)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 查询好友
     */
    public static final String SEARCH_FRIENDS = "/searchFriend";
    /**
     * POST that sends the search text under the parameter name name. It is signed right after the
     * token.
     */
    public static RequestCall requestSearchFriends(String token,String name){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + SEARCH_FRIENDS)
                .addParams(TOKEN,token)
                .addParams("name",name)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        name,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 添加好友
     */
    public static final String ADD_FRIENDS = "/applyFriend";

    /**
     * Takes the token as the last argument but signs uid and content before it. Here the signature
     * starts with the caller values rather than the token, while the cookie and fallback work as
     * in the other builders.
     */
    public static RequestCall requestAddFriends(String uid,String content,String token){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + ADD_FRIENDS)
                .addParams("uid",uid)
                .addParams("content",content)
                .addParams(TOKEN,token)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        uid,
                        content,
                        token,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 项目详情
     */
    public static final String PROJECT_DETAIL = "/charity_detail";
    /**
     * GET of one item by id, signed as token then id. The method name is spelled reuqest, so
     * callers must use that spelling.
     */
    public static RequestCall reuqestProjectDetails(String token,String id){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + PROJECT_DETAIL)
                .addParams(TOKEN,token)
                .addParams("id",id)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        id,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 新朋友
     */

    public static final String NEW_CONTACTS = "/willFriend";
    /**
     * POST with paging; the contacts value goes out under mobile_str and is signed between the
     * token and the page.
     */
    public static RequestCall requestNewContacts(String token,String contacts,String page,String limit){
        if (token == null)
            token = getToken();
        // Normalizing before the builder means mobile_str and the signature both receive ""
        // whenever StringUtils.isEmpty reports contacts empty. Both therefore always see the same
        // value.
        if (StringUtils.isEmpty(contacts))
            contacts = "";
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + NEW_CONTACTS)
                .addParams(TOKEN,token)
                .addParams("mobile_str",contacts)
                .addParams("page",page)
                .addParams("limit",limit)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        contacts,
                        page,
                        limit,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 同意加好友
     */

    public static final String AGREE_ADD = "/receiveFriend";
    /**
     * GET that sends the message id as msg_id, signed after the token. requestRefusedDelete and
     * requestDeleteFriendsMsg build the same shape and differ only in their path.
     */
    public static RequestCall requestAgreeAddFriend(String token,String msgId){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + AGREE_ADD)
                .addParams(TOKEN,token)
                .addParams("msg_id",msgId)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        msgId,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 拒绝之后删除
     */
    public static final String REFUSED_DELETE ="/delRefuseFriend";
    /**
     * Same parameters and signature as requestAgreeAddFriend, sent to the refuse-and-delete path.
     */
    public static RequestCall requestRefusedDelete(String token,String msgId){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + REFUSED_DELETE)
                .addParams(TOKEN,token)
                .addParams("msg_id",msgId)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        msgId,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 删除加人记录
     */
    public static final String DELETE_FRIENDS_MSG = "/delFriendMsg";
    /**
     * Same parameters and signature as requestAgreeAddFriend, sent to the delete-message path.
     */
    public static RequestCall requestDeleteFriendsMsg(String token,String msgId){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + DELETE_FRIENDS_MSG)
                .addParams(TOKEN,token)
                .addParams("msg_id",msgId)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        msgId,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 删除好友
     */
    public static final  String DELETE_FRIEND = "/delFriend";
    /**
     * POST that identifies the friend by uid, signed as token then uid.
     */
    public static RequestCall requestDeleteFriend(String token,String uid){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + DELETE_FRIEND)
                .addParams(TOKEN,token)
                .addParams("uid",uid)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        uid,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 跑步历史
     */
    public static final String RUN_HISTORY = "/userrun";
    /**
     * Paged GET for one user, identified by uid. Its parameters and signature order are the same
     * as requestUserCharity; only the path differs.
     */
    public static RequestCall requestRunHistory(String token,String uid,String page,String limit){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + RUN_HISTORY)
                .addParams(TOKEN,token)
                .addParams("uid",uid)
                .addParams("page",page)
                .addParams("limit",limit)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        uid,
                        page,
                        limit,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 开始跑步
     */
    public static final String RUN_START = "/runstart";
    /**
     * POST that sends cid as c_id and versionCode as version. mobileType comes from the caller
     * here, whereas requestLogin reads the device name itself. All five caller values are signed
     * in parameter order.
     */
    public static RequestCall requestStartRun(String token,String cid,String uid,String mobileType,String versionCode){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + RUN_START)
                .addParams(TOKEN,token)
                .addParams("c_id",cid)
                .addParams("uid",uid)
                .addParams("mobile_type",mobileType)
                .addParams("version",versionCode)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        cid,
                        uid,
                        mobileType,
                        versionCode,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 上传跑步数据
     */
    public static final String RUN_TIME_LOG = "/run";
    /**
     * POST to the /run path carrying runVal as run_val. requestRunMapLog uses the same path string
     * with GET and uid plus c_id instead, so the two requests differ only in method and
     * parameters.
     */
    public static RequestCall requestRunTimeLog(String token,String runVal){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + RUN_TIME_LOG)
                .addParams(TOKEN,token)
                .addParams("run_val",runVal)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        runVal,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 上传跑步分段记录
     */
    public static final String RUN_KM_LOG = "/runlog";
    /**
     * userTime goes out under the name use_time, cid as c_id and rid as r_id. The seven caller
     * values, from token to distance, are signed in the order they are added, followed by the base
     * pair.
     */
    public static RequestCall requestRunKmLog(String token,String uid,String cid,String userTime,String status,String rid,String distance){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + RUN_KM_LOG)
                .addParams(TOKEN,token)
                .addParams("uid",uid)
                .addParams("c_id",cid)
                .addParams("use_time",userTime)
                .addParams("status",status)
                .addParams("r_id",rid)
                .addParams("distance",distance)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        uid,
                        cid,
                        userTime,
                        status,
                        rid,
                        distance,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 结束本次公跑
     */
    public static final String RUN_OVER = "/runresult";
    /**
     * Each of the six totals and times is sent as "" whenever StringUtils.isEmpty reports it
     * empty. uid, cid and rid are sent as given, and the ten caller values are listed to getSign
     * in parameter order.
     */
    public static RequestCall requestRunOver(String token,String uid,String cid,String totalDistance,String totalTime,String startTime,String endTime,String totalKcal,String totalSteps,String rid){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + RUN_OVER)
                .addParams(TOKEN,token)
                .addParams("uid",uid)
                .addParams("c_id",cid)
                .addParams("totalDistance",StringUtils.isEmpty(totalDistance)?"":totalDistance)
                .addParams("totalTime",StringUtils.isEmpty(totalTime)?"":totalTime)
                .addParams("startTime",StringUtils.isEmpty(startTime)?"":startTime)
                .addParams("endTime",StringUtils.isEmpty(endTime)?"":endTime)
                .addParams("totalKcal",StringUtils.isEmpty(totalKcal)?"":totalKcal)
                .addParams("totalSteps",StringUtils.isEmpty(totalSteps)?"":totalSteps)
                .addParams("r_id",rid)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                         token,
                         uid,
                         cid,
                         totalDistance,
                         totalTime,
                         startTime,
                         endTime,
                         totalKcal,
                         totalSteps,
                         rid,
                         BASE_TIMESTAMP_VALUE,
                         BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 地图跑步
     */
    public static final String RUN_MAP_LOG = "/run";
    /**
     * GET to the same "/run" string as requestRunTimeLog, carrying uid and c_id instead of
     * run_val. These values are signed after the token.
     */
    public static RequestCall requestRunMapLog(String token,String uid,String cid){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + RUN_MAP_LOG)
                .addParams(TOKEN,token)
                .addParams("uid",uid)
                .addParams("c_id",cid)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        uid,
                        cid,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 跑步战绩
     */
    public static final String RUN_RECORD = "/charityrun";
    /**
     * Identifies the run by uid, c_id and r_id. All three are signed after the token in that
     * order.
     */
    public static RequestCall requestRunRecord(String token,String uid,String cid,String rid){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + RUN_RECORD)
                .addParams(TOKEN,token)
                .addParams("uid",uid)
                .addParams("c_id",cid)
                .addParams("r_id",rid)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        uid,
                        cid,
                        rid,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 获取个人中心数据
     */
    public static final String USER_CENT = "/userCenter";
    /**
     * GET for one user by uid, signed as token then uid.
     */
    public static RequestCall requestUserCenter(String token,String uid){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + USER_CENT)
                .addParams(TOKEN,token)
                .addParams("uid",uid)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        uid,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 好友跑步战绩
     */
    public static final String FRIEND_RUN = "/friendRun";
    /**
     * Paged POST for one user. Its parameters and signature order match requestRunHistory, but it
     * uses POST and the friend-run path.
     */
    public static RequestCall requestFriendsRun(String token,String uid,String page,String limit){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + FRIEND_RUN)
                .addParams(TOKEN,token)
                .addParams("uid",uid)
                .addParams("page",page)
                .addParams("limit",limit)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        uid,
                        page,
                        limit,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 分享
     */
    public static final String SHARE = "/share";
    /**
     * POST that sends link and status as given, signed after the token in that order.
     */
    public static RequestCall requestShareResult(String token,String link,String status){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + SHARE)
                .addParams(TOKEN,token)
                .addParams("link",link)
                .addParams("status",status)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        link,
                        status,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 查询是否有所在队伍
     */
    public static final String RUN_TEAM_ID = "/myTeam";
    /**
     * Token-only GET, the same shape as requestMyIndex with the team path.
     */
    public static RequestCall requestRunTeamId(String token){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + RUN_TEAM_ID)
                .addParams(TOKEN,token)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 获取所有队伍列表
     */
    public static final String RUN_TEAM_LIST = "/team";
    /**
     * Sends addressId under position_id and filters by name, with paging. The five caller values
     * are signed in parameter order after the token.
     */
    public static RequestCall requestRunTeamList(String token,String addressId,String name,String page,String limit){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + RUN_TEAM_LIST)
                .addParams(TOKEN,token)
                .addParams("position_id",addressId)
                .addParams("name",name)
                .addParams("page",page)
                .addParams("limit",limit)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        addressId,
                        name,
                        page,
                        limit,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 获取所在队伍信息（包括查询队伍时队伍信息）
     */
    public static final String RUN_TEAM_INFO = "/oneTeam";
    /**
     * GET of one team by team_id, signed as token then teamId.
     */
    public static RequestCall requestRunTeamInfo(String token, String teamId) {
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + RUN_TEAM_INFO)
                .addParams(TOKEN,token)
                .addParams("team_id",teamId)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        teamId,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

        /**
         * 队伍成员捐赠排行榜
         */
        public static final String CHARITY_RANKIN = "/memberCharityRanking";
        /**
         * Paged GET for one team and one item. The cid value goes out as c_id, and the signature
         * follows parameter order: token, teamId, cid, page, limit.
         */
        public static RequestCall requestTeamCharityRanking(String token, String teamId,String cid,String page,String limit) {
            if (token == null)
                token = getToken();
            return OkHttpUtils
                    .get()
                    .url(Config.getApiHost() + CHARITY_RANKIN)
                    .addParams(TOKEN,token)
                    .addParams("team_id",teamId)
                    .addParams("c_id",cid)
                    .addParams("page",page)
                    .addParams("limit",limit)
                    .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                    .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                    .addHeader("cookie","yiplay_session=" + token)
                    .addHeader(SIGN,SignUtils.getSign(
                            token,
                            teamId,
                            cid,
                            page,
                            limit,
                            BASE_TIMESTAMP_VALUE,
                            BASE_TYPE_VALUE
                    ))
                    .build();
    }

    /**
     * 队伍成员排行榜
     */
    public static final String MEMBER_RANKIN = "/memberRanking";
    /**
     * Paged GET for one team where type is sent and signed between teamId and page.
     */
    public static RequestCall requestTeamRanking(String token, String teamId,String type,String page,String limit) {
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + MEMBER_RANKIN)
                .addParams(TOKEN,token)
                .addParams("team_id",teamId)
                .addParams("type",type)
                .addParams("page",page)
                .addParams("limit",limit)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        teamId,
                        type,
                        page,
                        limit,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 获取队内所有项目
     */
    public static final String TEAM_CHARITY = "/teamCharity";
    /**
     * Paged GET to the TEAM_CHARITY path. requestChangeCharity reuses the same path with POST.
     */
    public static RequestCall requestTeamCharity(String token, String teamId,String page,String limit) {
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + TEAM_CHARITY)
                .addParams(TOKEN,token)
                .addParams("team_id",teamId)
                .addParams("page",page)
                .addParams("limit",limit)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        teamId,
                        page,
                        limit,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 更改当前项目
     */

    public static RequestCall requestChangeCharity(String token, String teamId,String cid) {
        // POST to the TEAM_CHARITY path, the same string the paged GET above uses. It sends c_id
        // instead of paging, so the two calls are told apart by method and parameters.
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + TEAM_CHARITY)
                .addParams(TOKEN,token)
                .addParams("team_id",teamId)
                .addParams("c_id",cid)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        teamId,
                        cid,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 申请加入队伍
     */
    public static final String APPLYIN_TEAM = "/applyInTeam";
    /**
     * GET that sends team_id, signed as token then teamId. requestOutTeam builds the same shape
     * for its own path.
     */
    public static RequestCall requestApplyInTeam(String token, String teamId) {
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + APPLYIN_TEAM)
                .addParams(TOKEN,token)
                .addParams("team_id",teamId)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        teamId,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 退出队伍
     */
    public static final String OUT_TEAM = "/outTeam";
    /**
     * Same parameters and signature as requestApplyInTeam, sent to the leave-team path.
     */
    public static RequestCall requestOutTeam(String token, String teamId) {
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + OUT_TEAM)
                .addParams(TOKEN,token)
                .addParams("team_id",teamId)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        teamId,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
     }

    /**
     * 获取省
     */

    public static final String PROVINCE = "/province";
    /**
     * Token-only GET. requestCity below takes a parent_id to narrow the result.
     */
    public static RequestCall requestProvince(String token) {
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + PROVINCE)
                .addParams(TOKEN,token)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }
    /**
     * 获取市
     */

    public static RequestCall requestCity(String token,String parentId) {
        // Sends parentId as parent_id to the CITY path declared near the home-page builder. It is
        // signed after the token.
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + CITY)
                .addParams(TOKEN,token)
                .addParams("parent_id",parentId)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        parentId,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 创建跑步队伍
     */
    public static final String CREATION_TEAM = "/addteam";
    /**
     * POST that sends the name and cityId under position_id, the same parameter name
     * requestRunTeamList uses for addressId.
     */
    public static RequestCall requestCreationTeam(String token, String name,String cityId) {
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + CREATION_TEAM)
                .addParams(TOKEN,token)
                .addParams("name",name)
                .addParams("position_id",cityId)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        name,
                        cityId,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 修改队伍信息
     */
    public static final String MD_TEAM = "/updateteam";
    /**
     * POST that sends teamId as id, cityId as position_id, charityId as charity_id and
     * introduction as Introduction. All six caller values are signed in parameter order.
     */
    public static RequestCall requestMDTeam(String token, String teamId, String name, String cityId,String charityId,String introduction) {
        // The check uses StringUtils.isEmpty instead of a null test. An empty token, if
        // StringUtils.isEmpty counts it empty, is also replaced by the stored one, as in the later
        // builders that use the same check.
        if (StringUtils.isEmpty(token))
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + MD_TEAM)
                .addParams(TOKEN,token)
                .addParams("id",teamId)
                .addParams("name",name)
                .addParams("position_id",cityId)
                .addParams("charity_id",charityId)
                .addParams("Introduction",introduction)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        teamId,
                        name,
                        cityId,
                        charityId,
                        introduction,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 上传队伍图像.
     *
     */
    public static RequestCall upLoadTeamImage(String token, String teamId,File log){
        // Multipart POST to the same MD_TEAM path as requestMDTeam. It sends the file under field
        // logo with file name log.png and only id besides the token and the base pair. The file is
        // not among the signed values.
        if (StringUtils.isEmpty(token))
            token = getToken();
        return OkHttpUtils
                .post()
                .addFile("logo", "log.png", log)
                .url(Config.getApiHost() + MD_TEAM)
                .addParams(TOKEN,token)
                .addParams("id",teamId)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        teamId,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 剔除队伍成员
     */

    public static final String DELETE_MEMBER = "/deleteMember";
    /**
     * POST that sends uidStr as a single string whose format is set by the caller. It is signed
     * between teamId and the base pair.
     */
    public static RequestCall requestDeleteMember(String token,String teamId,String uidStr){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + DELETE_MEMBER)
                .addParams(TOKEN,token)
                .addParams("team_id",teamId)
                .addParams("uidStr",uidStr)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        teamId,
                        uidStr,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 传位与队长
     */
    public static final String GIVE_TEAM_LEADER = "/inheritTeam";
    /**
     * POST naming the team by team_id and the member by uid, signed in that order after the token.
     */
    public static RequestCall requestGiveTeamLeader(String token,String teamId,String uid){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + GIVE_TEAM_LEADER)
                .addParams(TOKEN,token)
                .addParams("team_id",teamId)
                .addParams("uid",uid)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        teamId,
                        uid,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 队伍成员
     */
    public static final String MEMBER_LIST = "/commonMember";
    /**
     * Paged GET for one team's members with a name filter. The five caller values are signed in
     * parameter order.
     */
    public static RequestCall requestTeamMember(String token,String teamId,String name,String page,String limit){
        if (token == null)
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + MEMBER_LIST)
                .addParams(TOKEN,token)
                .addParams("team_id",teamId)
                .addParams("name",name)
                .addParams("page",page)
                .addParams("limit",limit)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        teamId,
                        name,
                        page,
                        limit,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 通讯录好友（可以邀请加入公跑对伍）
     */
    public static final String PLEASE_FRIENDS = "/teamFriend";
    /**
     * Token-only GET; the fallback here uses StringUtils.isEmpty, so an empty token is also
     * replaced.
     */
    public static RequestCall requestPleaseFriends(String token){
        if (StringUtils.isEmpty(token))
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + PLEASE_FRIENDS)
                .addParams(TOKEN,token)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 邀请好友加入公跑队伍
     */

    public static final String PLEASE_JOIN_TEAM = "/inviteInTeam";
    /**
     * POST that sends uidStr with no team id. Only the token and uidStr are signed, ahead of the
     * base pair.
     */
    public static RequestCall requestPleaseJoinTeam(String token,String uidStr){
        if (StringUtils.isEmpty(token))
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + PLEASE_JOIN_TEAM)
                .addParams(TOKEN,token)
                .addParams("uidStr",uidStr)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        uidStr,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     *获取全部活动
     */
    public static final String ACTIVITY = "/activity";
    /**
     * Paged GET with no other filters, signed as token, page, limit.
     */
    public static RequestCall requestActivity(String token,String page,String limit){
        if (StringUtils.isEmpty(token))
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + ACTIVITY)
                .addParams(TOKEN,token)
                .addParams("page",page)
                .addParams("limit",limit)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        page,
                        limit,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 发起支付
     */
    public static final String PAY = "/pay";
    /**
     * POST that signs all six payment values after the token, in the order they are added. money
     * and num are sent as the caller's strings, with no formatting applied here.
     */
    public static RequestCall requestPay(String token,String payType,String money,String donateType,String dataId,String num){
        if (StringUtils.isEmpty(token))
            token = getToken();
        return OkHttpUtils
                .post()
                .url(Config.getApiHost() + PAY)
                .addParams(TOKEN,token)
                .addParams("pay_type",payType)
                .addParams("money",money)
                .addParams("donate_type",donateType)
                .addParams("data_id",dataId)
                .addParams("num",num)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        payType,
                        money,
                        donateType,
                        dataId,
                        num,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 查询支付结果
     */

    public static final String QUERY_PAY_ORDER ="/queryAndUpOrder";
    /**
     * GET that sends orderNo as order_no, signed as token then orderNo.
     */
    public static RequestCall requestQueryPayOrder(String token,String orderNo){
        if (StringUtils.isEmpty(token))
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + QUERY_PAY_ORDER)
                .addParams(TOKEN,token)
                .addParams("order_no",orderNo)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        orderNo,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    /**
     * 获取单个活动
     */
    public static final  String H_DETAIL = "/activity/detail";
    public static final String H_DONATE_CHARITY = "/user/myInCharity";
    /**
     * Targets ACTIVITY_ROW, which is declared further down; referring to a static field from a
     * method body before its declaration is legal Java. The id is signed after the token.
     */
    public static RequestCall requestActivityRow(String token,String id){
        if (StringUtils.isEmpty(token))
            token = getToken();
        return OkHttpUtils
                .get()
                .url(Config.getApiHost() + ACTIVITY_ROW)
                .addParams(TOKEN,token)
                .addParams("id",id)
                .addParams(BASE_TIMESTAMP_KEY,BASE_TIMESTAMP_VALUE)
                .addParams(BASE_TYPE_KEY,BASE_TYPE_VALUE)
                .addHeader("cookie","yiplay_session=" + token)
                .addHeader(SIGN,SignUtils.getSign(
                        token,
                        id,
                        BASE_TIMESTAMP_VALUE,
                        BASE_TYPE_VALUE
                ))
                .build();
    }

    public static final String H_APPLY_CHARITY = "/user/applyCharity";
    /**
     * Holds the same path string as CHARITY, declared separately.
     */
    public static final String H_CHARITY = "/charity";
    public static final String H_MESSAGE = "/message";
    public static final String H_ACHIEVEMENT = "/achievement";
    /**
     * Path read by requestActivityRow above.
     */
    public static final String ACTIVITY_ROW = "/activityRow";
    /**
     * Ends with an open query parameter, so a value placed right after it completes the id query.
     */
    public static final String H_ACHIEVEMENT_INFO = "/achievement/detail?id=";
    /**
     * Also ends with an open query parameter; a value placed right after it completes team_id.
     */
    public static final String H_CHARITY_FOOT = "/team/team_footprint?team_id=";
    public static final String H_RESULT = "/gains";
    public static final String H_INTEGRAL = "/score";

    /**
     * These path strings share the /charity/ prefix. Like the H_ constants, they carry no host.
     */
    public static final String WH_CHARITY_INFO = "/charity/charity_view";
    public static final String WH_CHARITY_RANKING = "/charity/charity_ranking";
    public static final String WH_CHECK_INFO = "/charity/charity_result";
    public static final String WH_TEAM_RANKING = "/charity/team_ranking";

    /**
     * 分享链接路径前缀
     */
    public static final String S_CHARITY = "charity/";

    /**
     * Unlike the endpoint paths, these share-link prefixes have no leading slash and end with one,
     * so a value placed after them forms the next path segment.
     */
    public static final String S_INVITE = "invite/";
    public static final String S_RUN_DETAIL = "rundetail/";
    public static final String S_ME_RESULT = "gains/";
}
