/*
 * Starts events that carry the user's identity: every builder gets a hashed phone, and it also
 * gets a hashed uuid only when the facade is not ready.
 */
package com.meta.android.mpg.mix.analytics;

import com.meta.android.mpg.mix.bridge.EnvironmentChecker;
import com.meta.android.mpg.mix.user.UserSession;
import com.meta.android.mpg.mix.util.DataHasher;

public class EventBuilderFactory {

    public static EventBuilder create(String eventName) {
        String hashPhone = DataHasher.hash(UserSession.getInstance().getPhone());
        // The session phone goes through DataHasher.hash twice, once into hashPhone and again in
        // this put.
        EventBuilder eventBuilder = EventBuilder.of(eventName)
                .put("phone", DataHasher.hash(hashPhone));
        if (!EnvironmentChecker.getFacade().isReady()) {
            eventBuilder.put("uuid", DataHasher.hash(UserSession.getInstance().getUuid()));
        }
        return eventBuilder;
    }
}
