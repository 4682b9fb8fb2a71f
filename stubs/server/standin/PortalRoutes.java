// Stand-in server: the app's own portal calls. mod "yoyo" (YoyoPortal: accounts, user info,
// avatar, password, feedback, audit list), "gyuser" (GyPortalUser: uploads and audit verdicts),
// "gytv" (GytvPortal: update and about), "portal" (ExWebUtil: areas, device token, likes, post
// search, break news) and the launch ads. Accounts and sessions are the ones UserRoutes keeps.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PortalRoutes {
    static final int NOT_LOGGED_IN = 100;
    private static final String HOST = "http://www.tv-portal.example/";
    private static final int PAGE_SIZE = 10;

    static void register(StandInServer server, final Store store) {
        // YoyoPortal: replies carry error_code and err_msg
        server.route("yoyo", "user_login", p -> {
            Store.User u = store.userByAccount(p.get("account"));
            if (u == null || u.password == null || !u.password.equals(p.get("password"))) {
                return rsp(1, "用户名或密码错误");
            }
            if (u.frozen) {
                return rsp(2, "账号已被冻结");
            }
            Map<String, Object> r = userInfo(u);
            r.put("access_token", store.newSession(u.id, null));
            return r;
        });
        server.route("yoyo", "get_userinfo", p -> {
            Store.User u = user(store, p);
            return u == null ? notLoggedIn() : userInfo(u);
        });
        server.route("yoyo", "edit_userinfo", p -> {
            Store.User u = user(store, p);
            if (u == null) {
                return notLoggedIn();
            }
            if (!"1".equals(p.get("field"))) {
                return rsp(1, "参数错误");
            }
            String nickname = p.get("value");
            if (empty(nickname)) {
                return rsp(1, "昵称不能为空");
            }
            for (Store.User other : store.users) {
                if (other != u && nickname.equals(other.nickname)) {
                    return rsp(3, "昵称已存在");
                }
            }
            u.nickname = nickname;
            return userInfo(u);
        });
        server.route("yoyo", "edit_avatar", p -> {
            Store.User u = user(store, p);
            if (u == null) {
                return notLoggedIn();
            }
            JsonObject up = upload(store, p.get("mid"));
            if (up == null || up.get("user_id").getAsInt() != u.id) {
                return rsp(4, "文件不存在");
            }
            u.avatar = up.get("host").getAsString() + up.get("thumbnail").getAsString();
            return userInfo(u);
        });
        server.route("yoyo", "user_reg", p -> {
            if (empty(p.get("account")) || empty(p.get("password"))) {
                return rsp(1, "用户名密码不能为空");
            }
            if (store.userByAccount(p.get("account")) != null) {
                return rsp(3, "用户名已存在");
            }
            String nickname = empty(p.get("nickname")) ? p.get("account") : p.get("nickname");
            return userInfo(store.addUser(p.get("account"), p.get("password"), nickname, null));
        });
        server.route("yoyo", "find_pwd", p -> {
            Store.User u = store.userByAccount(p.get("account"));
            if (u == null || u.password == null) {
                return rsp(1, "用户不存在");
            }
            if (empty(p.get("password"))) {
                return rsp(1, "密码不能为空");
            }
            u.password = p.get("password");
            return rsp(0, "");
        });
        server.route("yoyo", "change_pwd", p -> {
            Store.User u = user(store, p);
            if (u == null) {
                return notLoggedIn();
            }
            if (u.password == null || !u.password.equals(p.get("old_password"))) {
                return rsp(1, "原密码错误");
            }
            if (empty(p.get("password"))) {
                return rsp(1, "密码不能为空");
            }
            u.password = p.get("password");
            return rsp(0, "");
        });
        server.route("yoyo", "feedback", p -> {
            Store.User u = user(store, p);
            if (u == null) {
                return notLoggedIn();
            }
            if (empty(p.get("content"))) {
                return rsp(1, "内容不能为空");
            }
            Map<String, String> f = new LinkedHashMap<>();
            f.put("user_id", String.valueOf(u.id));
            f.put("content", p.get("content"));
            store.feedbacks.add(f);
            return rsp(0, "");
        });
        server.route("yoyo", "get_audit_list", p -> {
            Store.User u = user(store, p);
            if (u == null) {
                return notLoggedIn();
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : store.audits) {
                if (a.get("auditor").getAsInt() == u.id) {
                    list.add(audit(a));
                }
            }
            Map<String, Object> r = rsp(0, "");
            r.put("page_total", 1);
            r.put("items", list);
            return r;
        });

        // GyPortalUser: uploads and audits, replies carry error_code and err_msg
        server.route("gyuser", "upfile", p -> {
            Store.User u = user(store, p);
            if (u == null) {
                return notLoggedIn();
            }
            byte[] data = Base64.getDecoder().decode(p.get("data") == null ? "" : p.get("data"));
            if (data.length != num(p.get("length"))) {
                return rsp(5, "文件不完整");
            }
            JsonObject up = new JsonObject();
            int mid = store.uploads.size() + 1;
            up.addProperty("mid", mid);
            up.addProperty("user_id", u.id);
            up.addProperty("type", num(p.get("type")));
            up.addProperty("filename", p.get("filename"));
            up.addProperty("size", data.length);
            up.addProperty("host", HOST);
            up.addProperty("thumbnail", "images/upload_" + mid + ".png");
            store.uploads.add(up);
            Map<String, Object> r = rsp(0, "");
            r.put("mid", mid);
            r.put("host", HOST);
            r.put("thumbnail", up.get("thumbnail").getAsString());
            return r;
        });
        server.route("gyuser", "get_audit_detail", p -> {
            Store.User u = user(store, p);
            if (u == null) {
                return notLoggedIn();
            }
            JsonObject a = find(store.audits, "id", p.get("id"));
            if (a == null || a.get("auditor").getAsInt() != u.id) {
                return rsp(404, "稿件不存在");
            }
            Map<String, Object> r = rsp(0, "");
            r.put("data", audit(a));
            return r;
        });
        server.route("gyuser", "commit_audit", p -> {
            Store.User u = user(store, p);
            if (u == null) {
                return notLoggedIn();
            }
            JsonObject a = find(store.audits, "id", p.get("id"));
            if (a == null || a.get("auditor").getAsInt() != u.id) {
                return rsp(404, "稿件不存在");
            }
            String state = p.get("state");
            if (!"pass".equals(state) && !"fail".equals(state)) {
                return rsp(1, "请选择是否通过审核");
            }
            if (empty(p.get("comment"))) {
                return rsp(1, "请输入审核意见");
            }
            if (!a.get("state").getAsString().isEmpty()) {
                return rsp(6, "稿件已审核");
            }
            JsonObject item = new JsonObject();
            item.addProperty("auditor", u.nickname);
            item.addProperty("state", state);
            item.addProperty("content", p.get("comment"));
            item.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            a.getAsJsonArray("items").add(item);
            a.addProperty("state", state);
            return rsp(0, "");
        });

        // GytvPortal: replies carry error and errmsg
        server.route("gytv", "check_update", p -> {
            Map<String, Object> r = gytv();
            for (Map.Entry<String, JsonElement> e : store.version.entrySet()) {
                r.put(e.getKey(), e.getValue());
            }
            return r;
        });
        server.route("gytv", "get_about", p -> {
            Map<String, Object> r = gytv();
            r.put("about_url", store.about.get("about_url").getAsString());
            return r;
        });

        // ExWebUtil
        server.route("portal", "area", p -> {
            Map<String, Object> r = rsp(0, "");
            r.put("items", store.areas);
            return r;
        });
        server.route("portal", "app_init", p -> {
            if (empty(p.get("device_token"))) {
                return rsp(1, "参数错误");
            }
            if (!store.deviceTokens.contains(p.get("device_token"))) {
                store.deviceTokens.add(p.get("device_token"));
            }
            return rsp(0, "");
        });
        server.route("portal", "like", p -> {
            String key = p.get("type") + ":" + num(p.get("id"));
            int count = store.likes.containsKey(key) ? store.likes.get(key) : 0;
            count = "1".equals(p.get("like")) ? count + 1 : Math.max(0, count - 1);
            store.likes.put(key, count);
            Map<String, Object> r = rsp(0, "");
            r.put("like_count", count);
            return r;
        });
        server.route("portal", "search", p -> {
            List<Integer> pids = columnIds(store, p.get("code"));
            String keyword = p.get("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : store.posts) {
                if ((pids.isEmpty() || pids.contains(post.get("pid").getAsInt()))
                        && (empty(keyword) || post.get("title").getAsString().contains(keyword))) {
                    found.add(post);
                }
            }
            found.sort(Comparator.comparingInt((JsonObject post) -> post.get("post_id").getAsInt()).reversed());
            List<Map<String, Object>> items = new ArrayList<>();
            for (JsonObject post : page(found, p)) {
                items.add(mediaItem(post));
            }
            Map<String, Object> r = gytv();
            r.put("page_count", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            r.put("items", items);
            return r;
        });
        server.route("portal", "break_list", p -> {
            String keyword = p.get("keyword");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject b : store.breakNews) {
                if (empty(keyword) || b.get("content").getAsString().contains(keyword)) {
                    found.add(b);
                }
            }
            found.sort(Comparator.comparingInt((JsonObject b) -> b.get("id").getAsInt()).reversed());
            Map<String, Object> r = rsp(0, "");
            r.put("page_total", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            r.put("items", page(found, p));
            return r;
        });

        // comments of a post (or another business item), newest first
        server.route("portal", "comment_list", p -> {
            List<Map<String, String>> items = new ArrayList<>();
            for (Map<String, String> c : store.comments) {
                if (c.get("busi_type").equals(p.get("busi_type")) && c.get("busi_id").equals(p.get("busi_id"))) {
                    items.add(0, c);
                }
            }
            Map<String, Object> r = rsp(0, "");
            r.put("items", items);
            return r;
        });
        server.route("portal", "comment_add", p -> {
            Store.User u = user(store, p);
            if (u == null) {
                return notLoggedIn();
            }
            if (empty(p.get("busi_type")) || empty(p.get("busi_id")) || empty(p.get("content"))) {
                return rsp(1, "评论内容不能为空");
            }
            Map<String, String> c = new LinkedHashMap<>();
            c.put("busi_type", p.get("busi_type"));
            c.put("busi_id", p.get("busi_id"));
            c.put("nickname", u.nickname);
            c.put("content", p.get("content"));
            c.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            store.comments.add(c);
            return rsp(0, "");
        });

        // launch ads shown before the main screen
        server.route("ad", "launch", p -> {
            Map<String, Object> r = StandInServer.ok();
            r.put("items", store.launchAds);
            return r;
        });
    }

    private static Map<String, Object> rsp(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error_code", code);
        m.put("err_msg", msg);
        return m;
    }

    private static Map<String, Object> gytv() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", 0);
        m.put("errmsg", "");
        return m;
    }

    private static Map<String, Object> notLoggedIn() {
        return rsp(NOT_LOGGED_IN, "请先登录");
    }

    private static Store.User user(Store store, Map<String, String> p) {
        Store.Session s = store.sessions.get(p.get("access_token"));
        return s == null ? null : store.user(s.userId);
    }

    private static Map<String, Object> userInfo(Store.User u) {
        Map<String, Object> r = rsp(0, "");
        r.put("user_id", u.id);
        r.put("account", u.account);
        r.put("nickname", u.nickname);
        r.put("avatar", u.avatar);
        return r;
    }

    private static JsonObject upload(Store store, String mid) {
        return find(store.uploads, "mid", mid);
    }

    /** an audit item as the app reads it, without the auditor's user id */
    private static JsonObject audit(JsonObject a) {
        JsonObject copy = a.deepCopy();
        copy.remove("auditor");
        return copy;
    }

    /** the column of this code and its child columns; none for an empty or unknown code */
    private static List<Integer> columnIds(Store store, String code) {
        List<Integer> ids = new ArrayList<>();
        JsonObject column = find(store.columns, "code", code);
        if (column != null) {
            ids.add(column.get("id").getAsInt());
            for (JsonObject c : store.columns) {
                if (c.get("parent_id").getAsInt() == column.get("id").getAsInt()) {
                    ids.add(c.get("id").getAsInt());
                }
            }
        }
        return ids;
    }

    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p) {
        int index = Math.max(1, num(p.get("page_index")));
        int from = Math.min(list.size(), (index - 1) * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    /** a post in the app's MediaItem shape */
    private static Map<String, Object> mediaItem(JsonObject post) {
        int id = post.get("post_id").getAsInt();
        String type = post.get("post_type").getAsString();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("pid", post.get("pid").getAsInt());
        m.put("title", post.get("title").getAsString());
        m.put("post_type", type);
        m.put("media_type", "video".equals(type) ? 1 : "audio".equals(type) ? 2 : 0);
        m.put("url", str(post, "url", HOST + "h5/post/" + id));
        m.put("url_thumb", str(post, "thumb", HOST + "images/post" + id + ".png"));
        m.put("url_media", str(post, "file", ""));
        m.put("url_link", str(post, "link_url", str(post, "ad_url", "")));
        m.put("scan_count", post.has("scan_count") ? post.get("scan_count").getAsInt() : 0);
        return m;
    }

    private static String str(JsonObject o, String key, String def) {
        return o.has(key) ? o.get(key).getAsString() : def;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) {
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static int num(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
