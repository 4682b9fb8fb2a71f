/*
 * Steps of an asynchronous call. EmptyKCallback implements every step as a no-op, so callers
 * override only what they need, and LogEmptyKCallback logs the outcome. KOkHttpUtils.addPre runs
 * onPreExecute, and addPost runs the remaining steps on the main thread.
 */
package com.teltezo.baselibs.utils;

import android.util.Log;

/**
 * 异步操作的回调。顺序：onPreExecute，onPostExecute，然后 onSuccess 或 onError，最后 onFinish。
 */
public interface KCallback<T>
{
    /**
     * 开始之前
     */
    void onPreExecute();

    /**
     * 结束之后，成功或失败之前
     */
    void onPostExecute();

    /**
     * addPost runs onPostExecute, onSuccess and onFinish for each item emitted, so one call may
     * see the whole sequence more than once.
     */
    void onSuccess(T t);

    /**
     * Errors of any kind arrive already turned into KSystemException by
     * KOkHttpUtils.toSystemException.
     */
    void onError(KSystemException e);

    /**
     * 全部完成
     */
    void onFinish();

    /**
     * 空实现，子类只覆盖需要的方法
     */
    class EmptyKCallback<T> implements KCallback<T>
    {
        @Override
        public void onPreExecute()
        {
        }

        @Override
        public void onPostExecute()
        {
        }

        @Override
        public void onSuccess(T t)
        {
        }

        @Override
        public void onError(KSystemException e)
        {
        }

        @Override
        public void onFinish()
        {
        }
    }

    /**
     * 只记录日志的回调
     */
    class LogEmptyKCallback<T> extends EmptyKCallback<T>
    {
        /**
         * The same tag serves both the success and the error log line.
         */
        private final String tag;

        public LogEmptyKCallback(String tag)
        {
            this.tag = tag;
        }

        @Override
        public void onSuccess(T t)
        {
            Log.d(tag, "onSuccess: " + t);
        }

        @Override
        public void onError(KSystemException e)
        {
            // The throwable is passed along, so the stack trace is logged too.
            Log.e(tag, "onError: " + e.getMessage(), e);
        }
    }
}
