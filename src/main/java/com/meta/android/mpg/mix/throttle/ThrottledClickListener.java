package com.meta.android.mpg.mix.throttle;

import android.view.View;

/**
 * Click listener that ignores clicks arriving too soon after the last accepted one.
 * Refer to ClickThrottle for its inner logic.
 */
public abstract class ThrottledClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Rejected clicks are dropped silently. Accepted ones reset the shared click time.
        if (!ClickThrottle.canClick()) return;

        onThrottledClick(v);
    }

    public abstract void onThrottledClick(View v);
}
