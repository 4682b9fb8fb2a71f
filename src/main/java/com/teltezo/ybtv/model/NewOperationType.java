package com.teltezo.ybtv.model;

/**
 * 视听页的 Tab：直播、点播
 */
public enum NewOperationType {
    LIVE,
    VOD
}
