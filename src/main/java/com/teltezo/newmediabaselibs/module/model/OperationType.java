/*
 * Maps a home item's module_type string to one of five constants, without any fallback value.
 */
package com.teltezo.newmediabaselibs.module.model;

/**
 * <li>file:  OperationType.java</li>
 * <li>Description: 首页项的模块类型（module_type）</li>
 */
public enum OperationType {
    NEWS("news"),
    BREAK_NEWS("break_news"),
    LINK("link"),
    ILINK("ilink"),
    OLINK("olink");

    private final String type;

    OperationType(String type) {
        this.type = type;
    }

    /**
     * 未知类型返回 null
     */
    public static OperationType find(String type) {
        for (OperationType operationType : values()) {
            if (operationType.type.equals(type)) {
                return operationType;
            }
        }
        // Unlike MediaItemType.find there is no fallback constant, so callers must handle null for
        // an unknown or null module_type.
        return null;
    }
}
