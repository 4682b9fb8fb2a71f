// Stand-in server: logins (account or third party), sessions and third-party bindings.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserRoutes {
    static final int NOT_LOGGED_IN = 100;

    static void register(StandInServer server, final Store store) {
        server.route("user", "login", p -> {
            Store.User user;
            Integer thirdId = null;
            boolean first = false;
            if ("1".equals(p.get("is_third_party"))) {
                if (empty(p.get("platform")) || empty(p.get("plat_uid"))) {
                    return StandInServer.error(1, "参数错误");
                }
                Store.ThirdAccount t = store.thirdAccount(p.get("platform"), p.get("plat_uid"));
                if (t == null) {
                    first = true;
                    user = store.addUser(null, null, p.get("nickname"), p.get("headimg"));
                    t = new Store.ThirdAccount();
                    t.id = store.thirdAccounts.size() + 1;
                    t.platform = p.get("platform");
                    t.plat_uid = p.get("plat_uid");
                    t.nickname = p.get("nickname");
                    t.headimg = p.get("headimg");
                    t.userId = user.id;
                    t.ownUserId = user.id;
                    store.thirdAccounts.add(t);
                }
                user = store.user(t.userId);
                thirdId = t.id;
            } else {
                user = store.userByAccount(p.get("account"));
                if (user == null || user.password == null || !user.password.equals(p.get("password"))) {
                    return StandInServer.error(1, "用户名或密码错误");
                }
            }
            if (user.frozen) {
                return StandInServer.error(2, "账号已被冻结");
            }
            Map<String, Object> r = StandInServer.ok();
            r.put("access_token", store.newSession(user.id, thirdId));
            r.put("first_login_by_third_party", first ? "1" : "0");
            return r;
        });
        server.route("user", "check_user_third_party", p -> {
            Store.Session s = store.sessions.get(p.get("access_token"));
            if (s == null) {
                return notLoggedIn();
            }
            Map<String, Object> r = StandInServer.ok();
            r.put("user_login_by_third_party", s.thirdId != null ? "1" : "0");
            r.put("user_bind_third_party", boundTo(store, s.userId).isEmpty() ? "0" : "1");
            return r;
        });
        server.route("user", "get_user_third_party_list", p -> {
            Store.Session s = store.sessions.get(p.get("access_token"));
            if (s == null) {
                return notLoggedIn();
            }
            List<Map<String, String>> list = new ArrayList<>();
            for (Store.ThirdAccount t : boundTo(store, s.userId)) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("id", String.valueOf(t.id));
                m.put("platform_name", platformName(t.platform));
                m.put("nickname", t.nickname);
                list.add(m);
            }
            Map<String, Object> r = StandInServer.ok();
            r.put("third_party", list);
            return r;
        });
        server.route("user", "bind_user_third_party", p -> {
            Store.Session s = store.sessions.get(p.get("access_token"));
            if (s == null) {
                return notLoggedIn();
            }
            if (s.thirdId == null) {
                return StandInServer.error(3, "只有第三方登录的用户可以绑定");
            }
            Store.User target = store.userByAccount(p.get("account"));
            if (target == null || !target.password.equals(p.get("password"))) {
                return StandInServer.error(1, "用户名或密码错误");
            }
            Store.ThirdAccount t = store.thirdAccounts.get(s.thirdId - 1);
            t.userId = target.id;
            t.bound = true;
            s.userId = target.id;
            return StandInServer.ok();
        });
        server.route("user", "unbind_user_third_party", p -> {
            Store.Session s = store.sessions.get(p.get("access_token"));
            if (s == null) {
                return notLoggedIn();
            }
            for (Store.ThirdAccount t : boundTo(store, s.userId)) {
                if (String.valueOf(t.id).equals(p.get("id"))) {
                    t.bound = false;
                    t.userId = t.ownUserId;
                    if (Integer.valueOf(t.id).equals(s.thirdId)) {
                        s.userId = t.ownUserId;
                    }
                    return StandInServer.ok();
                }
            }
            return StandInServer.error(4, "没有这个绑定账号");
        });
    }

    /** the third-party accounts bound to a user */
    static List<Store.ThirdAccount> boundTo(Store store, int userId) {
        List<Store.ThirdAccount> list = new ArrayList<>();
        for (Store.ThirdAccount t : store.thirdAccounts) {
            if (t.bound && t.userId == userId) {
                list.add(t);
            }
        }
        return list;
    }

    static Map<String, Object> notLoggedIn() {
        return StandInServer.error(NOT_LOGGED_IN, "请先登录");
    }

    private static String platformName(String platform) {
        switch (platform) {
            case "qq":
                return "QQ";
            case "weixin":
                return "微信";
            default:
                return "微博";
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
