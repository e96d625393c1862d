/*
 * Resolves phone numbers to contact display names off the calling thread and caches each result as
 * a soft reference. loadDrawableForContact answers at once from the cache or with the default
 * name; otherwise it posts a lookup to a dedicated looper thread. The result comes back through a
 * Handler on the thread that built the loader, where it is cached and passed to the ImageCallback.
 * The constructor must therefore run on a thread with a Looper, and quit ends the lookup thread.
 */
package com.valbedor.callscreenos10.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

public class AsyncContactNameLoader {

    /**
     * Maps a number to its name; soft references let the garbage collector drop names under memory
     * pressure, after which the next request looks the number up again. Entries are written only
     * on the creating thread, through mHandler.
     */
    private final HashMap<String, SoftReference<String>> mImageCache;
    private final Context mContext;
    /**
     * Returned while a lookup is pending and when the contacts permission is missing.
     */
    private String mDefaultName;

    private static final int IMAGECACHE_INITIAL_CAPACITY = 256;

    private final Handler mHandler;
    private final BackgroundImageLoader mBackgroundImageLoader;

    public interface ImageCallback {
        void imageLoaded(String backgroundLevel, String phoneNumber);
    }

    public AsyncContactNameLoader(Context context, String defaultname) {
        mContext = context;
        mDefaultName = defaultname;
        mImageCache = new HashMap<>(IMAGECACHE_INITIAL_CAPACITY);
        // Binds to the constructing thread's Looper; Handler() throws RuntimeException when that
        // thread has none.
        mHandler = new Handler();
        mBackgroundImageLoader = new BackgroundImageLoader();
        mBackgroundImageLoader.start();
        // Lookups post to the thread's handler, so it must exist before the first one.
        try {
            mBackgroundImageLoader.mReady.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; in that case the constructor can return before the
            // lookup thread has set its handler.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Stops the lookup thread; lookups still queued are dropped.
     */
    public void quit() {
        mBackgroundImageLoader.mHandler.getLooper().quit();
    }

    private String getContactName(String phoneNumber) {

        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(mContext,"Call phone permission is not granted",Toast.LENGTH_SHORT).show();
            // The cast requires an Activity context. Until the permission is granted, the number
            // keeps the default name.
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.READ_CONTACTS},111);
            return mDefaultName;
        }

        // Uri.encode keeps characters such as '#' or '/' in the number from being read as parts of
        // the URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,Uri.encode(phoneNumber));
        String[] projection = new String[] { ContactsContract.Data.DISPLAY_NAME };
        String DisplayName;

        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(uri, projection, null, null, null);

        // When several contacts share the number, only the first row's name is used.
        if(cursor != null && cursor.moveToFirst())
            DisplayName = cursor.getString(0);
        else
            DisplayName = "Unknown";
        if (cursor != null)
            cursor.close();

        return DisplayName;
    }

    /**
     * Returns a contact name, not a drawable: the cached one if it is still held, otherwise the
     * default name right away while a lookup starts, with the callback firing later with the
     * result. Each call made before the first lookup finishes posts another lookup.
     */
    public String loadDrawableForContact(final String lookupKey, final ImageCallback imageCallback) {

        SoftReference<String> bitmapRef = mImageCache.get(lookupKey);
        String BackgroundLevel = null;
        if (bitmapRef != null) {
            BackgroundLevel = bitmapRef.get();
        }
        if (BackgroundLevel != null) {
            return BackgroundLevel;
        }

        // Look the name up on the background thread, then cache it and notify on the creating thread
        mBackgroundImageLoader.mHandler.postAtFrontOfQueue(new Runnable() {
            public void run() {
                final String lDrawable = getContactName(lookupKey);
                mHandler.post(new Runnable() {
                    public void run() {
                        // Every result is cached, including "Unknown" and the default name
                        // returned for a missing permission, so a repeat request returns it
                        // without querying again until the soft reference is cleared.
                        mImageCache.put(lookupKey, new SoftReference<>(lDrawable));
                        imageCallback.imageLoaded(lDrawable, lookupKey);
                    }
                });
            }
        });
        return mDefaultName;
    }

    /**
     * Owns the lookup Looper; the lookups themselves run one after another on this thread.
     */
    private class BackgroundImageLoader extends Thread {

        Handler mHandler;
        final CountDownLatch mReady = new CountDownLatch(1);

        BackgroundImageLoader() {
        }

        @Override
        public void run() {
            // mHandler stays null until this runs on the new thread; mReady tells when it is set.
            Looper.prepare();
            mHandler = new Handler();
            mReady.countDown();
            Looper.loop();
        }
    }
}
