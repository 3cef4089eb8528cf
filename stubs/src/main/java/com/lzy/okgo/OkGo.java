// Stand-in for OkGo 2.x (not served by any registry): entry point holding the OkHttp 3 client that
// carries every request, the global settings (timeouts, retry count, cache mode and time), an
// in-memory answer cache keyed by cache key, and cancelling by tag.
package com.lzy.okgo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGo {
    private static OkGo instance;

    private Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, CacheEntry> cache = new ConcurrentHashMap<>();
    /** answered calls whose callback waits on the main thread (OkHttp no longer lists them; a cancel still stops it) */
    public final Set<Call> delivering = ConcurrentHashMap.newKeySet();
    private OkHttpClient client = new OkHttpClient();
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private long cacheTime = -1;
    private int retryCount;

    public static synchronized OkGo getInstance() {
        if (instance == null) instance = new OkGo();
        return instance;
    }

    public static void init(Context context) {
        getInstance().context = context.getApplicationContext();
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo debug(final String tag, Level level, boolean isLogException) {
        client = client.newBuilder().addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request r = chain.request();
                Log.i(tag, "--> " + r.method() + " " + r.url());
                Response resp = chain.proceed(r);
                Log.i(tag, "<-- " + resp.code() + " " + r.url());
                return resp;
            }
        }).build();
        return this;
    }

    public OkGo setConnectTimeout(long millis) {
        client = client.newBuilder().connectTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        client = client.newBuilder().readTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkGo setWriteTimeOut(long millis) {
        client = client.newBuilder().writeTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    /** Milliseconds a cached answer stays usable; -1 keeps it without expiry. */
    public OkGo setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        return this;
    }

    public OkGo setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) if (tag != null && tag.equals(call.request().tag())) call.cancel();
        for (Call call : client.dispatcher().runningCalls()) if (tag != null && tag.equals(call.request().tag())) call.cancel();
        for (Call call : delivering) if (tag != null && tag.equals(call.request().tag())) call.cancel();
    }

    public void cancelAll() {
        client.dispatcher().cancelAll();
        for (Call call : delivering) call.cancel();
    }

    /** Runs r on the main thread: at once when already there, else posted. */
    public void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    public void putCache(String key, MediaType type, byte[] body) {
        cache.put(key, new CacheEntry(type, body));
    }

    /** The last good answer stored under key, or null if none or expired. */
    public CacheEntry getCache(String key) {
        CacheEntry e = cache.get(key);
        if (e == null || (cacheTime >= 0 && System.currentTimeMillis() - e.time > cacheTime)) return null;
        return e;
    }

    public static final class CacheEntry {
        public final long time = System.currentTimeMillis();
        public final MediaType type;
        public final byte[] body;

        CacheEntry(MediaType type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }
}
