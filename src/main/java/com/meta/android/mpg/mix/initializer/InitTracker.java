package com.meta.android.mpg.mix.initializer;

import com.meta.android.mpg.mix.analytics.EventBuilder;

public class InitTracker {
    public static void trackInitStart() {
        EventBuilder.create("event_intermodal_sdk_init")
                .report();
    }

    public static void trackInitFail(String errCode, String errMsg) {
        EventBuilder.create("event_intermodal_sdk_init_fail")
                .param("err_code", errCode)
                .param("err_msg", errMsg)
                .report();
    }

    public static void trackInitSuccess() {
        EventBuilder.create("event_intermodal_sdk_init_success")
                .report();
    }

    public static void trackMaintenanceShown() {
        EventBuilder.create("event_intermodal_sdk_init_maintenance_dialog_show")
                .report();
    }
}
