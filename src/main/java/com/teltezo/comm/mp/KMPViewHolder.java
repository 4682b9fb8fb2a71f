package com.teltezo.comm.mp;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.teltezo.comm.R;

/**
 * 描述: 视频播放器视图组
 * <p>
 * attach puts the player views (layout kmp_view_holder) into a container: when the container
 * already holds them (the screen layout includes kmp_view_holder) they are used as they are,
 * otherwise the layout is inflated into it. The play button toggles play/pause, the full-screen
 * button toggles full screen and tells the OnFullScreenListener, which resizes the screen.
 */
public class KMPViewHolder {
    /**
     * 全屏切换监听
     */
    public interface OnFullScreenListener {
        /** 进入全屏 */
        void onEnter();
        /** 退出全屏 */
        void onExit();
    }

    /**
     * 视频控件，attach 之后有效；release 之后仍可调用（已停止）
     */
    public KVideoView mVideoView = null;

    private Activity mActivity = null;
    private ImageView mThumbView = null;
    private View mLoading = null;
    private ImageView mPlayButton = null;
    private ImageView mFullScreenButton = null;
    private boolean mFullScreen = false;
    private OnFullScreenListener mFullScreenListener = null;

    /**
     * 将播放器放入容器
     * @param container 播放器容器
     * @param activity 所在的 Activity
     */
    public void attach(View container, Activity activity) {
        mActivity = activity;
        ViewGroup group = (ViewGroup) container;
        if(group.findViewById(R.id.mp_video_view) == null) {
            LayoutInflater.from(activity).inflate(R.layout.kmp_view_holder, group, true);
        }
        mVideoView = (KVideoView) group.findViewById(R.id.mp_video_view);
        mThumbView = (ImageView) group.findViewById(R.id.mp_thumb);
        mLoading = group.findViewById(R.id.mp_loading);
        mPlayButton = (ImageView) group.findViewById(R.id.mp_control_play);
        mFullScreenButton = (ImageView) group.findViewById(R.id.mp_control_fullscreen);

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mLoading.setVisibility(View.GONE);
                mThumbView.setVisibility(View.GONE);
                mPlayButton.setSelected(mVideoView.isPlaying());
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mPlayButton.setSelected(false);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mLoading.setVisibility(View.GONE);
                mPlayButton.setSelected(false);
                Toast.makeText(mActivity, "视频播放失败", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        mPlayButton.setSelected(false);
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
                mPlayButton.setSelected(mVideoView.isPlaying());
            }
        });
        mFullScreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFullScreen = !mFullScreen;
                mFullScreenButton.setSelected(mFullScreen);
                if(mFullScreenListener != null) {
                    if(mFullScreen) {
                        mFullScreenListener.onEnter();
                    } else {
                        mFullScreenListener.onExit();
                    }
                }
            }
        });
    }

    /**
     * 播放视频
     * @param path 视频地址
     */
    public void setVideoPath(String path) {
        mLoading.setVisibility(View.VISIBLE);
        mVideoView.setVideoPath(path);
        mVideoView.start();
        mPlayButton.setSelected(true);
    }

    /**
     * 视频封面图
     */
    public ImageView getThumbView() {
        return mThumbView;
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        mFullScreenListener = listener;
    }

    /**
     * 停止播放并解除监听；视图留在容器中，可再次 attach
     */
    public void release() {
        if(mVideoView == null) {
            return;
        }
        mVideoView.stopPlayback();
        mVideoView.setOnPreparedListener(null);
        mVideoView.setOnCompletionListener(null);
        mVideoView.setOnErrorListener(null);
        mVideoView.setPlayStateListener(null);
        mPlayButton.setOnClickListener(null);
        mPlayButton.setSelected(false);
        mFullScreenButton.setOnClickListener(null);
        mLoading.setVisibility(View.GONE);
        mFullScreenListener = null;
    }
}
