// Stand-in replacement of the OkGo HTTP library (com.lzy.okgo), written for this project on top of OkHttp 3.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;
import java.util.List;
import java.util.Map;
import okhttp3.FormBody;

/** POST request: parameters are sent as an application/x-www-form-urlencoded body. */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) { super(url); }

    @Override
    public okhttp3.Request generateRequest() {
        // Only a form body is built, though OkGo also posts JSON and multipart bodies.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet())
            for (String v : e.getValue()) form.add(e.getKey(), v);
        return new okhttp3.Request.Builder().url(url).tag(tag).post(form.build()).build();
    }
}
