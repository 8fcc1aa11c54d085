// Stand-in for the NoHttp library: a GET request whose body is parsed into T, cached under its
// cache key (its url unless one is set) as its cache mode says.
package com.yolanda.nohttp;

import com.yolanda.nohttp.cache.CacheMode;
import com.yolanda.nohttp.cache.DiskCacheStore;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class Request<T> {

    final String url;
    private String cacheKey;
    private CacheMode cacheMode = CacheMode.DEFAULT;

    /**
     * This stub takes only a url and sends every request as a GET with no body, whereas NoHttp's
     * own requests also take a RequestMethod such as POST.
     */
    Request(String url) {
        this.url = url;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    abstract T parse(byte[] body) throws Exception;

    Response<T> execute() {
        String key = cacheKey == null ? url : cacheKey;
        byte[] cached = DiskCacheStore.INSTANCE.get(key);
        long start = System.currentTimeMillis();
        int responseCode = 0;
        try {
            if (cached != null && cacheMode != CacheMode.DEFAULT) {
                return new Response<T>(parse(cached), true, null, 0, 0);
            }
            if (cacheMode == CacheMode.ONLY_READ_CACHE) {
                throw new IOException("nothing cached under " + key);
            }
            byte[] body;
            try {
                HttpURLConnection connection = NoHttp.openConnection(url);
                responseCode = connection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + responseCode + " from " + url);
                }
                try (InputStream in = connection.getInputStream()) {
                    body = in.readAllBytes();
                }
            } catch (IOException e) {
                // DEFAULT: when the network fails, what is cached answers.
                if (cached == null) {
                    throw e;
                }
                return new Response<T>(parse(cached), true, null, responseCode, 0);
            }
            T result = parse(body);
            DiskCacheStore.INSTANCE.put(key, body);
            return new Response<T>(result, false, null, responseCode, System.currentTimeMillis() - start);
        } catch (Exception e) {
            return new Response<T>(null, false, e, responseCode, System.currentTimeMillis() - start);
        }
    }
}
