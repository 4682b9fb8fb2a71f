/*
 * Initialises the global Universal-Image-Loader singleton with default display options: one
 * placeholder image for loading, empty URI and failure, plus memory and disk caching. Downloads
 * are limited to three threads. It must run before ImageLoader is used to display images.
 */
package com.teltezo.ybtv.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teltezo.ybtv.R;

/**
 * Universal-Image-Loader 的初始化
 */
public class ExUniversalImageLoaderOptions {

    public static void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.image_error)
                .showImageForEmptyUri(R.mipmap.image_error)
                .showImageOnFail(R.mipmap.image_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // The application context is used so the long-lived singleton does not hold on to an
        // Activity.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);
    }
}
