/*
 * Puts the platform VideoView behind one OnPlayStateListener that hears start, pause and end. It
 * also lets the view be measured either by VideoView itself or to the full space its parent
 * offers. Both constructors call init, which installs one completion handler on the superclass for
 * the view's life. setOnCompletionListener only stores the caller's listener, and that handler
 * calls it before onEnd. start and pause forward to VideoView first and then notify the listener.
 */
package com.teltezo.comm.mp;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 描述: 视频播放控件，在系统 VideoView 上增加画面布局方式和播放状态监听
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

    /**
     * 画面布局：0-原始大小，1-按比例缩放，2-拉伸，3-铺满
     */
    private int mVideoLayout = 1;
    /**
     * Either listener may be null, since each callback checks for null before calling, so passing
     * null to a setter clears it.
     */
    private OnPlayStateListener mPlayStateListener = null;
    private MediaPlayer.OnCompletionListener mCompletionListener = null;

    public KVideoView(Context context) {
        super(context);
        init();
    }

    public KVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Completion always goes through here so that onEnd fires besides any listener set later.
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(mCompletionListener != null) {
                    mCompletionListener.onCompletion(mp);
                }
                if(mPlayStateListener != null) {
                    mPlayStateListener.onEnd();
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        // Not passed to super, because replacing the handler that init installed would stop onEnd
        // from firing.
        mCompletionListener = l;
    }

    public void setPlayStateListener(OnPlayStateListener listener) {
        mPlayStateListener = listener;
    }

    /**
     * 设置画面布局
     * @param layout 0-原始大小，1-按比例缩放，2-拉伸，3-铺满
     * @param aspectRatio 画面比例，0 为按视频本身（此实现总按视频本身）
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        mVideoLayout = layout;
        // Without a new layout pass, the new mode would only apply at the next measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Modes 2 and above take the parent's spec size, and modes below 2, including 0, get
        // VideoView's own sizing. getDefaultSize gives 0 for an UNSPECIFIED spec, so an AT_MOST
        // 1080×600 spec measures 1080×600 whatever the video's size.
        if(mVideoLayout >= 2) {
            // Stretch and fill take the whole space the container gives.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void start() {
        super.start();
        if(mPlayStateListener != null) {
            mPlayStateListener.onStart();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if(mPlayStateListener != null) {
            mPlayStateListener.onPause();
        }
    }
}
