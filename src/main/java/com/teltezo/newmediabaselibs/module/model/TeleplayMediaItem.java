/*
 * Media item model that adds a list of Teleplay entries to everything OtherMediaItem carries, and
 * is marked Serializable.
 */
package com.teltezo.newmediabaselibs.module.model;

import java.io.Serializable;
import java.util.List;

/**
 * <li>file:  TeleplayMediaItem.java</li>
 * <li>Description: 电视剧信息模型</li>
 */

public class TeleplayMediaItem extends OtherMediaItem implements Serializable {
    private List<Teleplay> teleplays;

    public List<Teleplay> getTeleplays() {
        return teleplays;
    }

    public void setTeleplays(List<Teleplay> teleplays) {
        this.teleplays = teleplays;
    }

}
