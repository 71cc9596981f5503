/*
 * Single no-argument callback that signals success and carries no result data.
 */
package com.meta.android.mpg.mix.listener;

public interface ResultListener {

    void onSuccess();
}
