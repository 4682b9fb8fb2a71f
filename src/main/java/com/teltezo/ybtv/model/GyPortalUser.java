/*
 * Runs synchronous calls to the portal's gyuser module for the logged-in user: uploading a slice
 * of a file, fetching a manuscript's audit detail and committing an audit. Each command starts
 * from params(), which puts the current user's access_token first, adds its own fields in order,
 * and hands the map to call(). call() posts the map to URL plus the act name and reads the reply
 * into a GytvPortalRsp; when a data class is given, it also parses the "data" member into that
 * class. A network failure, a parse failure or a local read failure comes back as an error()
 * result with error_code -1, not as an exception.
 */
package com.teltezo.ybtv.model;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.teltezo.comm.net.KHttpReq;
import com.teltezo.ybtv.entry.AuditFile;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 当前登录用户的门户操作（同步，在后台线程调用）：上传文件、审核稿件。
 * 请求地址为门户地址加 mod=gyuser 和 act，带当前用户的 access_token；
 * 网络或数据错误时返回 error_code 为 -1 的结果
 */
public class GyPortalUser {
    private static final String URL = "http://www.tv-portal.example/api/?mod=gyuser&act=";
    private static final Gson gson = new Gson();

    /**
     * 上传文件从 offset 起的 length 个字节，成功时带回 mid、host、thumbnail
     *
     * @param type 文件用途，3：头像
     */
    public static GytvPortalRsp cmd_upfile(int type, String path, long offset, long length) {
        // The buffer is sized before the file is opened, so length must fit in an int; e.g. offset
        // 1048576 and length 65536 read bytes 1048576 to 1114111 of the file.
        byte[] data = new byte[(int) length];
        try {
            RandomAccessFile file = new RandomAccessFile(path, "r");
            try {
                file.seek(offset);
                // readFully throws EOFException, which is an IOException, when fewer than length
                // bytes remain after offset, so a slice past the end of the file is reported as a
                // read failure.
                file.readFully(data);
            } finally {
                file.close();
            }
        } catch (IOException e) {
            // With length 0, a failed open or read is ignored and an empty slice is still posted.
            if (length > 0) {
                return error("文件读取失败");
            }
        }
        Map<String, String> params = params();
        params.put("type", String.valueOf(type));
        params.put("filename", new File(path).getName());
        params.put("offset", String.valueOf(offset));
        params.put("length", String.valueOf(length));
        // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the form value.
        params.put("data", Base64.encodeToString(data, Base64.NO_WRAP));
        return call("upfile", params, null);
    }

    /**
     * 稿件详情，data 为 {@link AuditFile}
     */
    public static GytvPortalRsp cmd_get_audit_detail(int id) {
        Map<String, String> params = params();
        params.put("id", String.valueOf(id));
        return call("get_audit_detail", params, AuditFile.class);
    }

    /**
     * 提交审核意见
     *
     * @param state pass 或 fail
     */
    public static GytvPortalRsp cmd_commit_audit(int id, String state, String comment) {
        Map<String, String> params = params();
        params.put("id", String.valueOf(id));
        params.put("state", state);
        params.put("comment", comment);
        return call("commit_audit", params, null);
    }

    private static Map<String, String> params() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        // The token is read when each command is built, so it reflects the most recent
        // GytvCenter.login call.
        params.put("access_token", GytvCenter.me().access_token);
        return params;
    }

    /**
     * @param dataClass 返回中 data 对象的类型，没有 data 时为 null
     */
    private static GytvPortalRsp call(String act, Map<String, String> params, Class<?> dataClass) {
        // A null body from KHttpReq.post counts as a network failure.
        String body = KHttpReq.post(URL + act, params);
        if (body == null) {
            return error("网络错误");
        }
        try {
            // getAsJsonObject throws IllegalStateException when the body is valid JSON but not an
            // object, such as an array; the catch below gives that the same error result as
            // malformed JSON.
            JsonObject json = new JsonParser().parse(body).getAsJsonObject();
            GytvPortalRsp rsp = gson.fromJson(json, GytvPortalRsp.class);
            // Without a dataClass, or when the reply has no "data" member, getData() stays null.
            if (dataClass != null && json.has("data")) {
                rsp.setData(gson.fromJson(json.get("data"), dataClass));
            }
            return rsp;
        } catch (JsonParseException | IllegalStateException e) {
            return error("网络错误");
        }
    }

    /**
     * A local failure then looks like a server error: error_code is nonzero and err_msg holds the
     * message.
     */
    private static GytvPortalRsp error(String msg) {
        GytvPortalRsp rsp = new GytvPortalRsp();
        rsp.error_code = -1;
        rsp.err_msg = msg;
        return rsp;
    }
}
