/*
 * RequestClient calls one of these two methods per request, on its main-thread executor.
 */
package com.meta.android.mpg.mix.net;

public interface ResponseCallback {

    void onResponse(HttpResponse response);

    void onError(Exception exception);
}
