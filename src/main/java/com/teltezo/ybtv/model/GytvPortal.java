/*
 * Sends synchronous GET calls to the portal's gytv module and reads the JSON reply into a
 * PortalMediaListRsp. If the body is null, cannot be parsed or yields no object, call() instead
 * returns a new response with error -1 and a network error message.
 */
package com.teltezo.ybtv.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.teltezo.comm.net.KHttpReq;

/**
 * 门户的应用信息接口（同步，在后台线程调用）：版本检查、关于我们。
 * 请求地址为门户地址加 mod=gytv 和 act；网络或数据错误时返回 error 为 -1 的结果
 */
public class GytvPortal {
    private static final String URL = "http://www.tv-portal.example/api/?mod=gytv&act=";
    private static final Gson gson = new Gson();

    /**
     * 服务器上最新版本，build_number 为其版本号
     */
    public static PortalMediaListRsp check_update() {
        return call("check_update");
    }

    /**
     * 关于我们页面的地址 about_url
     */
    public static PortalMediaListRsp get_about() {
        return call("get_about");
    }

    private static PortalMediaListRsp call(String act) {
        String body = KHttpReq.get(URL + act);
        PortalMediaListRsp rsp = null;
        try {
            // Gson returns null for a null body, and the check below turns that null into the
            // error response.
            rsp = gson.fromJson(body, PortalMediaListRsp.class);
        } catch (JsonParseException e) {
            rsp = null;
        }
        if (rsp == null) {
            rsp = new PortalMediaListRsp();
            rsp.error = -1;
            rsp.errmsg = "网络错误";
        }
        return rsp;
    }
}
