/*
 * Plays a radio channel's live stream through the audio player held by ExPlayService, so playback
 * outlives this page, and shows the channel's schedule through ExProgramListHelper. onCreate
 * registers the page in ExAPPlication.radioActivity, sets boolIsInRadioDetail and starts the
 * service. It loads a new stream only when the URL differs from ExAPPlication.playUrl or nothing
 * is playing. onDestroy clears those globals and shows the mini player with the channel name.
 */
package com.teltezo.ybtv.activityex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.service.ExPlayService;

/**
 * 电台直播：用 ExPlayService 的播放器播放频道的直播流（离开本页后继续在后台播放），
 * 下面是当天的节目单，可预约节目。
 * extra "channel"（ExChannel）或 "exProgram"（预约的 ExProgram，从提醒通知打开）
 */
public class ExRadioMainActvity extends BaseActivity implements View.OnClickListener {

    private ImageView playButton;
    /**
     * Tracks the button icon rather than the player state; updateButton is its only writer.
     */
    private boolean playing;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExAPPlication.radioActivity = this;
        ExAPPlication.boolIsInRadioDetail = true;
        setContentView(R.layout.ex_layout_radio_main);

        ExProgram channel = ExProgramListHelper.channelOf(getIntent());
        int chnid = channel.getChnid();
        name = channel.getChn_name();
        String liveUrl = channel.getLive_hls();

        findViewById(R.id.backLayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.titile)).setText(name);
        ((TextView) findViewById(R.id.ex_radio_name)).setText(name);
        playButton = (ImageView) findViewById(R.id.ex_radio_play);
        playButton.setOnClickListener(this);

        // 同一个直播流已在后台播放时接着播放，不重新打开
        if (!liveUrl.equals(ExAPPlication.playUrl) || !ExPlayService.getAudioPlayer().mVideoView.isPlaying()) {
            ExAPPlication.playUrl = liveUrl;
            ExAPPlication.boolRadioLive = true;
            ExPlayService.getAudioPlayer().setVideoPath(liveUrl);
        }
        // Started on every open, not only when the stream changes.
        startService(new Intent(this, ExPlayService.class));
        // The button shows pause at once, even while a new stream is still buffering.
        updateButton(true);

        new ExProgramListHelper(this, (ListView) findViewById(R.id.ex_program_list), "radio").load(chnid, name, liveUrl);
    }

    private void updateButton(boolean playing) {
        this.playing = playing;
        playButton.setImageResource(playing ? R.drawable.ex_radio_pause : R.drawable.ex_radio_play);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backLayout) {
            finish();
        } else if (v.getId() == R.id.ex_radio_play) {
            // 按钮状态而非 isPlaying 决定操作：直播流还在缓冲时 isPlaying 为 false
            if (playing) {
                ExPlayService.getAudioPlayer().mVideoView.pause();
            } else {
                ExPlayService.getAudioPlayer().mVideoView.start();
            }
            updateButton(!playing);
        }
    }

    @Override
    protected void onDestroy() {
        ExAPPlication.boolIsInRadioDetail = false;
        ExAPPlication.getApplication().getMiniPlayer().show(name); // 离开电台页，悬浮窗显示后台播放的频道
        // The global is cleared only while it still points here, so a newer radio page opened
        // before this one is destroyed keeps its entry.
        if (ExAPPlication.radioActivity == this) {
            ExAPPlication.radioActivity = null;
        }
        super.onDestroy();
    }
}
