package com.teltezo.comm.mp;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.MediaController;

import com.teltezo.comm.ULogger;

/**
 * 描述: 音频播放器（后台播放，无画面）
 * <p>
 * mVideoView is the play control over an Android MediaPlayer. start() before the stream is
 * prepared makes it play as soon as it is.
 */
public class KAudioViewHolder {
    /**
     * 播放控制
     */
    public final AudioControl mVideoView = new AudioControl();

    /**
     * 播放音频
     * @param path 音频地址
     */
    public void setVideoPath(String path) {
        mVideoView.open(path);
    }

    /**
     * 停止并释放播放器；之后可再次 setVideoPath
     */
    public void release() {
        mVideoView.close();
    }

    public static class AudioControl implements MediaController.MediaPlayerControl {
        private MediaPlayer mPlayer = null;
        private boolean mPrepared = false;
        private boolean mStartWhenPrepared = false;

        void open(String path) {
            close();
            mStartWhenPrepared = true;
            mPlayer = new MediaPlayer();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mPrepared = true;
                    if(mStartWhenPrepared) {
                        mp.start();
                    }
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mPrepared = false;
                    mStartWhenPrepared = false;
                    return true;
                }
            });
            try {
                mPlayer.setDataSource(path);
                mPlayer.prepareAsync();
            } catch(Exception e) {
                ULogger.e(e);
                close();
            }
        }

        void close() {
            if(mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mPrepared = false;
            mStartWhenPrepared = false;
        }

        @Override
        public void start() {
            if(mPrepared) {
                mPlayer.start();
            } else {
                mStartWhenPrepared = mPlayer != null;
            }
        }

        @Override
        public void pause() {
            mStartWhenPrepared = false;
            if(mPrepared && mPlayer.isPlaying()) {
                mPlayer.pause();
            }
        }

        @Override
        public boolean isPlaying() {
            return mPrepared && mPlayer.isPlaying();
        }

        @Override
        public int getDuration() {
            return mPrepared ? mPlayer.getDuration() : -1;
        }

        @Override
        public int getCurrentPosition() {
            return mPrepared ? mPlayer.getCurrentPosition() : 0;
        }

        @Override
        public void seekTo(int pos) {
            if(mPrepared) {
                mPlayer.seekTo(pos);
            }
        }

        @Override
        public int getBufferPercentage() {
            return 0;
        }

        @Override
        public boolean canPause() {
            return true;
        }

        @Override
        public boolean canSeekBackward() {
            return true;
        }

        @Override
        public boolean canSeekForward() {
            return true;
        }

        @Override
        public int getAudioSessionId() {
            return mPlayer != null ? mPlayer.getAudioSessionId() : 0;
        }
    }
}
