// Stand-in for the NoHttp library: runs requests on worker threads and answers on the main looper.
package com.yolanda.nohttp;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

public class RequestQueue {

    private final ExecutorService executor;
    private final Handler handler = new Handler(Looper.getMainLooper());

    RequestQueue(int threadPoolSize) {
        executor = NoHttp.newWorkers(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        listener.onStart(what);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Response<T> response = request.execute();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSucceed()) {
                            listener.onSucceed(what, response);
                        } else {
                            // The tag is always null here because this stub's Request holds none,
                            // whereas NoHttp passes the tag that was set on the request.
                            listener.onFailed(what, request.url, null, response.exception,
                                    response.responseCode, response.networkMillis);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }
}
