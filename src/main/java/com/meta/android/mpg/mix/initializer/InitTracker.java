/*
 * Reports SDK initialization milestones as analytics events. Each method builds a named event
 * through EventBuilderFactory and sends it at once. Only the failure event carries extra fields:
 * the error code and message, both passed as strings.
 */
package com.meta.android.mpg.mix.initializer;

import com.meta.android.mpg.mix.analytics.EventBuilderFactory;

public class InitTracker {
    public static void trackInitStart() {
        EventBuilderFactory.create("event_intermodal_sdk_init")
                .send();
    }

    public static void trackInitFail(String errCode, String errMsg) {
        EventBuilderFactory.create("event_intermodal_sdk_init_fail")
                .put("err_code", errCode)
                .put("err_msg", errMsg)
                .send();
    }

    public static void trackInitSuccess() {
        EventBuilderFactory.create("event_intermodal_sdk_init_success")
                .send();
    }

    public static void trackMaintenanceShown() {
        EventBuilderFactory.create("event_intermodal_sdk_init_maintenance_dialog_show")
                .send();
    }
}
