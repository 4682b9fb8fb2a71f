/*
 * Drives the ad views of a video page: a video view that plays the opening and closing ads, and an
 * image view that shows the pause ad. attachVideo and attachImage must run before the other
 * methods, because each of those uses the view that the attach call found. release is the one
 * method that checks for a missing video view. Playback errors are reported through onEnd of the
 * same listener the caller sets, so the caller's start-the-main-video logic runs either way.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.model.Ad;
import com.teltezo.newmediabaselibs.module.view.KVideoView;

/**
 * <li>file:  AdViewHelper.java</li>
 * <li>Description: 视频页的广告：片头、片尾广告在 KVideoView 中播放，暂停广告以图片显示。
 * 控件来自页面中 include 的 teltezo_mm_layout_ad_view。广告播放完成（或无法播放）时回调
 * OnPlayStateListener.onEnd，调用者在其中开始播放正片</li>
 */
public class AdViewHelper {
    private KVideoView mVideoView;
    private ImageView mImageView;

    public void attachVideo(Activity activity) {
        mVideoView = (KVideoView) activity.findViewById(R.id.teltezo_mm_ad_video_view);
        // 广告放不了时当作已放完，正片照常开始
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Checked on each error because the listener may not have been set yet.
                // setPlayStateListener stores it on the video view itself, not in this helper.
                if (mVideoView.getPlayStateListener() != null) {
                    mVideoView.getPlayStateListener().onEnd();
                }
                // Returning true tells MediaPlayer the error was handled, so MediaPlayer does not
                // also call its completion listener.
                return true;
            }
        });
    }

    public void attachImage(Activity activity) {
        mImageView = (ImageView) activity.findViewById(R.id.teltezo_mm_ad_image_view);
    }

    /**
     * 暂停广告图片的大小（px）
     */
    public void setImageViewSize(int width, int height) {
        // Reuses the existing layout params so the parent's own params type is kept. Only the
        // width and height change.
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        params.width = width;
        params.height = height;
        mImageView.setLayoutParams(params);
    }

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * 显示暂停广告图片；正片正在播放（isPlaying）时不显示
     */
    public void loadPauseAdImage(Ad ad, boolean isPlaying) {
        // A null ad or a playing main video hides the image, so an old pause ad does not stay on
        // screen.
        if (ad == null || isPlaying) {
            goneImageView();
            return;
        }
        KUIUtils.viewVisible(mImageView);
        KPicassoUtils.get().displayImage(ad.getContent(), mImageView);
    }

    public void goneImageView() {
        KUIUtils.viewGone(mImageView);
    }

    /**
     * 停止广告视频并隐藏
     */
    public void goneVideoView() {
        mVideoView.stopPlayback();
        KUIUtils.viewGone(mVideoView);
    }

    public void setPlayStateListener(KVideoView.OnPlayStateListener listener) {
        mVideoView.setPlayStateListener(listener);
    }

    /**
     * 显示并播放广告视频
     */
    public void setVideoPath(String path) {
        // The view is shown before the path is set and start is called; goneVideoView undoes both
        // the playback and the visibility.
        KUIUtils.viewVisible(mVideoView);
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    public void release() {
        // The null check makes release harmless when attachVideo was never called.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }
}
