/*
 * Subclasses set path, params and serverType, then call startGet or startPost. send builds the URL
 * from a string resource, runs the HTTP call on a shared thread pool and posts the result back
 * through a main-thread Handler. Each send is numbered, and only the newest one for this object is
 * delivered. cancel() sets, and setCompletion clears, a flag that is checked both before sending
 * and at delivery.
 */
package com.rentavex.gzbus.network;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.rentavex.gzbus.R;
import com.rentavex.gzbus.general.superActivity.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of every request. The HTTP call runs off the main thread and dealComplete runs on the main
 * thread, with the body, or with null and false when the call fails. After cancel() the request in
 * flight never completes; setCompletion makes the object usable again.
 */
public abstract class NetWorkItemBase {

    public enum ServerType {
        ServerTypeDefault,
        ServerTypeGov,
        ServerTypeTest,
        ServerTypeQiniu
    }

    public interface OnCompletion {
        void completion(Object obj, boolean success);
    }

    /**
     * Cached pool: idle threads are reused, and a new thread is created when all are busy.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();
    private static Handler handler = new Handler(Looper.getMainLooper());

    protected String path;
    protected Map params;
    protected ServerType serverType = ServerType.ServerTypeDefault;
    protected OnCompletion completion;

    private boolean cancelled;
    /**
     * Counts sends on this object; each call in flight keeps its number so that a newer send can
     * be detected.
     */
    private int requestCount;

    public void setCompletion(OnCompletion completion) {
        this.completion = completion;
        cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    public abstract void startRequestWithParams(Map params);

    public abstract void dealComplete(String response, boolean success);

    protected void startGet() {
        String query = encode();
        // With no params or an empty map, the URL is sent bare, with no "?".
        send(baseUrl() + path + (query.isEmpty() ? "" : "?" + query), null);
    }

    protected void startPost() {
        send(baseUrl() + path, JSON.toJSONString(params));
    }

    private String baseUrl() {
        int resId;
        switch (serverType) {
            case ServerTypeGov:
                resId = R.string.server_gov;
                break;
            case ServerTypeTest:
                resId = R.string.server_test;
                break;
            case ServerTypeQiniu:
                resId = R.string.server_qiniu;
                break;
            default:
                resId = R.string.server_default;
        }
        return MyApplication.getContext().getString(resId);
    }

    private String encode() {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Object key : params.keySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                // Keys and values go through String.valueOf, so a null value is sent as "null".
                // The one-argument encode uses the platform default charset and turns a space into
                // "+". For example, {a=1, b="x y"} gives "a=1&b=x+y", in the map's iteration
                // order.
                builder.append(URLEncoder.encode(String.valueOf(key))).append('=')
                        .append(URLEncoder.encode(String.valueOf(params.get(key))));
            }
        }
        return builder.toString();
    }

    private void send(final String url, final String body) {
        // A cancelled object does not send at all until setCompletion is called again.
        if (cancelled) {
            return;
        }
        // For example, two sends get numbers 1 and 2; if reply 1 arrives after send 2 started,
        // reply 1 is dropped.
        final int request = ++requestCount;
        executor.execute(() -> {
            String response = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // A null body means GET, the connection's default method; any body, even an empty
                // one, makes the call a JSON POST.
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                }
                // Only status 200 reads the body; every other status leaves response null and ends
                // as a failure.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            bytes.write(buffer, 0, n);
                        }
                        response = bytes.toString("UTF-8");
                    }
                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String result = response;
            handler.post(() -> {
                // Checked at delivery on the main thread, so a cancel() made while the HTTP call
                // runs still suppresses the result.
                if (cancelled || request != requestCount) {
                    return;
                }
                try {
                    // success is just result != null, so an empty 200 body counts as success.
                    // Exceptions from dealComplete are printed and dropped.
                    dealComplete(result, result != null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }
}
