/* Stand-in for the Facebook SDK: the answer to a Graph request. */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {

    private final JSONObject mJsonObject;

    public GraphResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return mJsonObject;
    }
}
