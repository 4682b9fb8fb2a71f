/*
 * Wraps the media item to open; holding the base type lets one event carry any subclass chosen
 * from post_type.
 */
package com.teltezo.newmediabaselibs.module.model.event;

import com.teltezo.newmediabaselibs.module.model.BaseMediaItem;

/**
 * <li>file:  MediaItemEvent.java</li>
 * <li>Description: 打开媒体信息</li>
 */
public class MediaItemEvent {
    private BaseMediaItem mediaItem;

    public MediaItemEvent(BaseMediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public BaseMediaItem getMediaItem() {
        return mediaItem;
    }
}
