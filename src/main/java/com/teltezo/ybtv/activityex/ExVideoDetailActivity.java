/*
 * Plays a TV channel's live stream in a KMPViewHolder and lists the channel's schedule below it
 * through ExProgramListHelper. onCreate pauses the mini player's audio, registers the page in
 * ExAPPlication.tvActivity, sizes the player area, and loads the stream and the schedule. The
 * holder calls onEnter and onExit when full screen toggles. These resize the player area, hide or
 * show the list, swap the window flags and lock the orientation. onDestroy releases the player.
 */
package com.teltezo.ybtv.activityex;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltezo.comm.mp.KMPViewHolder;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.bean.ExProgram;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.util.ExTools;

/**
 * 电视直播：播放频道的直播流，下面是当天的节目单，可预约节目。
 * extra "channel"（ExChannel）或 "exProgram"（预约的 ExProgram，从提醒通知打开）
 */
public class ExVideoDetailActivity extends BaseActivity implements View.OnClickListener, KMPViewHolder.OnFullScreenListener {

    private KMPViewHolder mMPHolder;
    private View toplayout;
    private ListView programList;
    /**
     * Portrait player height in pixels, kept so onExit can restore it.
     */
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExAPPlication.tvActivity = this;
        ExAPPlication.getApplication().getMiniPlayer().pause(); //播放电视，暂停音频
        setContentView(R.layout.ex_layout_video_detail);

        ExProgram channel = ExProgramListHelper.channelOf(getIntent());
        int chnid = channel.getChnid();
        String name = channel.getChn_name();
        String liveUrl = channel.getLive_hls();

        findViewById(R.id.backLayout).setOnClickListener(this);
        ((TextView) findViewById(R.id.titile)).setText(name);

        // 播放器高度为屏幕宽度的 3/4，退出全屏时恢复
        toplayout = findViewById(R.id.toplayout);
        // Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 3 / 4 = 810.
        height = ExTools.getWindowsWidth(this) * 3 / 4;
        toplayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

        mMPHolder = new KMPViewHolder();
        mMPHolder.attach(findViewById(R.id.mp_container), this);
        mMPHolder.setOnFullScreenListener(this);
        mMPHolder.setVideoPath(liveUrl);

        programList = (ListView) findViewById(R.id.ex_program_list);
        new ExProgramListHelper(this, programList, "tv").load(chnid, name, liveUrl);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backLayout) {
            // Routed through onBackPressed, the same path as the system back key, rather than
            // finish.
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mMPHolder.release();
        // The global is cleared only while it still refers to this instance, so a newer TV page
        // keeps its entry.
        if (ExAPPlication.tvActivity == this) {
            ExAPPlication.tvActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onEnter() {
        toplayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        programList.setVisibility(View.GONE);
        // FORCE_NOT_FULLSCREEN is cleared before FULLSCREEN is added, and onExit reverses each of
        // these steps.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onExit() {
        toplayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        programList.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
