/*
 * A base activity that turns three EventBus events into navigation through ExURLJump: a banner
 * click, a media item and a column. It also reports resume and pause to MobclickAgent analytics.
 * Events reach these handlers only if a subclass calls onBaseStart and onBaseStop, as the column
 * activities do in onStart and onStop. Each handler returns quietly when its event carries no
 * payload.
 */
package com.teltezo.ybtv.module;

import android.content.Intent;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.teltezo.baselibs.model.event.KLanternSlidesClickEvent;
import com.teltezo.baselibs.ui.KBaseActivity;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;
import com.teltezo.newmediabaselibs.module.model.event.ColumnEvent;
import com.teltezo.newmediabaselibs.module.model.event.MediaItemEvent;
import com.teltezo.ybtv.activityex.ExURLJump;

import de.greenrobot.event.EventBus;

public class BaseActivity extends KBaseActivity {

    /**
     * The banner's tag must hold a BaseMediaItem; any other tag type fails the cast with a
     * ClassCastException.
     */
    public void onEventMainThread(KLanternSlidesClickEvent event) {
        if (event.getBanner() == null || event.getBanner().getTag() == null) {
            return;
        }

        BaseMediaItem mediaItem = (BaseMediaItem) event.getBanner().getTag();
        ExURLJump.getInstance().detachedPostType(getActivity(), mediaItem);
    }

    public void onEventMainThread(MediaItemEvent event) {
        if (event.getMediaItem() == null) {
            return;
        }

        ExURLJump.getInstance().detachedPostType(getActivity(), event.getMediaItem());
    }

    public void onEventMainThread(ColumnEvent event) {
        if (event.getColumn() == null) {
            return;
        }

        try {
            // If building the column's Intent throws KSystemException, nothing is started. The
            // error is logged and a "参数错误！" toast is shown.
            Intent intent = ExURLJump.getInstance().columnModelType(getActivity(), event.getColumn());
            getActivity().startActivity(intent);
        } catch (KSystemException e) {
            Log.w(TAG, e.getMessage(), e);
            KUIUtils.showToast(getActivity(), "参数错误！");
        }
    }

    /**
     * Unlike AdvertisingActivity, there is no isRegistered guard here, so each call must be paired
     * with one onBaseStop.
     */
    protected void onBaseStart() {
        EventBus.getDefault().register(this);
    }

    protected void onBaseStop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
