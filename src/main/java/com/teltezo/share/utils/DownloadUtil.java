/*
 * Downloads a url on one shared OkHttp client, which is created lazily by get, and writes the body
 * to a file under a directory in external storage, named after the last path segment of the url.
 * Results come back through the listener. A request that cannot be built is reported at once on
 * the caller's thread; every other result arrives on the OkHttp callback thread. Progress is
 * reported only when the server sends a content length.
 */
package com.teltezo.share.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载, 保存到外部存储中的指定目录
 */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient;

    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * synchronized so that two threads calling get at the same moment still end up sharing one
     * instance and its connection pool.
     */
    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url      下载连接
     * @param saveDir  外部存储中保存文件的目录
     * @param listener 下载监听, 在下载线程上回调
     */
    public void download(final String url, final String saveDir, final OnDownloadListener listener) {
        Request request;
        try {
            // A malformed or null url makes Builder.url throw; catching it here sends the failure
            // to the listener instead of throwing to the caller.
            request = new Request.Builder().url(url).build();
        } catch (RuntimeException e) {
            listener.onDownloadFailed(e);
            return;
        }
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    // A non-2xx status becomes an IOException, so it reaches onDownloadFailed
                    // through the same catch as stream errors.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + url);
                    }
                    File dir = new File(Environment.getExternalStorageDirectory(), saveDir);
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("无法创建目录 " + dir);
                    }
                    File file = new File(dir, getNameFromUrl(url));
                    long total = body.contentLength();
                    long sum = 0;
                    byte[] buf = new byte[2048];
                    InputStream is = body.byteStream();
                    OutputStream fos = new FileOutputStream(file);
                    try {
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            // contentLength is -1 when unknown, and progress is then skipped. For
                            // example, 1024 of 4096 bytes gives 1024*100/4096 = 25. The
                            // multiplication is done in long before the cast, so large files do
                            // not overflow.
                            if (total > 0) {
                                listener.onDownloading((int) (sum * 100 / total));
                            }
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    listener.onDownloadSuccess(file.getAbsolutePath());
                } catch (IOException e) {
                    listener.onDownloadFailed(e);
                } finally {
                    body.close();
                }
            }
        });
    }

    /**
     * 从下载连接中解析出文件名
     */
    private static String getNameFromUrl(String url) {
        // Drops any query or fragment before taking the text after the last slash; for example,
        // a/files/app.apk?v=2 gives app.apk.
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(String filePath);

        /**
         * @param progress 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed(Exception e);
    }
}
