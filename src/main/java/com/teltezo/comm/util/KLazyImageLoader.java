/*
 * Tracks the image cache directory: begin creates it under KConst.CACHE_DIR, terminate forgets it,
 * and clearCache empties it.
 */
package com.teltezo.comm.util;

import android.content.Context;

import java.io.File;

/**
 * 描述: 图片缓存模块，图片文件存放在 KConst.CACHE_DIR 下的 images 目录
 */
public final class KLazyImageLoader {
    private static File mCacheDir = null;

    private KLazyImageLoader() {
    }

    /**
     * 开启图片缓存：建立缓存目录。须在 KConst.CACHE_DIR 赋值之后调用
     */
    public static synchronized void begin(Context context) {
        mCacheDir = new File(KConst.CACHE_DIR, "images");
        mCacheDir.mkdirs();
    }

    /**
     * 关闭图片缓存
     */
    public static synchronized void terminate() {
        mCacheDir = null;
    }

    /**
     * 删除缓存的图片文件
     */
    public static synchronized void clearCache() {
        // Rebuilds the same path when begin has not run, or after terminate, so clearing still
        // works in those states.
        File dir = mCacheDir != null ? mCacheDir : new File(KConst.CACHE_DIR, "images");
        File[] files = dir.listFiles();
        if(files != null) {
            for(File f : files) {
                // Removes only the contents; the images directory itself stays.
                KFileUtil.delete(f);
            }
        }
    }
}
