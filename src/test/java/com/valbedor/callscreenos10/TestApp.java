/*
 * Prepares the Robolectric process before App.onCreate runs, and calls super.onCreate only at the
 * end so that App starts with everything in place. The static server is kept across Application
 * instances within one sandbox, so its port is bound at most once there. When another sandbox of
 * the same JVM already holds the port, start throws IllegalStateException, server stays null, and
 * calls reach the other sandbox's server.
 */
package com.valbedor.callscreenos10;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import standin.AdServer;
import standin.ContactsProvider;

/**
 * The host's part under Robolectric, which uses this in place of App for the tests and the start:
 * networks named as a phone names them (WIFI, MOBILE), a telephony handle that answers, empty
 * contacts and call-log providers, and the stand-in ad server on the port that the app's settings
 * name.
 */
public class TestApp extends App {

    static AdServer server;

    @Override
    public void onCreate() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network's type name is rewritten through reflection: TYPE_WIFI becomes "WIFI" and
        // every other type becomes "MOBILE".
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            ReflectionHelpers.setField(network, "mTypeName",
                    network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // As on a phone, getITelephony answers (Robolectric's cached handle would be null); at API 35
        // it has no endCall, so the app's reflective hang-up finds nothing to call.
        TelephonyManager.disableServiceHandleCaching();
        // As on a phone, the VM is Dalvik, so Retrofit answers its calls on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        // Two separate instances of ContactsProvider serve the contacts and call-log authorities.
        Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(ContactsProvider.class).create(CallLog.AUTHORITY);
        if (server == null) {
            try {
                server = AdServer.start(8089);
            } catch (IllegalStateException portTaken) {
                // started by another sandbox of this JVM; it answers all the same
            }
        }
        super.onCreate();
    }
}
