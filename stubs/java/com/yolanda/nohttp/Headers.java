// Stand-in for the NoHttp library: the headers of a response.
package com.yolanda.nohttp;

import com.yolanda.nohttp.tools.LinkedMultiValueMap;

import java.util.List;
import java.util.Map;

public class Headers extends LinkedMultiValueMap<String, String> {

    public Headers(Map<String, List<String>> headerFields) {
        for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
    }
}
