/*
 * Picks the page for a tab of the audio-video screen. LIVE gets a new live channel list. VOD gets
 * a VodFragment for the first column in the application's template map whose tpl_key is
 * VOD_TPL_KEY. Any other value, null included, raises KSystemException.
 */
package com.teltezo.ybtv.model;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.module.LiveChannelFragment;
import com.teltezo.ybtv.module.VodFragment;

/**
 * 视听页 Tab 对应的页面：直播为频道列表，点播为电视栏目（模板 tpl_column_tv_lanmu）
 */
public class NewOperationJudge {
    public static final String VOD_TPL_KEY = "tpl_column_tv_lanmu";

    public static Fragment judge(Context context, NewOperationType type) throws KSystemException {
        if (NewOperationType.LIVE.equals(type)) {
            return LiveChannelFragment.newInstance();
        } else if (NewOperationType.VOD.equals(type)) {
            // If several columns use the VOD template, the first one in the map's iteration order
            // wins.
            for (Column column : ExAPPlication.getColumnsTplMap().values()) {
                if (VOD_TPL_KEY.equals(column.getTpl_key())) {
                    return VodFragment.newInstance(column);
                }
            }
            throw new KSystemException("没有点播栏目");
        }
        throw new KSystemException("不支持类型:" + type);
    }
}
