/*
 * Executes HttpRequest objects through one OkHttpClient per instance, either blocking and
 * returning the parsed result or queuing the call and reporting through HttpCallBack. A request
 * that carries a body is sent as a POST, and one without a body stays a GET. Response text becomes
 * an instance of the request's result class via Gson, or is passed through unchanged for
 * String.class, and is then logged at info level.
 */
package com.teltezo.network;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.teltezo.network.callback.HttpCallBack;

import java.io.IOException;

public class UHttpClient {
    private static final String LOG_TAG = "UHttpClient";
    /**
     * Shared by both methods, so their calls use the same connection pool and dispatcher.
     */
    private OkHttpClient client;
    public UHttpClient(){
        this.client = new OkHttpClient();
    }

    public Object execute(HttpRequest httpRequest) throws IOException {
        // create request.
        Request.Builder requestBuilder = new Request.Builder()
                .url(httpRequest.getUrl());
        // OkHttp's request builder defaults to GET, and post switches the method only when the
        // builder produced a body.
        if(httpRequest.getRequestBody() != null){
            requestBuilder.post(httpRequest.getRequestBody());
        }
        Request okHttpRequest = requestBuilder.build();

        // execute request.
        Response response = this.client.newCall(okHttpRequest).execute();
        // The status is not checked, so error responses are parsed like any other. IOExceptions
        // from the call or the read propagate to the caller.
        String result = response.body().string();

        // parse result.
        Class resultClass = httpRequest.getResultClass();
        Gson gson = new Gson();
        Object resultObj;
        if(resultClass == String.class) {
            resultObj = resultClass.cast(result);
        }else{
            // A JsonParseException here is unchecked and propagates to the caller. Because the
            // class is raw, the caller has to cast the returned Object itself.
            resultObj = gson.fromJson(result, resultClass);
        }

        // return result.
        Log.i(LOG_TAG, result);
        return resultObj;
    }

    public void executeAsync(final HttpRequest httpRequest, final HttpCallBack callBack){
        // create request.
        Request.Builder requestBuilder = new Request.Builder()
                .url(httpRequest.getUrl());
        if(httpRequest.getRequestBody() != null){
            requestBuilder.post(httpRequest.getRequestBody());
        }
        Request okHttpRequest = requestBuilder.build();

        // execute request.
        this.client.newCall(okHttpRequest).enqueue(new Callback(){
            @Override
            public void onFailure(Request request, IOException e) {
                // onError receives the request's result class, the same value onSuccess would have
                // been given.
                callBack.onError(httpRequest.getResultClass(), e);
            }

            @Override
            public void onResponse(Response response) {
                Class resultClass;
                // The try also wraps onSuccess, so an IOException, IllegalStateException or
                // JsonParseException thrown by the callback itself is reported to onError as well.
                try {
                    String result = response.body().string();

                    // parse result.
                    resultClass = httpRequest.getResultClass();
                    Gson gson = new Gson();
                    Object resultObj;
                    if (resultClass == String.class) {
                        resultObj = resultClass.cast(result);
                    } else {
                        resultObj = gson.fromJson(result, resultClass);
                    }

                    // callback result.
                    callBack.onSuccess(resultClass, resultObj);
                    Log.i(LOG_TAG, result);
                }catch(IOException|IllegalStateException|JsonParseException e){
                    callBack.onError(httpRequest.getResultClass(), e);
                }
            }
        });
    }
}
