/*
 * Builds and runs one HTTP request on a shared OkHttp client. The Builder collects the URL,
 * headers and an optional JSON body. asString checks the URL, sends POST when a body was set and
 * GET otherwise, and returns the response text. Bad URLs, network errors and non-2xx responses
 * reach the caller as the checked ClientException.
 */
package com.zensadex.tools.okhttp.client;

import com.alibaba.fastjson.JSON;
import com.zensadex.tools.okhttp.exception.ClientException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 基于 OkHttp 的简单 HTTP 客户端：
 * {@code SimpleHttpClient.newBuilder().url(u).withHeader(k, v).post(body).asString()}
 */
public final class SimpleHttpClient {

    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");

    /**
     * One client serves every request, so connections and threads are pooled. Connecting times out
     * after 10 s and reading after 60 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private SimpleHttpClient() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String url;
        /**
         * Keeps insertion order. Repeating a name replaces its earlier value.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();
        private RequestBody body;

        private Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder withHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * 以 JSON 请求体发送 POST
         */
        public Builder post(Object body) {
            // The object is serialised with fastjson right away, so later changes to it are not
            // sent.
            this.body = RequestBody.create(JSON.toJSONString(body), JSON_TYPE);
            return this;
        }

        /**
         * 执行请求并返回响应体文本
         */
        public String asString() throws ClientException {
            if (url == null || url.isBlank()) {
                throw new ClientException("请求地址不能为空");
            }
            Request.Builder request;
            try {
                // OkHttp rejects malformed or non-HTTP URLs with IllegalArgumentException, which
                // is rethrown here as the checked exception.
                request = new Request.Builder().url(url);
            } catch (IllegalArgumentException e) {
                throw new ClientException("请求地址无效: " + url, e);
            }
            headers.forEach(request::header);
            if (body != null) {
                request.post(body);
            }
            try (Response response = CLIENT.newCall(request.build()).execute()) {
                ResponseBody responseBody = response.body();
                // The body is read before the status check. For a non-2xx response it is dropped,
                // and only the code and URL reach the message.
                String text = responseBody != null ? responseBody.string() : "";
                if (!response.isSuccessful()) {
                    throw new ClientException("请求失败: HTTP " + response.code() + " " + url);
                }
                return text;
            } catch (IOException e) {
                throw new ClientException("请求异常: " + e.getMessage(), e);
            }
        }
    }
}
