/*
 * Copies one URL to a local file on a new background thread, and every message it sends carries
 * the URL as obj. pause sets a volatile flag that the copy loop checks before each read, ending
 * the copy early.
 */
package com.teltezo.ybtv.down;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载器（ExAPPlication 按地址保存）：在后台线程把 url 下载到 localFile，
 * 通过 handler 报告进度（what=1，arg1 为百分比）、完成（what=2）和失败（what=-1），obj 为 url
 */
public class ExDownloader {
    public static final int MSG_PROGRESS = 1;
    public static final int MSG_DONE = 2;
    public static final int MSG_ERROR = -1;

    private final String url;
    private final String localFile;
    private final Handler handler;
    private volatile boolean paused = false;

    public ExDownloader(String url, String localFile, Handler handler) {
        this.url = url;
        this.localFile = localFile;
        this.handler = handler;
    }

    public void download() {
        // Clears the pause flag first, so a paused downloader can be started again. The new thread
        // reopens the URL and rewrites the file from the start.
        paused = false;
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // This is -1 when the server sends no length. In that case no progress
                    // messages are sent, only done or error.
                    int total = conn.getContentLength();
                    File file = new File(localFile);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    int done = 0;
                    int n;
                    while (!paused && (n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // Integer percent of the bytes received so far; for example, 50000 of
                            // 200000 gives 25.
                            send(MSG_PROGRESS, done * 100 / total);
                        }
                    }
                    out.close();
                    in.close();
                    // After a pause the loop ends early, and neither done nor error is reported.
                    if (!paused) {
                        send(MSG_DONE, 100);
                    }
                } catch (Exception e) {
                    // Any failure, such as a malformed URL or an I/O error, reports error with
                    // arg1 set to 0.
                    send(MSG_ERROR, 0);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * 停止下载（已下载的部分保留）
     */
    public void pause() {
        paused = true;
    }

    private void send(int what, int progress) {
        Message msg = handler.obtainMessage(what, progress, 0, url);
        handler.sendMessage(msg);
    }
}
