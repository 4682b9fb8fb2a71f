/*
 * Launch screen that starts one follow-up activity and finishes itself. It first creates
 * GytvCenter so location lookup begins. While the IS_FIRST preference is true or unset it goes to
 * the guide. Otherwise it fetches launch ads on an io thread with OkHttp and opens the ad screen
 * when the list has entries, or the main screen when the list is empty or the fetch fails. The
 * RxJava subscription is kept so that onDestroy can release a fetch still in progress.
 */
package com.teltezo.ybtv.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KNetException;
import com.teltezo.baselibs.utils.KOkHttpUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KSystemRuntimeException;
import com.teltezo.baselibs.utils.KUtils;
import com.teltezo.newmediabaselibs.module.model.Ad;
import com.teltezo.ybtv.model.GytvCenter;
import com.teltezo.ybtv.util.ExPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 启动页：第一次启动打开引导页；之后服务器有启动广告时打开广告页（"ads"），没有或取不到时打开首页
 */
public class SplashActivity extends AppCompatActivity {
    private final String TAG = SplashActivity.class.getSimpleName();
    private static final String LAUNCH_ADS_URL = "http://www.tv-portal.example/api/?mod=ad&act=launch";
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启动时开始定位：首页第一次启动按定位选地区，天气页按定位取区县
        GytvCenter.instance();
        // A missing IS_FIRST value counts as a first launch, so a fresh install goes to the guide
        // without asking for ads.
        if (ExPreferencesUtils.getBoolean(this, ExPreferencesUtils.IS_FIRST, true)) {
            open(new Intent(this, GuideActivity.class));
            return;
        }

        KCallback<ArrayList<Ad>> callback = new KCallback.EmptyKCallback<ArrayList<Ad>>() {
            @Override
            public void onSuccess(ArrayList<Ad> ads) {
                if (ads.isEmpty()) {
                    open(new Intent(SplashActivity.this, MainActivity.class));
                } else {
                    Intent intent = new Intent(SplashActivity.this, AdvertisingActivity.class);
                    intent.putExtra("ads", ads);
                    open(intent);
                }
            }

            @Override
            public void onError(KSystemException e) {
                // A failed fetch is logged and still leads to the main screen.
                Log.w(TAG, "launch ads: " + e.getMessage(), e);
                open(new Intent(SplashActivity.this, MainActivity.class));
            }
        };
        // observeOn(Schedulers.io()) moves the map below, with its blocking OkHttp call, off the
        // main thread.
        Observable<ArrayList<Ad>> ads = KOkHttpUtils.get().addPre(Observable.just(LAUNCH_ADS_URL), callback)
                .observeOn(Schedulers.io())
                .map(new Func1<String, ArrayList<Ad>>() {
                    @Override
                    public ArrayList<Ad> call(String url) {
                        Request request = new Request.Builder().url(url).build();
                        // try-with-resources closes the response on every path, including the
                        // throw for a non-2xx status.
                        try (Response response = KOkHttpUtils.getSingleOkHttpClient().newCall(request).execute()) {
                            if (!response.isSuccessful()) {
                                // The checked KNetException is wrapped in KSystemRuntimeException
                                // because Func1.call cannot throw checked exceptions.
                                throw new KSystemRuntimeException(new KNetException(response.code(), "网络错误：" + response.code()));
                            }
                            JsonObject json = new JsonParser().parse(response.body().string()).getAsJsonObject();
                            ArrayList<Ad> list = new Gson().fromJson(json.get("items"), new TypeToken<ArrayList<Ad>>() {
                            }.getType());
                            // Gson gives null when "items" is missing, so an empty list is
                            // returned instead and the main screen opens.
                            return list == null ? new ArrayList<Ad>() : list;
                        } catch (IOException e) {
                            throw new KSystemRuntimeException(new KNetException(e));
                        }
                    }
                });
        // The Subscription returned by addPost is kept so onDestroy can release it.
        subscription = KOkHttpUtils.get().addPost(ads, callback);
    }

    private void open(Intent intent) {
        startActivity(intent);
        // finish removes the splash, so pressing Back on the next screen does not return to it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing here stops delivery to the callback once the splash is gone.
        KUtils.unsubscribe(subscription);
        super.onDestroy();
    }
}
