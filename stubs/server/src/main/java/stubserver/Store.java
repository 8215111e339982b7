/* Stand-in for the app's backend (not reachable): in-memory state seeded from seed.json
 * (users, tokens, SMS codes, projects, activities, runs, friends, teams, orders, files). */
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/** All server state; public members let in-process tests read and change it directly. */
public class Store {

    // ---- records (field names map to the snake_case keys of seed.json) ----

    public static class Version {
        public int id, appType, versionCode, updateType;
        public String version, updatePath, description;
        public long addtime;
    }

    public static class Category {
        public String id, name, logo, addTime;
    }

    public static class Project {
        public int id, target, finishTarget, userNum, bId;
        public String title, name, classify, businessName, startDate, endDate, introduction, logo, img;
        public String donateWords1, donateWords2;
        public float donateNum, donateKm;
        public boolean featured;
        public List<String> adcodes = new ArrayList<>();
    }

    public static class Activity {
        public int id;
        public String title, img, addTime, displayTime, rules, content;
        public float ticketPrice;
    }

    public static class City {
        public String id, name;
    }

    public static class Province {
        public String id, name;
        public List<City> cities = new ArrayList<>();
    }

    public static class Achievement {
        public int id, type;
        public String name, rule, img, msg;
    }

    public static class User {
        public int uid, sex = 1, score;
        public String mobile, name, avatar = "", meid = "", mobileType = "";
        public boolean oldMobileVerified;
        public Set<Integer> friends = new TreeSet<>();
        /** achievement id → unix time granted. */
        public Map<Integer, Long> achievements = new LinkedHashMap<>();
        /** contact suggestions (uids) hidden with /delFriendMsg. */
        public Set<Integer> hiddenSuggestions = new HashSet<>();
    }

    /** Friend request; status 0 pending, 2 accepted, 3 refused. */
    public static class FriendReq {
        public int id, from, to, status;
        public String content = "";
        public long addTime;
        public boolean seen, hidden;
    }

    public static class Team {
        public int id, leader, charityId;
        public String name, cityId, logo = "", introduction = "";
        public List<Integer> members = new ArrayList<>();
    }

    public static class Invite {
        public int id, teamId, from, to;
        public long addTime;
        public boolean seen;
    }

    public static class Point {
        public double longitude, latitude, speed;
        public float distance;
        public int rTime;
    }

    /** Whole-km log of a run (/runlog with an integer distance). */
    public static class Split {
        public int id, km, useTime, status;
        public long addTime;
    }

    public static class Run {
        public int rid, uid, cid, seconds, kcal, steps, score, closingTime;
        public long startTime, endTime;
        public double meters;
        public boolean closed;
        public String mobileType = "", version = "", closingKm = "", runFlag = "", donateNum = "0";
        public List<Point> track = new ArrayList<>();
        public List<Split> splits = new ArrayList<>();
        /** achievements this run granted (replayed on a repeated /runresult). */
        public List<Integer> granted = new ArrayList<>();
    }

    public static class Order {
        public String orderNo, payType, money, donateType, dataId, num, prepayId;
        public int uid;
        public long addTime;
        public boolean paid;
    }

    public record Blob(String type, byte[] bytes) {
    }

    private static class SeedRun {
        int uid, cid, seconds, daysAgo;
        double meters;
    }

    private static class Seed {
        Version version;
        String wxAppid, wxPartnerid;
        List<Category> categories;
        List<Project> projects;
        List<Activity> activities;
        List<Province> provinces;
        List<Achievement> achievements;
        List<User> users;
        List<int[]> friends;
        List<FriendReq> friendRequests;
        List<Team> teams;
        List<SeedRun> runs;
    }

    // ---- state ----

    public Version version;
    public String wxAppid, wxPartnerid;
    public final List<Category> categories = new ArrayList<>();
    public final Map<Integer, Project> projects = new LinkedHashMap<>();
    public final Map<Integer, Activity> activities = new LinkedHashMap<>();
    public final List<Province> provinces = new ArrayList<>();
    public final List<Achievement> achievements = new ArrayList<>();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    /** last SMS code sent per mobile. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final List<FriendReq> friendRequests = new ArrayList<>();
    public final Map<Integer, Team> teams = new LinkedHashMap<>();
    public final List<Invite> invites = new ArrayList<>();
    public final Map<Integer, Run> runs = new LinkedHashMap<>();
    public final List<Order> orders = new ArrayList<>();
    /** /share reports: uid, link, status, time. */
    public final List<Map<String, String>> shares = new ArrayList<>();
    /** help requests posted from the /h5/user/applyCharity form. */
    public final List<Map<String, String>> applications = new ArrayList<>();
    public final Map<String, Blob> files = new HashMap<>();
    private final Random random = new Random();
    private int nextUid = 1, nextRid = 1, nextTeam = 1, nextMsg = 1, nextFile = 1;

    /** Fresh state from the class-path resource /stubserver/seed.json. */
    public static Store fromSeed() {
        Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
        Seed seed;
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("seed.json not on the class path", e);
        }
        Store s = new Store();
        s.version = seed.version;
        s.wxAppid = seed.wxAppid;
        s.wxPartnerid = seed.wxPartnerid;
        s.categories.addAll(seed.categories);
        for (Project p : seed.projects) {
            if (p.img == null) p.img = "/img/charity_" + p.id + ".png";
            if (p.logo == null) p.logo = "/img/business_" + p.bId + ".png";
            s.projects.put(p.id, p);
        }
        for (Activity a : seed.activities) s.activities.put(a.id, a);
        s.provinces.addAll(seed.provinces);
        s.achievements.addAll(seed.achievements);
        for (User u : seed.users) {
            s.users.put(u.uid, u);
            s.nextUid = Math.max(s.nextUid, u.uid + 1);
        }
        for (int[] f : seed.friends) s.makeFriends(f[0], f[1]);
        for (FriendReq f : seed.friendRequests) s.addFriendRequest(f.from, f.to, f.content);
        for (Team t : seed.teams) {
            s.teams.put(t.id, t);
            s.nextTeam = Math.max(s.nextTeam, t.id + 1);
        }
        for (SeedRun r : seed.runs) s.addRun(r.uid, r.cid, r.meters, r.seconds, now() - r.daysAgo * 86400L);
        return s;
    }

    // ---- accounts ----

    /** Generates and "sends" a code to the number (printed to stdout). */
    public synchronized String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
        return code;
    }

    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True when code is the last one sent to mobile; the code is used up then. */
    boolean useSms(String mobile, String code) {
        String c = smsCodes.get(mobile);
        if (c == null || !c.equals(code)) return false;
        smsCodes.remove(mobile);
        return true;
    }

    public synchronized User addUser(String mobile, String name) {
        User u = new User();
        u.uid = nextUid++;
        u.mobile = mobile;
        u.name = name;
        u.avatar = "/img/avatar_default.png";
        users.put(u.uid, u);
        return u;
    }

    public synchronized String issueToken(int uid) {
        String token = StubServer.md5(uid + ":" + System.nanoTime() + ":" + random.nextLong());
        tokens.put(token, uid);
        return token;
    }

    public User user(int uid) {
        return users.get(uid);
    }

    public User userByToken(String token) {
        Integer uid = token == null ? null : tokens.get(token.trim());
        return uid == null ? null : users.get(uid);
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    public synchronized void setVersion(int versionCode, String versionName, int updateType) {
        version.versionCode = versionCode;
        version.version = versionName;
        version.updateType = updateType;
        version.addtime = now();
    }

    // ---- friends and messages ----

    public synchronized void makeFriends(int a, int b) {
        users.get(a).friends.add(b);
        users.get(b).friends.add(a);
    }

    public synchronized FriendReq addFriendRequest(int from, int to, String content) {
        FriendReq f = new FriendReq();
        f.id = nextMsg++;
        f.from = from;
        f.to = to;
        f.content = content == null ? "" : content;
        f.addTime = now();
        friendRequests.add(f);
        return f;
    }

    /** Latest request from → to, or null. */
    FriendReq request(int from, int to) {
        FriendReq found = null;
        for (FriendReq f : friendRequests) if (f.from == from && f.to == to) found = f;
        return found;
    }

    int pendingRequests(int uid) {
        int n = 0;
        for (FriendReq f : friendRequests) if (f.to == uid && f.status == 0 && !f.hidden) n++;
        return n;
    }

    int unreadMessages(int uid) {
        int n = 0;
        for (FriendReq f : friendRequests) if (f.to == uid && !f.seen && !f.hidden) n++;
        for (Invite i : invites) if (i.to == uid && !i.seen) n++;
        return n;
    }

    // ---- teams ----

    public synchronized Team addTeam(String name, String cityId, int leader) {
        Team t = new Team();
        t.id = nextTeam++;
        t.name = name;
        t.cityId = cityId;
        t.leader = leader;
        t.members.add(leader);
        for (Project p : projects.values()) {
            if (!finished(p)) {
                t.charityId = p.id;
                break;
            }
        }
        teams.put(t.id, t);
        return t;
    }

    public Team teamOf(int uid) {
        for (Team t : teams.values()) if (t.members.contains(uid)) return t;
        return null;
    }

    public City city(String id) {
        for (Province p : provinces) for (City c : p.cities) if (c.id.equals(id)) return c;
        return null;
    }

    // ---- runs ----

    public synchronized Run newRun(int uid, int cid) {
        Run r = new Run();
        r.rid = nextRid++;
        r.uid = uid;
        r.cid = cid;
        r.startTime = now();
        runs.put(r.rid, r);
        return r;
    }

    /** Adds an already finished run (as if /runstart … /runresult had happened). */
    public synchronized Run addRun(int uid, int cid, double meters, int seconds, long endTime) {
        Run r = newRun(uid, cid);
        closeRun(r, meters, seconds, endTime - seconds, endTime, (int) (meters / 1000 * 60), 0);
        return r;
    }

    /** Closes a run with its totals: score, donation, run flag and newly granted achievements. */
    List<Achievement> closeRun(Run r, double meters, int seconds, long start, long end, int kcal, int steps) {
        User u = users.get(r.uid);
        boolean valid = meters >= 30;
        boolean firstValid = valid && closedRuns(r.uid).stream().noneMatch(x -> x.meters >= 30);
        r.closed = true;
        r.meters = meters;
        r.seconds = seconds;
        r.startTime = start > 0 ? start : r.startTime;
        r.endTime = end > 0 ? end : now();
        r.kcal = kcal;
        r.steps = steps;
        r.score = valid ? (int) (meters / 100) : 0;
        Project p = projects.get(r.cid);
        double donate = p == null || !valid || p.donateKm <= 0 ? 0 : meters / 1000 / p.donateKm * p.donateNum;
        r.donateNum = String.format(Locale.US, "%.2f", donate);
        r.runFlag = !valid ? "跑步距离过短，不计入成绩" : firstValid ? "首次公益跑，成绩已计入" : "本次成绩已计入公益里程";
        List<Achievement> granted = new ArrayList<>();
        if (u != null) {
            u.score += r.score;
            double total = km(r.uid, 0, 0);
            for (Achievement a : achievements) {
                boolean earned = switch (a.rule) {
                    case "first_run" -> valid;
                    case "first_5km" -> meters >= 5000;
                    case "total_10km" -> total >= 10;
                    default -> false;
                };
                if (earned && !u.achievements.containsKey(a.id)) {
                    u.achievements.put(a.id, r.endTime);
                    r.granted.add(a.id);
                    granted.add(a);
                }
            }
        }
        return granted;
    }

    /** Closed runs of a user, newest first. */
    public List<Run> closedRuns(int uid) {
        List<Run> list = new ArrayList<>();
        for (Run r : runs.values()) if (r.uid == uid && r.closed) list.add(r);
        list.sort(Comparator.comparingLong((Run r) -> r.endTime).reversed());
        return list;
    }

    /** km run by uid (for project cid, 0 = all) in runs ending at or after `since`. */
    public double km(int uid, int cid, long since) {
        double m = 0;
        for (Run r : runs.values()) {
            if (r.uid == uid && r.closed && r.meters >= 30 && (cid == 0 || r.cid == cid) && r.endTime >= since) m += r.meters;
        }
        return m / 1000;
    }

    public int seconds(int uid) {
        int s = 0;
        for (Run r : closedRuns(uid)) s += r.seconds;
        return s;
    }

    int finishTarget(Project p) {
        double m = 0;
        for (Run r : runs.values()) if (r.closed && r.cid == p.id && r.meters >= 30) m += r.meters;
        return p.finishTarget + (int) (m / 1000);
    }

    int userNum(Project p) {
        Set<Integer> ids = new HashSet<>();
        for (Run r : runs.values()) if (r.closed && r.cid == p.id && r.meters >= 30) ids.add(r.uid);
        return p.userNum + ids.size();
    }

    public Achievement achievement(int id) {
        for (Achievement a : achievements) if (a.id == id) return a;
        return null;
    }

    // ---- projects ----

    public boolean finished(Project p) {
        return endMillis(p) < System.currentTimeMillis();
    }

    long endMillis(Project p) {
        return (epoch(p.endDate) + 86400) * 1000L;
    }

    /** Unix seconds of a yyyy-MM-dd date (local midnight). */
    static long epoch(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000;
        } catch (Exception e) {
            return Long.MAX_VALUE / 2000;
        }
    }

    /** Remaining-time text shown on the home lists. */
    String day(Project p) {
        if (finished(p)) return "已结束";
        return "剩余" + ((endMillis(p) - System.currentTimeMillis()) / 86400000L) + "天";
    }

    // ---- files ----

    /** Stores uploaded bytes; returns the server path they are served at. */
    public synchronized String putFile(String prefix, byte[] bytes) {
        String path = "/files/" + prefix + "_" + (nextFile++) + ".png";
        files.put(path, new Blob(bytes.length > 3 && bytes[0] == (byte) 0xFF ? "image/jpeg" : "image/png", bytes));
        return path;
    }

    /** Uploaded file, placeholder image (/img/...) or the APK (/download/...). */
    public Blob file(String path) {
        Blob b = files.get(path);
        if (b != null || path.startsWith("/files/")) return b;
        if (path.startsWith("/download/")) {
            b = new Blob("application/vnd.android.package-archive",
                    ("PK\u0003\u0004 stub apk of com.welriren.yiqi, version " + version.versionCode).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/img/")) {
            b = new Blob("image/png", PNG);
        }
        return b;
    }

    /** 1×1 grey PNG served for every seeded image path. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4c+YMAATMAmU5mmUsAAAAAElFTkSuQmCC");

    // ---- formatting ----

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static String km2(double km) {
        return String.format(Locale.US, "%.2f", km);
    }

    static float round2(double v) {
        return Math.round(v * 100) / 100f;
    }

    /** Average pace per km, e.g. 5'30''. */
    static String pace(int seconds, double km) {
        if (km <= 0) return "0'00''";
        int s = (int) Math.round(seconds / km);
        return String.format(Locale.US, "%d'%02d''", s / 60, s % 60);
    }

    static String hms(int s) {
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    static String date(long sec, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(sec * 1000L));
    }
}
