/* Replacement (stubs/) for the OkGo 3.x network library, which no reachable registry serves: only the members the app calls. */
package com.lzy.okgo.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** Request headers; a null key or value is not kept. */
public class HttpHeaders {

    private final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }

    public Map<String, String> getHeadersMap() {
        return headersMap;
    }

    @Override
    public String toString() {
        return "HttpHeaders{" + headersMap + "}";
    }
}
