/*
 * Pauses Picasso requests tagged with a given context while a list is flinging, and resumes them
 * in any other scroll state. Only requests made with that same context as tag are affected.
 */
package com.teltezo.baselibs.core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.squareup.picasso.Picasso;

/**
 * 列表快速滑动（fling）时暂停 Picasso 加载，停下或拖动时恢复。
 * 暂停的是以 context 为 tag 的请求。
 */
public class KRVPauseOnScrollListener extends RecyclerView.OnScrollListener {
    private final Object mTag;
    private final Picasso mPicasso;

    public KRVPauseOnScrollListener(Context context, Picasso picasso) {
        this.mTag = context;
        this.mPicasso = picasso;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // SETTLING is the free scroll after a fling; IDLE and DRAGGING both resume, so images load
        // again as soon as the finger is on the list or the list stops.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            mPicasso.pauseTag(mTag);
        } else {
            mPicasso.resumeTag(mTag);
        }
    }
}
