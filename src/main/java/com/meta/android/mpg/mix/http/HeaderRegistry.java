/*
 * Process-wide HeaderProvider that merges the headers of every registered provider into a fresh
 * map on each call; HttpClient starts each request's headers from it.
 */
package com.meta.android.mpg.mix.http;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HeaderRegistry implements HeaderProvider{

    private static HeaderRegistry instance;

    /**
     * Created lazily on the first addProvider; it is a HashSet, so adding the same provider twice
     * keeps one copy.
     */
    private Set<HeaderProvider> providers;

    private HeaderRegistry() {

    }

    public static HeaderRegistry getInstance() {
        if (instance == null) {
            synchronized (HeaderRegistry.class) {
                if (instance == null) {
                    instance = new HeaderRegistry();
                }
            }
        }

        return instance;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (providers != null) {
            // Set iteration order is unspecified, so when two providers return the same key, which
            // value wins is not defined; null maps are skipped.
            for (HeaderProvider provider : providers) {
                Map<String, String> map = provider.getHeaders();
                if (map != null) {
                    headers.putAll(map);
                }
            }
        }

        return headers;
    }

    public void addProvider(HeaderProvider provider) {
        if (providers == null) {
            providers = new HashSet<>();
        }
        providers.add(provider);
    }
}
