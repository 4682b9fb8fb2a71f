/*
 * Enumerates the post_type values a media item can carry, each bound to its wire string, with a
 * lookup that falls back to OTHER instead of failing.
 */
package com.teltezo.newmediabaselibs.module.model;

/**
 * <li>file:  MediaItemType.java</li>
 * <li>Description: 媒体信息类型（post_type）</li>
 */
public enum MediaItemType {
    ARTICLE("article"),
    AUDIO("audio"),
    VIDEO("video"),
    IMAGES("images"),
    AD("ad"),
    LINK("link"),
    SURVEY("survey"),
    EMERGENCY("emergency"),
    /**
     * 未知类型
     */
    OTHER("other");

    private final String type;

    MediaItemType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * 按 post_type 查找，未知类型（含 null）返回 {@link #OTHER}
     */
    public static MediaItemType find(String type) {
        for (MediaItemType itemType : values()) {
            // Calls equals on the constant's own string, so a null argument matches nothing and
            // reaches the OTHER fallback instead of throwing.
            if (itemType.type.equals(type)) {
                return itemType;
            }
        }
        return OTHER;
    }
}
