/*
 * Builds a Column from the "item_id" extra (0 when absent) and the "title" extra, and hands it,
 * together with a ColumnOnlyListModuleFragment for that column, to MediaInfoModuleDelegate to set
 * up the page. The base activity's start and stop hooks run before the framework's own.
 */
package com.teltezo.ybtv.activity;

import android.os.Bundle;

import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.ui.MediaInfoModuleDelegate;
import com.teltezo.ybtv.module.BaseActivity;
import com.teltezo.ybtv.module.ColumnOnlyListModuleFragment;

/**
 * 发现（模板 tpl_column_abc）：Intent 中 "item_id" 栏目的子栏目列表，单击子栏目按其模板打开
 */
public class CloudTVModelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Column column = new Column(getIntent().getIntExtra("item_id", 0), "", getIntent().getStringExtra("title"));
        new MediaInfoModuleDelegate().onCreate(savedInstanceState, this,
                ColumnOnlyListModuleFragment.newInstance(this, column));
    }

    @Override
    protected void onStart() {
        onBaseStart();
        super.onStart();
    }

    @Override
    protected void onStop() {
        onBaseStop();
        super.onStop();
    }
}
