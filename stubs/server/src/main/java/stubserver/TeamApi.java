/* Stand-in for the app's backend (not reachable): run teams — list, detail, rankings, join/leave,
 * create/edit/dissolve, members, team project, invitations, provinces/cities, team footprint page. */
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.NOT_FOUND;
import static stubserver.StubServer.PARAMETER_ERROR;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.slice;

/** /myTeam, /team, /oneTeam, rankings, /teamCharity, join/leave, /province, /city, create/edit, members, invitations. */
final class TeamApi {

    static void register(StubServer s) {
        s.route("/myTeam", TeamApi::myTeam);
        s.route("/team", TeamApi::list);
        s.route("/oneTeam", TeamApi::one);
        s.route("/memberCharityRanking", TeamApi::charityRanking);
        s.route("/memberRanking", TeamApi::memberRanking);
        s.route("/teamCharity", r -> r.post() ? changeCharity(r) : charities(r));
        s.route("/applyInTeam", TeamApi::join);
        s.route("/outTeam", TeamApi::leave);
        s.route("/province", TeamApi::provinces);
        s.route("/city", TeamApi::cities);
        s.route("/addteam", TeamApi::create);
        s.route("/updateteam", TeamApi::update);
        s.route("/deleteMember", TeamApi::deleteMembers);
        s.route("/inheritTeam", TeamApi::inherit);
        s.route("/commonMember", TeamApi::members);
        s.route("/teamFriend", TeamApi::friends);
        s.route("/inviteInTeam", TeamApi::invite);
    }

    static Store.Team team(Req r, String key) throws ApiError {
        Store.Team t = r.store.teams.get(CharityApi.parseId(r.need(key)));
        if (t == null) throw new ApiError(NOT_FOUND, "跑团不存在");
        return t;
    }

    static void leaderOnly(Req r, Store.Team t) throws ApiError {
        if (t.leader != r.user.uid) throw new ApiError(PARAMETER_ERROR, "只有队长可以进行此操作");
    }

    /** Same city: equal ids, or adcodes of the same city (first 4 digits). */
    static boolean sameCity(String teamCity, String pos) {
        if (pos.isEmpty() || pos.equals("null") || pos.equals(teamCity)) return true;
        return pos.length() == 6 && teamCity.length() == 6 && pos.regionMatches(0, teamCity, 0, 4);
    }

    static String cityName(Store s, String id) {
        Store.City c = s.city(id);
        return c == null ? "" : c.name;
    }

    static List<Integer> uids(String csv) {
        List<Integer> list = new ArrayList<>();
        for (String p : csv.split(",")) {
            int id = CharityApi.parseId(p);
            if (id > 0 && !list.contains(id)) list.add(id);
        }
        return list;
    }

    static Object myTeam(Req r) {
        Store.Team t = r.store.teamOf(r.user.uid);
        return obj("team_id", t == null ? "" : String.valueOf(t.id));
    }

    static Object list(Req r) throws ApiError {
        String pos = r.p("position_id").trim(), name = r.p("name").trim();
        List<Store.Team> all = new ArrayList<>();
        for (Store.Team t : r.store.teams.values()) if (sameCity(t.cityId, pos) && t.name.contains(name)) all.add(t);
        int page = r.page(), limit = r.limit(20);
        List<Object> list = new ArrayList<>();
        for (Store.Team t : slice(all, page, limit)) {
            list.add(obj("name", t.name, "id", String.valueOf(t.id), "logo", r.abs(t.logo), "member_num", t.members.size()));
        }
        return obj("page", page, "limit", limit, "list", list);
    }

    /** Team members ranked by km (project cid, 0 = all) since `since`: rows [uid, km]. */
    static List<Object[]> rank(Store s, Store.Team t, int cid, long since) {
        List<Object[]> rows = new ArrayList<>();
        for (int uid : t.members) rows.add(new Object[]{uid, s.km(uid, cid, since)});
        rows.sort((a, b) -> Double.compare((Double) b[1], (Double) a[1]));
        return rows;
    }

    static List<Object> userRows(Req r, List<Object[]> rows) {
        List<Object> list = new ArrayList<>();
        for (Object[] row : rows) {
            Store.User u = r.store.user((Integer) row[0]);
            list.add(obj("uid", String.valueOf(u.uid), "avatar", r.abs(u.avatar), "name", u.name, "target", Store.round2((Double) row[1])));
        }
        return list;
    }

    static Map<String, Object> meInfo(Req r, List<Object[]> rows) {
        for (int i = 0; i < rows.size(); i++) {
            if ((Integer) rows.get(i)[0] == r.user.uid) {
                return obj("head_img", r.abs(r.user.avatar), "name", r.user.name, "ranking", i + 1, "target", Store.round2((Double) rows.get(i)[1]));
            }
        }
        return obj("head_img", r.abs(r.user.avatar), "name", r.user.name, "ranking", 0, "target", 0f);
    }

    static Object one(Req r) throws ApiError {
        Store s = r.store;
        Store.Team t = team(r, "team_id");
        Store.Team mine = s.teamOf(r.user.uid);
        Store.Project p = s.projects.get(t.charityId);
        return obj("me_info", meInfo(r, rank(s, t, t.charityId, 0)), "is_this_leader", t.leader == r.user.uid ? 1 : 0,
                "charity_info", obj("title", p == null ? "" : p.title, "id", String.valueOf(t.charityId)),
                "team_info", obj("city_id", t.cityId, "city_name", cityName(s, t.cityId), "member_num", String.valueOf(t.members.size()),
                        "name", t.name, "id", String.valueOf(t.id), "logo", r.abs(t.logo)),
                "member_type", mine == null ? 0 : mine == t ? 1 : 2);
    }

    static Object charityRanking(Req r) throws ApiError {
        Store.Team t = team(r, "team_id");
        int page = r.page(), limit = r.limit(20);
        return obj("limit", limit, "page", page, "list", userRows(r, slice(rank(r.store, t, r.num("c_id", t.charityId), 0), page, limit)));
    }

    static Object memberRanking(Req r) throws ApiError {
        Store.Team t = team(r, "team_id");
        LocalDate today = LocalDate.now();
        LocalDate from = switch (r.p("type").trim()) {
            case "month" -> today.withDayOfMonth(1);
            case "week" -> today.with(DayOfWeek.MONDAY);
            case "day" -> today;
            default -> throw new ApiError(PARAMETER_ERROR, "排行类型错误");
        };
        long since = from.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        List<Object[]> rows = rank(r.store, t, 0, since);
        int page = r.page(), limit = r.limit(20);
        return obj("limit", limit, "page", page, "is_member", t.members.contains(r.user.uid) ? 1 : 0,
                "me_info", meInfo(r, rows), "list", userRows(r, slice(rows, page, limit)));
    }

    static Object charities(Req r) throws ApiError {
        Store.Team t = team(r, "team_id");
        List<Object> all = new ArrayList<>();
        for (Store.Project p : r.store.projects.values()) {
            if (!r.store.finished(p) || p.id == t.charityId) {
                all.add(obj("c_id", String.valueOf(p.id), "is_cur", p.id == t.charityId ? 1 : 0, "name", p.name));
            }
        }
        int page = r.page(), limit = r.limit(20);
        return obj("limit", limit, "page", page, "list", slice(all, page, limit));
    }

    static Object changeCharity(Req r) throws ApiError {
        Store.Team t = team(r, "team_id");
        leaderOnly(r, t);
        Store.Project p = CharityApi.project(r.store, r.need("c_id"));
        if (r.store.finished(p)) throw new ApiError(PARAMETER_ERROR, "该项目已结束");
        t.charityId = p.id;
        return obj();
    }

    static Object join(Req r) throws ApiError {
        Store.Team t = team(r, "team_id");
        if (r.store.teamOf(r.user.uid) != null) throw new ApiError(PARAMETER_ERROR, "每人只能加入一个跑团");
        t.members.add(r.user.uid);
        for (Store.Invite i : r.store.invites) if (i.teamId == t.id && i.to == r.user.uid) i.seen = true;
        return obj();
    }

    /** A member leaves; the leader dissolves the team. */
    static Object leave(Req r) throws ApiError {
        Store.Team t = team(r, "team_id");
        if (!t.members.contains(r.user.uid)) throw new ApiError(PARAMETER_ERROR, "你不是该跑团成员");
        if (t.leader == r.user.uid) {
            r.store.teams.remove(t.id);
            r.store.invites.removeIf(i -> i.teamId == t.id);
        } else {
            t.members.remove((Integer) r.user.uid);
        }
        return obj();
    }

    static Object provinces(Req r) {
        List<Object> list = new ArrayList<>();
        for (Store.Province p : r.store.provinces) list.add(obj("id", p.id, "name", p.name));
        return list;
    }

    static Object cities(Req r) throws ApiError {
        String pid = r.need("parent_id");
        for (Store.Province p : r.store.provinces) {
            if (!p.id.equals(pid)) continue;
            List<Object> list = new ArrayList<>();
            for (Store.City c : p.cities) list.add(obj("id", c.id, "name", c.name));
            return list;
        }
        throw new ApiError(NOT_FOUND, "省份不存在");
    }

    static String cityParam(Req r) throws ApiError {
        String pos = r.p("position_id").trim();
        if (pos.isEmpty() || r.store.city(pos) == null) throw new ApiError(PARAMETER_ERROR, "请选择所在城市");
        return pos;
    }

    static Object create(Req r) throws ApiError {
        String name = r.p("name").trim();
        if (name.isEmpty()) throw new ApiError(PARAMETER_ERROR, "请输入跑团名称");
        String city = cityParam(r);
        if (r.store.teamOf(r.user.uid) != null) throw new ApiError(PARAMETER_ERROR, "每人只能加入一个跑团");
        for (Store.Team t : r.store.teams.values()) if (t.name.equals(name)) throw new ApiError(PARAMETER_ERROR, "跑团名称已存在");
        Store.Team t = r.store.addTeam(name, city, r.user.uid);
        return obj("team_id", String.valueOf(t.id));
    }

    /** Form: rename / re-city (blank position_id keeps the city); multipart: logo. */
    static Object update(Req r) throws ApiError {
        Store.Team t = team(r, "id");
        leaderOnly(r, t);
        if (r.multipart && r.files.containsKey("logo")) {
            t.logo = r.store.putFile("logo_" + t.id, r.files.get("logo"));
            return obj("logo", r.abs(t.logo));
        }
        String name = r.p("name").trim();
        if (name.isEmpty()) throw new ApiError(PARAMETER_ERROR, "请输入跑团名称");
        for (Store.Team o : r.store.teams.values()) {
            if (o != t && o.name.equals(name)) throw new ApiError(PARAMETER_ERROR, "跑团名称已存在");
        }
        if (!r.p("position_id").trim().isEmpty()) t.cityId = cityParam(r);
        Store.Project p = r.store.projects.get(CharityApi.parseId(r.p("charity_id")));
        if (p != null && !r.store.finished(p)) t.charityId = p.id;
        if (!r.p("Introduction").trim().isEmpty()) t.introduction = r.p("Introduction").trim();
        t.name = name;
        return obj();
    }

    static Object deleteMembers(Req r) throws ApiError {
        Store.Team t = team(r, "team_id");
        leaderOnly(r, t);
        List<Integer> ids = uids(r.p("uidStr"));
        ids.removeIf(id -> id == t.leader || !t.members.contains(id));
        if (ids.isEmpty()) throw new ApiError(PARAMETER_ERROR, "请选择要删除的成员");
        t.members.removeAll(ids);
        return obj();
    }

    static Object inherit(Req r) throws ApiError {
        Store.Team t = team(r, "team_id");
        leaderOnly(r, t);
        int uid = r.num("uid", 0);
        if (uid == t.leader || !t.members.contains(uid)) throw new ApiError(PARAMETER_ERROR, "请选择一名跑团成员");
        t.leader = uid;
        return obj();
    }

    /** Members other than the leader (for removal / hand-over), with total km. */
    static Object members(Req r) throws ApiError {
        Store.Team t = team(r, "team_id");
        String name = r.p("name").trim();
        List<Object[]> rows = new ArrayList<>();
        for (int uid : t.members) {
            Store.User u = r.store.user(uid);
            if (uid != t.leader && u.name.contains(name)) rows.add(new Object[]{uid, r.store.km(uid, 0, 0)});
        }
        int page = r.page(), limit = r.limit(20);
        return obj("limit", limit, "page", page, "list", userRows(r, slice(rows, page, limit)));
    }

    static Store.Team myTeamOrFail(Req r) throws ApiError {
        Store.Team t = r.store.teamOf(r.user.uid);
        if (t == null) throw new ApiError(PARAMETER_ERROR, "你还没有加入跑团");
        return t;
    }

    static boolean invited(Store s, int teamId, int uid) {
        for (Store.Invite i : s.invites) if (i.teamId == teamId && i.to == uid) return true;
        return false;
    }

    /** Friends not yet in my team; friend_status 1 = already invited. */
    static Object friends(Req r) throws ApiError {
        Store.Team t = myTeamOrFail(r);
        List<Object> list = new ArrayList<>();
        for (int uid : r.user.friends) {
            if (t.members.contains(uid)) continue;
            Store.User u = r.store.user(uid);
            list.add(obj("f_uid", String.valueOf(uid), "name", u.name, "avatar", r.abs(u.avatar),
                    "friend_status", invited(r.store, t.id, uid) ? 1 : 0));
        }
        return list;
    }

    static Object invite(Req r) throws ApiError {
        Store.Team t = myTeamOrFail(r);
        int n = 0;
        for (int uid : uids(r.p("uidStr"))) {
            if (!r.user.friends.contains(uid) || t.members.contains(uid)) continue;
            n++;
            if (invited(r.store, t.id, uid)) continue;
            Store.Invite i = new Store.Invite();
            i.id = r.store.invites.size() + 1;
            i.teamId = t.id;
            i.from = r.user.uid;
            i.to = uid;
            i.addTime = Store.now();
            r.store.invites.add(i);
        }
        if (n == 0) throw new ApiError(PARAMETER_ERROR, "请选择要邀请的好友");
        return obj();
    }

    /** H5 /team/team_footprint?team_id=: the members' runs. */
    static String footprintPage(Req r) {
        Store s = r.store;
        Store.Team t = s.teams.get(CharityApi.parseId(r.p("team_id")));
        if (t == null) return CharityApi.page("跑团不存在", "");
        List<Store.Run> runs = new ArrayList<>();
        double km = 0;
        for (int uid : t.members) {
            runs.addAll(s.closedRuns(uid));
            km += s.km(uid, 0, 0);
        }
        runs.sort((a, b) -> Long.compare(b.endTime, a.endTime));
        StringBuilder b = new StringBuilder("<p>" + CharityApi.esc(cityName(s, t.cityId)) + " · " + t.members.size()
                + " 人 · 累计 " + Store.km2(km) + " km</p><ul>");
        for (Store.Run run : runs.subList(0, Math.min(30, runs.size()))) {
            Store.Project p = s.projects.get(run.cid);
            b.append("<li>").append(Store.date(run.endTime, "MM-dd HH:mm")).append(" ").append(CharityApi.esc(s.user(run.uid).name))
                    .append(" 为「").append(CharityApi.esc(p == null ? "" : p.name)).append("」跑了 ").append(Store.km2(run.meters / 1000)).append(" km</li>");
        }
        return CharityApi.page(t.name + " · 跑团足迹", b.append("</ul>").append(runs.isEmpty() ? "<p>还没有足迹</p>" : "").toString());
    }
}
