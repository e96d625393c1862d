// Stand-in for the HTTP client's call: a(callback) runs the request on OkHttp's threads and answers on the main thread.
package c;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class b_2<T> {
    private final OkHttpClient client;
    private final Request request;
    private final c.a.a.a_2 converter;
    private final Type type;

    b_2(OkHttpClient client, Request request, c.a.a.a_2 converter, Type type) {
        this.client = client;
        this.request = request;
        this.converter = converter;
        this.type = type;
    }

    public void a(final d<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    T body = response.isSuccessful() ? converter.<T>a(response.body().string(), type) : null;
                    final l<T> result = new l<>(response.code(), body);
                    main.post(() -> callback.onResponse(b_2.this, result));
                } catch (final Exception e) {
                    main.post(() -> callback.onFailure(b_2.this, e));
                } finally {
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> callback.onFailure(b_2.this, e));
            }
        });
    }
}
