/*
 * Shows the content text of the BreakItem passed as the serialisable extra "item", under a fixed
 * title. If the extra is missing, it shows an error toast and finishes before any view is filled.
 */
package com.teltezo.ybtv.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.entry.BreakItem;
import com.teltezo.ybtv.module.BaseActivity;

/**
 * 爆料详情：显示 Intent 中 "item"（BreakItem）的内容
 */
public class BreakDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_layout_break_detail);
        initToolBar();
        setMTitle("爆料详情");

        BreakItem item = (BreakItem) getIntent().getSerializableExtra("item");
        if (item == null) {
            KUIUtils.showToast(getApplicationContext(), "参数错误！");
            finish();
            // Returning here keeps the code below from using a null item.
            return;
        }
        ((TextView) findViewById(R.id.tv_break_detail_content)).setText(item.content);
    }
}
