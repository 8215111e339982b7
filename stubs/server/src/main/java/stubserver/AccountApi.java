/* Stand-in for the app's backend (not reachable): account endpoints — SMS codes, login,
 * profile, avatar upload, mobile change, version check and the Me-tab summary. */
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.PARAMETER_ERROR;
import static stubserver.StubServer.obj;

/** /validCode, /login, /uploadHead, /userinfo, /user, /version, /code, /validOldMobile, /validNewMobile, /myIndex. */
final class AccountApi {

    static void register(StubServer s) {
        s.route("/validCode", AccountApi::validCode);
        s.route("/login", AccountApi::login);
        s.route("/uploadHead", AccountApi::uploadHead);
        s.route("/userinfo", AccountApi::userInfo);
        s.route("/user", AccountApi::updateUser);
        s.route("/version", AccountApi::version);
        s.route("/code", AccountApi::code);
        s.route("/validOldMobile", AccountApi::validOldMobile);
        s.route("/validNewMobile", AccountApi::validNewMobile);
        s.route("/myIndex", AccountApi::myIndex);
    }

    private static String mobile(Req r) throws ApiError {
        String m = r.need("mobile");
        if (!m.matches("\\+?\\d{5,15}")) throw new ApiError(PARAMETER_ERROR, "手机号格式不正确");
        return m;
    }

    static Object validCode(Req r) throws ApiError {
        r.store.sendSms(mobile(r));
        return obj();
    }

    static Object login(Req r) throws ApiError {
        String mobile = mobile(r);
        if (!r.store.useSms(mobile, r.p("code").trim())) throw new ApiError(PARAMETER_ERROR, "验证码错误");
        Store.User u = r.store.userByMobile(mobile);
        boolean first = u == null;
        if (first) u = r.store.addUser(mobile, "益友" + mobile.substring(mobile.length() - 4));
        u.meid = r.p("meid");
        u.mobileType = r.p("mobile_type");
        List<String> alerts = new ArrayList<>();
        if (first) alerts.add("欢迎加入益起，每一步都是公益！");
        return obj("token", r.store.issueToken(u.uid), "is_first", first ? 1 : 0,
                "info", obj("uid", u.uid, "name", u.name, "mobile", u.mobile, "avatar", r.abs(u.avatar), "sex", u.sex),
                "alert_list", alerts);
    }

    static Object uploadHead(Req r) throws ApiError {
        byte[] img = r.files.get("head_img");
        if (img == null || img.length == 0) throw new ApiError(PARAMETER_ERROR, "请选择头像图片");
        r.user.avatar = r.store.putFile("avatar_" + r.user.uid, img);
        return obj("avatar", r.abs(r.user.avatar));
    }

    static Object userInfo(Req r) {
        Store.User u = r.user;
        return obj("uid", u.uid, "score", u.score, "name", u.name, "mobile", u.mobile, "avatar", r.abs(u.avatar), "sex", u.sex);
    }

    static Object updateUser(Req r) throws ApiError {
        String name = r.p("name").trim();
        if (name.isEmpty()) throw new ApiError(PARAMETER_ERROR, "昵称不能为空");
        if (name.length() > 20) throw new ApiError(PARAMETER_ERROR, "昵称不能超过20个字");
        String sex = r.p("sex").trim();
        if (!sex.equals("1") && !sex.equals("2")) throw new ApiError(PARAMETER_ERROR, "性别参数错误");
        r.user.name = name;
        r.user.sex = Integer.parseInt(sex);
        return obj();
    }

    static Object version(Req r) {
        Store.Version v = r.store.version;
        return obj("id", v.id, "app_type", v.appType, "version_code", v.versionCode, "version", v.version,
                "update_type", v.updateType, "update_path", r.abs(v.updatePath), "description", v.description, "addtime", v.addtime);
    }

    /** Code for changing the number: purpose "old" = the current number, "new" = a free number. */
    static Object code(Req r) throws ApiError {
        String mobile = mobile(r);
        String purpose = r.p("purpose");
        if (purpose.equals("old")) {
            if (!mobile.equals(r.user.mobile)) throw new ApiError(PARAMETER_ERROR, "手机号与当前绑定的不一致");
        } else if (purpose.equals("new")) {
            if (r.store.userByMobile(mobile) != null) throw new ApiError(PARAMETER_ERROR, "该手机号已被注册");
        } else {
            throw new ApiError(PARAMETER_ERROR, "参数错误 purpose");
        }
        r.store.sendSms(mobile);
        return obj();
    }

    static Object validOldMobile(Req r) throws ApiError {
        String mobile = mobile(r);
        if (!mobile.equals(r.user.mobile)) throw new ApiError(PARAMETER_ERROR, "手机号与当前绑定的不一致");
        if (!r.store.useSms(mobile, r.p("code").trim())) throw new ApiError(PARAMETER_ERROR, "验证码错误");
        r.user.oldMobileVerified = true;
        return obj();
    }

    static Object validNewMobile(Req r) throws ApiError {
        String mobile = mobile(r);
        if (!r.user.oldMobileVerified) throw new ApiError(PARAMETER_ERROR, "请先验证原手机号");
        if (r.store.userByMobile(mobile) != null) throw new ApiError(PARAMETER_ERROR, "该手机号已被注册");
        if (!r.store.useSms(mobile, r.p("code").trim())) throw new ApiError(PARAMETER_ERROR, "验证码错误");
        r.user.mobile = mobile;
        r.user.oldMobileVerified = false;
        return obj();
    }

    static Object myIndex(Req r) {
        Store.User u = r.user;
        java.util.Set<Integer> donated = new java.util.HashSet<>();
        for (Store.Run run : r.store.closedRuns(u.uid)) if (run.meters >= 30) donated.add(run.cid);
        Map<String, Object> base = obj("uid", u.uid, "name", u.name, "mobile", u.mobile, "avatar", r.abs(u.avatar),
                "sex", u.sex, "score", u.score, "heroes_uid", 0);
        return obj("base_info", base, "total_target", Store.km2(r.store.km(u.uid, 0, 0)), "total_charity", donated.size(),
                "is_msg", r.store.unreadMessages(u.uid), "is_friend", r.store.pendingRequests(u.uid));
    }
}
