/*
 * Keeps one audio player holder in a static field shared by the service and every caller of
 * getAudioPlayer. The holder is created lazily, after the player library is initialized with the
 * application context. Starting the service resumes playback if it is stopped and asks to be
 * restarted through START_STICKY. Destroying the service pauses and releases the holder and clears
 * it, so the next access builds a fresh one. Bound clients reach the service through AudioBinder
 * and call play to set a new stream.
 */
package com.teltezo.ybtv.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.teltezo.UDroidLib;
import com.teltezo.comm.mp.KAudioViewHolder;
import com.teltezo.ybtv.ExAPPlication;

public class ExPlayService extends Service {

    private final IBinder binder = new AudioBinder();

    private static KAudioViewHolder mMPHolder = null;

    @Override
    public IBinder onBind(Intent i) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getAudioPlayer();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!ExPlayService.getAudioPlayer().mVideoView.isPlaying()){
            ExPlayService.getAudioPlayer().mVideoView.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (ExPlayService.getAudioPlayer().mVideoView.isPlaying()) {
            ExPlayService.getAudioPlayer().mVideoView.pause();
        }
        ExPlayService.getAudioPlayer().release();
        mMPHolder = null;
    }

    class AudioBinder extends Binder {
        ExPlayService getService() {
            return ExPlayService.this;
        }
    }

    public void play(String url) {
        ExPlayService.getAudioPlayer().setVideoPath(url);
    }


    /**
     * 获得播放器
     */
    public static KAudioViewHolder getAudioPlayer() {
        if (mMPHolder == null) {
            UDroidLib.initialize(ExAPPlication.mContext, "", false);
            if (mMPHolder != null)
                mMPHolder.release();
            mMPHolder = null;
            mMPHolder = new KAudioViewHolder();
        }
        return mMPHolder;
    }
}
