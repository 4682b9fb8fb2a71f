/*
 * Serves as the process-wide application object: it sets up the app's libraries at launch and
 * holds state that screens share. onCreate configures the push agent, the module library, the
 * image and HTTP helpers and the fragment factory for column templates. It then stores the
 * instance in a static field, runs local setup in init and, if the device is online, starts the
 * server calls in appInitInfo. Other classes reach shared state through getApplication() and
 * static fields: the current area that AreaHeaderPlus adds to HTTP requests, the downloader maps,
 * the DJ list, the column template map and the lazily built players and image loader.
 */
package com.teltezo.ybtv;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.teltezo.UDroidLib;
import com.teltezo.baselibs.utils.KCallback;
import com.teltezo.baselibs.utils.KNetworkUtils;
import com.teltezo.baselibs.utils.KOkHttpUtils;
import com.teltezo.baselibs.utils.KPicassoUtils;
import com.teltezo.baselibs.utils.KSystemException;
import com.teltezo.baselibs.utils.KUtils;
import com.teltezo.comm.net.KHttpReq;
import com.teltezo.newmediabaselibs.module.Init;
import com.teltezo.newmediabaselibs.module.model.Column;
import com.teltezo.newmediabaselibs.module.net.NetworkClient;
import com.teltezo.newmediabaselibs.module.ui.OperationCenter;
import com.teltezo.share.Share;
import com.teltezo.ybtv.bean.ExDj;
import com.teltezo.ybtv.bean.ExPlayMenu;
import com.teltezo.ybtv.bean.ExUser;
import com.teltezo.ybtv.bean.ExVersion;
import com.teltezo.ybtv.db.ExPlayMenuDao;
import com.teltezo.ybtv.db.ExProgramDao;
import com.teltezo.ybtv.down.ExDownloader;
import com.teltezo.ybtv.model.Area;
import com.teltezo.ybtv.model.YoyoUserRsp;
import com.teltezo.ybtv.module.ColumnInfoModuleFragment;
import com.teltezo.ybtv.module.ColumnOnlyListModuleFragment;
import com.teltezo.ybtv.module.EmergencyListFragment;
import com.teltezo.ybtv.module.MediaInfoModuleFragment;
import com.teltezo.ybtv.module.MediaInfoOnlyModuleFragment;
import com.teltezo.ybtv.net.ExWebUtil;
import com.teltezo.ybtv.service.KUmengMessageHandler;
import com.teltezo.ybtv.service.KUmengNotificationClickHandler;
import com.teltezo.ybtv.util.ExTools;
import com.teltezo.ybtv.util.ExUniversalImageLoaderOptions;
import com.teltezo.ybtv.view.audiowidget.ExNoticeMediaPlayer;
import com.teltezo.ybtv.view.audiowidget.MiniPlayer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Android creates one instance per process before any activity starts; the static accessors below
 * assume onCreate has already run.
 */
public class ExAPPlication extends MultiDexApplication {

    //此应用程序单例
    private static ExAPPlication mApp;
    /**
     * Set to the application context in onCreate and used to build the two lazily created players;
     * it is null before onCreate runs.
     */
    public static Context mContext;
    //系统SharedPreferences,用来获取保存配置文件(用户账号、密码等)
    private static SharedPreferences preferences;
    //系统activityManager，用来获取处于前台运行的 Activity 名
    private static ActivityManager activityManager;
    // XML布局管理器
    private static LayoutInflater inflater;
    //动态布局的宽度
    private static int appWidth = 0;
    //动态布局的高度
    private static int appHeight = 0;
    public static Activity radioActivity;
    public static Activity tvActivity;
    //播放连接
    public static String playUrl = "";
    public static boolean boolIsInRadioDetail = false;

    public ArrayList<ExDj> getDjList() {
        return djList;
    }

    /**
     * Copies into the existing list instead of swapping it, so a list obtained earlier from
     * getDjList sees the new entries; a null argument makes addAll throw NullPointerException.
     */
    public void setDjList(ArrayList<ExDj> djList) {
        this.djList.clear();
        this.djList.addAll(djList);
    }

    protected static final String TAG = ExAPPlication.class.getSimpleName();
    //Image
    private static ImageLoader imageLoader = null;
    //DownLoaders
    private Map<String, ExDownloader> downloaders = new HashMap<String, ExDownloader>();
    private Map<String, ProgressBar> ProgressBars = new HashMap<String, ProgressBar>();
    private Map<String, Integer> down_state = new HashMap<String, Integer>();

    //ExPlayMenu
    public static ExPlayMenu exPlayMenu;

    /**
     * Returns the live map rather than a copy, so callers add and remove downloaders directly;
     * setDownloaders replaces the map outright.
     */
    public Map<String, ExDownloader> getDownloaders() {
        return downloaders;
    }

    public void setDownloaders(Map<String, ExDownloader> downloaders) {
        this.downloaders = downloaders;
    }

    public Map<String, ProgressBar> getProgressBars() {
        return ProgressBars;
    }

    public void setProgressBars(Map<String, ProgressBar> progressBars) {
        ProgressBars = progressBars;
    }

    public Map<String, Integer> getDown_state() {
        return down_state;
    }

    public void setDown_state(Map<String, Integer> down_state) {
        this.down_state = down_state;
    }

    private ExVersion exVersion = new ExVersion();

    public ExVersion getExVersion() {
        return exVersion;
    }

    public void setExVersion(ExVersion exVersion) {
        this.exVersion = exVersion;
    }

    public WindowManager.LayoutParams getWindowParams() {
        return windowParams;
    }

    private ArrayList<ExDj> djList = new ArrayList<ExDj>();
    private boolean isVersionChange = false;    //版本是否改变

    /**
     * Seeded with a fixed id and name in init; getExUser returns this object until setUser
     * replaces it.
     */
    private ExUser user = new ExUser();

    // 窗口布局参数
    private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();

    //所有area
    private List<Area> areas;

    public List<Area> getAreas() {
        return areas;
    }

    public void setAreas(List<Area> areas) {
        this.areas = areas;
    }

    /**
     * Returns null until setCurArea is called; while it is null, no area parameter is added to
     * requests.
     */
    public Area getCurArea() {
        return mCurArea;
    }

    // 当前区域
    private Area mCurArea;

    /**
     * AreaHeaderPlus reads this field each time a request is built, so a new area applies only to
     * later requests; passing null stops the parameter from being added.
     */
    public void setCurArea(Area curArea) {
        mCurArea = curArea;
    }

    private static Map<String, Column> columnsTplMap = new HashMap<String, Column>(); //所有列表（模板分类）

    /**
     * Returns the live static map keyed by column code; it stays empty until the column request in
     * appInitInfo succeeds, and it is cleared and refilled on each success.
     */
    public static Map<String, Column> getColumnsTplMap() {
        return columnsTplMap;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //友盟推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Registers custom handlers for received push messages and for notification taps before
        // the rest of setup runs.
        mPushAgent.setMergeNotificaiton(false);
        mPushAgent.setMessageHandler(new KUmengMessageHandler());
        mPushAgent.setNotificationClickHandler(new KUmengNotificationClickHandler());


        // 新增 module信息
        Init.get().init(this, "yantv", false, new Init.Initialize<Map<String, String>>() {

            @Override
            public Map<String, String> get() {
                // Each call to get() asks KHttpReq.getCookie() again, so the cookies are read when
                // they are needed, not fixed at launch.
                return KHttpReq.getCookie();
            }


        }).setConfig("ybnewmedia", "http://www.tv-portal.example");

        KPicassoUtils.get().setDefaultImage(R.mipmap.image_error, R.mipmap.image_error);
        // AreaHeaderPlus is an inner class, so this instance reads this application's mCurArea
        // each time it rewrites a request URL.
        KOkHttpUtils.get().addHeaderPlus(new AreaHeaderPlus());

        // Maps each column's template key to the fragment that renders it; for example,
        // tpl_column_lanmu_list yields ColumnOnlyListModuleFragment and tpl_content_tv_list yields
        // MediaInfoOnlyModuleFragment.
        OperationCenter.get().setTypeFragmentListener(new OperationCenter.ModuleTypeFragmentListener() {
            @Override
            public Fragment moduleTypeFragment(Context mContext, Fragment mFragment, Column column) throws KSystemException {
                if (OperationCenter.get().requireTplKey(column).equals("tpl_content_only")) {
                    // 内容p_code的文章列表  （媒体列表）
                    mFragment = MediaInfoModuleFragment.newInstance(mContext, column);
                } else if (OperationCenter.get().requireTplKey(column).equals("tpl_column_emergency")) {
                    // 应急 公告
                    mFragment = EmergencyListFragment.newInstance(mContext, column);
                } else if (OperationCenter.get().requireTplKey(column).equals("tpl_column_lanmu_list")) {
                    // 栏目  列表
                    mFragment = ColumnOnlyListModuleFragment.newInstance(mContext, column);

                } else if (OperationCenter.get().requireTplKey(column).equals("tpl_content_tv_list")) {
                    // 直播
                    mFragment = MediaInfoOnlyModuleFragment.newInstance(mContext, column);
                } else if (OperationCenter.get().requireTplKey(column).equals("tpl_column_unit")) {
                    // 一级栏目
                    mFragment = ColumnInfoModuleFragment.newInstance(mContext, column);
                }
                // When the key matches none of the five templates, the fragment passed in is
                // returned unchanged.
                return mFragment;
            }
        });


        // Must come before init(), because init builds the inflater from mApp and getImageLoader
        // hands getApplication() to the loader setup.
        mApp = this;
        mContext = getApplicationContext();

        this.init();
        // Runs after init() because init loads the saved login state into Init's user, and
        // appInitInfo then checks that state for auto-login.
        this.appInitInfo();
    }

    private void appInitInfo() {
        //分类， 应用程序初始化
        if (!KNetworkUtils.isConnected(this)) {
            // An offline launch skips all three server calls and nothing in this class retries
            // them, so the column template map stays empty and no auto-login happens in this
            // session.
            Log.w(TAG, "run appInitInfo  is not network!");

        } else {
            String device_token = UmengRegistrar.getRegistrationId(getApplicationContext());
            // Sends app-init information only when the push registration id is non-empty; with an
            // empty id, this call is skipped.
            if (!TextUtils.isEmpty(device_token))
                ExWebUtil.getInstance().appInit(this, device_token, new KCallback.LogEmptyKCallback(TAG));    // 应用的权限  版本信息

            // Auto-login needs both the auto-login flag and a non-empty stored access token.
            if (Init.get().getUser().isAutoLogin()) {
                //自动登录
                if (Init.get().getUser().getAccessToken().length() > 0) {
                    ExWebUtil.getInstance().login(this.getApplicationContext(), Init.get().getUser().getAccessToken(), new KCallback.EmptyKCallback<YoyoUserRsp>() {
                        @Override
                        public void onSuccess(YoyoUserRsp yoyoUserRsp) {
                            Log.e(TAG, "自动登录成功 :" + yoyoUserRsp.nickname);
                        }

                        @Override
                        public void onError(KSystemException e) {
                            super.onError(e);
                            Log.e(TAG, "自动登录失败msg=" + e.getMessage() + ",code=" + e.getErrorCode());
                            // A failed auto-login clears the stored login info through Init's
                            // user, whatever the error code.
                            Init.get().getUser().clearLoginUserInfo(getBaseContext());

                        }
                    });
                }
            }
            /**
             * 得到所有区域的模板和区域信息
             */
            NetworkClient.get().getColumnAll("http://www.tv-portal.example/api/", new KCallback.EmptyKCallback<List<Column>>() {
                        // The map is cleared only inside onSuccess, so a failed request leaves the
                        // previous map as it was.
                        @Override
                        public void onSuccess(List<Column> columns) {
                            // 分类 模板 和 区域
                            columnsTplMap.clear();
                            // Columns are keyed by code; if two columns share a code, the later
                            // one in the list replaces the earlier one.
                            for (Column column : columns)
                                columnsTplMap.put(column.getCode(), column);

                        }
                    }
            );
        }
    }

    private void init() {
        inflater = LayoutInflater.from(mApp);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        //初始化层
        UDroidLib.initialize(this, "yantv", false);

        // 后台清理30天前的节目单和节目数据
        Observable.just("")
                .observeOn(Schedulers.io())
                .map(new Func1<String, Object>() {
                    @Override
                    public Object call(String s) {
                        // This body runs on the io scheduler because observeOn comes before map,
                        // so the database work stays off the thread that called init; subscribe()
                        // with no arguments starts the chain and ignores its result.
                        ExPlayMenuDao radioPlayMenuDao = new ExPlayMenuDao(getApplicationContext(), "radio");
                        ExPlayMenuDao tvPlayMenuDao = new ExPlayMenuDao(getApplicationContext(), "tv");
                        ExProgramDao radioProgramDao = new ExProgramDao(getApplicationContext(), "radio");
                        ExProgramDao tvProgramDao = new ExProgramDao(getApplicationContext(), "tv");
                        // Each DAO gets the date that ExTools.getExDate returns for thirty days
                        // before now; radio and tv data go through separate DAO instances created
                        // with "radio" and "tv".
                        radioPlayMenuDao.deleteExPlayMenuByDate(ExTools.getExDate(new Date(), -30).getDate());
                        tvPlayMenuDao.deleteExPlayMenuByDate(ExTools.getExDate(new Date(), -30).getDate());
                        radioProgramDao.deleteExProgramByDate(ExTools.getExDate(new Date(), -30).getDate());
                        tvProgramDao.deleteExProgramByDate(ExTools.getExDate(new Date(), -30).getDate());
                        return null;
                    }
                }).subscribe();

        this.user.setUser_id("1");
        this.user.setUser_name("ces");

        // 登录信息
        Init.get().getUser().setAutoLogin(this).setLoginUserInfo(this);

        Share.initialize(this, "ybnewmedia", "http://www.tv-portal.example/api/?");
        //百度地图
        SDKInitializer.initialize(getApplicationContext());

    }

    /*
     * 获取图片加载类实例
     */
    public static ImageLoader getImageLoader() {
        // Reinitializes when the loader is missing or not yet configured; this needs
        // getApplication(), so it must not run before onCreate sets mApp.
        if (imageLoader == null || !imageLoader.isInited()) {
            imageLoader = ImageLoader.getInstance();
            ExUniversalImageLoaderOptions.initImageLoader(getApplication());
        }
        return imageLoader;
    }

    /**
     * 加载图片
     *
     * @param context      上下文
     * @param url          图片地址
     * @param imageView    imageView
     * @param options      DisplayImageOptions options
     */
    public static void displayImage(Context context, String url,
                                    ImageView imageView, DisplayImageOptions options) {
        // A URL that fails ExTools.isNotNull shows the failure image from the options instead of
        // starting a load.
        if (ExTools.isNotNull(url)) {
            getImageLoader().displayImage(url, imageView, options);
        } else {
            imageView.setImageDrawable(options.getImageOnFail(context.getResources()));
        }
    }

    public LayoutInflater getAppLayoutInflater() {
        // Falls back to building the inflater from mApp if init has not set it yet.
        if (inflater == null) {
            inflater = LayoutInflater.from(mApp);
        }
        return inflater;
    }

    public static ExAPPlication getApplication() {
        return mApp;
    }

    public SharedPreferences getAppPreference() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        return preferences;
    }

    public ActivityManager getAppActivityManager() {
        if (activityManager == null) {
            activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        }
        return activityManager;
    }

    /**
     * Saves the user name and removes any stored password, committing each edit synchronously; any
     * exception is printed and swallowed, so callers never see it.
     */
    public void refreshUserInfo(String uname, String upwd) {
        try {
            preferences.edit().putString("username", uname).commit();
            preferences.edit().remove("password").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取处于前台活动的Activity类名
     */
    @SuppressWarnings("unused")
    public void getPackerName() {
        ActivityManager.RunningTaskInfo forgroundActivity = activityManager.getRunningTasks(1).get(0);
        String shortClassName = forgroundActivity.topActivity.getShortClassName(); //获取简单类名
        String className = forgroundActivity.topActivity.getClassName();
        String packageName = forgroundActivity.topActivity.getPackageName();

    }

    public int getTagDug(String obj) {
        // Uses the class name of the top activity in the most recent task as the log tag, and
        // returns the result of Log.d, which is the number of bytes written.
        ActivityManager.RunningTaskInfo forgroundActivity = activityManager.getRunningTasks(1).get(0);
        String str = forgroundActivity.topActivity.getClassName();

        return Log.d(str, obj);
    }

    public int getAppWidth() {
        return appWidth;
    }

    /**
     * This instance setter writes a static field, so the value is shared across the whole process.
     */
    public void setAppWidth(int appWidth) {
        ExAPPlication.appWidth = appWidth;
    }

    public int getAppHeight() {
        return appHeight;
    }

    public void setAppHeight(int appHeight) {
        ExAPPlication.appHeight = appHeight;
    }

    public boolean isVersionChange() {
        return isVersionChange;
    }

    public void setVersionChange(boolean isVersionChange) {
        this.isVersionChange = isVersionChange;
    }

    public ExUser getExUser() {
        return user;
    }

    public void setUser(ExUser user) {
        this.user = user;
    }

    public static boolean boolRadioLive = true;    //电台播放（直播，回放）状态

    private static MiniPlayer miniPlayer = null;    //小播放器

    /**
     * Built once, on the first call, with the application context and kept in a static field, so
     * every caller shares the same player.
     */
    public MiniPlayer getMiniPlayer() {
        if (miniPlayer == null) {
            miniPlayer = new MiniPlayer(mContext);
        }
        return miniPlayer;
    }

    public static boolean boolShowingAudioWidget = true;

    private static ExNoticeMediaPlayer noticeMediaPlayer = null;

    public static ExNoticeMediaPlayer getNoticeMediaPlayer() {
        if (noticeMediaPlayer == null) {
            noticeMediaPlayer = new ExNoticeMediaPlayer(mContext);
        }
        return noticeMediaPlayer;
    }

    /**
     * Added to KOkHttpUtils in onCreate; it rewrites each request URL so that the current area's
     * code is sent with it.
     */
    public class AreaHeaderPlus implements KOkHttpUtils.HeaderPlus {
        public static final String AREA_CODE = "area_code";

        @Override
        public okhttp3.Request.Builder headerInterceptor(Request origin, okhttp3.Request.Builder builder, Map<String, Object> headerMaps) {
            // Takes the URL from the url entry of the header map, not from origin.
            String mUrl = (String) headerMaps.get("url");
            if (!TextUtils.isEmpty(mUrl) && mCurArea != null) {
                // For example, when a current area is set, the url entry passes through
                // KUtils.appendUrlParameter with the key area_code and that area's getArea_code()
                // value, and the builder is pointed at the result.
                mUrl = KUtils.appendUrlParameter(mUrl, AREA_CODE, mCurArea.getArea_code());
                builder.url(mUrl);
            }
            // With an empty URL or no current area, the builder is returned unchanged.
            return builder;
        }
    }
}
