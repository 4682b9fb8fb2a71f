/*
 * Owns at most one MediaPlayer. Each play method first releases the previous player through
 * destory, then builds a new one from an asset or a ringtone URI. start() puts it on the alarm
 * stream, sets looping, prepares it synchronously and starts it. It then plays until destory
 * releases it; isPlaying is false once the player is released.
 */
package com.teltezo.ybtv.view.audiowidget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * 预约提醒铃声：循环播放，直到 destory
 */
public class ExNoticeMediaPlayer {
    private static final String TAG = ExNoticeMediaPlayer.class.getSimpleName();
    private MediaPlayer mediaPlayer;

    /**
     * The context is not used; the play methods take their own.
     */
    public ExNoticeMediaPlayer(Context context) {
    }

    /**
     * 播放 assets 中的铃声，如 "ring/xxx.mp3"
     */
    public void playFromAsset(Context context, String asset) throws Exception {
        destory();
        // openFd only works for assets stored uncompressed in the package; a compressed asset
        // throws here.
        AssetFileDescriptor fd = context.getAssets().openFd(asset);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        // MediaPlayer allows the descriptor to be closed as soon as setDataSource returns.
        fd.close();
        // Exceptions from here propagate to the caller, unlike playDefaultRing, which logs them.
        start();
    }

    /**
     * 播放系统铃声
     */
    public void playDefaultRing(Context context, Uri ringUri) {
        destory();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(context, ringUri);
            start();
        } catch (Exception e) {
            Log.w(TAG, "ring " + ringUri, e);
            // Releases the half-built player so isPlaying reports false after a failure.
            destory();
        }
    }

    private void start() throws Exception {
        // The stream type must be set before prepare; the alarm stream makes the volume follow the
        // alarm volume.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
        mediaPlayer.setLooping(true);
        // prepare blocks until the source is ready.
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * 停止并释放
     */
    public void destory() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
