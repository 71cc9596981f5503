// Stand-in for the Meta app's login module interface (reached by reflection from mix.bridge.MetaSdkClient).
package com.meta.router.interfaces.business.login;

import kotlin.jvm.functions.Function1;

public interface ILoginModule {

    void refreshUserInfo(Function1<Object, Object> callback);
}
