/*
 * Event object carrying the Column to open, fixed at construction and exposed through one getter.
 */
package com.teltezo.newmediabaselibs.module.model.event;

import com.teltezo.newmediabaselibs.module.model.Column;

/**
 * <li>file:  ColumnEvent.java</li>
 * <li>Description: 打开栏目</li>
 */
public class ColumnEvent {
    private Column column;

    public ColumnEvent(Column column) {
        this.column = column;
    }

    public Column getColumn() {
        return column;
    }
}
