/*
 * Shows the home screen's news tabs for the current area, loading the tab list from the server and
 * reconciling it with the user's tab choice, which is stored per area code. netMainHomeItems
 * fetches home items, keeps the selectable ones in mALLTabs and builds the visible tab set from
 * the stored rows, adding any default item not yet saved; updateMainNewsDB rewrites the rows for
 * the area. getItem turns each tab into a page fragment according to its module type. The tab
 * picker returns an edited list through onActivityResult, and an area event triggers a reload only
 * when the area code differs from mCurArea.
 */
package com.teltezo.ybtv.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.teltezo.baselibs.adapter.KTabPagerAdapter;
import com.teltezo.baselibs.core.KProgressHelper;
import com.teltezo.baselibs.core.KTabPagerHelper;
import com.teltezo.baselibs.model.KTab;
import com.teltezo.baselibs.ui.view.KWebViewLayout;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUIUtils;
import com.teltezo.baselibs.utils.KValidateUtils;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.model.HomeItem;
import com.teltezo.newmediabaselibs.module.model.OperationType;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.utils.ResponseUtils;
import com.teltezo.ybtv.ExAPPlication;
import com.teltezo.ybtv.R;
import com.teltezo.ybtv.activityex.ExURLJump;
import com.teltezo.ybtv.db.TVSQLiteOpenHelper;
import com.teltezo.ybtv.model.Area;
import com.teltezo.ybtv.model.MainNewsTab;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/** 首页Fragment*/
public class MainNewsFragment extends LazyFragment {
    KTabPagerHelper mTabPagerHelper;
    KProgressHelper mProgressHelper;
    @Bind(R.id.tv_main_news_select_tab)
    ImageButton mSelectTab;
    KTabPagerAdapter mTabPagerAdapter;
    /**
     * Area the current tabs were loaded for; it is null until the first successful load and is
     * compared with the app's current area on area events.
     */
    Area mCurArea;
    /**
     * Every tab the server offers for the area, handed to the tab picker as the available choices
     * and refilled on each successful load.
     */
    KTab mALLTabs = new KTab();
    /**
     * Stored visible tabs, queried and replaced by area_code; it stays null if getDBDao throws in
     * onCreateViewLazy.
     */
    Dao<MainNewsTab, Long> mMainNewsDao;
    /**
     * In onSuccess, only items whose module type equals one of these four strings become
     * selectable tabs in mALLTabs.
     */
    String[] module_types = {
            "news",
            "break_news",
            "ilink",
            "olink",
    };

    public MainNewsFragment() {
    }

    public static MainNewsFragment newInstance() {
        return new MainNewsFragment();
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        setContentView(R.layout.module_layout_main_news);
        // Binding must come after setContentView because it looks up the tab button inside the
        // content view.
        ButterKnife.bind(this, getContentView());

        try {
            // The DAO has to be ready before netMainHomeItems runs below, which queries and
            // rewrites it.
            mMainNewsDao = TVSQLiteOpenHelper.getDBDao(getApplicationContext(),MainNewsTab.class);
        } catch (SQLException e) {
            Log.w(TAG, e);
        }
        mProgressHelper = KProgressHelper.with(getContentView());
        mTabPagerHelper = KTabPagerHelper
                .with()
                .init(getContentView());

        // The adapter starts with no tabs (null list); setTab fills it once the network load
        // succeeds.
        mTabPagerAdapter = new KTabPagerAdapter(getChildFragmentManager(), getActivity(), null,
                new KTabPagerHelper.TabPagerOperation() {
                    @Override
                    public Fragment getItem(KTab tab, int position) {
                        Fragment fragment = null;
                        try {
                            // Tabs built in onSuccess attach their HomeItem through setTabs(title,
                            // homeItem), and this cast relies on that.
                            HomeItem homeItem = (HomeItem) tab.getObject();
                            // Choice by module type: break news opens the disclosure topic page,
                            // olink, link and ilink open the item's content as a web page, and
                            // anything else is treated as a column.
                            if (OperationType.BREAK_NEWS.equals(OperationType.find(homeItem.getModule_type()))) {
                                fragment = DiscloseTopicFragment.newInstance(getActivity());
                            } else if (homeItem.getModule_type().equals("olink")
                                    || homeItem.getModule_type().equals("link")
                                    || homeItem.getModule_type().equals("ilink")) {
                                //link
                                fragment = MainWebFragment.newInstance(homeItem.getContent());
                            } else {
                                // Prefers the column template registered under the item's content
                                // key, and falls back to the item's own column when none is
                                // registered or the registered one has no template key or an id of
                                // 0.
                                Column column = ExAPPlication.getColumnsTplMap().get(homeItem.getContent());
                                if(column == null || TextUtils.isEmpty(column.getTpl_key()) || column.getId() == 0)
                                    column = homeItem.getColumn();
                                //栏目
                                fragment = ExURLJump.getInstance().columnModelTypeFragment(getActivity(), column);
                            }
                        } catch (KSystemException e) {
                            Log.e(TAG, "", e);
                            KUIUtils.showToast(getActivity(), e.getMessage());
                            // On failure the error is toasted and an empty Fragment is returned,
                            // so the pager still gets a page for this position.
                            fragment = new Fragment();
                        }
                        return fragment;
                    }
                });

        netMainHomeItems();
    }

    @Override
    protected void onFragmentStartLazy() {
        // Announces this pager as "MainNews" before registering; registerSticky also delivers any
        // sticky AreaEvent already posted, which reloads if the area changed while the fragment
        // was stopped.
        EventBus.getDefault().post(new KTabPagerHelper.TabPagerUpdateEvent("MainNews"));
        // The check avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        super.onFragmentStartLazy();
    }

    @Override
    protected void onFragmentStopLazy() {
        EventBus.getDefault().unregister(this);
        super.onFragmentStopLazy();
    }

    public void onEventMainThread(MainActivity.AreaEvent event) {
        // Reloads only when nothing was loaded yet or the app's area code differs from the loaded
        // one; for example, switching from area A to B reloads, but choosing A again while on A
        // does not.
        if (mCurArea == null
                || !mCurArea.getArea_code().equals(ExAPPlication.getApplication().getCurArea().getArea_code())) {
            netMainHomeItems();
        }
    }

    private void setTab(KTab tabItem) {
        // Swaps the pager's tab list and attaches the adapter again so the pager picks up the new
        // pages.
        mTabPagerAdapter.update(tabItem.getTabs());
        mTabPagerHelper.setOriginalAdapter(mTabPagerAdapter);
    }

    // 主页面新闻tab 导航栏
    @OnClick(R.id.tv_main_news_select_tab)
    void selectTab() {
        // Passes the currently visible tabs wrapped in one KTab and all offered tabs as the
        // choices; the edited list comes back in onActivityResult.
        SelectTabActivity.start(this,
                new KTab(mTabPagerAdapter.getList()),
                mALLTabs
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for the picker request is handled here; every result still
        // reaches the web view layout below.
        if (Activity.RESULT_OK == resultCode && SelectTabActivity.SELECT_TAB_RESULT == requestCode) {
            KTab newTabItem = (KTab) data.getSerializableExtra(SelectTabActivity.SELECT_TAB_PARAMETER_KEY);
            boolean isUpdate = false;
            // Tabs count as changed when the count differs or any position holds a different name;
            // for example, the same three names in a new order count as a change, while an
            // identical list leaves both the database and the pager untouched.
            if(mTabPagerAdapter.getList().size() == newTabItem.getTabs().size()){
                for (int i = 0; i < newTabItem.getTabs().size(); i++) {
                    KTab oldTab = mTabPagerAdapter.getList().get(i);
                    KTab newTab = newTabItem.getTabs().get(i);
                    if(!oldTab.getName().equals(newTab.getName())){
                        isUpdate = true;
                    }
                }
            }else{
                isUpdate = true;
            }

            if(isUpdate){
                updateMainNewsDB(newTabItem);
                setTab(newTabItem);
            }

        }

        // Forwards every result, picker results included, so the web view layout can handle
        // results for requests it started.
        KWebViewLayout.onActivityResult(requestCode, resultCode, data);
    }

    // 从服务器获取新闻列表,同时判断数据库是不是有新闻数据集合，
    // 如果存在，比较变量
    private void netMainHomeItems() {
        NetworkClient.get().getHomeItem("http://www.tvstation.example/api/", this,
                new KCallback.EmptyKCallback<List<HomeItem>>() {
                    @Override
                    public void onPreExecute() {
                        // Hides the tab button's container while loading; onPostExecute shows it
                        // again.
                        mProgressHelper.VISIBLE();
                        KUIUtils.viewInVisible((View) mSelectTab.getParent());
                    }

                    @Override
                    public void onPostExecute() {
                        mProgressHelper.GONE();
                        // mSelectTab can already be null here if the view was unbound before the
                        // request finished.
                        if (mSelectTab != null)
                            KUIUtils.viewVisible((View) mSelectTab.getParent());
                    }

                    @Override
                    public void onSuccess(List<HomeItem> result) {
                        try {
                            // mCurArea records the area this load applies to, and each kept item
                            // is stamped with its area code.
                            Area area = ExAPPlication.getApplication().getCurArea().copy();
                            mCurArea = area;
                            // Clears the previous load's tabs; getTabs can be null when no tab has
                            // been added yet.
                            if(mALLTabs.getTabs() != null)
                                mALLTabs.getTabs().clear();
                            // 将服务器返回的所有tab加入数据mAllTabs
                            for (HomeItem homeItem : result) {
                                String module_type = homeItem.getModule_type();
                                if(module_type.equals(module_types[0])
                                        || module_type.equals(module_types[1])
                                        || module_type.equals(module_types[2])
                                        || module_type.equals(module_types[3])){
                                    homeItem.setAreaCode(area.getArea_code());
                                    mALLTabs.setTabs(homeItem.getTitle(), homeItem);
                                }
                            }

                            KTab newTabItem = new KTab();
                            // Saved rows for this area decide which tabs are visible, and an empty
                            // result means the area has no stored choice yet.
                            List<MainNewsTab> mainNewsTabs = mMainNewsDao.queryForEq("area_code", area.getArea_code());
                            if (KValidateUtils.isItemEmpty(mainNewsTabs)) {
                                // With no stored choice, the visible tabs are the items flagged
                                // isDefault == 1, and they are saved only if at least one exists.
                                for (HomeItem homeItem : result) {
                                    if (homeItem.getIsDefault() == 1) {
                                        newTabItem.setTabs(homeItem.getTitle(), homeItem);
                                    }
                                }
                                if(newTabItem.getTabs() != null){
                                    updateMainNewsDB(newTabItem);
                                }
                            } else {
                                boolean isUpdate = false;
                                // Any default item whose code is missing from the saved rows is
                                // appended and marks an update; for example, saved codes {a,b}
                                // with defaults {b,c} give {a,b,c}.
                                for (HomeItem homeItem : result) {
                                    if (homeItem.getIsDefault() == 1) {
                                        boolean isContained = false;
                                        for (MainNewsTab maintab : mainNewsTabs) {
                                            if (maintab.getCode().equals(homeItem.getCode())) {
                                                isContained = true;
                                            }
                                        }
                                        if (!isContained) {
                                            isUpdate = true;
                                            mainNewsTabs.add(new MainNewsTab(homeItem));
                                        }
                                    }
                                }

                                // Visible tabs follow the order of the saved rows but take their
                                // title and data from the fresh server items, so a saved code the
                                // server no longer returns produces no tab.
                                for (MainNewsTab maintab : mainNewsTabs) {
                                    for (HomeItem homeItem : result) {
                                        if (maintab.getCode().equals(homeItem.getCode())) {
                                            newTabItem.setTabs(homeItem.getTitle(), homeItem);
                                        }
                                    }
                                }
                                // The database is rewritten only when defaults were added;
                                // otherwise the stored rows stay as they are.
                                if (isUpdate) {
                                    updateMainNewsDB(newTabItem);
                                }
                            }

                            setTab(newTabItem);
                        } catch (SQLException e) {
                            Log.w(TAG, e);
                        }
                    }

                    @Override
                    public void onError(KSystemException e) {
                        ResponseUtils.onError(getApplicationContext(), TAG, e);
                    }
                });
    }

    private void updateMainNewsDB(final KTab newTabItem){
        try {
            // Delete and re-insert run in one transaction, so a failing insert rolls back the
            // delete and the area keeps its old rows.
            TransactionManager.callInTransaction(mMainNewsDao.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    final DeleteBuilder<MainNewsTab,Long> deleteBuilder = mMainNewsDao.deleteBuilder();
                    // Rows are replaced for the app's current area code as read when the
                    // transaction runs.
                    deleteBuilder.where().eq("area_code", ExAPPlication.getApplication().getCurArea().getArea_code());
                    deleteBuilder.delete();
                    for (KTab tab : newTabItem.getTabs()) {
                        mMainNewsDao.create(new MainNewsTab(tab));
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            Log.w(TAG, e);
        }
    }

    @Override
    protected void onDestroyViewLazy() {
        // Releases the bound button reference when the view goes away.
        ButterKnife.unbind(this);
        super.onDestroyViewLazy();
    }
}
