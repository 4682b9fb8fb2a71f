/*
 * Maps the type strings sent by the server to enum constants, with OTHER covering anything not
 * recognised.
 */
package com.teltezo.ybtv.model;

/**
 * 内容类型（post_type）和模块类型（model_type）
 */
public enum ModuleType {
    ARTICLE("article"),
    AUDIO("audio"),
    VIDEO("video"),
    IMAGES("images"),
    AD("ad"),
    LINK("link"),
    SURVEY("survey"),
    EMERGENCY("emergency"),
    NEWS("news"),
    LIVE_VIDEO("live_video"),
    LIVE_AUDIO("live_audio"),
    BREAK_NEWS("break_news"),
    OLINK("olink"),
    ILINK("ilink"),
    APP("app"),
    COLUMN_GROUP("column_group"),
    /**
     * 未知类型
     */
    OTHER("other");

    private final String type;

    ModuleType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * 未知类型（含 null）返回 {@link #OTHER}
     */
    public static ModuleType find(String type) {
        for (ModuleType moduleType : values()) {
            // Comparing from the constant's side means a null argument matches nothing and falls
            // through to OTHER; the match is case-sensitive, so "Video" also gives OTHER.
            if (moduleType.type.equals(type)) {
                return moduleType;
            }
        }
        return OTHER;
    }
}
