/*
 * Shows the child columns of a column as swipeable tabs. When the lazy fragment first creates its
 * view, it reads the Column argument and requests that column's child columns. It then builds one
 * tab per child, and asks OperationCenter for the page fragment of each tab as the pager needs it.
 * A progress view stays visible while the request runs.
 */
package com.teltezo.newmediabaselibs.module.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.teltezo.baselibs.adapter.KTabPagerAdapter;
import com.teltezo.baselibs.core.KProgressHelper;
import com.teltezo.baselibs.core.KTabPagerHelper;
import com.teltezo.baselibs.model.KTab;
import com.teltezo.baselibs.ui.KLazyFragment;
import com.teltezo.baselibs.ui.view.KCategoryTabStrip;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.newmediabaselibs.R;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.model.ColumnRequestParameters;
import com.teltezo.newmediabaselibs.module.model.Query;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;

import java.util.List;

/**
 * <li>描述:按子栏目分Tab展示内容</li>
 */
public class MediaInfoTabStripModuleFragment extends KLazyFragment {
    private KCategoryTabStrip mCategoryTabStrip;
    private ViewPager mViewPager;
    private Query mQuery;
    private KTabPagerAdapter mTabPagerAdapter;
    private KProgressHelper mProgressHelper;

    /**
     * The context is not used; the column is stored under the "column" key, which onCreateViewLazy
     * reads back.
     */
    public static Fragment newInstance(Context context, Column column){
        MediaInfoTabStripModuleFragment fragment =  new MediaInfoTabStripModuleFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("column",column);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        setContentView(R.layout.teltezo_mm_layout_media_info_tab_strip);
        Column column = (Column) getArguments().getSerializable("column");
        if (column == null) {
            KUIUtils.showToast(getActivity(), "参数错误！");
            // Returning here leaves the progress helper, tab strip and pager unset, and no request
            // is made.
            return;
        }
        mProgressHelper = new KProgressHelper(getContentView());
        mCategoryTabStrip = (KCategoryTabStrip) findViewById(R.id.teltezo_mm_layout_media_info_tab_strip_view);
        mViewPager = (ViewPager) findViewById(R.id.teltezo_mm_layout_media_info_tab_strip_view_pager);
        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby tabs does not rebuild their fragments.
        mViewPager.setOffscreenPageLimit(3);

        mQuery = new Query(column.getId());
        load(mQuery);
    }

    private void load(Query query) {
        // The child-column request uses the parent column id and an empty second parameter, and is
        // sent to the base URL from Init.
        NetworkClient.get().getChildColumn(Init.get().getUrl(), getFragment(), new ColumnRequestParameters(query.getIntId(), ""), new KCallback.EmptyKCallback<List<Column>>() {
            @Override
            public void onPreExecute() {
                mProgressHelper.VISIBLE();
            }

            @Override
            public void onSuccess(List<Column> columns) {
                KTab tab = new KTab();
                for (Column column : columns) {
                    // Each child column is given the "tpl_content_only" template key before it
                    // becomes a tab, so OperationCenter builds its page from that key rather than
                    // from the key the server sent.
                    column.setTpl_key("tpl_content_only");
                    // The tab title is the column name, and the Column is attached as the tab's
                    // object for getItem to read back.
                    tab.setTabs(column.getName(), column);
                }

                // 设置Tab
                mTabPagerAdapter = new KTabPagerAdapter(getChildFragmentManager(),
                        getActivity(), tab.getTabs(), new KTabPagerHelper.TabPagerOperation() {
                    @Override
                    public Fragment getItem(KTab tab, int position) {
                        Fragment fragment;
                        try {
                            // The cast relies on every tab object being a Column, as set in the
                            // loop above.
                            fragment = OperationCenter.get().moduleTypeFragment(getActivity(), (Column)tab.getObject());
                        } catch (KSystemException e) {
                            Log.e(TAG, "", e);
                            KUIUtils.showToast(getActivity(), e.getMessage());
                            // If building the page fails, the error is logged and shown as a
                            // toast, and an empty Fragment fills the tab so the pager still has a
                            // page.
                            fragment = new Fragment();
                        }
                        return fragment;
                    }
                });
                // Pages are hosted by this fragment's child manager. The tab strip is bound after
                // the adapter so it sees the tabs.
                mViewPager.setAdapter(mTabPagerAdapter);  // 设置Adapter
                mCategoryTabStrip.setViewPager(mViewPager);
            }

            @Override
            public void onError(KSystemException e) {
                ResponseUtils.onError(getActivity(), TAG, e);
            }

            @Override
            public void onPostExecute() {
                // Hidden after both success and error, matching the onPreExecute call that showed
                // it.
                mProgressHelper.GONE();
            }
        });
    }
}
