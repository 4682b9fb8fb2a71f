/*
 * Synchronous user-account client for the portal. Each public method builds a form map, either a
 * new one or one started with an access_token by token(), and posts it to URL with the action name
 * appended. user() parses the reply into YoyoUserRsp. get_audit_list parses the reply by hand so
 * that the top-level items array becomes the data list. Both paths turn a null body, unparsable
 * JSON or a null parse result into a response whose error_code is -1, so callers test error_code
 * rather than null. Methods without a token parameter read the token from GytvCenter.me().
 */
package com.teltezo.ybtv.net;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.teltezo.comm.net.KHttpReq;
import com.teltezo.ybtv.entry.AuditFile;
import com.teltezo.ybtv.entry.RspQueryList;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.GytvPortalRsp;
import com.teltezo.ybtv.model.YoyoUserRsp;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户接口（同步，在后台线程调用）：登录、注册、找回/修改密码、用户信息、头像、意见反馈、审核稿件列表。
 * 请求地址为门户地址加 mod=yoyo 和 act，参数以表单提交；不带 access_token 的方法使用当前登录用户的。
 * 网络或数据错误时返回 error_code 为 -1 的结果，不返回 null
 */
public class YoyoPortal {
    /**
     * The action name is appended directly after "act=", so a request goes to this string plus the
     * action, e.g. URL + "user_login".
     */
    private static final String URL = "http://www.tv-portal.example/api/?mod=yoyo&act=";
    /**
     * One Gson instance is shared by every call; Gson is thread-safe, so concurrent background
     * calls can use it.
     */
    private static final Gson gson = new Gson();

    /**
     * 账号密码登录，成功时带回 access_token、昵称和头像
     *
     * @param autoLogin 是否为自动登录
     * @param deviceId  设备号
     */
    public static YoyoUserRsp user_login(boolean autoLogin, String deviceId, String account, String password) {
        // A LinkedHashMap keeps the parameters in insertion order when the map is iterated.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // The flag is sent as the string "1" or "0".
        params.put("auto_login", autoLogin ? "1" : "0");
        params.put("device_id", deviceId);
        params.put("account", account);
        params.put("password", password);
        return user("user_login", params);
    }

    public static YoyoUserRsp get_userinfo(String accessToken) {
        return user("get_userinfo", token(accessToken));
    }

    /**
     * 修改当前用户的一项资料
     *
     * @param field 1：昵称
     */
    public static YoyoUserRsp edit_userinfo(String value, int field) {
        // The token of the current user in GytvCenter is used, not one passed in.
        Map<String, String> params = token(GytvCenter.me().access_token);
        // The field code is sent as a decimal string, e.g. 1 (nickname) becomes "1".
        params.put("field", String.valueOf(field));
        params.put("value", value);
        return user("edit_userinfo", params);
    }

    /**
     * 用已上传的图片（{@link com.teltezo.ybtv.model.GyPortalUser#cmd_upfile} 得到的 mid）作当前用户的头像
     */
    public static YoyoUserRsp edit_avatar(int mid) {
        Map<String, String> params = token(GytvCenter.me().access_token);
        params.put("mid", String.valueOf(mid));
        return user("edit_avatar", params);
    }

    public static YoyoUserRsp user_reg(String account, String password, String nickname) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("account", account);
        params.put("password", password);
        params.put("nickname", nickname);
        return user("user_reg", params);
    }

    /**
     * 为账号设置新密码
     */
    public static YoyoUserRsp find_pwd(String account, String newPwd) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("account", account);
        params.put("password", newPwd);
        return user("find_pwd", params);
    }

    public static YoyoUserRsp change_pwd(String accessToken, String oldPwd, String newPwd) {
        Map<String, String> params = token(accessToken);
        params.put("old_password", oldPwd);
        params.put("password", newPwd);
        return user("change_pwd", params);
    }

    public static YoyoUserRsp feedback(String accessToken, String text) {
        Map<String, String> params = token(accessToken);
        params.put("content", text);
        return user("feedback", params);
    }

    /**
     * 交给该用户审核的稿件，data 为 RspQueryList&lt;AuditFile&gt;
     */
    public static GytvPortalRsp get_audit_list(String accessToken) {
        String body = KHttpReq.post(URL + "get_audit_list", token(accessToken));
        // rsp stays null when the body is null, which falls into the -1 fallback below.
        GytvPortalRsp rsp = null;
        try {
            if (body != null) {
                // getAsJsonObject throws IllegalStateException when the body is valid JSON but not
                // an object, e.g. an array; malformed text throws a JsonParseException subclass.
                // The catch below handles both.
                JsonObject json = new JsonParser().parse(body).getAsJsonObject();
                rsp = gson.fromJson(json, GytvPortalRsp.class);
                // The list is always created, so a parsed response carries non-null data even when
                // the server sends no items.
                RspQueryList<AuditFile> list = new RspQueryList<AuditFile>();
                if (json.has("items")) {
                    // The anonymous TypeToken subclass keeps the generic type List<AuditFile> at
                    // runtime, so Gson builds AuditFile elements instead of maps.
                    List<AuditFile> items = gson.fromJson(json.get("items"), new TypeToken<List<AuditFile>>() {
                    }.getType());
                    list.dataList.addAll(items);
                }
                rsp.setData(list);
            }
        } catch (JsonParseException | IllegalStateException e) {
            // A partially built response is discarded on any parse failure, so the caller only
            // sees the fallback.
            rsp = null;
        }
        if (rsp == null) {
            rsp = new GytvPortalRsp();
            rsp.error_code = -1;
            rsp.err_msg = "网络错误";
        }
        return rsp;
    }

    /**
     * Returns a new map whose first entry is access_token; callers add their own parameters after
     * it.
     */
    private static Map<String, String> token(String accessToken) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("access_token", accessToken);
        return params;
    }

    private static YoyoUserRsp user(String act, Map<String, String> params) {
        String body = KHttpReq.post(URL + act, params);
        YoyoUserRsp rsp = null;
        try {
            // Gson returns null for a null or empty body, so network failures reach the fallback
            // without throwing.
            rsp = gson.fromJson(body, YoyoUserRsp.class);
        } catch (JsonParseException e) {
            rsp = null;
        }
        if (rsp == null) {
            rsp = new YoyoUserRsp();
            rsp.error_code = -1;
            rsp.err_msg = "网络错误";
        }
        return rsp;
    }
}
