/*
 * Search screen. Its button trims the typed text and, if anything is left, replaces the pager's
 * adapter with two tabs built on SearchColumn: one with an empty code and one with the
 * "app_break_news" code, both carrying the keyword. Each tab's page is a SearchPageFragment made
 * from the column stored as that tab's object, so every search rebuilds both pages.
 */
package com.teltezo.ybtv.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.teltezo.baselibs.adapter.KTabPagerAdapter;
import com.teltezo.baselibs.core.KTabPagerHelper;
import com.teltezo.baselibs.model.KTab;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.ybtv.R;

/**
 * 搜索：按输入的关键字分“资讯”“爆料”两个 Tab 显示搜索结果（SearchPageFragment）
 */
public class SearchModuleActivity extends BaseActivity {
    EditText mKeyword;
    KTabPagerHelper mTabPagerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_layout_search);
        initToolBar();
        setMTitle("搜索");

        mKeyword = (EditText) findViewById(R.id.tv_search_keyword);
        mTabPagerHelper = KTabPagerHelper.with().init(findViewById(android.R.id.content));
        findViewById(R.id.tv_search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means that input made only of spaces fails the empty check in
                // search.
                search(mKeyword.getText().toString().trim());
            }
        });
    }

    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            KUIUtils.showToast(getApplicationContext(), "请输入关键字！");
            return;
        }
        KTab tabs = new KTab();
        tabs.setTabs("资讯", new SearchColumn("", "资讯", keyword));
        tabs.setTabs("爆料", new SearchColumn("app_break_news", "爆料", keyword));
        // A new adapter is set on every search, replacing the tabs built for the previous keyword.
        mTabPagerHelper.setOriginalAdapter(new KTabPagerAdapter(getSupportFragmentManager(), this, tabs.getTabs(),
                new KTabPagerHelper.TabPagerOperation() {
                    @Override
                    public Fragment getItem(KTab tab, int position) {
                        // getObject returns the SearchColumn stored by setTabs above, so the cast
                        // holds.
                        return SearchPageFragment.newInstance((Column) tab.getObject());
                    }
                }));
    }

    /**
     * The column a search page lists: its code picks posts ("") or break news, with the typed
     * keyword.
     */
    static class SearchColumn extends Column {
        private final String keyword;

        SearchColumn(String code, String name, String keyword) {
            // Id 0 with the given code and name; the keyword is stored in this subclass and
            // reaches the pages through the overridden getKeyword.
            super(0, code, name);
            this.keyword = keyword;
        }

        @Override
        public String getKeyword() {
            return keyword;
        }
    }
}
