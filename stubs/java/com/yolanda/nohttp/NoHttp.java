// Stand-in for the NoHttp library (no registry serves it): real HTTP through HttpURLConnection,
// request and download queues on worker threads that answer on the main looper, and a disk cache
// in the folder that initialize gives it.
package com.yolanda.nohttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yolanda.nohttp.cache.DiskCacheStore;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NoHttp {

    private static final int TIMEOUT = 10000;

    public static void initialize(Context context) {
        DiskCacheStore.INSTANCE.init(new File(context.getCacheDir(), "nohttp"));
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        return new RequestQueue(threadPoolSize);
    }

    public static DownloadQueue newDownloadQueue(int threadPoolSize) {
        return new DownloadQueue(threadPoolSize);
    }

    public static Request<String> createStringRequest(String url) {
        return new Request<String>(url) {
            @Override
            String parse(byte[] body) {
                return new String(body, StandardCharsets.UTF_8);
            }
        };
    }

    public static Request<Bitmap> createImageRequest(final String url) {
        return new Request<Bitmap>(url) {
            @Override
            Bitmap parse(byte[] body) throws IOException {
                Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length);
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                return bitmap;
            }
        };
    }

    /**
     * Runs the request on the calling thread.
     */
    public static <T> Response<T> startRequestSync(Request<T> request) {
        return request.execute();
    }

    /**
     * The file goes to fileFolder/filename; while it downloads it is fileFolder/filename.nohttp,
     * which a ranged request resumes.
     */
    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, filename, isRange, isDeleteOld);
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    /**
     * Daemon worker threads for the queues.
     */
    public static ExecutorService newWorkers(int threadPoolSize) {
        return Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "nohttp");
                thread.setDaemon(true);
                return thread;
            }
        });
    }
}
