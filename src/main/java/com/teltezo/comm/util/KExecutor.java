/*
 * Hands out one shared cached thread pool that get creates on first use and release drops; both
 * methods are synchronized.
 */
package com.teltezo.comm.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述: 开发库公用线程池
 */
public final class KExecutor {
    private static ExecutorService mPool = null;

    private KExecutor() {
    }

    /**
     * 取得线程池，没有时新建
     */
    public static synchronized ExecutorService get() {
        if(mPool == null) {
            mPool = Executors.newCachedThreadPool();
        }
        return mPool;
    }

    /**
     * 关闭线程池；下次 get 时重新创建
     */
    public static synchronized void release() {
        if(mPool != null) {
            // Interrupts running tasks, and anyone still holding the old pool can no longer submit
            // to it.
            mPool.shutdownNow();
            mPool = null;
        }
    }
}
