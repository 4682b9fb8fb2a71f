/*
 * Static image helpers. getImageExtension picks a compression format from a file name, and
 * insertImage can take that format to write a bitmap. saveImageToSystemPhoto asks the media
 * scanner to index a saved file, and createVideoThumbnail makes a small frame image from a video
 * path.
 */
package com.teltezo.baselibs.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片的保存与处理
 */
public class KBitmapUtils
{
    /**
     * 按文件后缀选压缩格式：png、webp，其余为 jpeg
     */
    public static Bitmap.CompressFormat getImageExtension(String fileName)
    {
        // The extension is the text after the last dot, or empty when there is none: "a.PNG" gives
        // PNG, "photo" gives JPEG.
        String extension = FilenameUtils.getExtension(fileName).toLowerCase();
        if ("png".equals(extension))
            return Bitmap.CompressFormat.PNG;
        if ("webp".equals(extension))
            return Bitmap.CompressFormat.WEBP;
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * 把图片按 format 写入 file
     */
    public static void insertImage(Bitmap bitmap, Bitmap.CompressFormat format, File file) throws IOException
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            // Quality is fixed at 100. A false result from compress becomes an IOException, so
            // callers see only one kind of failure.
            if (!bitmap.compress(format, 100, out))
                throw new IOException("图片保存失败: " + file.getAbsolutePath());
        }
        finally
        {
            // The stream is closed on both paths, including when compress fails.
            out.close();
        }
    }

    /**
     * 通知媒体库扫描文件，使其出现在系统相册中
     */
    public static void saveImageToSystemPhoto(Context context, File file)
    {
        // Only the broadcast is sent; the method returns without waiting for the scan.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 视频的缩略图，无法取得时为 null
     */
    public static Bitmap createVideoThumbnail(String videoPath)
    {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
