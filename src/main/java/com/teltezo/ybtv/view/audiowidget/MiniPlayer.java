/*
 * Floating window that controls ExPlayService's audio player. show(name) inflates the view once,
 * then adds it to WindowManager only if it is not already showing,
 * ExAPPlication.boolShowingAudioWidget is true and overlay permission is granted. It then sets the
 * title and the button icon. The play button toggles pause and start on the player's mVideoView;
 * close releases the player and removes the window. showing records whether the view is attached,
 * so removeView is only called on an added view.
 */
package com.teltezo.ybtv.view.audiowidget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.service.ExPlayService;

/**
 * 小播放器：后台音频（ExPlayService 的播放器）的悬浮窗，显示正在播放的节目，可暂停/继续和关闭（关闭即停止播放）。
 * 没有悬浮窗权限时只播放，不显示窗口。
 */
public class MiniPlayer implements View.OnClickListener {
    private final Context context;
    private final WindowManager windowManager;
    private View view;
    private TextView title;
    private ImageView playButton;
    /**
     * True only between addView in show() and removeView in destory.
     */
    private boolean showing = false;

    public MiniPlayer(Context context) {
        this.context = context;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 显示悬浮窗，name 为正在后台播放的节目（如离开电台页时）
     */
    public void show(String name) {
        // The view is inflated even when the window is not added, so title is never null here.
        show();
        title.setText(name);
        // The icon reflects whether audio is playing at the moment the window is shown.
        updateButton(isPlaying());
    }

    /**
     * 暂停后台音频（还在缓冲的直播流也不再自动开始）
     */
    public void pause() {
        ExPlayService.getAudioPlayer().mVideoView.pause();
        updateButton(false);
    }

    private void start() {
        ExPlayService.getAudioPlayer().mVideoView.start();
        updateButton(true);
    }

    private boolean isPlaying() {
        return ExPlayService.getAudioPlayer().mVideoView.isPlaying();
    }

    /**
     * 停止播放并关闭悬浮窗
     */
    public void destory() {
        // The player is released whether or not the window is showing, so closing always stops the
        // audio.
        ExPlayService.getAudioPlayer().release();
        if (showing) {
            windowManager.removeView(view);
            showing = false;
        }
    }

    private void show() {
        // Inflated once and reused; after destory, a later show adds the same view again.
        if (view == null) {
            // A null parent gives no layout params from a parent; the window params below set the
            // size.
            view = LayoutInflater.from(context).inflate(R.layout.ex_layout_mini_player, null);
            title = (TextView) view.findViewById(R.id.ex_mini_player_title);
            playButton = (ImageView) view.findViewById(R.id.ex_mini_player_play);
            playButton.setOnClickListener(this);
            view.findViewById(R.id.ex_mini_player_close).setOnClickListener(this);
        }
        // Returns when already attached, when the widget flag is off or when overlay permission is
        // missing; audio keeps playing either way.
        if (showing || !ExAPPlication.boolShowingAudioWidget || !canDrawOverlays()) {
            return;
        }
        // The fields of the returned params object are overwritten here each time the window is
        // added.
        WindowManager.LayoutParams params = ExAPPlication.getApplication().getWindowParams();
        // From Android O, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input stays with the app underneath while touches on the window
        // still reach its buttons.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManager.addView(view, params);
        showing = true;
    }

    private boolean canDrawOverlays() {
        // Before Android M, overlay permission is granted at install time, so no check is needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private void updateButton(boolean playing) {
        // playButton is null until the first show inflates the view.
        if (playButton != null) {
            playButton.setImageResource(playing ? R.drawable.ex_mini_player_pause : R.drawable.ex_mini_player_play);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ex_mini_player_play) {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
        } else if (v.getId() == R.id.ex_mini_player_close) {
            destory();
        }
    }
}
