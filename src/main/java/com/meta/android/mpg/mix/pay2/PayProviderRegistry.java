/*
 * Maps the channel names "wxpay" and "alipay" to their provider singletons; any other channel gets
 * a fresh NoOpPayProvider, so callers never receive null.
 */
package com.meta.android.mpg.mix.pay2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayProviderRegistry {

    private static Map<String, PayProvider> providers = new ConcurrentHashMap<>();

    static {
        providers.put("wxpay", WxPayProvider.getInstance());
        providers.put("alipay", AlipayProvider.getInstance());
    }

    public static PayProvider get(String channel) {
        return providers.containsKey(channel) ? providers.get(channel) : new NoOpPayProvider();
    }

}
