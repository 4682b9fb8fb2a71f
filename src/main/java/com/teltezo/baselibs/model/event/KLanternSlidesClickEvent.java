/*
 * Event object that carries the slide that was tapped.
 */
package com.teltezo.baselibs.model.event;

import com.teltezo.baselibs.model.KLanternSlides;

/**
 * 轮播图点击事件
 */
public class KLanternSlidesClickEvent
{
    private KLanternSlides banner;

    public KLanternSlidesClickEvent(KLanternSlides banner)
    {
        this.banner = banner;
    }

    public KLanternSlides getBanner()
    {
        return banner;
    }
}
