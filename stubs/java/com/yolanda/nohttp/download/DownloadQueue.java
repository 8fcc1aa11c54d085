// Stand-in for the NoHttp library: runs downloads on worker threads.
package com.yolanda.nohttp.download;

import android.os.Handler;
import android.os.Looper;

import com.yolanda.nohttp.NoHttp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class DownloadQueue {

    private final ExecutorService executor;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> requests = new CopyOnWriteArrayList<>();

    public DownloadQueue(int threadPoolSize) {
        executor = NoHttp.newWorkers(threadPoolSize);
    }

    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        request.cancel(false);
        if (!requests.contains(request)) {
            requests.add(request);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                request.download(what, listener, handler);
            }
        });
    }

    public void cancelAll() {
        for (DownloadRequest request : requests) {
            request.cancel(true);
        }
    }
}
