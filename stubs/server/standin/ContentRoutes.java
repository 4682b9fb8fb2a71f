// Stand-in server: the media module's content calls (NetworkClient): columns, post lists and
// details, banners, home tabs per area, live channels, app version, video ads and view counts.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ContentRoutes {
    /** posts without a ptime in the seed data were published an hour apart from this time on */
    private static final long PTIME_BASE = 1734220800000L;

    static void register(StandInServer server, final Store store) {
        for (JsonObject post : store.posts) {
            int id = post.get("post_id").getAsInt();
            if (!post.has("thumb")) {
                post.addProperty("thumb", "http://www.tv-portal.example/images/post" + id + ".png");
            }
            if (!post.has("url")) {
                post.addProperty("url", "http://www.tv-portal.example/h5/post/" + id);
            }
            if (!post.has("ptime")) {
                post.addProperty("ptime", PTIME_BASE + id * 3600000L);
            }
            if (!post.has("scan_count")) {
                post.addProperty("scan_count", 0);
            }
            if (!post.has("project_type")) {
                post.addProperty("project_type", "post");
            }
        }

        server.route("column", "all", p -> items(store.columns));
        server.route("column", "children", p -> {
            JsonObject parent = num(p.get("id")) != 0 ? find(store.columns, "id", p.get("id")) : find(store.columns, "code", p.get("code"));
            if (parent == null) {
                return StandInServer.error(404, "栏目不存在");
            }
            List<JsonObject> children = new ArrayList<>();
            for (JsonObject c : store.columns) {
                if (c.get("parent_id").getAsInt() == parent.get("id").getAsInt()) {
                    children.add(c);
                }
            }
            return items(children);
        });
        server.route("column", "validate", p -> {
            List<JsonObject> found = new ArrayList<>();
            for (String code : String.valueOf(p.get("code")).split(",")) {
                JsonObject c = find(store.columns, "code", code);
                if (c != null) {
                    found.add(c);
                }
            }
            return items(found);
        });

        server.route("post", "list", p -> {
            Integer pid = null;
            if (num(p.get("column_id")) != 0) {
                pid = num(p.get("column_id"));
                if (find(store.columns, "id", p.get("column_id")) == null) {
                    return StandInServer.error(404, "栏目不存在");
                }
            } else if (!empty(p.get("column_code"))) {
                JsonObject c = find(store.columns, "code", p.get("column_code"));
                if (c == null) {
                    return StandInServer.error(404, "栏目不存在");
                }
                pid = c.get("id").getAsInt();
            }
            String keyword = p.get("keyword");
            boolean slides = "slide".equals(p.get("flag"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : store.posts) {
                if ((pid == null || post.get("pid").getAsInt() == pid)
                        && (empty(keyword) || post.get("title").getAsString().contains(keyword))
                        && (!slides || (post.has("slide") && post.get("slide").getAsInt() == 1))) {
                    found.add(post);
                }
            }
            found.sort(Comparator.comparingLong((JsonObject post) -> post.get("ptime").getAsLong()).reversed());
            int size = num(p.get("page_size")) > 0 ? num(p.get("page_size")) : 10;
            int index = Math.max(1, num(p.get("page_index")));
            int from = Math.min(found.size(), (index - 1) * size);
            Map<String, Object> r = items(found.subList(from, Math.min(found.size(), from + size)));
            r.put("page_index", index);
            r.put("page_total", (found.size() + size - 1) / size);
            return r;
        });
        server.route("post", "info", p -> {
            JsonObject post = store.post(String.valueOf(num(p.get("post_id"))));
            if (post == null) {
                return StandInServer.error(404, "内容不存在");
            }
            return fields(post);
        });
        server.route("post", "scan", p -> {
            JsonObject post = store.post(String.valueOf(num(p.get("post_id"))));
            if (post == null) {
                return StandInServer.error(404, "内容不存在");
            }
            post.addProperty("scan_count", post.get("scan_count").getAsInt() + 1);
            Map<String, Object> r = StandInServer.ok();
            r.put("scan_count", post.get("scan_count").getAsInt());
            return r;
        });

        server.route("home", "items", p -> {
            String area = empty(p.get("area_code")) ? store.areas.get(0).get("area_code").getAsString() : p.get("area_code");
            if (find(store.areas, "area_code", area) == null) {
                return StandInServer.error(404, "区域不存在");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : store.homeItems) {
                if (area.equals(item.get("area_code").getAsString())) {
                    JsonObject copy = item.deepCopy();
                    copy.remove("area_code");
                    if ("news".equals(copy.get("module_type").getAsString())) {
                        copy.add("column", find(store.columns, "code", copy.get("content").getAsString()));
                    }
                    list.add(copy);
                }
            }
            return items(list);
        });
        server.route("nettv", "channels", p -> {
            String area = p.get("area_code");
            String now = LocalTime.now().toString().substring(0, 5);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : store.channels) {
                String own = c.get("area_code").getAsString();
                if (!own.isEmpty() && !own.equals(area)) {
                    continue;
                }
                JsonObject copy = c.deepCopy();
                copy.remove("schedule");
                copy.remove("area_code");
                // the programme on air is the last one that started before now
                for (JsonElement e : c.getAsJsonArray("schedule")) {
                    JsonArray slot = e.getAsJsonArray();
                    if (slot.get(0).getAsString().compareTo(now) <= 0) {
                        copy.addProperty("onPlayTitle", slot.get(1).getAsString());
                    }
                }
                list.add(copy);
            }
            return items(list);
        });
        // a channel's programmes of one day: its daily schedule, each slot ending where the next starts
        server.route("nettv", "programs", p -> {
            for (JsonObject c : store.channels) {
                if (c.get("id").getAsString().equals(p.get("channel_id"))) {
                    JsonArray schedule = c.getAsJsonArray("schedule");
                    List<Map<String, String>> list = new ArrayList<>();
                    for (int i = 0; i < schedule.size(); i++) {
                        Map<String, String> m = new LinkedHashMap<>();
                        m.put("start_time", schedule.get(i).getAsJsonArray().get(0).getAsString());
                        m.put("end_time", i + 1 < schedule.size() ? schedule.get(i + 1).getAsJsonArray().get(0).getAsString() : "24:00");
                        m.put("name", schedule.get(i).getAsJsonArray().get(1).getAsString());
                        list.add(m);
                    }
                    Map<String, Object> r = StandInServer.ok();
                    r.put("items", list);
                    return r;
                }
            }
            return StandInServer.error(404, "频道不存在");
        });
        server.route("app", "version", p -> fields(store.version));

        for (final String position : new String[]{"before", "pause", "after"}) {
            server.route("ad", position, p -> {
                for (JsonObject ad : store.ads) {
                    if (ad.get("position").getAsString().equals(position) && String.valueOf(ad.get("pid").getAsInt()).equals(p.get("pid"))) {
                        Map<String, Object> r = StandInServer.ok();
                        r.put("content", ad.get("content").getAsString());
                        r.put("ad_url", ad.get("ad_url").getAsString());
                        return r;
                    }
                }
                // no ad for this column and position: the reply carries none
                return StandInServer.ok();
            });
        }
    }

    private static Map<String, Object> items(List<JsonObject> list) {
        Map<String, Object> r = StandInServer.ok();
        r.put("items", list);
        return r;
    }

    /** a reply with the object's fields beside err_code and err_msg */
    private static Map<String, Object> fields(JsonObject object) {
        Map<String, Object> r = StandInServer.ok();
        for (Map.Entry<String, JsonElement> e : object.entrySet()) {
            r.put(e.getKey(), e.getValue());
        }
        return r;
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
