// Stand-in for OkGo 2.x (not served by any registry): what GET and POST requests share (url, tag,
// headers, params, cache key and mode) and execute(callback), which hands the request to OkHttp,
// retries failed calls, applies the cache mode and calls the callback in OkGo's order.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BaseRequest<T> {
    protected final String url;
    protected Object tag;
    protected String cacheKey;
    protected CacheMode cacheMode;
    protected final HttpHeaders headers = new HttpHeaders();
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    protected void putHeaders(HttpHeaders h) {
        headers.headersMap.putAll(h.headersMap);
    }

    /** Replaces earlier values of key unless isReplace is given as false. Null values are not sent. */
    protected void putParam(String key, String value, boolean... isReplace) {
        List<String> values = params.get(key);
        if (values == null || isReplace.length == 0 || isReplace[0]) params.put(key, values = new ArrayList<>());
        if (value != null) values.add(value);
    }

    protected void putParams(String key, List<String> values) {
        List<String> list = params.get(key);
        if (list == null) params.put(key, list = new ArrayList<>());
        if (values != null) list.addAll(values);
    }

    /** The url with the params as its query. */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, List<String>> e : params.entrySet())
            for (String v : e.getValue()) b.addQueryParameter(e.getKey(), v);
        return b.build();
    }

    protected Request.Builder newRequest(HttpUrl httpUrl) {
        Request.Builder b = new Request.Builder().url(httpUrl).tag(tag);
        for (Map.Entry<String, String> e : headers.headersMap.entrySet()) b.header(e.getKey(), e.getValue());
        return b;
    }

    protected abstract Request generateRequest();

    public <C> void execute(final AbsCallback<C> callback) {
        final OkGo go = OkGo.getInstance();
        go.runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(BaseRequest.this);
                start(go, callback);
            }
        });
    }

    private <C> void start(final OkGo go, final AbsCallback<C> callback) {
        final Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            deliver(go, callback, null, null, null, e);
            return;
        }
        final String key = cacheKey != null ? cacheKey : request.url().toString();
        final CacheMode mode = cacheMode != null ? cacheMode : go.getCacheMode();
        go.getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                if (retries++ < go.getRetryCount()) {
                    call.clone().enqueue(this);
                    return;
                }
                failed(call, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] bytes;
                try {
                    bytes = response.body().bytes();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                Response r = response.newBuilder().body(ResponseBody.create(response.body().contentType(), bytes)).build();
                try {
                    C t = callback.convertSuccess(r);
                    // The good answer is kept only in OkGo's in-memory map here, so it is gone
                    // when the process ends, unlike OkGo, which keeps its cache in a database.
                    if (response.isSuccessful() && mode != CacheMode.NO_CACHE) go.putCache(key, response.body().contentType(), bytes);
                    deliver(go, callback, call, r, t, null);
                } catch (Exception e) {
                    if (response.isSuccessful()) deliver(go, callback, call, r, null, e);
                    else failed(call, r, e);
                }
            }

            /** The request failed: the last good answer for the key if the mode reads it, else the error. */
            private void failed(Call call, Response response, Exception e) {
                OkGo.CacheEntry cached = mode == CacheMode.REQUEST_FAILED_READ_CACHE ? go.getCache(key) : null;
                if (cached != null) {
                    Response r = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(HttpURLConnection.HTTP_OK)
                            .message("OK (cache)").body(ResponseBody.create(cached.type, cached.body)).build();
                    try {
                        deliver(go, callback, call, r, callback.convertSuccess(r), null);
                        return;
                    } catch (Exception ignored) {
                    }
                }
                deliver(go, callback, call, response, null, e);
            }
        });
    }

    private static <C> void deliver(OkGo go, final AbsCallback<C> callback, final Call call, final Response response,
                                    final C t, final Exception e) {
        if (call != null) go.delivering.add(call);
        go.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (call != null) go.delivering.remove(call);
                if (call != null && call.isCanceled()) return;
                if (e == null) callback.onSuccess(t, call, response);
                else callback.onError(call, response, e);
                callback.onAfter(t, e);
            }
        });
    }
}
