// Stands in for Fast Android Networking's com.androidnetworking.common.ANRequest and its builders:
// builds one OkHttp request (query parameters, headers, form, JSON or multipart body), sends it with
// the client given to AndroidNetworking.initialize, and reports the outcome on the main thread:
// onResponse(body) for a 2xx status, onError(ANError) otherwise.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Each builder fills one ANRequest, and getAsString turns it into an OkHttp request and enqueues
 * it on the shared client from AndroidNetworking.getClient. The body is chosen in a fixed order:
 * multipart first, then a JSON body, then form parameters, and otherwise an empty body for POST
 * and PUT only, since OkHttp rejects those methods without one. A malformed URL throws while the
 * request is built and is reported through onError like a network failure, with a null error body.
 * Every listener call is posted to the main looper, so the listener runs there for failures as
 * well as successes.
 */
public class ANRequest {

    private final String method;
    private final String url;
    private final Map<String, String> queryParameters = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> bodyParameters = new LinkedHashMap<>();
    private final Map<String, String> multipartParameters = new LinkedHashMap<>();
    private final List<Map.Entry<String, File>> multipartFiles = new ArrayList<>();
    private String jsonBody;
    private boolean multipart;
    private boolean noCache;

    private ANRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public void getAsString(final StringRequestListener listener) {
        Request request;
        try {
            request = toOkHttpRequest();
        } catch (RuntimeException e) {
            deliverError(listener, new ANError(describe(e), null));
            return;
        }
        AndroidNetworking.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, new ANError(describe(e), null));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                try (ResponseBody responseBody = response.body()) {
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    deliverError(listener, new ANError(describe(e), null));
                    return;
                }
                if (response.isSuccessful()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(body);
                        }
                    });
                } else {
                    deliverError(listener, new ANError(("HTTP " + response.code() + " " + response.message()).trim(), body));
                }
            }
        });
    }

    private Request toOkHttpRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        if (noCache) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }

        RequestBody body = null;
        if (multipart) {
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : multipartParameters.entrySet()) {
                multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (Map.Entry<String, File> entry : multipartFiles) {
                File file = entry.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                multipartBuilder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(file, MediaType.get(type != null ? type : "application/octet-stream")));
            }
            body = multipartBuilder.build();
        } else if (jsonBody != null) {
            body = RequestBody.create(jsonBody, MediaType.get("application/json; charset=utf-8"));
        } else if (!bodyParameters.isEmpty()) {
            FormBody.Builder formBuilder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : bodyParameters.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
            body = formBuilder.build();
        } else if (method.equals("POST") || method.equals("PUT")) {
            body = RequestBody.create(new byte[0]);
        }
        return builder.method(method, body).build();
    }

    private static String describe(Exception e) {
        return e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
    }

    private static void deliverError(final StringRequestListener listener, final ANError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    public static class GetRequestBuilder {
        private final ANRequest request;

        public GetRequestBuilder(String url) {
            request = new ANRequest("GET", url);
        }

        public GetRequestBuilder addQueryParameter(Map<String, String> parameters) {
            request.queryParameters.putAll(parameters);
            return this;
        }

        public GetRequestBuilder addHeaders(String key, String value) {
            request.headers.put(key, value);
            return this;
        }

        public GetRequestBuilder doNotCacheResponse() {
            request.noCache = true;
            return this;
        }

        public ANRequest build() {
            return request;
        }
    }

    public static class PostRequestBuilder {
        private final ANRequest request;

        public PostRequestBuilder(String url) {
            this(url, "POST");
        }

        protected PostRequestBuilder(String url, String method) {
            request = new ANRequest(method, url);
        }

        public PostRequestBuilder addBodyParameter(Map<String, String> parameters) {
            request.bodyParameters.putAll(parameters);
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            request.jsonBody = jsonObject.toString();
            return this;
        }

        public PostRequestBuilder addHeaders(String key, String value) {
            request.headers.put(key, value);
            return this;
        }

        public PostRequestBuilder doNotCacheResponse() {
            request.noCache = true;
            return this;
        }

        public ANRequest build() {
            return request;
        }
    }

    public static class PutRequestBuilder extends PostRequestBuilder {
        public PutRequestBuilder(String url) {
            super(url, "PUT");
        }
    }

    public static class DeleteRequestBuilder extends PostRequestBuilder {
        public DeleteRequestBuilder(String url) {
            super(url, "DELETE");
        }
    }

    public static class MultiPartBuilder {
        private final ANRequest request;

        public MultiPartBuilder(String url) {
            request = new ANRequest("POST", url);
            request.multipart = true;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            request.multipartFiles.add(new AbstractMap.SimpleImmutableEntry<>(key, file));
            return this;
        }

        public MultiPartBuilder addMultipartParameter(Map<String, String> parameters) {
            request.multipartParameters.putAll(parameters);
            return this;
        }

        public MultiPartBuilder doNotCacheResponse() {
            request.noCache = true;
            return this;
        }

        public ANRequest build() {
            return request;
        }
    }
}
