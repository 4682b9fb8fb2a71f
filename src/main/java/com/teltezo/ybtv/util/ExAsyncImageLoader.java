/*
 * Loads drawables from URLs. loadDrawable returns a cached drawable at once when one is still
 * held. Otherwise it starts a new thread that downloads and decodes the image, then posts the
 * result to the main looper. There the result is cached and passed, with its URL, to the single
 * callback given at construction. The cache map is written only inside that posted Runnable.
 */
package com.teltezo.ybtv.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载网络图片，加载完成后在主线程回调 ImageCallback
 */
public class ExAsyncImageLoader {
    private final Context context;
    private final ImageCallback callback;
    private final boolean useCache;
    /**
     * Soft references let the GC reclaim images under memory pressure; a cleared entry stays in
     * the map and is simply reloaded.
     */
    private final Map<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();
    /**
     * Bound to the main looper, so the callback runs on the UI thread whatever thread called
     * loadDrawable.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    /**
     * @param useCache 是否在内存中保留已加载的图片
     */
    public ExAsyncImageLoader(Context context, ImageCallback callback, boolean useCache) {
        this.context = context;
        this.callback = callback;
        this.useCache = useCache;
    }

    /**
     * 已缓存时直接返回图片，否则返回 null 并在加载完成后回调（失败时图片为 null）
     */
    public Drawable loadDrawable(final String imageUrl) {
        if (useCache && cache.containsKey(imageUrl)) {
            // A reference cleared by the GC yields null here and falls through to a fresh
            // download.
            Drawable drawable = cache.get(imageUrl).get();
            if (drawable != null) {
                return drawable;
            }
        }
        // Each uncached call starts its own thread, so two calls for the same URL before the first
        // finishes download twice and call back twice.
        new Thread() {
            @Override
            public void run() {
                final Drawable drawable = loadImageFromUrl(imageUrl);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Failed loads are not cached, so the next call for that URL tries again.
                        if (useCache && drawable != null) {
                            cache.put(imageUrl, new SoftReference<Drawable>(drawable));
                        }
                        callback.imageLoaded(drawable, imageUrl);
                    }
                });
            }
        }.start();
        // null means the image is pending and will arrive through the callback.
        return null;
    }

    private Drawable loadImageFromUrl(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            } finally {
                // The stream is closed in finally, so it is released even if decoding throws.
                in.close();
            }
        } catch (Exception e) {
            // Any failure, including a malformed URL or an I/O error, makes the callback receive a
            // null drawable.
            return null;
        }
    }
}
