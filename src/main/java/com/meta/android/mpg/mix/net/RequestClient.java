/*
 * Runs one HTTP request per call on a background executor using HttpURLConnection, then hands the
 * outcome to a ResponseCallback on the main thread. request wraps execute, which sends the headers
 * and an optional body and reads the whole reply into an HttpResponse. A 2xx status goes to
 * onResponse, any other status goes to onError as an HttpException, and any thrown exception goes
 * to onError unchanged. Instances come from RequestClientFactory.
 */
package com.meta.android.mpg.mix.net;

import com.meta.android.mpg.mix.util.TaskExecutors;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HttpURLConnection 请求，后台线程执行，结果回到主线程
 */
public class RequestClient {

    /**
     * Milliseconds, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    RequestClient() {
    }

    public void request(final String url, final String method, final Map<String, String> headers,
                        final RequestBody body, final ResponseCallback callback) {
        TaskExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = execute(url, method, headers, body);
                    // Integer division keeps only the status class: 204 / 100 is 2 and counts as
                    // success, while 304 / 100 is 3 and becomes an HttpException.
                    if (response.getStatusCode() / 100 != 2) {
                        deliverError(callback, new HttpException(response));
                    } else {
                        deliver(callback, response);
                    }
                } catch (Exception e) {
                    deliverError(callback, e);
                }
            }
        });
    }

    private HttpResponse execute(String url, String method, Map<String, String> headers, RequestBody body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // A null header value is sent as an empty string rather than skipped.
                    connection.setRequestProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            if (body != null) {
                // Must be set before getOutputStream, which throws otherwise.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getContent().getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Error bodies come from getErrorStream, which can return null; read turns null into
            // "".
            InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResponse(code, read(in));
        } finally {
            // Runs both on success and on exceptions, so the connection is released in either
            // case.
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copies the stream in 4096-byte chunks until read returns -1, then decodes all bytes at
        // once as UTF-8, so multibyte characters split across chunks stay intact.
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private void deliver(final ResponseCallback callback, final HttpResponse response) {
        // Without a callback the result is dropped silently.
        if (callback == null) {
            return;
        }
        TaskExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
            }
        });
    }

    private void deliverError(final ResponseCallback callback, final Exception e) {
        if (callback == null) {
            return;
        }
        TaskExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(e);
            }
        });
    }
}
