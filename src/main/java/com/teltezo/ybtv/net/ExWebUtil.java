/*
 * Each public method builds an ordered form map, wraps its blocking work in a Call and passes it
 * to request(). request() binds the callback to its host through NetworkClient, runs the Call
 * inside an RxJava chain, and wraps KSystemException and reply-shape errors in
 * KSystemRuntimeException for KOkHttpUtils to deliver. Inside a Call, post() form-posts to the
 * portal module and returns the parsed JSON object, and checked() raises the server's error_code
 * and err_msg. The login calls also record the user in the shared user store and in GytvCenter,
 * and the page calls move the caller's MediaQuery forward only on success.
 */
package com.teltezo.ybtv.net;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KNetException;
import com.teltezo.baselibs.utils.KOkHttpUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KSystemRuntimeException;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.ybtv.entry.BreakItem;
import com.teltezo.ybtv.entry.MediaQuery;
import com.teltezo.ybtv.entry.RspQueryList;
import com.teltezo.ybtv.model.Area;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.model.GytvPortalRsp;
import com.teltezo.ybtv.model.PortalMediaListRsp;
import com.teltezo.ybtv.model.YoyoUserRsp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 应用的门户接口（异步）：区域、设备注册、登录、点赞、媒体搜索、爆料列表。
 * 请求在 io 线程执行，结果在主线程交给 KCallback；传入的 Activity 或 Fragment 销毁后不再回调。
 * 服务器返回的错误以 KSystemException（错误码和错误信息）交给 onError
 */
public class ExWebUtil {
    private static final String URL = "http://www.tv-portal.example/api/";
    /**
     * Created lazily by the first getInstance call; the Gson it holds is shared by every request.
     */
    private static ExWebUtil instance;
    private final Gson gson = new Gson();

    private ExWebUtil() {
    }

    public static ExWebUtil getInstance() {
        if (instance == null) {
            instance = new ExWebUtil();
        }
        return instance;
    }

    /**
     * 所有行政区域
     */
    public Subscription getArea(final OkHttpClient client, Activity activity, KCallback<List<Area>> callback) {
        // The caller's client goes through to post, and a null client falls back to the shared
        // OkHttp client.
        return request(activity, callback, new Call<List<Area>>() {
            @Override
            public List<Area> call() throws KSystemException {
                // checked raises a server error before items is read; when there is no items key
                // the result is an empty list, not null.
                JsonObject json = checked(post(client, "area", params()));
                List<Area> list = gson.fromJson(json.get("items"), new TypeToken<List<Area>>() {
                }.getType());
                return list == null ? new ArrayList<Area>() : list;
            }
        });
    }

    /**
     * 应用启动：向服务器登记推送用的设备号
     */
    public Subscription appInit(Context context, String deviceToken, KCallback<String> callback) {
        final Map<String, String> params = params();
        params.put("device_token", deviceToken);
        return request(context, callback, new Call<String>() {
            @Override
            public String call() throws KSystemException {
                checked(post(null, "app_init", params));
                // On success the device token that was sent is returned; the reply only has to
                // pass checked.
                return params.get("device_token");
            }
        });
    }

    /**
     * 账号密码登录。成功后保存登录信息（自动登录）、昵称和头像，并记为当前用户
     */
    public Subscription login(final Context context, final String account, final String password, final String deviceId,
                              KCallback<YoyoUserRsp> callback) {
        return request(context, callback, new Call<YoyoUserRsp>() {
            @Override
            public YoyoUserRsp call() throws KSystemException {
                // checked turns a nonzero error_code into KSystemException, so nothing below is
                // stored when the login fails.
                YoyoUserRsp rsp = checked(YoyoPortal.user_login(false, deviceId, account, password));
                // The account, password and token stored here, with auto-login turned on, are what
                // the token login below reads back through getAccount and getPassword.
                Init.get().getUser().setLoginUserInfo(context, account, password, rsp.access_token).setAutoLogin(context, true);
                Init.get().getUser().setLoginUserInfo(context, rsp.nickname, rsp.avatar);
                // User id 0 and empty mobile and email are recorded because YoyoUserRsp carries
                // none of them.
                GytvCenter.login(0, account, password, rsp.access_token, rsp.nickname, rsp.avatar, "", "");
                return rsp;
            }
        });
    }

    /**
     * 用保存的 access_token 自动登录：取回用户信息并记为当前用户；token 失效时 onError
     */
    public Subscription login(final Context context, final String accessToken, KCallback<YoyoUserRsp> callback) {
        return request(context, callback, new Call<YoyoUserRsp>() {
            @Override
            public YoyoUserRsp call() throws KSystemException {
                YoyoUserRsp rsp = checked(YoyoPortal.get_userinfo(accessToken));
                // The token passed in is copied onto the reply, so the callback gets it just as it
                // would from a password login.
                rsp.access_token = accessToken;
                Init.get().getUser().setLoginUserInfo(context, rsp.nickname, rsp.avatar);
                // This path has only the token, so the account and password come from the user
                // store that the password login filled.
                GytvCenter.login(0, Init.get().getUser().getAccount(), Init.get().getUser().getPassword(), accessToken,
                        rsp.nickname, rsp.avatar, "", "");
                return rsp;
            }
        });
    }

    /**
     * 点赞或取消点赞，成功时返回点赞数
     */
    public Subscription like(Activity activity, int id, String type, boolean like, KCallback<String> callback) {
        final Map<String, String> params = params();
        params.put("id", String.valueOf(id));
        params.put("type", type);
        // The flag is sent as "1" to like and "0" to unlike.
        params.put("like", like ? "1" : "0");
        return request(activity, callback, new Call<String>() {
            @Override
            public String call() throws KSystemException {
                // like_count is returned in its string form, e.g. the number 12 becomes "12".
                return checked(post(null, "like", params)).get("like_count").getAsString();
            }
        });
    }

    /**
     * 按关键字和栏目搜索媒体，取 query 的下一页；成功后 query.page_index 为取到的页码
     */
    public Subscription getPostListPage(Fragment fragment, final MediaQuery query, KCallback<PortalMediaListRsp> callback) {
        // The next page is worked out now but written to the query only after a successful reply,
        // so a failed request retries the same page; e.g. page_index 2 asks for page 3 and becomes
        // 3 on success.
        final int page = query.page_index + 1;
        final Map<String, String> params = params();
        params.put("keyword", query.keyword);
        params.put("code", query.code);
        // A null keyword, code or type is skipped by post, so that field is simply not sent.
        params.put("type", query.type);
        params.put("page_index", String.valueOf(page));
        return request(fragment, callback, new Call<PortalMediaListRsp>() {
            @Override
            public PortalMediaListRsp call() throws KSystemException {
                // This reply is read straight into PortalMediaListRsp and judged by its error
                // field, not by error_code as checked() does.
                PortalMediaListRsp rsp = gson.fromJson(post(null, "search", params), PortalMediaListRsp.class);
                if (rsp.error != 0) {
                    throw new KSystemException(rsp.error, rsp.errmsg);
                }
                query.page_index = page;
                return rsp;
            }
        });
    }

    /**
     * 爆料列表，取 query 的下一页，data 为 RspQueryList&lt;BreakItem&gt;；成功后 query.page_index 为取到的页码
     */
    public Subscription getBreakListPage(Activity activity, final MediaQuery query, KCallback<GytvPortalRsp> callback) {
        // Same paging rule as getPostListPage: ask for page_index + 1 and move the query there
        // only on success.
        final int page = query.page_index + 1;
        final Map<String, String> params = params();
        params.put("keyword", query.keyword);
        params.put("page_index", String.valueOf(page));
        return request(activity, callback, new Call<GytvPortalRsp>() {
            @Override
            public GytvPortalRsp call() throws KSystemException {
                JsonObject json = checked(post(null, "break_list", params));
                // Top-level fields such as page_total come from the reply itself; the items array
                // is parsed separately into BreakItem objects.
                GytvPortalRsp rsp = gson.fromJson(json, GytvPortalRsp.class);
                RspQueryList<BreakItem> list = new RspQueryList<BreakItem>();
                List<BreakItem> items = gson.fromJson(json.get("items"), new TypeToken<List<BreakItem>>() {
                }.getType());
                // A missing items key leaves the page list empty instead of null.
                if (items != null) {
                    list.dataList.addAll(items);
                }
                rsp.setData(list);
                query.page_index = page;
                return rsp;
            }
        });
    }

    /*-------------------------------------- 请求 --------------------------------------*/

    private interface Call<T> {
        /**
         * Blocking unit of work that request runs on the io thread; it may throw KSystemException
         * for server or network errors.
         */
        T call() throws KSystemException;
    }

    private static Map<String, String> params() {
        // Insertion order is kept, so form fields are posted in the order they are put.
        return new LinkedHashMap<String, String>();
    }

    private static JsonObject checked(JsonObject json) throws KSystemException {
        // A reply without error_code counts as success; e.g. {"error_code":5,"err_msg":"x"} throws
        // KSystemException(5, "x"), and a nonzero code without err_msg gets an empty message.
        int code = json.has("error_code") ? json.get("error_code").getAsInt() : 0;
        if (code != 0) {
            throw new KSystemException(code, json.has("err_msg") ? json.get("err_msg").getAsString() : "");
        }
        return json;
    }

    private static YoyoUserRsp checked(YoyoUserRsp rsp) throws KSystemException {
        // Same rule for typed user replies, whose error_code and err_msg Gson has already filled.
        if (rsp.error_code != 0) {
            throw new KSystemException(rsp.error_code, rsp.err_msg);
        }
        return rsp;
    }

    /**
     * 以表单 POST 到门户的 mod=portal 和 act
     *
     * @param client 为 null 时用 {@link KOkHttpUtils} 的客户端
     */
    private static JsonObject post(OkHttpClient client, String act, Map<String, String> params) throws KSystemException {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null value are left out, because OkHttp's FormBody.Builder rejects
            // null values.
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        // Every act goes to the same portal module; act picks the endpoint, e.g. "like" posts to
        // URL plus ?mod=portal&act=like.
        Request request = new Request.Builder().url(URL + "?mod=portal&act=" + act).post(body.build()).build();
        // try-with-resources closes the response and its body on every path.
        try (Response response = (client == null ? KOkHttpUtils.getSingleOkHttpClient() : client).newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // A non-2xx status becomes a KNetException that carries the HTTP code, with the
                // code added to the end of the message.
                throw new KNetException(response.code(), "网络错误：" + response.code());
            }
            // A body that is not a JSON object throws JsonParseException or IllegalStateException,
            // which request turns into a data format error.
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            // Transport failures such as timeouts arrive as IOException and leave as
            // KNetException.
            throw new KNetException(e);
        }
    }

    /**
     * 在 io 线程执行 call，结果和错误在主线程交给 callback
     */
    private <T> Subscription request(Object host, KCallback<T> callback, final Call<T> call) {
        // Both the pre step and delivery use this bound target, not the raw callback.
        KCallback<T> target = NetworkClient.bind(host, callback);
        // Observable.just("") only starts the chain; the string is ignored and the Call does the
        // real work, placed on an io thread by observeOn.
        Observable<T> response = KOkHttpUtils.get().addPre(Observable.just(""), target)
                .observeOn(Schedulers.io()).map(new Func1<String, T>() {
                    @Override
                    public T call(String s) {
                        try {
                            return call.call();
                        } catch (KSystemException e) {
                            // Func1 cannot throw checked exceptions, so the KSystemException is
                            // wrapped and carried down the stream.
                            throw new KSystemRuntimeException(e);
                        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
                            // Parse, shape and cast errors from the reply become one data format
                            // KSystemException with the cause attached.
                            throw new KSystemRuntimeException(new KSystemException("数据格式错误！", e));
                        }
                    }
                });
        // The Subscription is returned so the caller can unsubscribe.
        return KOkHttpUtils.get().addPost(response, target);
    }
}
