/* Stand-in for the app's backend (not reachable): run recording (start, track points, km logs,
 * result), run history and run records, and the user profile page data built from kept runs. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.NOT_FOUND;
import static stubserver.StubServer.PARAMETER_ERROR;
import static stubserver.StubServer.obj;

/** /runstart, /run, /runlog, /runresult, /userrun, /charityrun, /userCenter, /friendRun. */
final class RunApi {

    static final int RUN_CLOSED = 40003;

    static void register(StubServer s) {
        s.route("/runstart", RunApi::start);
        s.route("/run", r -> r.post() ? track(r) : mapLog(r));
        s.route("/runlog", RunApi::kmLog);
        s.route("/runresult", RunApi::result);
        s.route("/userrun", RunApi::history);
        s.route("/charityrun", RunApi::record);
        s.route("/userCenter", RunApi::userCenter);
        s.route("/friendRun", RunApi::friendRun);
    }

    /**
     * The caller's run: by r_id; r_id 0 (the /runstart reply came after the countdown) means the
     * caller's latest open run for that project, or a new one.
     */
    static Store.Run runFor(Req r, int rid, int cid) throws ApiError {
        Store.Run run = r.store.runs.get(rid);
        if (rid > 0) {
            if (run == null || run.uid != r.user.uid) throw new ApiError(NOT_FOUND, "跑步记录不存在");
            return run;
        }
        Store.Run last = null;
        for (Store.Run x : r.store.runs.values()) if (x.uid == r.user.uid && !x.closed && x.cid == cid) last = x;
        return last != null ? last : r.store.newRun(r.user.uid, cid);
    }

    static Object start(Req r) throws ApiError {
        Store.Project p = CharityApi.project(r.store, r.need("c_id"));
        Store.Run run = r.store.newRun(r.user.uid, p.id);
        run.mobileType = r.p("mobile_type");
        run.version = r.p("version");
        return obj("rid", run.rid);
    }

    /** POST /run: run_val = {"coordinate":[…],"number":n,"time":…,"uid":…,"c_id":…,"r_id":…}. */
    static Object track(Req r) throws ApiError {
        JsonObject val;
        try {
            val = JsonParser.parseString(r.need("run_val")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(PARAMETER_ERROR, "run_val 格式错误");
        }
        JsonArray pts = val.has("coordinate") ? val.getAsJsonArray("coordinate") : new JsonArray();
        List<Store.Point> points = new ArrayList<>();
        for (JsonElement e : pts) {
            JsonObject o = e.getAsJsonObject();
            Store.Point p = new Store.Point();
            p.longitude = o.get("longitude").getAsDouble();
            p.latitude = o.get("latitude").getAsDouble();
            p.distance = o.has("distance") ? o.get("distance").getAsFloat() : 0;
            p.rTime = o.has("r_time") ? o.get("r_time").getAsInt() : 0;
            p.speed = o.has("speed") ? o.get("speed").getAsDouble() : 0;
            points.add(p);
        }
        int rid = val.has("r_id") ? val.get("r_id").getAsInt() : 0;
        int cid = val.has("c_id") ? CharityApi.parseId(val.get("c_id").getAsString()) : 0;
        Store.Run run = runFor(r, rid, cid);
        if (!run.closed) run.track.addAll(points);
        return obj("number", pts.size());
    }

    /** GET /run (unused by the app): the track of the caller's latest run for c_id. */
    static Object mapLog(Req r) throws ApiError {
        int cid = r.num("c_id", 0);
        Store.Run last = null;
        for (Store.Run x : r.store.runs.values()) if (x.uid == r.user.uid && x.cid == cid) last = x;
        if (last == null) throw new ApiError(NOT_FOUND, "跑步记录不存在");
        return obj("r_id", last.rid, "run_map", map(last));
    }

    /** /runlog: an integer distance is a whole-km split; anything else ("1.23", "5.0m") the closing log. */
    static Object kmLog(Req r) throws ApiError {
        Store.Run run = runFor(r, r.num("r_id", 0), r.num("c_id", 0));
        String distance = r.need("distance");
        int useTime = r.num("use_time", 0);
        if (distance.matches("\\d+")) {
            int km = Integer.parseInt(distance);
            run.splits.removeIf(x -> x.km == km);
            Store.Split s = new Store.Split();
            s.id = run.rid * 1000 + km;
            s.km = km;
            s.useTime = useTime;
            s.status = r.num("status", 1);
            s.addTime = Store.now();
            run.splits.add(s);
            run.splits.sort((a, b) -> a.km - b.km);
        } else {
            run.closingKm = distance;
            run.closingTime = useTime;
        }
        return obj();
    }

    static Object result(Req r) throws ApiError {
        int rid = r.num("r_id", 0), cid = r.num("c_id", 0);
        long start = r.num("startTime", 0), end = r.num("endTime", 0);
        if (rid <= 0) {
            for (Store.Run x : r.store.runs.values()) {
                if (x.uid == r.user.uid && x.closed && x.cid == cid && start > 0 && x.startTime == start) rid = x.rid;
            }
        }
        Store.Run run = runFor(r, rid, cid);
        if (run.closed) throw new ApiError(RUN_CLOSED, "该跑步记录已提交", resultData(r, run));
        double meters;
        try {
            meters = Double.parseDouble(r.p("totalDistance").trim().isEmpty() ? "0" : r.p("totalDistance").trim());
        } catch (NumberFormatException e) {
            throw new ApiError(PARAMETER_ERROR, "totalDistance 格式错误");
        }
        int seconds = r.num("totalTime", run.closingTime);
        r.store.closeRun(run, meters, seconds, start, end, r.num("totalKcal", 0), r.num("totalSteps", 0));
        return resultData(r, run);
    }

    static Map<String, Object> resultData(Req r, Store.Run run) {
        Store.Project p = r.store.projects.get(run.cid);
        Store.User u = r.store.user(run.uid);
        List<Object> ach = new ArrayList<>();
        for (int id : run.granted) {
            Store.Achievement a = r.store.achievement(id);
            ach.add(obj("msg", a.msg, "url", r.abs(a.img)));
        }
        String km = Store.km2(run.meters / 1000);
        return obj("target", km, "img", r.abs(u.avatar),
                "message", run.meters >= 30 ? "感谢你为「" + (p == null ? "" : p.name) + "」奔跑 " + km + " 公里" : "跑步距离过短，不计入成绩",
                "all_target", Store.round2(r.store.km(u.uid, 0, 0)), "charity_name", p == null ? "" : p.name,
                "donate_words_1", p == null ? "" : p.donateWords1, "donate_words_2", p == null ? "" : p.donateWords2,
                "donate_num", run.donateNum, "run_flag", run.runFlag, "achievement_list", ach, "run_map", map(run),
                "sorce", String.valueOf(run.score));
    }

    static List<Object> map(Store.Run run) {
        List<Object> list = new ArrayList<>();
        for (Store.Point p : run.track) list.add(obj("longitude", p.longitude, "latitude", p.latitude, "speed", (float) p.speed));
        return list;
    }

    /** uid param when it names a user, else the caller. */
    static Store.User target(Req r) throws ApiError {
        Store.User u = r.store.user(r.num("uid", r.user.uid));
        if (u == null) throw new ApiError(NOT_FOUND, "用户不存在");
        return u;
    }

    static Object history(Req r) throws ApiError {
        Store.User u = target(r);
        List<Store.Run> all = r.store.closedRuns(u.uid);
        int secs = 0;
        double m = 0;
        for (Store.Run run : all) {
            secs += run.seconds;
            m += run.meters;
        }
        List<Object> list = new ArrayList<>();
        for (Store.Run run : StubServer.slice(all, r.page(), r.limit(20))) {
            Store.Project p = r.store.projects.get(run.cid);
            list.add(obj("r_id", run.rid, "c_id", String.valueOf(run.cid), "img", r.abs(p == null ? "" : p.img),
                    "name", p == null ? "" : p.name, "message", run.runFlag,
                    "end_time", Store.date(run.endTime, "yyyy-MM-dd HH:mm"), "target", Store.km2(run.meters / 1000)));
        }
        return obj("count", all.size(), "speed", Store.pace(secs, m / 1000), "use_time", Store.hms(secs), "run", list);
    }

    /** r_id 0 (the run went without its id, see runFor): the user's latest kept run for c_id. */
    static Object record(Req r) throws ApiError {
        Store.Run run = r.store.runs.get(r.num("r_id", 0));
        if (r.num("r_id", 0) <= 0) {
            for (Store.Run x : r.store.closedRuns(target(r).uid)) if (run == null && x.cid == r.num("c_id", 0)) run = x;
        }
        if (run == null || !run.closed) throw new ApiError(NOT_FOUND, "跑步记录不存在");
        Store.Project p = r.store.projects.get(run.cid);
        Map<String, Object> data = obj("donate_km", Store.km2(run.meters >= 30 ? run.meters / 1000 : 0),
                "totalTime", run.seconds, "donate_words_1", p == null ? "" : p.donateWords1,
                "donate_words_2", p == null ? "" : p.donateWords2, "totalDistance", (int) Math.round(run.meters),
                "donate_num", run.donateNum, "score", String.valueOf(run.score), "run_flag", run.runFlag,
                "totalKcal", String.valueOf(run.kcal), "totalSteps", String.valueOf(run.steps));
        // per-km rows from the km logs; a run without logs (e.g. seeded) gets even splits
        List<Store.Split> splits = new ArrayList<>(run.splits);
        double km = run.meters / 1000;
        if (splits.isEmpty()) {
            for (int k = 1; k <= (int) km; k++) {
                Store.Split s = new Store.Split();
                s.id = run.rid * 1000 + k;
                s.km = k;
                s.useTime = (int) Math.round(run.seconds / km);
                s.status = 1;
                s.addTime = run.startTime + (long) s.useTime * k;
                splits.add(s);
            }
        }
        List<Object> rows = new ArrayList<>(), graph = new ArrayList<>();
        int used = 0, lastKm = 0;
        for (Store.Split s : splits) {
            rows.add(kmRow(run, s.id, s.addTime, s.useTime, s.km, s.status));
            graph.add(obj("speed", s.useTime > 0 ? Store.round2(3600.0 / s.useTime) : 0f));
            used += s.useTime;
            lastKm = s.km;
        }
        if (km - lastKm > 0.005) {
            int rest = Math.max(0, run.seconds - used);
            rows.add(kmRow(run, run.rid * 1000 + lastKm + 1, run.endTime, rest, Store.round2(km), 1));
            graph.add(obj("speed", rest > 0 ? Store.round2((km - lastKm) * 3600 / rest) : 0f));
        }
        return obj("run_data", data, "run_graph", graph, "run_km", rows, "run_map", map(run));
    }

    private static Map<String, Object> kmRow(Store.Run run, int id, long addTime, int useTime, float distance, int status) {
        return obj("id", id, "c_id", run.cid, "add_time", Store.date(addTime, "yyyy-MM-dd HH:mm:ss"), "uid", run.uid,
                "use_time", useTime, "distance", distance, "status", status, "r_id", run.rid);
    }

    /** Row of /userCenter run_list and /friendRun list. */
    static Map<String, Object> runRow(Req r, Store.Run run) {
        Store.Project p = r.store.projects.get(run.cid);
        return obj("r_id", run.rid, "c_id", run.cid, "name", p == null ? "" : p.name, "img", r.abs(p == null ? "" : p.img),
                "message", run.runFlag, "target", Store.km2(run.meters / 1000), "use_time", Store.hms(run.seconds),
                "average_speed", Store.pace(run.seconds, run.meters / 1000),
                "add_time", Store.date(run.endTime, "yyyy-MM-dd HH:mm"), "date", Store.date(run.endTime, "MM月dd日"));
    }

    static Object userCenter(Req r) throws ApiError {
        Store.User u = target(r);
        Store s = r.store;
        List<Store.Run> runs = s.closedRuns(u.uid);
        double km = s.km(u.uid, 0, 0);
        int secs = s.seconds(u.uid);
        List<Object> list = new ArrayList<>(), ach = new ArrayList<>();
        for (Store.Run run : runs.subList(0, Math.min(4, runs.size()))) list.add(runRow(r, run));
        for (int id : u.achievements.keySet()) {
            Store.Achievement a = s.achievement(id);
            ach.add(obj("img", r.abs(a.img), "has_num", 1, "name", a.name));
        }
        Map<String, Object> base = obj("uid", u.uid, "name", u.name, "mobile", u.mobile, "avatar", r.abs(u.avatar),
                "is_del", 0, "sex", u.sex, "score", u.score, "status", 1, "heroes_uid", "0");
        return obj("total_km", Store.km2(km), "total_time", Store.hms(secs), "average_speed", Store.pace(secs, km),
                "total_achievement", u.achievements.size(), "is_friend", r.user.friends.contains(u.uid) ? 1 : 0,
                "is_self", u.uid == r.user.uid ? 1 : 0, "total_run", runs.size(), "base_info", base,
                "run_list", list, "achievement_list", ach);
    }

    /** Page 2 continues after the 4 runs /userCenter showed (the app starts at page 2). */
    static Object friendRun(Req r) throws ApiError {
        Store.User u = target(r);
        List<Store.Run> runs = r.store.closedRuns(u.uid);
        int page = r.page(), limit = r.limit(20);
        long from = page >= 2 ? 4 + (long) (page - 2) * limit : 0;
        List<Object> list = new ArrayList<>();
        for (long i = from; i < Math.min(runs.size(), from + limit); i++) list.add(runRow(r, runs.get((int) i)));
        return obj("cnt", runs.size(), "list", list);
    }
}
