/*
 * Process-wide asynchronous HTTP front end: it merges registry headers with per-call headers,
 * sends GET, form POST or JSON POST requests through a RequestClient, and turns each outcome into
 * HttpCallback calls. A successful response goes to ParseTask on a background executor, which
 * parses the body through the callback and posts the result or a parse failure to the main thread.
 * Transport errors map to a status code and go to onFailure. init must be called with a Context
 * before any request, since the RequestClient is only created there.
 */
package com.meta.android.mpg.mix.http;

import android.content.Context;
import android.text.TextUtils;

import com.meta.android.mpg.mix.util.TaskExecutors;
import com.meta.android.mpg.mix.net.HttpException;
import com.meta.android.mpg.mix.net.HttpResponse;
import com.meta.android.mpg.mix.net.RequestClient;
import com.meta.android.mpg.mix.net.RequestClientFactory;
import com.meta.android.mpg.mix.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class HttpClient {

    private static HttpClient instance;

    /**
     * Created once by init and reused by every request; it stays null until init runs, so a
     * request sent before init hits a null client.
     */
    private RequestClient client;

    private Context context;

    private HttpClient() {

    }

    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }

        return instance;
    }

    /**
     * transfer error.
     */
    private void dispatchError(final HttpCallback callback, final int errCode, final String errMsg) {
        // Runs onFailure on the main-thread executor; with a null callback nothing is posted.
        if (callback != null) {
            TaskExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(errCode, errMsg);
                }
            });
        }
    }

    /**
     * A later call replaces the stored context but keeps the first RequestClient; a null context
     * throws instead of leaving the client unset.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context;
            if (client == null) {
                client = RequestClientFactory.create(context);
            }
        } else {
            throw new IllegalArgumentException("call init method to init context");
        }
    }

    /**
     * Passes an empty header map, so only registry headers are sent.
     */
    public <T> void get(String url, Map<String, Object> params, HttpCallback<T> callback) {
        get(url, new HashMap<String, String>(), params, callback);
    }

    public <T> void get(String url, Map<String, String> headers, Map<String, Object> params, final HttpCallback<T> callback) {
        // Registry headers form the base and caller headers overwrite same-named keys; getHeaders
        // returns a new map each time, so adding to it leaves the registry untouched.
        Map<String, String> header = HeaderRegistry.getInstance().getHeaders();
        if (headers != null && headers.isEmpty() == false) {
            header.putAll(headers);
        }
        // Null or empty params leave the URL as given; otherwise the encoded query is appended,
        // e.g. /list with {q: "a b"} becomes /list?q=a+b.
        String realUrl = (params == null || params.isEmpty()) ? url : UrlUtils.buildUrl(url, params);
        client.request(realUrl, "GET", header, null, new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                // Without a callback the response is dropped unparsed; parsing runs on the
                // background executor rather than the thread that delivered the response.
                if (callback != null) {
                    TaskExecutors.getInstance().background().execute(new ParseTask<>(response, callback));
                }
            }

            @Override
            public void onError(Exception exception) {
                // Defaults to 555 when the error carries no HTTP response, such as any exception
                // that is not an HttpException; an HttpException with a response reports its
                // status code instead, e.g. 404.
                int errCode = 555;
                if (exception instanceof HttpException) {
                    HttpResponse httpResponse = ((HttpException) exception).getHttpResponse();
                    if (httpResponse != null) {
                        errCode = httpResponse.getStatusCode();
                    }
                }
                if (callback != null) {
                    callback.onFailure(errCode, exception.getMessage());
                }
            }
        });
    }

    public <T> void post(String url, Map<String, Object> params, HttpCallback<T> callback) {
        post(url, null, params, callback);
    }

    public <T> void post(String url, Map<String, String> headers, Map<String, Object> params, final HttpCallback<T> callback) {

        Map<String, String> header = HeaderRegistry.getInstance().getHeaders();
        if (headers != null && headers.isEmpty() == false) {
            header.putAll(headers);
        }
        // Set after the caller's headers, so this form content type replaces any Content-Type
        // supplied by a provider or caller.
        header.put("Content-Type", "application/x-www-form-urlencoded");

        // FormBody turns null params into an empty body; the URL carries no query.
        client.request(url, "POST", header, new FormBody(params), new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (callback != null) {
                    TaskExecutors.getInstance().background().execute(new ParseTask<>(response, callback));
                }
            }

            @Override
            public void onError(Exception exception) {
                int errCode = 555;
                if (exception instanceof HttpException) {
                    HttpResponse httpResponse = ((HttpException) exception).getHttpResponse();
                    if (httpResponse != null) {
                        errCode = httpResponse.getStatusCode();
                    }
                }
                if (callback != null) {
                    callback.onFailure(errCode, exception.getMessage());
                }
            }
        });
    }

    public <T> void postJson(String url, Map<String, Object> params, HttpCallback<T> callback) {
        postJson(url, new HashMap<String, String>(), params, callback);
    }

    public <T> void postJson(String url, Map<String, String> headers, Map<String, Object> params, final HttpCallback<T> callback) {
        Map<String, String> header = HeaderRegistry.getInstance().getHeaders();
        if (headers != null && headers.isEmpty() == false) {
            header.putAll(headers);
        }
        // JsonBody serializes params to a JSON object, or an empty string when null; unlike post,
        // no Content-Type header is added here, so only registry or caller headers can supply one.
        client.request(url, "POST", header, new JsonBody(params), new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse response) {
                if (callback != null) {
                    TaskExecutors.getInstance().background().execute(new ParseTask<>(response, callback));
                }
            }

            @Override
            public void onError(Exception exception) {
                int errCode = 555;
                if (exception instanceof HttpException) {
                    HttpResponse httpResponse = ((HttpException) exception).getHttpResponse();
                    if (httpResponse != null) {
                        errCode = httpResponse.getStatusCode();
                    }
                }
                if (callback != null) {
                    callback.onFailure(errCode, exception.getMessage());
                }
            }
        });
    }

    /**
     * parse json.
     */
    private class ParseTask<T> implements Runnable {

        private HttpResponse response;
        private HttpCallback<T> callback;

        /**
         * Created only when a callback is present, so run calls it without a null check.
         */
        public ParseTask(HttpResponse response, HttpCallback<T> callback) {
            this.response = response;
            this.callback = callback;
        }

        @Override
        public void run() {
            T t = null;
            // A null response or an empty or null body fails with 566 before parse is ever called.
            String content = response == null ? null : response.getBody();
            if (TextUtils.isEmpty(content)) {
                dispatchError(callback, 566, "Http response is empty.");
                return;
            }

            try {
                t = callback.parse(content);
            } catch (Exception e) {
                // An ApiException thrown by parse passes its own code and message through; any
                // other exception becomes 477 with a fixed message.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    dispatchError(callback, apiException.getCode(), apiException.getMessage());
                    return;
                } else {
                    dispatchError(callback, 477, "parse json error");
                    return;
                }
            }

            // Copied into a final local so the anonymous Runnable can capture it; onSuccess runs
            // on the main thread and receives null if parse returned null.
            final T transferData = t;
            TaskExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(transferData);
                }
            });
        }
    }

}
