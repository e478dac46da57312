// Stand-in replacement of the OkGo HTTP library (com.lzy.okgo), written for this project on top of OkHttp 3.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;
import okhttp3.HttpUrl;

/** GET request: parameters are appended (url-encoded) to the query string. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) { super(url); }

    @Override
    public okhttp3.Request generateRequest() {
        HttpUrl.get(url); // throws IllegalArgumentException for a bad url
        return new okhttp3.Request.Builder().url(getUrlWithParams()).tag(tag).get().build();
    }
}
