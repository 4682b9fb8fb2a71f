package com.teltezo.baselibs.utils;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class KOkHttpUtilsTest {

    /** records each callback, and whether it ran on the main thread */
    static class Recorder extends KCallback.EmptyKCallback<String> {
        final List<String> calls = new ArrayList<>();
        KSystemException error;

        private void add(String call) {
            // An empty suffix means the main looper. A callback on any other thread gets " off
            // main", which no expected list contains.
            calls.add(call + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }

        @Override public void onPreExecute() { add("pre"); }
        @Override public void onPostExecute() { add("post"); }
        @Override public void onSuccess(String s) { add("success " + s); }
        @Override public void onError(KSystemException e) { error = e; add("error"); }
        @Override public void onFinish() { add("finish"); }
    }

    /** a HEAD request on an io thread between addPre and addPost */
    private static Recorder head(String url) {
        Recorder callback = new Recorder();
        Observable<String> pre = KOkHttpUtils.get().addPre(Observable.just(url), callback);
        // The map runs on an io thread. The checked KNetException is wrapped because Func1.call
        // cannot throw it.
        KOkHttpUtils.get().addPost(pre.observeOn(Schedulers.io()).map(new Func1<String, String>() {
            @Override
            public String call(String u) {
                try {
                    // This is the url of the request the response carries, so the assertion sees
                    // what the header pluses made of the original url.
                    return KOkHttpUtils.get().headSync(u).request().url().toString();
                } catch (KNetException e) {
                    throw new KSystemRuntimeException(e);
                }
            }
        }), callback);
        // Blocks until finish is recorded, so the caller can assert on the whole call list.
        waitFor("finish", () -> callback.calls.contains("finish"));
        return callback;
    }

    @Test
    public void chainReportsSuccessAndErrorOnTheMainThread() {
        StandInServer.startForTests();
        // header pluses run in order and share the map, as Init's and the app's do
        KOkHttpUtils.init().addHeaderPlus(new KOkHttpUtils.HeaderPlus() {
            @Override
            public Request.Builder headerInterceptor(Request oldRequest, Request.Builder builder, Map<String, Object> map) {
                String url = KUtils.appendUrlParameter(oldRequest.url().toString(), "access_token", "t1");
                map.put("url", url);
                return builder.url(url);
            }
        }).initialization();
        KOkHttpUtils.get().addHeaderPlus(new KOkHttpUtils.HeaderPlus() {
            @Override
            public Request.Builder headerInterceptor(Request oldRequest, Request.Builder builder, Map<String, Object> map) {
                // Reads the url the first plus stored in the shared map, so it depends on that
                // plus running first: x.png gains ?access_token=t1 and then &area_code=5101.
                return builder.url(KUtils.appendUrlParameter((String) map.get("url"), "area_code", "5101"));
            }
        });

        Recorder ok = head("http://www.tv-portal.example/images/x.png");
        assertEquals("[pre, post, success http://www.tv-portal.example/images/x.png?access_token=t1&area_code=5101, finish]",
                ok.calls.toString());

        // nothing listens on port 1 (local addresses bypass the proxy)
        Recorder failed = head("http://127.0.0.1:1/x.png");
        // A failure passes through the same pre and post steps, and error takes the place of
        // success.
        assertEquals("[pre, post, error, finish]", failed.calls.toString());
        // The callback must receive the original KNetException, not the runtime wrapper thrown in
        // head().
        assertTrue(failed.error instanceof KNetException);
    }
}
