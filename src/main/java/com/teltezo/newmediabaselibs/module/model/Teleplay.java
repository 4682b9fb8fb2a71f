/*
 * One episode of a series: a title and a playback file address, serializable and read-only through
 * getters.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  Teleplay.java</li>
 * <li>Description: 电视剧的一集</li>
 */
public class Teleplay implements Serializable {
    private String title;
    private String file;

    public String getTitle() {
        return title;
    }

    public String getFile() {
        return file;
    }
}
