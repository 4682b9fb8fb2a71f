/*
 * Sends GET and form-encoded POST requests over HttpURLConnection and returns the reply body as
 * UTF-8 text, or null on any I/O failure. One static cookie map serves every call. request builds
 * the Cookie header from it before sending and merges the reply's Set-Cookie pairs into it after
 * reading the status. Every access synchronizes on the map itself, and callers only ever receive
 * copies.
 */
package com.teltezo.comm.net;

import com.teltezo.comm.ULogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述: 保持会话 cookie 的 HTTP 请求
 * <p>
 * Every reply's Set-Cookie values are kept (name to value) and sent back with each later request,
 * so the portal session survives between calls until clearCookie.
 */
public final class KHttpReq {
    /**
     * In milliseconds, and used for both the connect and the read phase, so each phase may wait up
     * to 15 s.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Insertion order sets the order of pairs in the Cookie header, and a repeated name overwrites
     * the value but keeps its first position.
     */
    private static final Map<String, String> mCookies = new LinkedHashMap<String, String>();

    private KHttpReq() {
    }

    /**
     * 当前保存的 cookie（副本）
     */
    public static Map<String, String> getCookie() {
        synchronized(mCookies) {
            return new LinkedHashMap<String, String>(mCookies);
        }
    }

    /**
     * 清除保存的 cookie（注销时调用）
     */
    public static void clearCookie() {
        synchronized(mCookies) {
            mCookies.clear();
        }
    }

    /**
     * GET 请求
     * @return 返回的正文，失败时为 null
     */
    public static String get(String url) {
        return request(url, null);
    }

    /**
     * POST 表单请求
     * @param params 表单参数，可为 null
     * @return 返回的正文，失败时为 null
     */
    public static String post(String url, Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            // Null params still give an empty, non-null body, so the request goes out as a POST
            // with no content rather than a GET.
            if(params != null) {
                for(Map.Entry<String, String> e : params.entrySet()) {
                    if(body.length() > 0) {
                        body.append('&');
                    }
                    // For params {a: "x y", b: null}, the body becomes "a=x+y&b=".
                    body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                }
            }
        } catch(IOException e) {
            ULogger.e(e);
            return null;
        }
        return request(url, body.toString());
    }

    private static String request(String url, String form) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            String cookie = cookieHeader();
            if(cookie.length() > 0) {
                conn.setRequestProperty("Cookie", cookie);
            }
            if(form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            // Cookies are taken from error replies too, because this runs before the status is
            // looked at.
            keepCookies(conn.getHeaderFields());
            // getInputStream throws for statuses of 400 and above, so the error body is read
            // instead and returned like any other body. A 4xx or 5xx reply gives null only when it
            // has no body.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if(in == null) {
                return null;
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch(IOException e) {
            ULogger.e(e);
            return null;
        } finally {
            if(conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Joins the stored pairs as "a=1; b=2". An empty map gives "", and request then sends no
     * Cookie header.
     */
    private static String cookieHeader() {
        StringBuilder sb = new StringBuilder();
        synchronized(mCookies) {
            for(Map.Entry<String, String> e : mCookies.entrySet()) {
                if(sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    private static void keepCookies(Map<String, List<String>> headers) {
        for(Map.Entry<String, List<String>> h : headers.entrySet()) {
            // The status line sits under a null key, and servers vary the case of header names.
            if(h.getKey() == null || !h.getKey().equalsIgnoreCase("Set-Cookie")) {
                continue;
            }
            for(String value : h.getValue()) {
                // Only "name=value" before the first ';' is kept; path, expiry and flags are not.
                String pair = value.split(";", 2)[0];
                int eq = pair.indexOf('=');
                // eq > 0 requires a non-empty name. "sid=abc; Path=/" stores sid → abc, "=x" and
                // "flag" are dropped, and "sid=" stores an empty value.
                if(eq > 0) {
                    synchronized(mCookies) {
                        mCookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
    }
}
