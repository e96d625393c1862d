/*
 * Each screen test takes the same path. host seeds the contacts provider and device state, the
 * screen is built, and settle lets background work come back for about three seconds. show then
 * lays the root out if needed, prints every visible non-empty text in tree order and writes the
 * PNG. The call test instead sends the ringing broadcast and builds the InService the receiver
 * asked for, because that screen is a root view held by the service rather than an activity.
 */
package com.valbedor.callscreenos10;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbedor.callscreenos10.services.InService;
import com.valbedor.callscreenos10.util.AllData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import standin.ContactsProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays the phone that hosts the app (TestApp: network, contacts, the
 * stand-in ad server). Each method adds a few contacts, launches one screen as the phone does, prints its texts and saves
 * target/NAME.png. Run one with mvn test -Dtest=AppStart#main (or #dialer, #call).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /**
     * The one application of the test; host and the tests write into its content resolver,
     * settings and preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Seeds two contacts (Ann, starred and with an email address, and Bob), one 65 s incoming call
     * from Ann's number in digits only, the permissions the screens check, overlay drawing, and
     * notification access naming MyNotificationService. It must run before a screen is built so
     * the screen's first queries already see this data.
     */
    private void host() throws Exception {
        long ann = ContactsProvider.addContact(app, "Ann Lee", true, null, "+1 555 010 0100", "2");
        ContactsProvider.addEmail(app, ann, "ann@example.com", 1);
        ContactsProvider.addContact(app, "Bob Stone", false, null, "555 020 0200", "1");
        ContactsProvider.addCall(app, "5550100100", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 65);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG);
        ShadowSettings.setCanDrawOverlays(true);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + com.valbedor.callscreenos10.notification.MyNotificationService.class.getName());
    }

    /** Lets the requests to the server come back and the main thread handle them. */
    private static void settle() throws InterruptedException {
        // Real sleeps let work on other threads finish, and idling the paused main looper after
        // each one runs what that work posted back. Thirty rounds of 100 ms give about three
        // seconds.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    private static void show(View root, String name) throws Exception {
        // A root that nothing has laid out still has zero width. It gets 720 by 1280 px, which is
        // the configured 360 by 640 dp screen at xhdpi's factor of 2.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
        }
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("=== " + name + " shows:" + texts);
        // The bitmap takes the root's own size, so a root laid out elsewhere is captured at its
        // real size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== saved target/" + name + ".png");
    }

    /**
     * Depth-first: a view that is not VISIBLE hides its whole subtree, and texts come in child
     * order.
     */
    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * host runs first so the activity's setup already finds the contacts, grants and settings.
     */
    private void launch(Class<? extends Activity> activity, String name) throws Exception {
        host();
        Activity screen = Robolectric.buildActivity(activity).setup().get();
        settle();
        show(screen.getWindow().getDecorView(), name);
    }

    @Test
    public void main() throws Exception {
        // commit writes synchronously, so APP_INTRO is already stored when MainActivity is built
        // and reads the main preferences.
        app.getSharedPreferences(AllData.MAIN_PREFS, 0).edit().putBoolean(AllData.APP_INTRO, true).commit();
        launch(MainActivity.class, "main");
    }

    @Test
    public void dialer() throws Exception {
        launch(DialerActivity.class, "dialer");
    }

    @Test
    public void call() throws Exception {
        host();
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15550100100");
        app.sendBroadcast(ringing);
        settle();
        // The intent the receiver passed to startService, or null if it started nothing.
        Intent started = shadowOf(app).getNextStartedService();
        System.out.println("=== the receiver started " + started);
        InService service = Robolectric.buildService(InService.class, started).create().startCommand(0, 1).get();
        settle();
        // root is a private field of InService, so it is read by reflection; show measures it if
        // it has no size yet.
        Field root = InService.class.getDeclaredField("root");
        root.setAccessible(true);
        show((View) root.get(service), "call");
    }
}
