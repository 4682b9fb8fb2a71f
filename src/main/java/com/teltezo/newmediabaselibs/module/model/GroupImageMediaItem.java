/*
 * Gallery media entry: the BaseMediaItem fields plus its image list and a separate image count
 * from the server.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;
import java.util.List;

/**
 * <li>file:  GroupImageMediaItem.java</li>
 * <li>Description: 图集信息模型</li>
 */
public class GroupImageMediaItem extends BaseMediaItem implements Serializable {
    /**
     * Has no initializer or setter, so it stays null until filled.
     */
    private List<Image> image;
    /**
     * 服务器给出的图片数，可能与 image 的个数不同
     */
    private int image_count;

    public List<Image> getImage() {
        return image;
    }

    public int getImage_count() {
        return image_count;
    }
}
