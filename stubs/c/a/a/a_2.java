// Stand-in for the HTTP client's JSON converter: turns an answer's body into the call's type through com.google.a.f.
package c.a.a;

import com.google.a.f;

import java.lang.reflect.Type;

public class a_2 {
    private final f gson;

    private a_2(f gson) {
        this.gson = gson;
    }

    public static a_2 a(f gson) {
        return new a_2(gson);
    }

    public <T> T a(String json, Type type) {
        return gson.a(json, type);
    }
}
