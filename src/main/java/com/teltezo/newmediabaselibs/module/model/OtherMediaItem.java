package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  OtherMediaItem.java</li>
 * <li>Description: 没有专用模型的类型（问卷、急件等）</li>
 */
public class OtherMediaItem extends BaseMediaItem implements Serializable {
}
