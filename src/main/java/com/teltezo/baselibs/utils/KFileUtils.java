/*
 * Static file helpers. Two of them resolve and create directories on external storage: a
 * subdirectory of the app's external cache, and a project folder under the public Pictures
 * directory. The others create a file, making its directory first, and empty a directory while
 * keeping it. The directory helpers fail with KSystemException and createFile with IOException,
 * while cleanPath only logs.
 */
package com.teltezo.baselibs.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.teltezo.baselibs.KCommon;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 文件与目录
 */
public class KFileUtils
{
    private static final String TAG = KFileUtils.class.getSimpleName();

    /**
     * SD卡上本应用的缓存目录（Android/data/包名/cache）下的子目录，不存在时创建
     */
    public static File createCacheSDAndroidDirectory(String name) throws KSystemException
    {
        Context context = KCommon.getContext();
        // A missing context and missing external storage both lead to the same exception.
        File cacheDir = context == null ? null : context.getExternalCacheDir();
        if (cacheDir == null)
            throw new KSystemException("SD卡不可用");
        return createDirectory(new File(cacheDir, name));
    }

    /**
     * 保存图片的目录：SD卡/Pictures/项目名
     */
    public static File getProjectImageDirectory() throws KSystemException
    {
        // The mount state is checked before the public directory is used.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            throw new KSystemException("SD卡不可用");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The folder name comes from KCommon.getProjectName().
        return createDirectory(new File(pictures, KCommon.getProjectName()));
    }

    private static File createDirectory(File dir) throws KSystemException
    {
        // exists() is checked first because mkdirs() returns false for a directory that already
        // exists.
        if (!dir.exists() && !dir.mkdirs())
            throw new KSystemException("无法创建目录: " + dir.getAbsolutePath());
        return dir;
    }

    /**
     * 在 dir 下创建文件，dir 不存在时先创建
     */
    public static File createFile(File dir, String name) throws IOException
    {
        if (!dir.exists() && !dir.mkdirs())
            throw new IOException("无法创建目录: " + dir.getAbsolutePath());
        File file = new File(dir, name);
        // A file that already exists is returned as it is, with its contents kept.
        if (!file.exists() && !file.createNewFile())
            throw new IOException("无法创建文件: " + file.getAbsolutePath());
        return file;
    }

    /**
     * 删除目录中的全部内容，目录本身保留
     */
    public static void cleanPath(File dir)
    {
        if (dir == null || !dir.exists())
            return;
        try
        {
            // The directory's contents are deleted recursively, and the directory itself stays.
            FileUtils.cleanDirectory(dir);
        }
        catch (IOException e)
        {
            // A failure is only logged, and the directory may be left partly emptied.
            Log.w(TAG, "cleanPath: " + dir, e);
        }
    }
}
