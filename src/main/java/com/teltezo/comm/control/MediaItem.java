package com.teltezo.comm.control;

/**
 * 描述: 爆料/上传用的本地媒体项，由 MulBreakNewsHelper 填写
 */
public class MediaItem {
    /**
     * 媒体类型，由调用方给出（例如 3-头像图片）
     */
    public int mMediaType = 0;
    /**
     * 本地文件路径，未选取或取消时为 ""
     */
    public String mMediaPath = "";
}
