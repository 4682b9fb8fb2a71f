/*
 * Extends VideoView so that one listener hears about playback starting, pausing and completing.
 * start and pause are overridden to call the player first and then notify the listener, and a
 * completion listener installed at construction reports the end. Each callback is skipped while no
 * listener is set, and the listener can be replaced at any time.
 */
package com.teltezo.newmediabaselibs.module.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * <li>file:  KVideoView.java</li>
 * <li>Description: 播放广告视频的控件，在系统 VideoView 上增加播放状态监听（开始、暂停、完成）</li>
 */
public class KVideoView extends VideoView {
    /**
     * 播放状态监听
     */
    public interface OnPlayStateListener {
        /** 开始（或继续）播放 */
        void onStart();

        /** 暂停 */
        void onPause();

        /** 播放完成 */
        void onEnd();
    }

    /**
     * 空实现，只需覆盖关心的方法
     */
    public static class EmptyOnPlayStateListener implements OnPlayStateListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onEnd() {
        }
    }

    private OnPlayStateListener mPlayStateListener;

    public KVideoView(Context context) {
        super(context);
        init();
    }

    public KVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // This view does not override setOnCompletionListener, so a later call to it on this view
        // replaces this hook, and onEnd stops being reported.
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mPlayStateListener != null) {
                    mPlayStateListener.onEnd();
                }
            }
        });
    }

    public void setPlayStateListener(OnPlayStateListener listener) {
        mPlayStateListener = listener;
    }

    public OnPlayStateListener getPlayStateListener() {
        return mPlayStateListener;
    }

    @Override
    public void start() {
        // The listener is notified only after super.start, so it hears about playback after the
        // start has been requested.
        super.start();
        if (mPlayStateListener != null) {
            mPlayStateListener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mPlayStateListener != null) {
            mPlayStateListener.onPause();
        }
    }
}
