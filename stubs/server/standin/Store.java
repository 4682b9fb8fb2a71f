// The stand-in server's in-memory state, seeded from the JSON files in stubs/server/data.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    public static class User {
        int id;
        String account;
        String password;
        String nickname;
        String avatar;
        boolean frozen;
        /** third-party accounts bound to this user in the seed data */
        List<ThirdAccount> third_party = new ArrayList<>();
    }

    public static class ThirdAccount {
        int id;
        String platform;
        String plat_uid;
        String nickname;
        String headimg;
        /** the user it logs in as, and the user made for it at its first login */
        int userId;
        int ownUserId;
        /** bound to an existing account */
        boolean bound;
    }

    public static class Session {
        int userId;
        Integer thirdId;
    }

    public final List<User> users = load("users.json", new TypeToken<List<User>>() { }.getType());
    public final List<JsonObject> posts = load("posts.json", new TypeToken<List<JsonObject>>() { }.getType());
    public final List<JsonObject> columns = load("columns.json", new TypeToken<List<JsonObject>>() { }.getType());
    public final List<JsonObject> areas = load("areas.json", new TypeToken<List<JsonObject>>() { }.getType());
    public final List<JsonObject> homeItems = load("home_items.json", new TypeToken<List<JsonObject>>() { }.getType());
    public final List<JsonObject> channels = load("channels.json", new TypeToken<List<JsonObject>>() { }.getType());
    public final List<JsonObject> ads = load("ads.json", new TypeToken<List<JsonObject>>() { }.getType());
    public final JsonObject version = load("version.json", JsonObject.class);
    public final List<JsonObject> breakNews = load("break_news.json", new TypeToken<List<JsonObject>>() { }.getType());
    public final List<JsonObject> audits = load("audits.json", new TypeToken<List<JsonObject>>() { }.getType());
    public final List<JsonObject> launchAds = load("launch_ads.json", new TypeToken<List<JsonObject>>() { }.getType());
    public final JsonObject about = load("about.json", JsonObject.class);
    /** portal state: feedback texts, like counts by "type:id", uploaded files, push device tokens */
    public final List<Map<String, String>> feedbacks = new ArrayList<>();
    public final Map<String, Integer> likes = new HashMap<>();
    public final List<JsonObject> uploads = new ArrayList<>();
    public final List<String> deviceTokens = new ArrayList<>();
    /** comments: busi_type, busi_id, nickname, content, ctime */
    public final List<Map<String, String>> comments = new ArrayList<>();
    public final List<ThirdAccount> thirdAccounts = new ArrayList<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final List<Map<String, String>> shareReports = new ArrayList<>();

    Store() {
        for (User u : users) {
            for (ThirdAccount t : u.third_party) {
                t.id = thirdAccounts.size() + 1;
                t.userId = u.id;
                t.ownUserId = u.id;
                t.bound = true;
                thirdAccounts.add(t);
            }
        }
    }

    private static <T> T load(String name, Type type) {
        InputStream in = Store.class.getClassLoader().getResourceAsStream("standin-data/" + name);
        if (in == null) {
            throw new IllegalStateException("seed data missing: " + name);
        }
        return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
    }

    public User user(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    public User userByAccount(String account) {
        for (User u : users) {
            if (u.account != null && u.account.equals(account)) {
                return u;
            }
        }
        return null;
    }

    public User addUser(String account, String password, String nickname, String avatar) {
        User u = new User();
        u.id = users.isEmpty() ? 1 : users.get(users.size() - 1).id + 1;
        u.account = account;
        u.password = password;
        u.nickname = nickname;
        u.avatar = avatar;
        users.add(u);
        return u;
    }

    public ThirdAccount thirdAccount(String platform, String platUid) {
        for (ThirdAccount t : thirdAccounts) {
            if (t.platform.equals(platform) && t.plat_uid.equals(platUid)) {
                return t;
            }
        }
        return null;
    }

    public String newSession(int userId, Integer thirdId) {
        Session s = new Session();
        s.userId = userId;
        s.thirdId = thirdId;
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, s);
        return token;
    }

    public JsonObject post(String id) {
        for (JsonObject p : posts) {
            if (p.get("post_id").getAsString().equals(id)) {
                return p;
            }
        }
        return null;
    }
}
