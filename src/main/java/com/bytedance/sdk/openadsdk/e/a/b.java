/*
 * Loads images for listeners through a request queue, using a memory cache and merging requests
 * that share a cache key. The public a method posts the listener's start callback to the main
 * thread and hands the rest of the work to a cached thread pool. There, load builds a cache key
 * from the URL, size limits and scale type. On a hit it posts the cached bytes and drawable to the
 * listener. On a miss, every load of that key joins one d holder in requests, so only the first
 * load queues a request. The request's callbacks find the holder by key: raw bytes go to each
 * joined listener while the holder stays mapped, and success or failure removes it and fans out
 * one c per listener.
 */
package com.bytedance.sdk.openadsdk.e.a;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bytedance.sdk.adnet.core.l;
import com.bytedance.sdk.adnet.core.m;
import com.bytedance.sdk.adnet.err.VAdError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class b {

    /**
     * 请求队列
     */
    private final l requestQueue;

    /**
     * 图片加载回调接口
     */
    public interface b_2 {
        /**
         * Gets the URL and raw image bytes, either from the request or from the cached entry on a
         * hit.
         */
        void a(String url, byte[] data);

        /**
         * Called with a container holding the drawable on success.
         */
        void a(c response);

        /**
         * Called with a container holding the VAdError on failure.
         */
        void b(c error);

        /**
         * Posted to the main thread before loading starts, whenever a listener is given.
         */
        void a();
    }

    /**
     * 图片下载执行器
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * 主线程Handler
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 请求映射表
     */
    private final Map<String, d> requests = Collections.synchronizedMap(new HashMap<String, d>());


    public b(final l requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * Defaults the scale type to CENTER_INSIDE; the scale type is part of the cache key, so loads
     * with another scale type are cached separately.
     */
    public void a(final String url, final b_2 listener, final int maxWidth, final int maxHeight) {
        a(url, listener, maxWidth, maxHeight, ImageView.ScaleType.CENTER_INSIDE);
    }

    /**
     * 图片加载
     */
    public void a(final String url, final b_2 listener, final int maxWidth, final int maxHeight, final ImageView.ScaleType scaleType) {
        // Posting keeps the start callback on the main thread whatever thread calls this, though
        // it may run before or after the worker begins.
        if (listener != null) {
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.a();
                    }
                }
            });
        }
        // The cache lookup and request setup run on a pool thread, so this method returns at once.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                b.this.load(url, listener, maxWidth, maxHeight, scaleType);
            }
        });
    }

    /**
     * 图片加载
     */
    private void load(final String url, final b_2 listener, final int maxWidth, final int maxHeight, final ImageView.ScaleType scaleType) {

        // 缓存key
        final String cacheKey = com.bytedance.sdk.openadsdk.e.a.a.a().a(url, maxWidth, maxHeight, scaleType);

        // 读取内存缓存
        final com.bytedance.sdk.openadsdk.e.a.a.a_2 cacheValue = com.bytedance.sdk.openadsdk.e.a.a.a().b(cacheKey);

        // A hit needs both the drawable and the raw bytes; an entry missing either is treated as a
        // miss and fetched again.
        if (cacheValue != null && cacheValue.a != null && cacheValue.b != null) {
            // 存在缓存
            final c container = new c(cacheValue.a, listener, cacheKey, url);
            // Both callbacks run in one posted task, bytes first, then the result container built
            // from the cached drawable.
            this.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.a(url, cacheValue.b);
                    }

                    if (listener != null) {
                        listener.a(container);
                    }
                }
            });
        } else {
            // 组装请求
            // Lookup and put hold the map's lock, so two loads of one key send one request.
            synchronized (this.requests) {
                d requestHolder = this.requests.get(cacheKey);
                if (requestHolder != null) {
                    // addListener drops a null listener, so a load without a listener that joins
                    // an in-flight key adds nothing.
                    requestHolder.addListener(listener);
                } else {
                    // 请求发送
                    com.bytedance.sdk.openadsdk.e.a.c request = createRequest(url, maxWidth, maxHeight, scaleType, cacheKey);
                    requestHolder = new d(request, listener);
                    // The holder is put into the map before the request is queued, so the
                    // response always finds it.
                    this.requests.put(cacheKey, requestHolder);
                    requestQueue.a(request);
                }
            }
        }
    }

    /**
     * Builds the request whose callbacks route back into requests by cacheKey; RGB_565 is passed
     * as the bitmap config along with the size limits.
     */
    private com.bytedance.sdk.openadsdk.e.a.c createRequest(final String url, final int maxWidth, final int maxHeight, final ImageView.ScaleType scaleType, final String cacheKey) {
        return new com.bytedance.sdk.openadsdk.e.a.c(url, new com.bytedance.sdk.openadsdk.e.a.c.a() {
            @Override
            public void a(final String url, final byte[] data) {
                // Only get, not remove: the holder must stay mapped so the final success or
                // failure still finds it.
                d requestHolder = b.this.requests.get(cacheKey);
                if (requestHolder != null) {
                    final List<b_2> listeners = requestHolder.listeners;
                    if (listeners != null) {
                        // A listener may join while this runs; the list's lock keeps them apart.
                        synchronized (listeners) {
                            for (final b_2 imageListener : listeners) {
                                if (imageListener != null) {
                                    imageListener.a(url, data);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void a(m<Drawable> response) {
                // Removing first means a later load of this key starts a fresh request instead of
                // joining one that has finished.
                d requestHolder = b.this.requests.remove(cacheKey);
                if (requestHolder != null) {
                    requestHolder.response = response;
                    requestHolder.drawable = response.a;
                    b.this.deliverResult(cacheKey, url, requestHolder);
                }
            }

            @Override
            public void b(m<Drawable> response) {
                // Same removal as on success, so a failed key can be requested again by the next
                // load.
                d requestHolder = b.this.requests.remove(cacheKey);
                if (requestHolder != null) {
                    requestHolder.response = response;
                    requestHolder.error = response.c;
                    b.this.deliverResult(cacheKey, url, requestHolder);
                }
            }
        }, maxWidth, maxHeight, scaleType, Bitmap.Config.RGB_565);
    }

    /**
     * Calls a or b on each listener with its own c, chosen once by isSuccessful, then empties the
     * list.
     */
    private void deliverResult(final String cacheKey, final String url, final d requestHolder) {
        if (requestHolder == null) {
            return;
        }

        // Success needs a drawable and no error; a success response whose drawable is null goes
        // out through b with a null error.
        final boolean succes = requestHolder.isSuccessful();

        // 获取请求回调
        final List<b_2> listeners = requestHolder.listeners;
        if (listeners == null) {
            return;
        }

        for (final b_2 imageListener : listeners) {
            if (imageListener != null) {
                if (succes) {
                    imageListener.a(new c(requestHolder.drawable, imageListener, cacheKey, url));
                } else {
                    imageListener.b(new c(requestHolder.error, imageListener, cacheKey, url));
                }
            }
        }

        // Clearing drops the listener references once each has been called.
        listeners.clear();
    }

    /**
     * 同一缓存key的请求及其回调
     */
    static class d {

        /**
         * A null listener is skipped, so a holder can start with an empty list.
         */
        public d(com.bytedance.sdk.openadsdk.e.a.c request, b_2 listener) {
            this.request = request;
            addListener(listener);
        }

        Drawable drawable;

        VAdError error;

        m response;

        /**
         * Synchronized because listeners join from pool threads while the byte callback walks the
         * list.
         */
        List<b_2> listeners = Collections.synchronizedList(new ArrayList<b_2>());

        com.bytedance.sdk.openadsdk.e.a.c request;

        void addListener(b_2 listener) {
            if (listener == null) {
                return;
            }
            listeners.add(listener);
        }

        /**
         * 请求是否成功
         *
         * @return 结果标记
         */
        boolean isSuccessful() {
            return error == null && drawable != null;
        }
    }

    /**
     * 请求结果
     */
    public static class c {
        private final Drawable drawable;
        private final b_2 listener;
        private final VAdError error;
        private final String key;
        private final String url;

        /**
         * Each container holds either a drawable or an error; the constructor used leaves the
         * other null.
         */
        public c(Drawable drawable, b_2 listener, String key, String url) {
            this.drawable = drawable;
            this.listener = listener;
            this.key = key;
            this.url = url;
            this.error = null;
        }

        public c(VAdError error, b_2 listener, String key, String url) {
            this.error = error;
            this.listener = listener;
            this.key = key;
            this.url = url;
            this.drawable = null;
        }
    }

    /**
     * 空实现回调
     */
    static class a implements b_2 {

        /**
         * No-op listener for callers that want none of the callbacks.
         */
        @Override
        public void a() {
        }

        @Override
        public void a(String url, byte[] data) {
        }

        @Override
        public void a(c response) {
        }

        @Override
        public void b(c error) {
        }

    }

    /**
     * Returns a new no-op listener on each call.
     */
    public static a a() {
        return new a();
    }

}
