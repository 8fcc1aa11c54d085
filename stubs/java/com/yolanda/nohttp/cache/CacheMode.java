// Stand-in for the NoHttp library: how a request uses the disk cache.
package com.yolanda.nohttp.cache;

public enum CacheMode {
    /** The network; when it fails, what is cached. */
    DEFAULT,
    /** What is cached, or a failure. */
    ONLY_READ_CACHE,
    /** What is cached, else the network. */
    IF_NONE_CACHE_REQUEST,
}
