/*
 * Builds the media-module API calls as RxJava subscriptions through one private request method.
 * Each public method fills an ordered parameter map with mod and act first, picks a Parser for the
 * JSON reply, and passes an optional Activity or Fragment whose lifetime gates the callbacks.
 * request hands the URL to KOkHttpUtils with a lifecycle-bound callback, runs execute and the
 * parser on an io scheduler, and wraps checked errors in KSystemRuntimeException so they travel
 * down the stream. execute moves mod and act into the URL query, posts the rest as a form, and
 * rejects HTTP failures and replies with a non-zero err_code.
 */
package com.teltezo.newmediabaselibs.module.net;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KNetException;
import com.teltezo.baselibs.utils.KOkHttpUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KSystemRuntimeException;
import com.teltezo.baselibs.utils.KUtils;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.Ad;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.ChannelInfo;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.model.ColumnRequestParameters;
import com.teltezo.newmediabaselibs.module.model.HomeItem;
import com.teltezo.newmediabaselibs.module.model.NettvRequestParameters;
import com.teltezo.newmediabaselibs.module.model.PostInfoResponseParameters;
import com.teltezo.newmediabaselibs.module.model.PostListInfoResponseParameters;
import com.teltezo.newmediabaselibs.module.model.PostListRequestParameters;
import com.teltezo.newmediabaselibs.module.model.Query;
import com.teltezo.newmediabaselibs.module.model.Version;

import java.io.IOException;
import java.lang.reflect.Type;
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
 * <li>file:  NetworkClient.java</li>
 * <li>Description: 媒体模块的接口。请求地址为 url 加 mod、act 参数，其余参数以表单提交；
 * 返回的 err_code 不为 0 时以 KSystemException 交给 onError。回调都在主线程执行，
 * 传入 Activity 或 Fragment 时，它销毁后不再回调</li>
 */
public class NetworkClient {
    private static final String TAG = NetworkClient.class.getSimpleName();
    /**
     * Created on the first call to get and reused afterwards; the gson field below is shared by
     * every parser of this instance.
     */
    private static NetworkClient INSTANCE;
    private final Gson gson = new Gson();

    private NetworkClient() {
    }

    public static NetworkClient get() {
        if (INSTANCE == null) {
            INSTANCE = new NetworkClient();
        }
        return INSTANCE;
    }

    /**
     * 登录后给地址加上 access_token
     */
    public String addAccessToken(String url) {
        // The login check and the token both come from Init's current User; when logged out the
        // URL is returned unchanged.
        if (Init.get().isLogin()) {
            return KUtils.appendUrlParameter(url, "access_token", Init.get().getUser().getAccessToken());
        }
        return url;
    }

    /*-------------------------------------- 栏目 --------------------------------------*/

    /**
     * 所有栏目（含模板 tpl_key）
     */
    public Subscription getColumnAll(String url, KCallback<List<Column>> callback) {
        // A null host means the callback is not tied to any lifecycle and fires whenever the
        // request completes.
        return request(null, url, params("column", "all"), null, callback, listParser(new TypeToken<List<Column>>() {
        }.getType()));
    }

    /**
     * 子栏目，按父栏目 id，id 为 0 时按 code
     */
    public Subscription getChildColumn(String url, Fragment fragment, ColumnRequestParameters parameters, KCallback<List<Column>> callback) {
        // Uses the reflection-based params(Object), so every non-null field of the parameters
        // object, including its mod and act, becomes a request value.
        return request(null, url, params(parameters), fragment, callback, listParser(new TypeToken<List<Column>>() {
        }.getType()));
    }

    /**
     * 按 code 向服务器确认栏目，返回服务器上存在的栏目；服务器没给模板的，用 columnsTplMap 中同 code 栏目的模板
     */
    public Subscription validateColumn(String url, Activity activity, List<Column> columns, final Map<String, Column> columnsTplMap, KCallback<List<Column>> callback) {
        // Codes are joined with commas in list order; for columns with codes a and b the request
        // carries code=a,b, and an empty list sends an empty code.
        List<String> codes = new ArrayList<>();
        for (Column column : columns) {
            codes.add(column.getCode());
        }
        Map<String, String> params = params("column", "validate");
        params.put("code", TextUtils.join(",", codes));
        // The standard list parser is wrapped rather than replaced so its empty-list fallback
        // still applies before the template fill-in.
        final Parser<List<Column>> parser = listParser(new TypeToken<List<Column>>() {
        }.getType());
        return request(null, url, params, activity, callback, new Parser<List<Column>>() {
            @Override
            public List<Column> parse(JsonObject json) throws KSystemException {
                List<Column> list = parser.parse(json);
                for (Column column : list) {
                    Column tpl = columnsTplMap.get(column.getCode());
                    // Only an empty tpl_key is filled, so a template sent by the server wins, and
                    // codes missing from columnsTplMap are left as they are.
                    if (TextUtils.isEmpty(column.getTpl_key()) && tpl != null) {
                        column.setTpl_key(tpl.getTpl_key());
                    }
                }
                return list;
            }
        });
    }

    /*-------------------------------------- 文章 --------------------------------------*/

    /**
     * 栏目文章列表的一页，每条按 post_type 转成对应的模型
     */
    public Subscription getPostList(String url, Fragment fragment, Query query, KCallback<PostListInfoResponseParameters<BaseMediaItem>> callback) {
        // Query values are put even when null; execute drops null entries, so unset filters are
        // simply not sent.
        Map<String, String> params = params("post", "list");
        params.put("column_id", query.getId());
        params.put("column_code", query.getCode());
        params.put("keyword", query.getKeyword());
        params.put("flag", query.getFlag());
        params.put("order_by", query.getOrderBy());
        // Paging numbers are converted to strings because the map holds only strings.
        params.put("page_index", String.valueOf(query.getPageIndex()));
        params.put("page_size", String.valueOf(query.getPageSize()));
        return request(null, url, params, fragment, callback, postListParser());
    }

    /**
     * 栏目的轮播图文章
     */
    public Subscription getLanternSlides(String url, Fragment fragment, PostListRequestParameters parameters, KCallback<PostListInfoResponseParameters<BaseMediaItem>> callback) {
        // Same post list request as the parameters object describes, narrowed by flag=slide; put
        // replaces any earlier value under that key.
        Map<String, String> params = params(parameters);
        params.put("flag", "slide");
        return request(null, url, params, fragment, callback, postListParser());
    }

    public Subscription getPostInfo(String url, Query query, KCallback<PostInfoResponseParameters> callback) {
        // Convenience overload without a host, so the callback is not tied to a lifecycle.
        return getPostInfo(url, null, query, callback);
    }

    public Subscription getPostInfo(String url, Activity activity, Query query, KCallback<PostInfoResponseParameters> callback) {
        return request(null, url, postInfoParams(query), activity, callback, new Parser<PostInfoResponseParameters>() {
            @Override
            public PostInfoResponseParameters parse(JsonObject json) {
                // Maps the whole reply onto PostInfoResponseParameters without looking at
                // post_type; getPostInfo2 is the variant that picks a subclass.
                return gson.fromJson(json, PostInfoResponseParameters.class);
            }
        });
    }

    /**
     * 文章详情，按 post_type 转成对应的模型
     */
    public Subscription getPostInfo2(String url, Activity activity, Query query, KCallback<BaseMediaItem> callback) {
        return request(null, url, postInfoParams(query), activity, callback, new Parser<BaseMediaItem>() {
            @Override
            public BaseMediaItem parse(JsonObject json) throws KSystemException {
                // Re-serialises the already parsed reply because getPostInfo takes JSON text; its
                // format errors surface as KSystemException and reach onError.
                return new PostListInfoResponseParameters<BaseMediaItem>().getPostInfo(json.toString());
            }
        });
    }

    /**
     * 上报一次浏览
     */
    public Subscription scanCommitReportPost(String url, int postId) {
        Map<String, String> params = params("post", "scan");
        params.put("post_id", String.valueOf(postId));
        // No host and a logging callback named with TAG; the parser passes the reply through
        // unchanged since it only goes to that log.
        return request(null, url, params, null, new KCallback.LogEmptyKCallback<JsonObject>(TAG), new Parser<JsonObject>() {
            @Override
            public JsonObject parse(JsonObject json) {
                return json;
            }
        });
    }

    /*-------------------------------------- 首页、直播、版本 --------------------------------------*/

    /**
     * 当前区域的首页 Tab 项
     */
    public Subscription getHomeItem(String url, Fragment fragment, KCallback<List<HomeItem>> callback) {
        return request(null, url, params("home", "items"), fragment, callback, listParser(new TypeToken<List<HomeItem>>() {
        }.getType()));
    }

    public Subscription getChannelList(String url, Fragment fragment, NettvRequestParameters parameters, KCallback<List<ChannelInfo>> callback) {
        return request(null, url, params(parameters), fragment, callback, listParser(new TypeToken<List<ChannelInfo>>() {
        }.getType()));
    }

    public Subscription getUpdate(OkHttpClient client, String url, Activity activity, KCallback<Version> callback) {
        // The only call that accepts its own OkHttpClient; passing null falls back to the shared
        // client like the other calls.
        return request(client, url, params("app", "version"), activity, callback, new Parser<Version>() {
            @Override
            public Version parse(JsonObject json) {
                return gson.fromJson(json, Version.class);
            }
        });
    }

    /*-------------------------------------- 广告 --------------------------------------*/

    /**
     * 片头广告，没有配置时回调 null
     */
    public Subscription getPlayBeforeAd(String url, Activity activity, String pid, KCallback<Ad> callback) {
        return getAd(url, "before", activity, pid, callback);
    }

    /**
     * 暂停广告，没有配置时回调 null
     */
    public Subscription getPlayPauseAd(String url, Activity activity, String pid, KCallback<Ad> callback) {
        return getAd(url, "pause", activity, pid, callback);
    }

    /**
     * 片尾广告，没有配置时回调 null
     */
    public Subscription getPlayAfterAd(String url, Activity activity, String pid, KCallback<Ad> callback) {
        return getAd(url, "after", activity, pid, callback);
    }

    private Subscription getAd(String url, String position, Activity activity, String pid, KCallback<Ad> callback) {
        Map<String, String> params = params("ad", position);
        params.put("pid", pid);
        return request(null, url, params, activity, callback, new Parser<Ad>() {
            @Override
            public Ad parse(JsonObject json) {
                // A reply without a content key means no ad is configured and gives null to
                // onSuccess instead of an empty Ad.
                return json.has("content") ? gson.fromJson(json, Ad.class) : null;
            }
        });
    }

    /*-------------------------------------- 请求 --------------------------------------*/

    private interface Parser<T> {
        /**
         * Receives the reply object only after execute has checked err_code, so parsers see
         * successful replies.
         */
        T parse(JsonObject json) throws KSystemException;
    }

    private <T> Parser<List<T>> listParser(final Type type) {
        return new Parser<List<T>>() {
            @Override
            public List<T> parse(JsonObject json) {
                // A missing or JSON null items key gives null from Gson, replaced here by an empty
                // list so callbacks can iterate without a null check.
                List<T> list = gson.fromJson(json.get("items"), type);
                return list == null ? new ArrayList<T>() : list;
            }
        };
    }

    private Parser<PostListInfoResponseParameters<BaseMediaItem>> postListParser() {
        return new Parser<PostListInfoResponseParameters<BaseMediaItem>>() {
            @Override
            public PostListInfoResponseParameters<BaseMediaItem> parse(JsonObject json) throws KSystemException {
                PostListInfoResponseParameters<BaseMediaItem> response = new PostListInfoResponseParameters<>();
                // A missing page_total is reported as 0.
                response.setPage_total(json.has("page_total") ? json.get("page_total").getAsInt() : 0);
                List<BaseMediaItem> items = new ArrayList<>();
                if (json.has("items")) {
                    // getAsJsonArray throws ClassCastException when items is not an array, which
                    // request reports as a format error; each element goes through getPostInfo, so
                    // one malformed post fails the whole page.
                    for (JsonElement item : json.getAsJsonArray("items")) {
                        items.add(response.getPostInfo(item.toString()));
                    }
                }
                response.setItems(items);
                return response;
            }
        };
    }

    private static Map<String, String> params(String mod, String act) {
        // LinkedHashMap keeps insertion order, so mod and act are the first entries and form
        // fields go out in the order they were put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mod", mod);
        params.put("act", act);
        return params;
    }

    /**
     * 参数对象的字段（含 mod、act）作为请求参数
     */
    private Map<String, String> params(Object parameters) {
        Map<String, String> params = new LinkedHashMap<>();
        // Serialising to a Gson tree makes field names the parameter keys, so renaming a field in
        // a parameters class changes what the server receives; getAsString turns numbers such as
        // page_index 1 into "1".
        for (Map.Entry<String, JsonElement> entry : gson.toJsonTree(parameters).getAsJsonObject().entrySet()) {
            params.put(entry.getKey(), entry.getValue().getAsString());
        }
        return params;
    }

    private static Map<String, String> postInfoParams(Query query) {
        Map<String, String> params = params("post", "info");
        // Both values come from Query; a null one is dropped by execute and not sent.
        params.put("post_id", query.getId());
        params.put("post_type", query.getType());
        return params;
    }

    /**
     * 在 io 线程请求并解析，结果和错误在主线程交给 callback
     *
     * @param client 为 null 时用 {@link KOkHttpUtils} 的客户端
     * @param host   Activity 或 Fragment，销毁后不再回调；可为 null
     */
    private <T> Subscription request(final OkHttpClient client, String url, final Map<String, String> params, Object host,
                                     KCallback<T> callback, final Parser<T> parser) {
        // The bound callback is used for both the pre and post stages, so a destroyed host
        // suppresses onPreExecute as well as the result callbacks.
        KCallback<T> target = bind(host, callback);
        // The URL is the stream's only item, handed to KOkHttpUtils.addPre together with the bound
        // callback.
        Observable<String> observable = KOkHttpUtils.get().addPre(Observable.just(url), target);
        // observeOn moves the map step onto an io thread, so the blocking network call and JSON
        // parsing do not run on the thread that emitted the URL.
        Observable<T> response = observable.observeOn(Schedulers.io()).map(new Func1<String, T>() {
            @Override
            public T call(String url) {
                try {
                    return parser.parse(execute(client == null ? KOkHttpUtils.getSingleOkHttpClient() : client, url, params));
                } catch (KSystemException e) {
                    throw new KSystemRuntimeException(e);
                } catch (JsonParseException | IllegalStateException | ClassCastException e) {
                    throw new KSystemRuntimeException(new KSystemException("数据格式错误！", e));
                }
            }
        });
        // addPost also receives the bound callback, so results and errors pass through the
        // lifecycle check in bind.
        return KOkHttpUtils.get().addPost(response, target);
    }

    private static JsonObject execute(OkHttpClient client, String url, Map<String, String> params) throws KSystemException {
        String requestUrl = url;
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are skipped, so callers can put optional parameters without checking
            // them.
            if (entry.getValue() == null) {
                continue;
            }
            // mod and act go in the query string and everything else in the form body; for
            // mod=post, act=info, post_id=5 the form holds post_id=5 and KUtils appends mod=post
            // and act=info to the URL.
            if ("mod".equals(entry.getKey()) || "act".equals(entry.getKey())) {
                requestUrl = KUtils.appendUrlParameter(requestUrl, entry.getKey(), entry.getValue());
            } else {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(requestUrl).post(body.build()).build();
        // try-with-resources closes the response, releasing its connection, on every path
        // including the throws below.
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new KNetException(response.code(), "网络错误：" + response.code());
            }
            // getAsJsonObject throws IllegalStateException for a reply that is not an object,
            // which request turns into a format error.
            JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
            // A reply without err_code counts as success; {"err_code":3,"err_msg":"x"} throws a
            // KSystemException with code 3 and message x, and a missing err_msg gives an empty
            // message.
            int code = json.has("err_code") ? json.get("err_code").getAsInt() : 0;
            if (code != 0) {
                throw new KSystemException(code, json.has("err_msg") ? json.get("err_msg").getAsString() : "");
            }
            return json;
        } catch (IOException e) {
            // Connection and read failures become KNetException so they reach onError like server
            // errors.
            throw new KNetException(e);
        }
    }

    /**
     * Activity 或 Fragment 销毁后不再调用 callback; 其他 host 原样返回 callback
     */
    public static <T> KCallback<T> bind(final Object host, final KCallback<T> callback) {
        // Any other host, including null, gets the callback unwrapped, so no lifecycle check
        // applies.
        if (!(host instanceof Activity) && !(host instanceof Fragment)) {
            return callback;
        }
        return new KCallback<T>() {
            private boolean alive() {
                if (host instanceof Activity) {
                    // isDestroyed is available from API level 17.
                    return !((Activity) host).isDestroyed();
                }
                Fragment fragment = (Fragment) host;
                // A Fragment counts as alive while it has an Activity and is not detached.
                return fragment.getActivity() != null && !fragment.isDetached();
            }

            @Override
            public void onPreExecute() {
                // Each stage checks again, so a host destroyed mid-request suppresses every later
                // stage.
                if (alive()) {
                    callback.onPreExecute();
                }
            }

            @Override
            public void onPostExecute() {
                if (alive()) {
                    callback.onPostExecute();
                }
            }

            @Override
            public void onSuccess(T t) {
                if (alive()) {
                    callback.onSuccess(t);
                }
            }

            @Override
            public void onError(KSystemException e) {
                if (alive()) {
                    callback.onError(e);
                }
            }

            @Override
            public void onFinish() {
                if (alive()) {
                    callback.onFinish();
                }
            }
        };
    }
}
