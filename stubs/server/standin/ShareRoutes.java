// Stand-in server: what to share for a post or the app, and the reports of finished shares.
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

class ShareRoutes {
    static void register(StandInServer server, final Store store) {
        server.route("useri", "share_request", p -> {
            Map<String, Object> r = StandInServer.ok();
            String type = p.get("busi_type");
            if ("post".equals(type)) {
                JsonObject post = store.post(String.valueOf(p.get("busi_id")));
                if (post == null) {
                    return shareError(404, "内容不存在");
                }
                r.put("share_text", post.get("title").getAsString());
                r.put("share_image_url", post.get("thumb").getAsString());
                r.put("share_url", post.get("url").getAsString());
            } else if ("common".equals(type) || "app_detail".equals(type)) {
                r.put("share_text", "下载客户端, 看新闻, 看直播");
                r.put("share_image_url", "http://www.tv-portal.example/images/app_icon.png");
                r.put("share_url", "http://www.tv-portal.example/download");
            } else {
                return shareError(1, "不支持的分享类型");
            }
            r.put("busi_type", type);
            r.put("busi_id", p.get("busi_id"));
            return r;
        });
        server.route("useri", "share_commit", p -> {
            if (p.get("busi_type") == null || p.get("share_platform") == null) {
                return StandInServer.error(1, "参数错误");
            }
            store.shareReports.add(new HashMap<>(p));
            return StandInServer.ok();
        });
    }

    /** ShareContent reads its message from msg */
    private static Map<String, Object> shareError(int code, String msg) {
        Map<String, Object> r = StandInServer.error(code, msg);
        r.put("msg", msg);
        return r;
    }
}
