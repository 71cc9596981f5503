// Stand-in for the Meta app's home module interface (reached by reflection from mix.bridge.MetaSdkClient).
package com.meta.router.interfaces.business.home;

import android.content.Context;

public interface IHomeModule {

    void goHome(Context context);
}
