/* Stand-in for the app's backend (not reachable): charity projects, activities, payment orders,
 * share reports, and the H5 pages (plain HTML under /h5) the app opens in its WebViews. */
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.NOT_FOUND;
import static stubserver.StubServer.PARAMETER_ERROR;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.slice;

/** /charity, /charity_detail, /usercharity, /activity, /activityRow, /pay, /queryAndUpOrder, /share and the H5 pages. */
final class CharityApi {

    static void register(StubServer s) {
        s.route("/charity", CharityApi::charity);
        s.route("/charity_detail", CharityApi::charityDetail);
        s.route("/usercharity", CharityApi::userCharity);
        s.route("/activity", CharityApi::activity);
        s.route("/activityRow", CharityApi::activityRow);
        s.route("/pay", CharityApi::pay);
        s.route("/queryAndUpOrder", CharityApi::queryOrder);
        s.route("/share", CharityApi::share);
    }

    static Store.Project project(Store s, String id) throws ApiError {
        Store.Project p = s.projects.get(parseId(id));
        if (p == null) throw new ApiError(NOT_FOUND, "项目不存在");
        return p;
    }

    static int parseId(String id) {
        try {
            return Integer.parseInt(id.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Featured projects of a city: no adcodes = everywhere; a city-level code (…00) covers its districts. */
    static boolean inCity(Store.Project p, String city) {
        if (city.isEmpty() || city.equals("null") || p.adcodes.isEmpty()) return true;
        for (String a : p.adcodes) {
            if (a.equals(city)) return true;
            if (a.endsWith("00") && city.length() == 6 && a.regionMatches(0, city, 0, 4)) return true;
        }
        return false;
    }

    // ---- API ----

    static Object charity(Req r) throws ApiError {
        Store s = r.store;
        String type = r.p("type").trim(), city = r.p("city").trim(), classify = r.p("classify").trim();
        List<Store.Project> all = new ArrayList<>();
        for (Store.Project p : s.projects.values()) {
            boolean fin = s.finished(p);
            boolean keep = switch (type) {
                case "1" -> p.featured && !fin && inCity(p, city);
                case "2" -> !fin;
                case "3" -> fin;
                default -> true;
            };
            if (keep && (classify.isEmpty() || classify.equals("null") || classify.equals(p.classify))) all.add(p);
        }
        if (type.equals("3")) all.sort((a, b) -> b.endDate.compareTo(a.endDate));
        List<Object> list = new ArrayList<>();
        for (Store.Project p : slice(all, r.page(), r.limit(20))) list.add(homeItem(r, p));
        List<Object> classes = new ArrayList<>();
        for (Store.Category c : s.categories) {
            classes.add(obj("id", c.id, "name", c.name, "logo", r.abs(c.logo), "add_time", c.addTime, "is_del", "0"));
        }
        return obj("cnt", all.size(), "list", list, "classify", classes);
    }

    private static Map<String, Object> homeItem(Req r, Store.Project p) {
        double mine = r.store.km(r.user.uid, p.id, 0);
        return obj("id", p.id, "title", p.title, "name", p.name, "target", p.target, "b_id", p.bId,
                "logo", r.abs(p.logo), "business_name", p.businessName, "user_num", r.store.userNum(p),
                "img", r.abs(p.img), "day", r.store.day(p), "url", "/charity/detail?id=" + p.id,
                "is_run", mine > 0 ? 1 : 0, "run_km", Store.km2(mine), "donate_words_1", p.donateWords1,
                "donate_words_2", p.donateWords2, "donate_num", p.donateNum, "donate_km", p.donateKm,
                "end_time", p.endDate, "finish_target", r.store.finishTarget(p));
    }

    /** Runners of a project by km, best first: [uid, km]. */
    static List<Object[]> ranking(Store s, int cid) {
        Map<Integer, Double> km = new HashMap<>();
        for (Store.Run run : s.runs.values()) {
            if (run.closed && run.cid == cid && run.meters >= 30) km.merge(run.uid, run.meters / 1000, Double::sum);
        }
        List<Object[]> list = new ArrayList<>();
        km.forEach((uid, v) -> list.add(new Object[]{uid, v}));
        list.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
        return list;
    }

    static Object charityDetail(Req r) throws ApiError {
        Store s = r.store;
        Store.Project p = project(s, r.need("id"));
        List<Object> ranking = new ArrayList<>();
        Map<String, Object> mine = obj("ranking", 0, "target", 0, "name", r.user.name, "avatar", r.abs(r.user.avatar), "uid", r.user.uid);
        int i = 0;
        for (Object[] e : ranking(s, p.id)) {
            Store.User u = s.user((Integer) e[0]);
            i++;
            if (u.uid == r.user.uid) {
                mine.put("ranking", i);
                mine.put("target", (int) (double) (Double) e[1]);
            }
            if (i <= 10) ranking.add(obj("id", i, "uid", u.uid, "c_id", p.id, "target", (int) (double) (Double) e[1],
                    "add_time", Store.now(), "name", u.name, "avatar", r.abs(u.avatar)));
        }
        long start = Store.epoch(p.startDate), end = Store.epoch(p.endDate);
        Map<String, Object> charity = obj("id", p.id, "r_id", 0, "o_id", 0, "b_id", p.bId, "target", p.target,
                "start_time", start, "end_time", end, "finish_target", s.finishTarget(p), "name", p.name, "title", p.title,
                "introduction", p.introduction, "thanks_language", "感谢每一位为爱奔跑的你", "add_time", start,
                "b_title", p.businessName, "o_title", p.businessName, "status", s.finished(p) ? 2 : 1, "is_del", 0,
                "sort", p.id, "b_logo", r.abs(p.logo), "b_name", p.businessName, "o_logo", r.abs(p.logo), "o_name", p.businessName);
        List<Object> imgs = List.of(obj("id", p.id, "c_id", p.id, "img", r.abs(p.img), "is_del", 0, "sort", 1, "add_time", start));
        return obj("ranking", ranking, "my_ranking", mine, "charity", charity, "img", imgs);
    }

    static Object userCharity(Req r) throws ApiError {
        Store s = r.store;
        int uid = r.num("uid", r.user.uid);
        Set<Integer> ids = new LinkedHashSet<>();
        for (Store.Run run : s.closedRuns(uid)) if (run.meters >= 30) ids.add(run.cid);
        List<Store.Project> all = new ArrayList<>();
        for (int id : ids) if (s.projects.containsKey(id)) all.add(s.projects.get(id));
        List<Object> list = new ArrayList<>();
        for (Store.Project p : slice(all, r.page(), r.limit(20))) {
            list.add(obj("id", p.id, "title", p.title, "name", p.name, "logo", r.abs(p.logo), "b_id", p.bId,
                    "business_name", p.businessName, "img", r.abs(p.img), "target", p.target,
                    "end_time", Store.epoch(p.endDate), "finish_target", s.finishTarget(p)));
        }
        return obj("cnt", all.size(), "list", list);
    }

    static Object activity(Req r) throws ApiError {
        int page = r.page(), limit = r.limit(5);
        List<Object> list = new ArrayList<>();
        for (Store.Activity a : slice(new ArrayList<>(r.store.activities.values()), page, limit)) {
            list.add(obj("id", a.id, "title", a.title, "img", r.abs(a.img), "add_time", a.addTime,
                    "display_time", a.displayTime, "detail_url", "/activity/detail?id=" + a.id));
        }
        return obj("page", page, "limit", limit, "list", list);
    }

    static Store.Activity act(Store s, String id) throws ApiError {
        Store.Activity a = s.activities.get(parseId(id));
        if (a == null) throw new ApiError(NOT_FOUND, "活动不存在");
        return a;
    }

    static Object activityRow(Req r) throws ApiError {
        Store.Activity a = act(r.store, r.need("id"));
        return obj("id", String.valueOf(a.id), "title", a.title, "rules", a.rules, "ticket_price", a.ticketPrice);
    }

    /** Records an unpaid order and returns WeChat PayReq fields; nothing is ever marked paid. */
    static Object pay(Req r) throws ApiError {
        Store s = r.store;
        String donateType = r.need("donate_type"), dataId = r.need("data_id");
        int num = Math.max(1, r.num("num", 1));
        double money;
        try {
            money = Double.parseDouble(r.need("money"));
        } catch (NumberFormatException e) {
            throw new ApiError(PARAMETER_ERROR, "金额格式不正确");
        }
        if (money <= 0) throw new ApiError(PARAMETER_ERROR, "金额必须大于0");
        if (donateType.equals("1")) {
            Store.Project p = project(s, dataId);
            if (s.finished(p)) throw new ApiError(PARAMETER_ERROR, "该项目已结束，无法捐款");
        } else if (donateType.equals("2")) {
            Store.Activity a = act(s, dataId);
            if (Math.abs(money - a.ticketPrice * num) > 0.5) throw new ApiError(PARAMETER_ERROR, "支付金额与票价不符");
        } else {
            throw new ApiError(PARAMETER_ERROR, "支付类型错误");
        }
        Store.Order o = new Store.Order();
        o.orderNo = "YQ" + System.currentTimeMillis() + (s.orders.size() + 1);
        o.uid = r.user.uid;
        o.payType = r.p("pay_type");
        o.money = r.p("money");
        o.donateType = donateType;
        o.dataId = dataId;
        o.num = String.valueOf(num);
        o.prepayId = "wx" + StubServer.md5(o.orderNo).substring(0, 24);
        o.addTime = Store.now();
        s.orders.add(o);
        String nonce = StubServer.md5(o.orderNo + System.nanoTime()).substring(0, 16);
        String ts = String.valueOf(Store.now());
        // The sign follows WeChat Pay's app-payment scheme (the six fields in key order, then
        // "&key=", MD5, upper-cased), but this stub signs with the fixed key "stub" where WeChat
        // Pay expects the merchant's API key.
        String sign = StubServer.md5("appid=" + s.wxAppid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + s.wxPartnerid + "&prepayid=" + o.prepayId + "&timestamp=" + ts + "&key=stub").toUpperCase(Locale.US);
        return obj("appid", s.wxAppid, "partnerid", s.wxPartnerid, "prepayid", o.prepayId, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", ts, "sign", sign, "order_no", o.orderNo);
    }

    static Object queryOrder(Req r) throws ApiError {
        String no = r.need("order_no");
        for (Store.Order o : r.store.orders) {
            if (o.orderNo.equals(no) && o.uid == r.user.uid) return obj("order_no", o.orderNo, "status", o.paid ? 1 : 0, "money", o.money);
        }
        throw new ApiError(NOT_FOUND, "订单不存在");
    }

    static Object share(Req r) throws ApiError {
        r.store.shares.add(Map.of("uid", String.valueOf(r.user.uid), "link", r.need("link"),
                "status", r.p("status"), "time", String.valueOf(Store.now())));
        return obj();
    }

    // ---- H5 pages ----

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("\n", "<br>");
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,"
                + "initial-scale=1\"><title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:12px;color:#333}"
                + "img{max-width:100%}.btn{display:inline-block;margin:6px 4px;padding:8px 14px;background:#f60;color:#fff;"
                + "border-radius:4px;text-decoration:none}li{margin:6px 0}</style></head><body><h2>" + esc(title) + "</h2>"
                + body + "</body></html>";
    }

    static String link(String href, String text) {
        return "<a href=\"" + esc(href) + "\">" + esc(text) + "</a>";
    }

    static String btn(String href, String text) {
        return "<a class=\"btn\" href=\"" + esc(href) + "\">" + esc(text) + "</a>";
    }

    /** Viewer of an H5 page: cookie `token` (set by WebActivity), or a token query param. */
    static Store.User viewer(Req r) {
        String t = r.cookie("token");
        return r.store.userByToken(t != null && !t.isEmpty() ? t : r.p("token"));
    }

    /** Page subject for /achievement: cookie `uid` (the viewed user), else the viewer. */
    static Store.User subject(Req r) {
        String uid = r.params.containsKey("uid") ? r.p("uid") : r.cookie("uid");
        Store.User u = uid == null ? null : r.store.user(parseId(uid));
        return u != null ? u : viewer(r);
    }

    static String login(String title) {
        return page(title, "<p>请先登录益起App</p>");
    }

    /** HTML for an H5 path (after "/h5"), or null when there is no such page. */
    static String h5(Req r, String sub) {
        Store s = r.store;
        Store.Project p = s.projects.get(parseId(r.p("id")));
        Store.Activity a = s.activities.get(parseId(r.p("id")));
        switch (sub) {
            case "/charity/detail":
                return p == null ? page("项目不存在", "") : projectPage(r, p);
            case "/charity/charity_view":
            case "/share/charity_view":
                if (p == null) return page("项目不存在", "");
                return page(p.title, "<img src=\"" + esc(r.abs(p.img)) + "\"><p>" + esc(p.name) + " · " + esc(p.businessName)
                        + "</p><p>" + esc(p.introduction) + "</p><p>已完成 " + s.finishTarget(p) + " / " + p.target
                        + " km，" + s.userNum(p) + " 人参与，" + esc(s.day(p)) + "</p>"
                        + (sub.startsWith("/share") ? "<p>下载益起App，和我一起为爱奔跑！</p>" : ""));
            case "/charity/charity_result":
                if (p == null) return page("项目不存在", "");
                return page(p.name + " · 项目成果", "<p>" + esc(p.title) + "</p><p>累计完成 " + s.finishTarget(p) + " km（目标 "
                        + p.target + " km），" + s.userNum(p) + " 人参与。</p><p>" + esc(p.donateWords1) + " "
                        + Store.km2(s.finishTarget(p) / Math.max(0.01f, p.donateKm) * p.donateNum) + " " + esc(p.donateWords2)
                        + "</p>" + rankingList(r, p, 10));
            case "/charity/charity_ranking":
                return p == null ? page("项目不存在", "") : page(p.name + " · 个人排行", rankingList(r, p, 100));
            case "/charity/team_ranking":
                return p == null ? page("项目不存在", "") : page(p.name + " · 跑团排行", teamRanking(s, p));
            case "/activity/detail":
            case "/share/activity_detail":
                if (a == null) return page("活动不存在", "");
                return page(a.title, "<img src=\"" + esc(r.abs(a.img)) + "\"><p>活动时间：" + esc(a.displayTime) + "</p><p>"
                        + esc(a.content) + "</p><h3>活动规则</h3><p>" + esc(a.rules) + "</p><p>报名费："
                        + String.format(Locale.US, "%.2f", a.ticketPrice / 100) + "元</p>"
                        + (sub.startsWith("/share") ? "<p>下载益起App报名参加！</p>" : btn("yiplayapp://pay?type=2&id=" + a.id, "立即报名")));
            case "/score":
                return scorePage(r);
            case "/user/myInCharity":
                return myCharityPage(r);
            case "/message":
                return messagePage(r);
            case "/gains":
                return gainsPage(r);
            case "/achievement":
                return achievementPage(r);
            case "/achievement/detail":
                return achievementDetail(r);
            case "/user/applyCharity":
                return applyPage(r);
            case "/team/team_footprint":
                return TeamApi.footprintPage(r);
            default:
                return null;
        }
    }

    private static String projectPage(Req r, Store.Project p) {
        Store s = r.store;
        Store.User me = viewer(r);
        StringBuilder b = new StringBuilder();
        b.append("<img src=\"").append(esc(r.abs(p.img))).append("\"><p><b>").append(esc(p.name)).append("</b> · ")
                .append(esc(p.businessName)).append("</p><p>").append(esc(p.introduction)).append("</p><p>进度：")
                .append(s.finishTarget(p)).append(" / ").append(p.target).append(" km，").append(s.userNum(p))
                .append(" 人参与，").append(esc(s.day(p))).append("</p><p>每跑 ").append(p.donateKm).append(" km ")
                .append(esc(p.donateWords1)).append(" ").append(p.donateNum).append(" ").append(esc(p.donateWords2)).append("</p>");
        if (me != null) b.append("<p>我已为该项目跑了 ").append(Store.km2(s.km(me.uid, p.id, 0))).append(" km</p>");
        if (!s.finished(p)) {
            b.append(btn("yiplayapp://run/" + p.id, "为TA奔跑")).append(btn("yiplayapp://pay?type=1&id=" + p.id, "我要捐款"));
        } else {
            b.append("<p>项目已结束</p>").append(btn("/h5/charity/charity_result?id=" + p.id, "查看项目成果"));
        }
        b.append("<ul><li>").append(link("/h5/charity/charity_view?id=" + p.id, "项目介绍")).append("</li><li>")
                .append(link("/h5/charity/charity_ranking?id=" + p.id, "个人排行")).append("</li><li>")
                .append(link("/h5/charity/team_ranking?id=" + p.id, "跑团排行")).append("</li></ul>");
        return page(p.title, b.toString());
    }

    private static String rankingList(Req r, Store.Project p, int max) {
        StringBuilder b = new StringBuilder("<ol>");
        int i = 0;
        for (Object[] e : ranking(r.store, p.id)) {
            if (++i > max) break;
            b.append("<li>").append(esc(r.store.user((Integer) e[0]).name)).append(" ").append(Store.km2((Double) e[1])).append(" km</li>");
        }
        return b.append("</ol>").append(i == 0 ? "<p>还没有人参与</p>" : "").toString();
    }

    private static String teamRanking(Store s, Store.Project p) {
        List<Object[]> rows = new ArrayList<>();
        for (Store.Team t : s.teams.values()) {
            double km = 0;
            for (int uid : t.members) km += s.km(uid, p.id, 0);
            rows.add(new Object[]{t, km});
        }
        rows.sort((x, y) -> Double.compare((Double) y[1], (Double) x[1]));
        StringBuilder b = new StringBuilder("<ol>");
        for (Object[] row : rows) {
            Store.Team t = (Store.Team) row[0];
            b.append("<li>").append(link("yiplayapp://team/" + t.id, t.name)).append(" ").append(Store.km2((Double) row[1])).append(" km</li>");
        }
        return b.append("</ol>").toString();
    }

    private static String scorePage(Req r) {
        Store.User me = viewer(r);
        if (me == null) return login("我的积分");
        StringBuilder b = new StringBuilder("<p>当前积分：<b>" + me.score + "</b></p><p>每跑100米得1积分</p><ul>");
        for (Store.Run run : r.store.closedRuns(me.uid)) {
            Store.Project p = r.store.projects.get(run.cid);
            b.append("<li>").append(Store.date(run.endTime, "yyyy-MM-dd")).append(" ").append(esc(p == null ? "" : p.name))
                    .append(" ").append(Store.km2(run.meters / 1000)).append(" km +").append(run.score).append("</li>");
        }
        return page("我的积分", b.append("</ul>").toString());
    }

    private static String myCharityPage(Req r) {
        Store.User me = viewer(r);
        if (me == null) return login("捐赠项目");
        Set<Integer> ids = new LinkedHashSet<>();
        for (Store.Run run : r.store.closedRuns(me.uid)) if (run.meters >= 30) ids.add(run.cid);
        StringBuilder b = new StringBuilder("<ul>");
        for (int id : ids) {
            Store.Project p = r.store.projects.get(id);
            if (p == null) continue;
            double km = r.store.km(me.uid, id, 0);
            b.append("<li>").append(link("/h5/charity/detail?id=" + id, p.title)).append("<br>我跑了 ").append(Store.km2(km))
                    .append(" km，").append(esc(p.donateWords1)).append(" ")
                    .append(Store.km2(km / Math.max(0.01f, p.donateKm) * p.donateNum)).append(" ").append(esc(p.donateWords2)).append("</li>");
        }
        return page("捐赠项目", b.append("</ul>").append(ids.isEmpty() ? "<p>还没有参与公益项目</p>" : "").toString());
    }

    private static String messagePage(Req r) {
        Store.User me = viewer(r);
        if (me == null) return login("消息");
        StringBuilder b = new StringBuilder("<ul>");
        int n = 0;
        for (Store.Invite i : r.store.invites) {
            Store.Team t = r.store.teams.get(i.teamId);
            if (i.to != me.uid || t == null) continue;
            i.seen = true;
            n++;
            b.append("<li>").append(esc(r.store.user(i.from).name)).append(" 邀请你加入跑团 ").append(link("yiplayapp://team/" + t.id, t.name)).append("</li>");
        }
        for (Store.FriendReq f : r.store.friendRequests) {
            if (f.to != me.uid || f.hidden) continue;
            f.seen = true;
            n++;
            b.append("<li>").append(esc(r.store.user(f.from).name)).append(" 请求添加你为好友：").append(esc(f.content))
                    .append(f.status == 2 ? "（已接受）" : f.status == 3 ? "（已拒绝）" : "（请在新的好友中处理）").append("</li>");
        }
        return page("消息", b.append("</ul>").append(n == 0 ? "<p>暂无消息</p>" : "").toString());
    }

    private static String gainsPage(Req r) {
        Store.User me = viewer(r);
        if (me == null) return login("我的成果");
        Store s = r.store;
        double km = s.km(me.uid, 0, 0);
        int secs = s.seconds(me.uid);
        Set<Integer> ids = new LinkedHashSet<>();
        for (Store.Run run : s.closedRuns(me.uid)) if (run.meters >= 30) ids.add(run.cid);
        return page("我的成果", "<p>" + esc(me.name) + "</p><ul><li>累计公益里程：" + Store.km2(km) + " km</li><li>跑步次数："
                + s.closedRuns(me.uid).size() + "</li><li>累计用时：" + Store.hms(secs) + "</li><li>平均配速：" + Store.pace(secs, km)
                + "</li><li>参与项目：" + ids.size() + " 个</li><li>获得成就：" + me.achievements.size() + " 个</li><li>积分："
                + me.score + "</li></ul>");
    }

    private static String achievementPage(Req r) {
        Store.User u = subject(r);
        if (u == null) return login("我的成就");
        StringBuilder b = new StringBuilder("<p>" + esc(u.name) + " 已获得 " + u.achievements.size() + " 个成就</p><ul>");
        for (Store.Achievement a : r.store.achievements) {
            b.append("<li>").append(link("/h5/achievement/detail?id=" + a.id, a.name))
                    .append(u.achievements.containsKey(a.id) ? "（已获得）" : "（未获得）").append("</li>");
        }
        return page("我的成就", b.append("</ul>").toString());
    }

    private static String achievementDetail(Req r) {
        Store.Achievement a = r.store.achievement(parseId(r.p("id")));
        if (a == null) return page("成就不存在", "");
        Store.User u = subject(r);
        Long at = u == null ? null : u.achievements.get(a.id);
        return page(a.name, "<img src=\"" + esc(r.abs(a.img)) + "\"><p>" + esc(a.msg) + "</p><p>"
                + (at == null ? "尚未获得" : "获得于 " + Store.date(at, "yyyy-MM-dd HH:mm")) + "</p>");
    }

    private static String applyPage(Req r) {
        Store.User me = viewer(r);
        if (r.post()) {
            String content = r.p("content").trim();
            if (content.isEmpty()) return page("求助", "<p>请填写求助内容</p>" + link("/h5/user/applyCharity", "返回"));
            r.store.applications.add(Map.of("uid", me == null ? "0" : String.valueOf(me.uid), "name", r.p("name"),
                    "mobile", r.p("mobile"), "content", content, "time", String.valueOf(Store.now())));
            return page("求助", "<p>已提交，我们会尽快与你联系。</p>");
        }
        return page("求助", "<form method=\"post\" action=\"/h5/user/applyCharity\"><p>姓名<br><input name=\"name\" value=\""
                + esc(me == null ? "" : me.name) + "\"></p><p>电话<br><input name=\"mobile\" value=\"" + esc(me == null ? "" : me.mobile)
                + "\"></p><p>求助内容<br><textarea name=\"content\" rows=\"5\"></textarea></p><p><button type=\"submit\">提交</button></p></form>");
    }
}
