/*
 * Sets up the library's process-wide state once: logger tag and level, screen, local broadcast and
 * network modules, the application context, cache directory, a hashed device ID, app version,
 * meta-data and label, then starts the image loader. The results go into public static fields here
 * and in KConst. release undoes the flag and shuts down the image loader, thread pool and network
 * receiver. The mInit flag makes repeated initialize calls do nothing until release clears it, and
 * makes release do nothing unless initialize ran first.
 */
package com.teltezo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.teltezo.activity.KBaseActivity;
import com.teltezo.comm.ULogger;
import com.teltezo.comm.util.KConst;
import com.teltezo.comm.util.KExecutor;
import com.teltezo.comm.util.KLazyImageLoader;
import com.teltezo.comm.util.KLocalBroadcast;
import com.teltezo.comm.util.KNetUtil;
import com.teltezo.comm.util.KScreen;
import com.teltezo.comm.util.KStorage;
import com.teltezo.comm.util.KUtil;

import io.vov.vitamio.Vitamio;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * 描述: android开发库初始化类
 */
public final class UDroidLib {
    /**
     * UDroidLib初始化原子变量
     */
    private static AtomicBoolean mInit = new AtomicBoolean(false);
    /**
     * meta-data数据
     */
    public static Bundle META_DATA = null;
    /**
     * app名称
     */
    public static String app_name = "";
    /**
     * app version_name
     */
    public static String version_name = "";
    /**
     * app version_code
     */
    public static int version_code = 0;

    /**
     * UDroid库初使化
     * @param context 上下文
     * @param tag 日志标识
     * @param baidu 百度统计开启
     */
    public static void initialize(Context context, String tag, boolean baidu) {
        // The flag is set right away, so any later call skips the whole block, even if a step
        // below throws.
        if(!mInit.get()) {
            // 状态设置成已初始化
            mInit.set(true);

            // 设置日志标签
            ULogger.TAG = tag;
            ULogger.level = 0;

            // APP应用上下文
            Context appContext = context.getApplicationContext();
            // 开启http keepAlive
            System.setProperty("http.keepAlive", "true");
            //屏幕模块初始化
            KScreen.initialize(appContext);
            // 百度统计 输出日志信息
            KBaseActivity.baiduEnabled = baidu;
            
            // 注册本地广播模块
            KLocalBroadcast.initialize(appContext);
            // 注册网络判断模块
            KNetUtil.registReceiver(appContext, true);

            // 记录应用上下文和缓存目录
            KConst.APP_CONTEXT = appContext;
            // Example: if getAndroidDataPath returned "/sdcard/Android/data/" and the package were
            // "com.x", this gives "/sdcard/Android/data//com.x/cache/", and the next line
            // collapses the double slash to "/sdcard/Android/data/com.x/cache/"; replaceAll takes
            // a regex, but "//" has no special characters, so it matches literally.
            KConst.CACHE_DIR = KStorage.getAndroidDataPath() + "/" 
                + appContext.getPackageName() + "/cache/";
            KConst.CACHE_DIR = KConst.CACHE_DIR.replaceAll("//", "/");
            File cacheDir = new File(KConst.CACHE_DIR);
            // The boolean result of mkdirs is ignored; if the directory cannot be made, the
            // .nomedia creation below fails into its empty catch.
            cacheDir.mkdirs();
            // 记录当前手机的唯一ID
            KConst.DEVID = KUtil.md5(Settings.Secure.getString(appContext
               .getContentResolver(), Settings.Secure.ANDROID_ID));
            // 记录app版本信息
            try
            {
                // On any exception, version_name stays "" and version_code stays 0, or keeps
                // values from an earlier initialization.
                PackageInfo pi = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                // app version
                version_name = pi.versionName;
                version_code = pi.versionCode;
            }
            catch (Exception e)
            {
            }
            // Meta-data is assigned before the label is loaded, so if loadLabel throws, the catch
            // replaces the META_DATA already read with an empty Bundle and app_name keeps its old
            // value.
            try {
            	 Log.e("UDroidLib","开始初始化");
                // 检查Vitamio是否已初始化
            	boolean isInit = Vitamio.isInitialized(appContext);
                // The Vitamio check is only logged; nothing in this method branches on it.
                Log.e("UDroidLib", "是否初始化"+isInit);
              
                // 尝试获取application下的meta-data标签内容
                ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(),
                                        PackageManager.GET_META_DATA);
                UDroidLib.META_DATA = appInfo.metaData;
                // 记录app名称
                UDroidLib.app_name = appInfo.loadLabel(appContext.getPackageManager()).toString();
            } catch(Exception e) {
                UDroidLib.META_DATA = new Bundle();
            }

            // 设置不扫描文件夹
            try {
                // A ".nomedia" file tells Android media scanning to skip this folder;
                // createNewFile returns false without error if it already exists, and other
                // failures are swallowed.
                new File(KConst.CACHE_DIR + ".nomedia").createNewFile();
            } catch(Exception e) {
                
            }
            // 开启图片缓存模块
            KLazyImageLoader.begin(appContext);
        }
    }

    /**
     * 释放UDroidLib资源
     * @param context 上下文
     */
    public static void release(Context context) {
        // The network receiver is unregistered through the application context, the same kind of
        // context initialize used to register it.
        if(mInit.get()) {
            // 状态设置为未初始化
            mInit.set(false);

            // 关闭图片缓存模块
            KLazyImageLoader.terminate();
            // 关闭线程池
            KExecutor.release();
            // 注销网络判断模块
            KNetUtil.registReceiver(context.getApplicationContext(), false);
        }
    }
}
