/*
 * Shows a column as a web page inside an Activity. onCreate reads the column and title from the
 * Intent, sets the toolbar layout and calls the inherited initView. load builds the page URL and
 * opens it through getWebDelegate. load relies on the column stored by onCreate, so onCreate must
 * come first.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.app.Activity;
import android.os.Bundle;

import com.teltezo.baselibs.ui.KBaseActivity;
import com.teltezo.baselibs.utils.KUtils;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;

/**
 * <li>file:  WebGroupModuleDelegate.java</li>
 * <li>Description: 以网页显示的栏目（如气象）：Intent 中的 "column" 为栏目，"title" 为标题。
 * 页面地址为 服务器地址/h5/column/栏目code，带上所在区县 district 和登录后的 access_token</li>
 */
public class WebGroupModuleDelegate extends WebModuleHelper {
    private Column mColumn;

    public static WebGroupModuleDelegate with() {
        return new WebGroupModuleDelegate();
    }

    public void onCreate(Bundle savedInstanceState, KBaseActivity activity) {
        mColumn = (Column) activity.getIntent().getSerializableExtra("column");
        activity.setContentView(R.layout.teltezo_mm_layout_web_module);
        activity.initToolBar();
        activity.setMTitle(activity.getIntent().getStringExtra("title"));
        initView(activity.findViewById(android.R.id.content));
    }

    /**
     * @param district 所在区县，未定位时为空
     */
    public void load(Activity activity, String district) {
        // A missing column gives an empty code. For example, code "abc" yields ip +
        // "/h5/column/abc", and no column yields ip + "/h5/column/".
        String url = Init.get().getIp() + "/h5/column/" + (mColumn == null ? "" : mColumn.getCode());
        url = KUtils.appendUrlParameter(url, "district", district);
        // The access token is added last, after district has been appended.
        getWebDelegate().load(NetworkClient.get().addAccessToken(url));
    }
}
