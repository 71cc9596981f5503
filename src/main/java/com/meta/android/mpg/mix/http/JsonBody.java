/*
 * Serializes a parameter map into a JSON object string for use as a request body, returning an
 * empty string when the map is null.
 */
package com.meta.android.mpg.mix.http;

import com.meta.android.mpg.mix.net.RequestBody;

import java.util.Map;

import org.json.JSONObject;

public class JsonBody extends RequestBody {

    private Map<String, Object> params;

    public JsonBody(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String getContent() {
        if (params == null) {
            return "";
        }
        return new JSONObject(params).toString();
    }

}
