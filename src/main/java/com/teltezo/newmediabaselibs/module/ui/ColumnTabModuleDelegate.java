/*
 * Shows a column's child columns as tabs, and OperationCenter builds each tab page from that
 * child's template. onCreate must run first to find the tab pager and progress bar in the given
 * layout. loadData then fetches the children and installs a new pager adapter. The Activity and
 * Fragment entry points share one request path; they differ only in which host goes to the network
 * client and which one is checked before the adapter is set.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;

import com.teltezo.baselibs.adapter.KTabPagerAdapter;
import com.teltezo.baselibs.core.KProgressHelper;
import com.teltezo.baselibs.core.KTabPagerHelper;
import com.teltezo.baselibs.model.KTab;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.model.ColumnRequestParameters;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;

import java.util.List;

/**
 * 栏目按子栏目分 Tab 的委托类（Activity 或 Fragment 都可使用），每个子栏目的页面按它自己的模板由
 * {@link OperationCenter} 创建。布局需含 teltezo_layout_tab_pager 和 teltezo_progress_bar
 */
public class ColumnTabModuleDelegate {
    private final String TAG = ColumnTabModuleDelegate.class.getSimpleName();
    private KTabPagerHelper mTabPagerHelper;
    private KProgressHelper mProgressHelper;

    public void onCreate(Bundle savedInstanceState, Activity activity, @LayoutRes int layoutResID) {
        activity.setContentView(layoutResID);
        // android.R.id.content is the Activity's content root, so the helpers search the layout
        // just inflated.
        onCreate(savedInstanceState, activity.findViewById(android.R.id.content));
    }

    public void onCreate(Bundle savedInstanceState, View contentView) {
        mTabPagerHelper = KTabPagerHelper.with().init(contentView);
        mProgressHelper = new KProgressHelper(contentView);
    }

    public String getExtraTitle(Intent intent) {
        return intent.getStringExtra("title");
    }

    public Column getExtraColumn(Intent intent) {
        return (Column) intent.getSerializableExtra("column");
    }

    /**
     * Returns null for a missing bundle, whereas the Intent variants expect a non-null Intent.
     */
    public Column getExtraColumn(Bundle bundle) {
        return bundle == null ? null : (Column) bundle.getSerializable("column");
    }

    /**
     * @throws KSystemException 栏目为空
     */
    public void loadData(final Activity activity, Context context, FragmentManager fm, Column column) throws KSystemException {
        // The Activity is kept so onSuccess can skip work once it is destroyed; the fragment
        // argument stays null.
        load(activity, null, context, fm, column);
    }

    /**
     * @throws KSystemException 栏目为空
     */
    public void loadData(Fragment fragment, Context context, FragmentManager fm, Column column) throws KSystemException {
        // The fragment is passed to the network client with the request; the activity stays null,
        // so the destroyed check in onSuccess is skipped.
        load(null, fragment, context, fm, column);
    }

    private void load(final Activity activity, Fragment fragment, final Context context, final FragmentManager fm, Column column) throws KSystemException {
        if (column == null) {
            // Thrown synchronously before any request is made, so callers catch it around loadData
            // rather than receiving it in onError.
            throw new KSystemException("参数错误！");
        }
        NetworkClient.get().getChildColumn(Init.get().getUrl(), fragment, new ColumnRequestParameters(column.getId(), column.getCode()), new KCallback.EmptyKCallback<List<Column>>() {
            @Override
            public void onPreExecute() {
                mProgressHelper.VISIBLE();
            }

            @Override
            public void onSuccess(List<Column> columns) {
                // 只对 Fragment 的请求会在宿主销毁后停止回调，Activity 在这里判断
                if (activity != null && activity.isDestroyed()) {
                    return;
                }
                // One tab per child, titled by its name and carrying the Column so getItem can
                // build its page. An empty list gives an adapter with no tabs.
                KTab tab = new KTab();
                for (Column child : columns) {
                    tab.setTabs(child.getName(), child);
                }
                mTabPagerHelper.setOriginalAdapter(new KTabPagerAdapter(fm, context, tab.getTabs(), new KTabPagerHelper.TabPagerOperation() {
                    @Override
                    public Fragment getItem(KTab tab, int position) {
                        try {
                            // Pages are built when the pager asks for them. A missing or
                            // unsupported template shows a toast and falls back to an empty
                            // Fragment, so the pager still gets a page.
                            return OperationCenter.get().moduleTypeFragment(context, (Column) tab.getObject());
                        } catch (KSystemException e) {
                            Log.e(TAG, "", e);
                            KUIUtils.showToast(context, e.getMessage());
                            return new Fragment();
                        }
                    }
                }));
            }

            @Override
            public void onError(KSystemException e) {
                ResponseUtils.onError(context, TAG, e);
            }

            @Override
            public void onPostExecute() {
                mProgressHelper.GONE();
            }
        });
    }
}
