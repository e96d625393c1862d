// Stand-in for the JSON library's builder: a Gson whose field names come from com.google.a.a.c_2; a() lenient, b() builds.
package com.google.a;

import com.google.a.a.c_2;
import com.google.gson.GsonBuilder;
import com.google.gson.Strictness;

public class g {
    private final GsonBuilder builder = new GsonBuilder().setFieldNamingStrategy(field -> {
        c_2 name = field.getAnnotation(c_2.class);
        return name != null ? name.a() : field.getName();
    });

    public g a() {
        builder.setStrictness(Strictness.LENIENT);
        return this;
    }

    public f b() {
        return new f(builder.create());
    }
}
