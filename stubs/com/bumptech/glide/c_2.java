// Stand-in for the image loader: shows the placeholder, then the image fetched (OkHttp) or read off the main thread, or the error image.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.f.e;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class c_2 {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    // The latest request per view: an older one that finishes late does not overwrite it.
    private static final Map<ImageView, c_2> LATEST = new WeakHashMap<>();

    private Object source;
    private e options = new e();

    public static c_2 b(Context context) {
        return new c_2();
    }

    public c_2 a(String url) {
        source = url;
        return this;
    }

    public c_2 a(File file) {
        source = file;
        return this;
    }

    public c_2 a(Integer resource) {
        source = resource;
        return this;
    }

    public c_2 a(e options) {
        this.options = options;
        return this;
    }

    public void a(final ImageView view) {
        LATEST.put(view, this);
        if (source instanceof Integer) {
            view.setImageResource((Integer) source);
            return;
        }
        if (options.placeholder != 0) {
            view.setImageResource(options.placeholder);
        }
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap bitmap = decode();
            main.post(() -> {
                if (LATEST.get(view) != this) {
                    return;
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (options.error != 0) {
                    view.setImageResource(options.error);
                }
            });
        }).start();
    }

    private Bitmap decode() {
        if (source instanceof File) {
            return BitmapFactory.decodeFile(((File) source).getPath());
        }
        try (Response response = CLIENT.newCall(new Request.Builder().url((String) source).build()).execute()) {
            return response.isSuccessful() ? BitmapFactory.decodeStream(response.body().byteStream()) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
