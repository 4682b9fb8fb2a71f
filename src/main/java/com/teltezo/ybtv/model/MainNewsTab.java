/*
 * ORMLite row for one news tab the user picked on the home page, keyed by a generated id and built
 * from a HomeItem's area code, code and title.
 */
package com.teltezo.ybtv.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.teltezo.baselibs.model.KTab;
import com.teltezo.newmediabaselibs.module.model.HomeItem;

/**
 * 首页用户选择的新闻 Tab，按区域保存，保存的先后即 Tab 的顺序
 */
@DatabaseTable(tableName = "main_news_tab")
public class MainNewsTab {
    @DatabaseField(generatedId = true)
    private Long id;
    /**
     * area_code and code form one unique combination, so a tab code can be stored only once per
     * area; area_code is also indexed for lookups by area.
     */
    @DatabaseField(uniqueCombo = true, index = true)
    private String area_code;
    @DatabaseField(uniqueCombo = true)
    private String code;
    @DatabaseField
    private String title;

    public MainNewsTab() {
    }

    public MainNewsTab(HomeItem item) {
        this.area_code = item.getAreaCode();
        this.code = item.getCode();
        this.title = item.getTitle();
    }

    /**
     * tab 的对象须是 HomeItem
     */
    public MainNewsTab(KTab tab) {
        this((HomeItem) tab.getObject());
    }

    public String getCode() {
        return code;
    }
}
