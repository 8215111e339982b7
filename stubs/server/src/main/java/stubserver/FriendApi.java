/* Stand-in for the app's backend (not reachable): friends — list, search, requests, contact
 * matches, accept/refuse/delete. */
package stubserver;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Req;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.StubServer.NOT_FOUND;
import static stubserver.StubServer.PARAMETER_ERROR;
import static stubserver.StubServer.obj;

/** /myFriend, /searchFriend, /applyFriend, /willFriend, /receiveFriend, /delRefuseFriend, /delFriendMsg, /delFriend. */
final class FriendApi {

    private static final Pattern PHONE = Pattern.compile("\\+?\\d{5,}");

    /** GB2312 level-1 characters are in pinyin order; each initial starts at these codes. */
    private static final int[] GB_FROM = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    static void register(StubServer s) {
        s.route("/myFriend", FriendApi::myFriends);
        s.route("/searchFriend", FriendApi::search);
        s.route("/applyFriend", FriendApi::apply);
        s.route("/willFriend", FriendApi::newFriends);
        s.route("/receiveFriend", FriendApi::receive);
        s.route("/delRefuseFriend", FriendApi::refuse);
        s.route("/delFriendMsg", FriendApi::deleteMessage);
        s.route("/delFriend", FriendApi::deleteFriend);
    }

    static Store.User other(Req r, String key) throws ApiError {
        Store.User u = r.store.user(CharityApi.parseId(r.need(key)));
        if (u == null) throw new ApiError(NOT_FOUND, "用户不存在");
        return u;
    }

    /** Pinyin initial of the name's first character, "#" for others (the app's A–Z index). */
    static String initial(String name) {
        char c = name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
        if (c < 128) return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
        byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        int code = b.length == 2 ? (b[0] & 0xFF) << 8 | (b[1] & 0xFF) : 0;
        for (int i = 0; i < GB_LETTERS.length(); i++) {
            if (code >= GB_FROM[i] && code < GB_FROM[i + 1]) return GB_LETTERS.substring(i, i + 1);
        }
        return "#";
    }

    /** Friends A–Z by initial ("#" last), then by name: the app shows them in this order. */
    static Object myFriends(Req r) {
        List<Store.User> friends = new ArrayList<>();
        for (int uid : r.user.friends) friends.add(r.store.user(uid));
        friends.sort(Comparator.comparing((Store.User f) -> initial(f.name).replace('#', '~')).thenComparing(f -> f.name));
        List<Object> list = new ArrayList<>();
        for (Store.User f : friends) {
            List<Object> ach = new ArrayList<>();
            for (int id : f.achievements.keySet()) {
                Store.Achievement a = r.store.achievement(id);
                ach.add(obj("a_id", a.id, "name", a.name, "img", r.abs(a.img), "type", a.type, "has_num", 1));
            }
            list.add(obj("name", f.name, "avatar", r.abs(f.avatar), "mobile", f.mobile, "uid", String.valueOf(f.uid),
                    "achievement_list", ach));
        }
        return obj("isMessage", r.store.pendingRequests(r.user.uid) > 0 ? 1 : 0, "myFriend", list);
    }

    /** 1 self or friend, 2 my request pending, 3 can add. */
    static int buttonType(Req r, Store.User u) {
        if (u.uid == r.user.uid || r.user.friends.contains(u.uid)) return 1;
        Store.FriendReq f = r.store.request(r.user.uid, u.uid);
        return f != null && f.status == 0 ? 2 : 3;
    }

    static Object search(Req r) throws ApiError {
        String q = r.need("name");
        List<Object> list = new ArrayList<>();
        for (Store.User u : r.store.users.values()) {
            if (u.name.contains(q) || u.mobile.equals(q)) {
                list.add(obj("uid", String.valueOf(u.uid), "name", u.name, "sex", u.sex, "avatar", r.abs(u.avatar),
                        "button_type", buttonType(r, u)));
            }
        }
        return list;
    }

    static Object apply(Req r) throws ApiError {
        Store.User to = other(r, "uid");
        if (to.uid == r.user.uid) throw new ApiError(PARAMETER_ERROR, "不能添加自己为好友");
        if (r.user.friends.contains(to.uid)) throw new ApiError(PARAMETER_ERROR, "对方已经是你的好友");
        String content = r.p("content").trim().isEmpty() ? "我是" + r.user.name : r.p("content").trim();
        Store.FriendReq f = r.store.request(r.user.uid, to.uid);
        if (f != null && f.status == 0) {
            f.content = content;
            f.addTime = Store.now();
            f.seen = false;
            f.hidden = false;
        } else {
            r.store.addFriendRequest(r.user.uid, to.uid, content);
        }
        return obj();
    }

    /** Incoming requests (type 5) and registered numbers from the contacts (type 6); cnt = page count. */
    static Object newFriends(Req r) throws ApiError {
        Store s = r.store;
        int me = r.user.uid;
        List<Map<String, Object>> rows = new ArrayList<>();
        Set<Integer> shown = new LinkedHashSet<>();
        for (int i = s.friendRequests.size() - 1; i >= 0; i--) {
            Store.FriendReq f = s.friendRequests.get(i);
            if (f.to != me || f.hidden || !shown.add(f.from)) continue;
            f.seen = true;
            Store.User u = s.user(f.from);
            rows.add(obj("msg_id", f.id, "uid", String.valueOf(u.uid), "name", u.name, "avatar", r.abs(u.avatar),
                    "type", 5, "status", f.status, "content", f.content));
        }
        Matcher m = PHONE.matcher(r.p("mobile_str").replaceAll("[\\s-]", ""));
        while (m.find()) {
            String num = m.group().replaceFirst("^\\+?86(?=\\d{11}$)", "");
            Store.User u = s.userByMobile(num);
            if (u == null || u.uid == me || r.user.hiddenSuggestions.contains(u.uid) || !shown.add(u.uid)) continue;
            Store.FriendReq mine = s.request(me, u.uid);
            int status = r.user.friends.contains(u.uid) ? 2 : mine == null ? 0 : mine.status == 0 ? 1 : mine.status == 3 ? 3 : 0;
            rows.add(obj("msg_id", -u.uid, "uid", String.valueOf(u.uid), "name", u.name, "avatar", r.abs(u.avatar),
                    "type", 6, "status", status, "content", "手机联系人：" + u.mobile));
        }
        int limit = r.limit(20);
        return obj("cnt", (rows.size() + limit - 1) / limit, "list", StubServer.slice(rows, r.page(), limit));
    }

    static Store.FriendReq incoming(Req r) throws ApiError {
        int id = CharityApi.parseId(r.need("msg_id"));
        for (Store.FriendReq f : r.store.friendRequests) if (f.id == id && f.to == r.user.uid) return f;
        throw new ApiError(NOT_FOUND, "消息不存在");
    }

    static Object receive(Req r) throws ApiError {
        Store.FriendReq f = incoming(r);
        if (f.status == 3) throw new ApiError(PARAMETER_ERROR, "该请求已被拒绝");
        f.status = 2;
        r.store.makeFriends(f.from, f.to);
        return obj();
    }

    static Object refuse(Req r) throws ApiError {
        Store.FriendReq f = incoming(r);
        if (f.status == 0) f.status = 3;
        f.hidden = true;
        return obj();
    }

    /** Deletes a request row, or (negative msg_id) hides a contact suggestion. */
    static Object deleteMessage(Req r) throws ApiError {
        int id = r.num("msg_id", 0);
        if (id < 0) {
            if (r.store.user(-id) == null) throw new ApiError(NOT_FOUND, "消息不存在");
            r.user.hiddenSuggestions.add(-id);
            return obj();
        }
        incoming(r).hidden = true;
        return obj();
    }

    static Object deleteFriend(Req r) throws ApiError {
        Store.User f = other(r, "uid");
        if (!r.user.friends.contains(f.uid)) throw new ApiError(PARAMETER_ERROR, "对方不是你的好友");
        r.user.friends.remove(f.uid);
        f.friends.remove(r.user.uid);
        return obj();
    }
}
