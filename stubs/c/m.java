// Stand-in for the HTTP client: a(interface) gives an object whose methods make form POSTs through OkHttp.
package c;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class m {
    private final OkHttpClient client = new OkHttpClient();
    private final String baseUrl;
    private final c.a.a.a_2 converter;

    m(String baseUrl, c.a.a.a_2 converter) {
        this.baseUrl = baseUrl;
        this.converter = converter;
    }

    @SuppressWarnings("unchecked")
    public <T> T a(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            FormBody.Builder form = new FormBody.Builder();
            Annotation[][] annotations = method.getParameterAnnotations();
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof c.b.c_2 && args[i] != null) {
                        form.add(((c.b.c_2) annotation).a(), String.valueOf(args[i]));
                    }
                }
            }
            HttpUrl url = HttpUrl.get(baseUrl).resolve(method.getAnnotation(c.b.o.class).a());
            Request request = new Request.Builder().url(url).post(form.build()).build();
            return new b_2<>(client, request, converter,
                    ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0]);
        });
    }

    public static class a_2 {
        private String baseUrl;
        private c.a.a.a_2 converter;

        public a_2 a(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public a_2 a(c.a.a.a_2 converter) {
            this.converter = converter;
            return this;
        }

        public m a() {
            return new m(baseUrl, converter);
        }
    }
}
