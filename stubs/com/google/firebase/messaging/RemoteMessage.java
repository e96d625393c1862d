// Stand-in for Firebase's push message: made from its data map, a() gives the map.
package com.google.firebase.messaging;

import java.util.Map;

public class d {
    private final Map<String, String> data;

    public d(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> a() {
        return data;
    }
}
