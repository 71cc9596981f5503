/*
 * Callback contract with one method that receives a non-null Event.
 */
package com.meta.android.mpg.mix.event;

import android.support.annotation.NonNull;

public interface EventListener {

    void onEvent(@NonNull Event event);
}
