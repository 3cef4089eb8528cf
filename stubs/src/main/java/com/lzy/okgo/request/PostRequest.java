// Stand-in for OkGo 2.x (not served by any registry): a POST request. Its params go as a form body,
// or, when a body is given with requestBody(..), that body is sent and the params go in the query.
package com.lzy.okgo.request;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> extends BaseRequest<T> {
    private RequestBody requestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostRequest<T> headers(HttpHeaders headers) {
        putHeaders(headers);
        return this;
    }

    public PostRequest<T> params(String key, String value, boolean... isReplace) {
        putParam(key, value, isReplace);
        return this;
    }

    public PostRequest<T> params(String key, int value, boolean... isReplace) {
        putParam(key, String.valueOf(value), isReplace);
        return this;
    }

    public PostRequest<T> addUrlParams(String key, List<String> values) {
        putParams(key, values);
        return this;
    }

    public PostRequest<T> cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public PostRequest<T> cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public PostRequest<T> requestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    @Override
    protected Request generateRequest() {
        if (requestBody != null) return newRequest(urlWithParams()).post(requestBody).build();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.entrySet())
            for (String v : e.getValue()) form.add(e.getKey(), v);
        return newRequest(HttpUrl.get(url)).post(form.build()).build();
    }
}
