// Stand-in for OkGo 2.x (not served by any registry): the cache modes the app sets.
// NO_CACHE never reads or writes the cache; REQUEST_FAILED_READ_CACHE stores each good answer under
// the request's cache key and hands it back when a later request for that key fails.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE,
    REQUEST_FAILED_READ_CACHE
}
