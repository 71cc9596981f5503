/*
 * Lazily builds one RequestClient and returns the same instance on every call.
 */
package com.meta.android.mpg.mix.net;

import android.content.Context;

public class RequestClientFactory {

    private static RequestClient client;

    // 进程内共用一个请求客户端
    public static synchronized RequestClient create(Context context) {
        // Because the method is synchronized, concurrent first calls share a single instance.
        if (client == null) {
            client = new RequestClient();
        }
        return client;
    }
}
