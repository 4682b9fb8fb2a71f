package com.teltezo.network;

import static com.teltezo.Waiter.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonParseException;
import com.teltezo.network.callback.HttpCallBack;
import com.teltezo.share.pojo.BaseResult;
import com.teltezo.share.pojo.ShareContent;
import com.teltezo.share.pojo.ShareRequest;
import com.teltezo.share.pojo.URLExtra;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkLibraryTest {
    /**
     * Ends with '?' so that URLExtra parameters append with '&'.
     */
    private static final String BASE = "http://www.tv-portal.example/api/?";
    private static final String PNG = "http://www.tv-portal.example/images/post12.png";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.startForTests();
    }

    /** keeps the result or the error */
    static class Recorder implements HttpCallBack {
        /**
         * Shared with the test, which polls it. Success and error both set it, so one non-null
         * check waits for either.
         */
        final AtomicReference<Object> got;

        Recorder(AtomicReference<Object> got) {
            this.got = got;
        }

        @Override
        public void onSuccess(Class resultClass, Object resutlObj) {
            got.set(resutlObj);
        }

        @Override
        public void onError(Class resultClass, Throwable throwable) {
            got.set(throwable);
        }
    }

    /**
     * The request used throughout: busi_type post, busi_id 12, which the server answers with post
     * 12's share data.
     */
    private static ShareRequest post12() {
        ShareRequest request = new ShareRequest();
        request.setBusi_type("post");
        request.setBusi_id("12");
        return request;
    }

    @Test
    public void executeGetsAndPostsJsonAndFormIntoTheResultClass() throws Exception {
        // execute is synchronous and returns Object, which is cast here to the resutlClass given
        // to the builder.
        UHttpClient client = new UHttpClient();
        // GET: everything travels in the url
        ShareContent viaGet = (ShareContent) client.execute(new HttpRequest.Builder().url(BASE)
                .extraParams(new URLExtra("useri", "share_request")).extraParams(post12())
                .resutlClass(ShareContent.class).build());
        // With no post() call, the ShareRequest fields also go into the query, and the server
        // still finds post 12.
        assertEquals("http://www.tv-portal.example/h5/post/12", viaGet.getShare_url());
        // JSON body
        ShareContent viaJson = (ShareContent) client.execute(new HttpRequest.Builder().url(BASE)
                .extraParams(new URLExtra("useri", "share_request"))
                .post(HttpRequest.PostType.JSON, post12()).resutlClass(ShareContent.class).build());
        // A JSON body yields the same share text as the GET, so both encodings carry the same
        // fields.
        assertEquals(viaGet.getShare_text(), viaJson.getShare_text());
        // form body, read as a String
        String raw = (String) client.execute(new HttpRequest.Builder().url(BASE)
                .extraParams(new URLExtra("useri", "share_request"))
                .post(HttpRequest.PostType.FORM, post12()).resutlClass(String.class).build());
        // With String.class the reply body comes back unparsed, as raw JSON text.
        assertTrue(raw, raw.contains("\"share_image_url\":\"http://www.tv-portal.example/images/post12.png\""));
    }

    @Test
    public void executeAsyncHandsTheParsedResultToTheCallback() {
        final AtomicReference<Object> got = new AtomicReference<>();
        new UHttpClient().executeAsync(new HttpRequest.Builder().url(BASE)
                .extraParams(new URLExtra("useri", "share_request"))
                .post(HttpRequest.PostType.JSON, post12()).resutlClass(ShareContent.class).build(), new Recorder(got));
        // Polls until the callback has set the reference.
        waitFor("async reply", () -> got.get() != null);
        assertEquals("post", ((ShareContent) got.get()).getBusi_type());
        // a reply that is no JSON reaches onError
        got.set(null);
        // This url serves a PNG image, so parsing the reply as ShareContent fails.
        new UHttpClient().executeAsync(new HttpRequest.Builder().url(PNG).resutlClass(ShareContent.class).build(), new Recorder(got));
        // Waits for a JsonParseException specifically, not for any result.
        waitFor("parse error", () -> got.get() instanceof JsonParseException);
    }

    @Test
    public void netHttpPostsJsonAndGivesNullForAnErrorStatus() {
        // NetHttp is built with the application as its Context.
        NetHttp http = new NetHttp(RuntimeEnvironment.getApplication());
        // mod and act are written into the url by hand here instead of through URLExtra.
        ShareContent content = http.post(BASE + "&mod=useri&act=share_request", post12(), ShareContent.class);
        assertEquals("12", content.getBusi_id());
        // The server answers an unknown act with an error status, and post turns that into null
        // rather than an exception.
        assertNull(http.post(BASE + "&mod=useri&act=no_such_call", post12(), ShareContent.class));

        final AtomicReference<Object> got = new AtomicReference<>();
        http.postAsync(BASE + "&mod=useri&act=share_commit", post12(), BaseResult.class, 7, new Recorder(got));
        waitFor("async post", () -> got.get() != null);
        // a JSON body carries no share_platform: the server refuses the report
        assertEquals("1", ((BaseResult) got.get()).getErr_code());
        // Reset so that the next wait cannot be satisfied by the previous result.
        got.set(null);
        http.postAsync(PNG, post12(), BaseResult.class, 7, new Recorder(got));
        waitFor("parse error", () -> got.get() instanceof JsonParseException);
    }

    @Test
    public void urlExtrasAreAppendedAfterTheUrlAndNullFieldsLeftOut() {
        URLExtra extra = new URLExtra("user", "login");
        String url = new HttpRequest.Builder().url("a?x=1").extraParams(extra).build().getUrl();
        // The base url already has a query, so the extras follow with '&'.
        assertTrue(url, url.startsWith("a?x=1&"));
        // Parameter order is not fixed, so each parameter is checked on its own. version=2.0 comes
        // from URLExtra itself.
        assertTrue(url, url.contains("&act=login") && url.contains("&mod=user") && url.contains("&version=2.0"));
        // A null access token is left out entirely rather than sent empty.
        assertTrue(url, !url.contains("access_token"));
        extra.setAccessToken("t 1&x");
        // Once set, the token is form-encoded like any other value: the space becomes '+' and '&'
        // becomes %26.
        assertTrue(new HttpRequest.Builder().url("a?").extraParams(extra).build().getUrl().contains("&access_token=t+1%26x"));
        // a later url() drops the extras
        assertEquals("b", new HttpRequest.Builder().url("a?").extraParams(extra).url("b").build().getUrl());
    }
}
