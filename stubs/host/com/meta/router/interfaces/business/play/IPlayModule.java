// Stand-in for the Meta app's play module interface (reached by reflection from mix.bridge.MetaSdkClient).
package com.meta.router.interfaces.business.play;

import android.content.Intent;

public interface IPlayModule {

    void sendBroadcast(Intent intent);
}
