/*
 * Keeps one process-wide OkHttpClient and ties rx Observables to KCallback. init() starts a fresh
 * configuration, addHeaderPlus adds request rewriters, and initialization() builds the client. The
 * client has fixed timeouts, a cookie jar that merges the server's Set-Cookie values with those
 * from setCookie, and an interceptor that runs the HeaderPlus chain. get() builds a default
 * instance when none exists. addPre and addPost bracket a request Observable, so that onPreExecute
 * runs at subscribe time and the other callback steps run on the main thread.
 */
package com.teltezo.baselibs.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 全局唯一的 OkHttp3 客户端，以及把 rx 请求链接到 KCallback 的前后步骤。
 * 使用：KOkHttpUtils.init().addHeaderPlus(...).initialization();
 */
public class KOkHttpUtils
{
    /**
     * Each init() replaces this, and the old instance's headers and cookies go with it.
     */
    private static KOkHttpUtils INSTANCE;

    /**
     * 主线程，KCallback 的方法都在这里执行
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor()
    {
        @Override
        public void execute(Runnable command)
        {
            // Every task is posted to the main looper, so it runs after the current main-thread
            // work.
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    private OkHttpClient mClient;
    private final List<HeaderPlus> mHeaderPluses = new CopyOnWriteArrayList<>();
    /**
     * The map is replaced as a whole, never changed in place, so each request reads one consistent
     * set.
     */
    private volatile Map<String, String> mCookies = Collections.emptyMap();
    /**
     * 服务器 Set-Cookie 下发的 cookie，按 host 保存
     */
    private final Map<String, Map<String, Cookie>> mResponseCookies = new ConcurrentHashMap<>();

    private KOkHttpUtils()
    {
    }

    /**
     * 重新开始配置，之后调用 initialization() 生成客户端
     */
    public static KOkHttpUtils init()
    {
        // A new instance starts with no HeaderPlus, no cookies and no client until
        // initialization() runs.
        INSTANCE = new KOkHttpUtils();
        return INSTANCE;
    }

    /**
     * 没有 init 过时使用默认配置
     */
    public static KOkHttpUtils get()
    {
        // The first get() without init() builds a client with the default settings.
        if (INSTANCE == null)
            init().initialization();
        return INSTANCE;
    }

    public static OkHttpClient getSingleOkHttpClient()
    {
        return get().getOkHttpClient();
    }

    /**
     * 每个请求发出前按添加顺序调用，initialization() 之后添加的也生效
     */
    public KOkHttpUtils addHeaderPlus(HeaderPlus... headerPluses)
    {
        // The interceptor walks a snapshot of this list, so adding during a request affects only
        // later requests.
        Collections.addAll(mHeaderPluses, headerPluses);
        return this;
    }

    /**
     * 随每个请求发送的 cookie（name - value），替换之前设置的
     */
    public void setCookie(Map<String, String> cookies)
    {
        mCookies = cookies == null ? Collections.<String, String>emptyMap() : new HashMap<>(cookies);
    }

    public KOkHttpUtils initialization()
    {
        // Connecting times out after 15 seconds, and reading or writing after 30.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJar()
                {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies)
                    {
                        // Server cookies are grouped by host and then by name, so a later cookie
                        // with the same name replaces the earlier one.
                        Map<String, Cookie> hostCookies = mResponseCookies.get(url.host());
                        if (hostCookies == null)
                        {
                            hostCookies = new ConcurrentHashMap<>();
                            mResponseCookies.put(url.host(), hostCookies);
                        }
                        for (Cookie cookie : cookies)
                            hostCookies.put(cookie.name(), cookie);
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url)
                    {
                        // The result is keyed by name, so a value from setCookie overrides a
                        // server cookie with the same name.
                        Map<String, Cookie> result = new HashMap<>();
                        Map<String, Cookie> hostCookies = mResponseCookies.get(url.host());
                        if (hostCookies != null)
                        {
                            for (Cookie cookie : hostCookies.values())
                            {
                                // Expired cookies are left out of the request but stay in the map.
                                if (cookie.expiresAt() > System.currentTimeMillis())
                                    result.put(cookie.name(), cookie);
                            }
                        }
                        for (Map.Entry<String, String> entry : mCookies.entrySet())
                        {
                            // Cookies from setCookie get the request's host as their domain, so
                            // they go to every host.
                            result.put(entry.getKey(), new Cookie.Builder().name(entry.getKey())
                                    .value(entry.getValue()).domain(url.host()).build());
                        }
                        return new ArrayList<>(result.values());
                    }
                })
                .addInterceptor(new Interceptor()
                {
                    @Override
                    public Response intercept(Chain chain) throws IOException
                    {
                        // Every HeaderPlus sees the unchanged original request, plus the builder
                        // returned by the one before it.
                        Request oldRequest = chain.request();
                        Request.Builder builder = oldRequest.newBuilder();
                        // 各 HeaderPlus 通过 map 传递数据，如改写后的 "url"
                        Map<String, Object> map = new HashMap<>();
                        for (HeaderPlus headerPlus : mHeaderPluses)
                            builder = headerPlus.headerInterceptor(oldRequest, builder, map);
                        // Only the last builder's request is sent.
                        return chain.proceed(builder.build());
                    }
                })
                .build();
        return this;
    }

    public OkHttpClient getOkHttpClient()
    {
        // A client is built on first use if initialization() was never called.
        if (mClient == null)
            initialization();
        return mClient;
    }

    /**
     * 同步 HEAD 请求，只取响应头
     */
    public Response headSync(String url) throws KNetException
    {
        try
        {
            Response response = getOkHttpClient().newCall(new Request.Builder().url(url).head().build()).execute();
            // Only the body is closed; the status code and headers of the returned response can
            // still be read.
            response.close();
            return response;
        }
        catch (IOException e)
        {
            // Any IO failure, timeouts included, reaches the caller as KNetException.
            throw new KNetException(e);
        }
    }

    /**
     * 请求链的开头：订阅时先在主线程执行 callback.onPreExecute()
     */
    public <T> Observable<T> addPre(Observable<T> observable, final KCallback<?> callback)
    {
        // The subscribeOn placed after doOnSubscribe makes the subscribe step, and so
        // onPreExecute, run on the main thread. A subscribeOn earlier in the chain still decides
        // where the request itself runs.
        return observable.doOnSubscribe(new Action0()
        {
            @Override
            public void call()
            {
                callback.onPreExecute();
            }
        }).subscribeOn(MAIN_THREAD);
    }

    /**
     * 请求链的结尾：订阅并在主线程把结果交给 callback，
     * 顺序为 onPostExecute，onSuccess 或 onError，onFinish
     */
    public <T> Subscription addPost(Observable<T> observable, final KCallback<? super T> callback)
    {
        // observeOn moves every callback step to the main thread, whatever thread emitted.
        return observable.observeOn(MAIN_THREAD).subscribe(new Subscriber<T>()
        {
            @Override
            public void onNext(T t)
            {
                // All three steps run for each item, so a multi-item Observable repeats the
                // sequence.
                callback.onPostExecute();
                callback.onSuccess(t);
                callback.onFinish();
            }

            @Override
            public void onError(Throwable e)
            {
                // onPostExecute runs on failure too, before onError.
                callback.onPostExecute();
                callback.onError(toSystemException(e));
                callback.onFinish();
            }

            @Override
            public void onCompleted()
            {
            }
        });
    }

    /**
     * 拆开 KSystemRuntimeException，网络 IO 错误变为 KNetException
     */
    private static KSystemException toSystemException(Throwable e)
    {
        // Only one layer of KSystemRuntimeException is removed, and only when it has a cause.
        if (e instanceof KSystemRuntimeException && e.getCause() != null)
            e = e.getCause();
        if (e instanceof KSystemException)
            return (KSystemException) e;
        // A socket timeout, being an IOException, becomes KNetException here.
        if (e instanceof IOException)
            return new KNetException(e);
        // Anything else is wrapped as a plain KSystemException.
        return new KSystemException(e);
    }

    /**
     * 请求发出前修改请求
     */
    public interface HeaderPlus
    {
        /**
         * @param oldRequest 原始请求
         * @param builder    前一个 HeaderPlus 返回的 builder
         * @param map        本次请求中各 HeaderPlus 共享的数据
         * @return 交给下一个 HeaderPlus 的 builder
         */
        Request.Builder headerInterceptor(Request oldRequest, Request.Builder builder, Map<String, Object> map);
    }
}
