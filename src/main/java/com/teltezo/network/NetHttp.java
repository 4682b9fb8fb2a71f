/*
 * Sends POST requests whose body is any object serialized to JSON with Gson, and turns the
 * response text into an instance of a caller-given class. postAsync queues the call on OkHttp and
 * reports through HttpCallBack, while post blocks the calling thread and returns the result. Each
 * call builds its own OkHttpClient, and the Gson instance is the only state the two methods share.
 * String.class is special-cased in both so the raw body text is handed back unparsed.
 */
package com.teltezo.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.teltezo.network.callback.HttpCallBack;

import java.io.IOException;

public class NetHttp {
    private Context mContext;
    /**
     * Reused by both methods and from OkHttp's callback thread; a Gson instance keeps no per-call
     * state.
     */
    private Gson mGson = new Gson();
    public NetHttp(Context context){
        this.mContext = context;
    }

    /**
     * 异步发起POST请求
     * @param <T> 响应对象类型
     * @param url api接口路由地址
     * @param requestBody 请求对象
     * @param resutlClass 响应对象类型
     * @param requestCode 请求码
     * @param callback 回调函数，请求成功或失败后回调HttpCallBack中相关方法
     */
    public <T> void postAsync(String url, Object requestBody, final Class<T> resutlClass, final int requestCode, final HttpCallBack callback){
        Request.Builder requestBuild = new Request.Builder().url(url);
        String requestJson = mGson.toJson(requestBody);
        requestBuild.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson));
        Request request = requestBuild.build();
        OkHttpClient client = new OkHttpClient();
        // 非阻塞执行HTTP请求
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // OkHttp calls this only for transport failures such as no connection, a timeout
                // or a cancellation; HTTP error statuses arrive in onResponse instead.
                callback.onError(resutlClass, e);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The status code is not checked here, so the body of any response, 2xx or not,
                // goes on to be parsed. string() reads the whole body into memory and closes it.
                String result = response.body().string();
                T resultObj;
                // 解析封装响应结果
                if(resutlClass == String.class) {
                    // For String.class, T is String, so the cast always succeeds and only changes
                    // the static type.
                    resultObj = resutlClass.cast(result);
                }else{
                    // A body that does not parse goes to onError.
                    try {
                        resultObj = mGson.fromJson(result, resutlClass);
                    } catch (JsonParseException e) {
                        // The return stops onSuccess from also running once a parse error has been
                        // reported.
                        callback.onError(resutlClass, e);
                        return;
                    }
                }
                // Runs on OkHttp's worker thread, not the Android main thread, so UI work in the
                // callback must be posted back.
                callback.onSuccess(resutlClass, resultObj);
            }
        });
    }
    /**
     * 同步发起POST请求
     * @param <T> 响应对象类型
     * @param url api接口路由地址
     * @param requestBody 请求对象
     * @param resutlClass 响应对象类型
     * @return resutlClass类型的结果对象，失败返回null
     */
    public <T> T post(String url, Object requestBody, final Class<T> resutlClass){
        Request.Builder requestBuild = new Request.Builder().url(url);
        String requestJson = mGson.toJson(requestBody);
        requestBuild.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestJson));
        Request request = requestBuild.build();
        OkHttpClient client = new OkHttpClient();
        // Stays null for non-2xx responses and I/O errors. A JsonParseException from fromJson is
        // not caught here and reaches the caller.
        T resultObj = null;
        try {
            // 阻塞执行HTTP请求
            Response response = client.newCall(request).execute();
            // isSuccessful is true only for status codes 200 through 299.
            if (response.isSuccessful()) {
                String result = response.body().string();
                // 解析封装响应结果
                if (resutlClass == String.class) {
                    resultObj = resutlClass.cast(result);
                } else {
                    resultObj = mGson.fromJson(result, resutlClass);
                }
            } else {
                // Closing the unread body releases the connection back to OkHttp's pool; on the
                // success branch, string() does this instead.
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 响应结果不成功返回null
        return resultObj;
    }
}
