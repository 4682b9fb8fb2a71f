/*
 * Serializable tip-off entry with an id and text content, empty by default.
 */
package com.teltezo.ybtv.entry;

import java.io.Serializable;

/**
 * 一条爆料
 */
public class BreakItem implements Serializable {
    public int id;
    public String content = "";
}
