/*
 * Exposes the package-private singleton implementation only through the RealNameService interface.
 */
package com.meta.android.mpg.account.internal.feature.realname;

import com.meta.android.mpg.mix.realname.RealNameService;

public class RealNameServiceProvider {

    public static RealNameService getService() {
        return RealNameServiceImpl.getInstance();
    }
}
