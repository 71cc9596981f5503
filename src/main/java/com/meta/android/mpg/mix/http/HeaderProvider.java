/*
 * Supplies a map of HTTP headers that HttpClient adds to outgoing requests.
 */
package com.meta.android.mpg.mix.http;

import java.util.Map;

public interface HeaderProvider {
    Map<String, String> getHeaders();
}
