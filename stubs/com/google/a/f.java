// Stand-in for the JSON library: hands parsing on to Gson (built by com.google.a.g).
package com.google.a;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class f {
    private final Gson gson;

    f(Gson gson) {
        this.gson = gson;
    }

    public <T> T a(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
