package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;

/**
 * <li>file:  ArticleMediaItem.java</li>
 * <li>Description: 图文信息模型</li>
 */
public class ArticleMediaItem extends BaseMediaItem implements Serializable {
}
