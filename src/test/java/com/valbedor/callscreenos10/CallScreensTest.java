/*
 * Exercises the call screens end to end under Robolectric. The call-state receiver decides whether
 * to start InService or OutService, and the services add their screens as windows. The tests read
 * those windows from the shadow window manager, click their views and check what was started,
 * scheduled, posted or stored. Every test starts from setUp's one contact (Ann Lee, with a photo
 * and number 9876543210), overlay permission granted and the call state at RINGING. Screen
 * behaviour is switched through booleans in the main preferences, and the receiver copies some of
 * them into the service intent, so prefs must run before ring or incoming.
 */
package com.valbedor.callscreenos10;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.valbedor.callscreenos10.notification.MyFirebaseInstanceIDService;
import com.valbedor.callscreenos10.notification.MyFirebaseMessagingService;
import com.valbedor.callscreenos10.receiver.AlarmReceiverSingleTime;
import com.valbedor.callscreenos10.receiver.BroadcastRececiverForCall;
import com.valbedor.callscreenos10.services.CallBackService;
import com.valbedor.callscreenos10.services.InService;
import com.valbedor.callscreenos10.services.OutService;
import com.valbedor.callscreenos10.util.AllData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.ContactsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A 4 by 4 PNG as Ann's photo, so screens that load it end up with a BitmapDrawable, while
        // a contact without one gets a resource drawable.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContactsProvider.addContact(app, "Ann Lee", false, png.toByteArray(), "9876543210", "2");
        ShadowSettings.setCanDrawOverlays(true);
        // Starts in RINGING so that tests which later set IDLE produce a real change of call state
        // for the services' listeners.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
    }

    private void prefs(String key, boolean value) {
        // apply updates the in-memory preferences at once, so the next ring or screen already
        // reads the value.
        app.getSharedPreferences(AllData.MAIN_PREFS, 0).edit().putBoolean(key, value).apply();
    }

    private static List<View> windows() {
        // The views added through the window manager, in the order they were added; window(0) is
        // the oldest one still attached.
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private static View window(int index) {
        return windows().get(index);
    }

    private static void idle(int ms) {
        // Advances the paused main looper's clock by ms and runs every task due by then, including
        // delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int image(View root, int id) {
        // The resource id the drawable was created from, so icons can be compared with R.drawable
        // values.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The colour in the middle of what Glide shows in this view, once its load has come back. */
    static int shownColour(View root, int id) throws InterruptedException {
        ImageView view = root.findViewById(id);
        // Polls up to 100 times, 20 ms apart, about two seconds in all. If Glide still has not
        // delivered a BitmapDrawable, the cast below fails.
        for (int i = 0; i < 100 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    static int colourOf(int drawable) {
        // Decodes the resource itself and takes its top-left pixel, to compare with the centre
        // pixel the screen shows.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(0, 0);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static void back(View root) {
        // Only ACTION_DOWN is sent; the tests rely on the screens acting on the down event alone.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private Intent ring(String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        // Calls onReceive directly, so the receiver's decision is made before the next line runs.
        new BroadcastRececiverForCall().onReceive(app, intent);
        // getNextStartedService removes the intent from the queue; null means this ring started
        // nothing.
        return shadowOf(app).getNextStartedService();
    }

    /** Rings through the receiver and runs the InService it starts; the window list then holds its screen. */
    private InService incoming(String number) {
        Intent start = ring(number);
        // The service is built from exactly the intent the receiver made, so its extras are the
        // receiver's.
        InService service = Robolectric.buildService(InService.class, start).create().startCommand(0, 1).get();
        // One second of looper time lets the screen's posted work and delayed steps run.
        idle(1000);
        return service;
    }

    @Test
    public void receiverStartsIncomingScreenWithSettings() {
        // Both preferences are set before ringing, so the receiver copies them into the
        // NumberFormat and Backpress extras beside the number in OutNumber.
        prefs("prefnumberformate", true);
        prefs("prefback", true);
        Intent start = ring("+15550100");
        assertEquals(InService.class.getName(), start.getComponent().getClassName());
        assertEquals("+15550100", start.getStringExtra("OutNumber"));
        assertTrue(start.getBooleanExtra("NumberFormat", false));
        assertTrue(start.getBooleanExtra("Backpress", false));

        // Without overlay permission the receiver starts nothing and shows the toast instead.
        ShadowSettings.setCanDrawOverlays(false);
        assertNull(ring("+15550100"));
        assertEquals("Please allow draw over application permission for call screen", ShadowToast.getTextOfLatestToast());

        ShadowSettings.setCanDrawOverlays(true);
        // prefincomingcall off turns the incoming screen off even with the permission granted.
        prefs("prefincomingcall", false);
        assertNull(ring("+15550100"));
        // At API 35 an outgoing call starts nothing (the receiver takes that branch on API 26 and lower only).
        new BroadcastRececiverForCall().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550100"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void blockListMatchesTheLastTenDigits() {
        // The block list is comma-separated with a leading comma. +919876543210 is blocked by its
        // own entry and 5550100 by its exact entry. 9876543211 differs from every entry and still
        // rings through.
        app.getSharedPreferences(AllData.MAIN_PREFS, 0).edit().putString("block", ",5550100,+919876543210").apply();
        assertNull(ring("+919876543210"));
        assertNull(ring("5550100"));
        assertEquals("9876543211", ring("9876543211").getStringExtra("OutNumber"));
        // A short number is not blocked by an entry that merely contains it.
        assertEquals("0100", ring("0100").getStringExtra("OutNumber"));
    }

    @Test
    public void hangUpWithoutATelephonyHandleLeavesTheCallAlone() {
        app.getSharedPreferences(AllData.MAIN_PREFS, 0).edit().putString("block", ",9876543210").apply();
        // With the handle cached, as Robolectric caches it, getITelephony answers null.
        TelephonyManager.enableServiceHandleCaching();
        try {
            // The blocked ring starts nothing, whatever the hang-up call itself does.
            assertNull(ring("9876543210"));
            OutService service = outgoing("5550100");
            click(window(0), R.id.btn_call_decline);
            // Declining still removes the screen and stops the service even though no call could
            // be ended.
            assertTrue(windows().isEmpty() && shadowOf(service).isStoppedBySelf());
        } finally {
            TelephonyManager.disableServiceHandleCaching();
        }
    }

    @Test
    public void incomingScreenWithoutExtrasShowsThePlaceholder() {
        // Started with no intent extras, so the screen shows the placeholder number; prefback is
        // unset, so back leaves it in place.
        Robolectric.buildService(InService.class).create().startCommand(0, 1);
        View root = window(0);
        assertEquals("0123456789", text(root, R.id.txt_incoming_contact_number));
        back(root);
        assertEquals(1, windows().size());
    }

    @Test
    public void numberFormatting() {
        // A 12-digit number keeps its first two digits as a prefix before the bracketed ten. The
        // 9-digit and 7-digit numbers come back unchanged, and OutService brackets the 10-digit
        // number.
        assertEquals("91(987)654-3210", InService.formatPhoneNumber("919876543210"));
        assertEquals("876543210", InService.formatPhoneNumber("876543210"));
        assertEquals("(987)654-3210", OutService.formatPhoneNumber("9876543210"));
        assertEquals("5550100", OutService.formatPhoneNumber("5550100"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void incomingScreenShowsCallerAndAnswers() throws InterruptedException {
        prefs("prefnumberformate", true);
        prefs("prefswipebutton", false);
        // The background is stored as a drawable id, and the test compares pixels from that
        // drawable with what the background view shows.
        app.getSharedPreferences(AllData.MAIN_PREFS, 0).edit().putInt("appbackground", R.drawable.wp_2).apply();
        InService service = incoming("9876543210");
        View root = window(0);
        assertEquals("(987)654-3210", text(root, R.id.txt_incoming_contact_number));
        assertEquals("Ann Lee", text(root, R.id.txt_incoming_contact_name));
        assertTrue(((ImageView) root.findViewById(R.id.img_contact)).getDrawable() instanceof BitmapDrawable);
        assertEquals(colourOf(R.drawable.wp_2), shownColour(root, R.id.img_call_screen_bg));
        // prefswipebutton off selects the normal button row and hides the swipe row.
        assertEquals(View.VISIBLE, root.findViewById(R.id.lout_call_buttom_normal).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.lout_call_buttom_swipe).getVisibility());

        // Accepting removes the only window and the service stops itself.
        click(root, R.id.btn_accept);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void unknownCallerDeclinedGetsTheCallBackScreen() {
        InService service = incoming("5550100");
        View root = window(0);
        assertEquals("5550100", text(root, R.id.txt_incoming_contact_number));
        assertEquals("Unknown", text(root, R.id.txt_incoming_contact_name));
        // With prefswipebutton unset the swipe row is the one shown.
        assertEquals(View.VISIBLE, root.findViewById(R.id.lout_call_buttom_swipe).getVisibility());

        click(root, R.id.btn_decline_swipe);
        assertTrue(windows().isEmpty());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Declining an unknown caller starts CallBackService with the number and no name extra.
        Intent callBack = shadowOf(app).getNextStartedService();
        assertEquals(CallBackService.class.getName(), callBack.getComponent().getClassName());
        assertEquals("5550100", callBack.getStringExtra("Number"));
        assertNull(callBack.getStringExtra("Name"));
    }

    @Test
    public void messageMeEndsTheCallAndOpensTheComposer() {
        incoming("9876543210");
        click(window(0), R.id.btn_messageme);
        // Message me adds its popup as a second window over the call screen.
        View popup = window(1);
        // Cancel removes only the popup; the call screen stays as the one window.
        click(popup, R.id.btn_message_cancel);
        assertEquals(1, windows().size());

        click(window(0), R.id.btn_messageme);
        // Reuses the popup reference from the first opening, so this line relies on the same popup
        // view being added again.
        click(popup, R.id.btn_message2);
        assertTrue(windows().isEmpty());
        // The canned reply goes to the sms: URI of the caller in the sms_body extra.
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals("sms:9876543210", sms.getDataString());
        assertEquals("I'll call you right back.", sms.getStringExtra("sms_body"));
    }

    @Test
    public void remindMeSetsTheAlarmAndItsNotification() {
        incoming("9876543210");
        click(window(0), R.id.btn_remindme);
        // Read before the click, so the 5 s tolerance below covers the time the click takes.
        long now = System.currentTimeMillis();
        click(window(1), R.id.btn_remind2);
        assertTrue(windows().isEmpty());

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // The alarm is due about ten minutes, 600 000 ms, after the click.
        assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 10 * 60 * 1000) < 5000);
        Intent fire = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiverSingleTime.class.getName(), fire.getComponent().getClassName());

        new AlarmReceiverSingleTime().onReceive(app, fire);
        // The receiver posts its notification with id 0 on the CallScreenOS10 channel, carrying
        // the caller's name and number. Its two actions dial with ACTION_CALL and open an SMS to
        // the number.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("CallScreenOS10", n.getChannelId());
        assertEquals("Call back reminder for Ann Lee", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("9876543210", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Call", n.actions[0].title);
        assertEquals("tel:9876543210", shadowOf(n.actions[0].actionIntent).getSavedIntent().getDataString());
        assertEquals(Intent.ACTION_CALL, shadowOf(n.actions[0].actionIntent).getSavedIntent().getAction());
        assertEquals("Message", n.actions[1].title);
        assertEquals("sms:9876543210", shadowOf(n.actions[1].actionIntent).getSavedIntent().getDataString());
    }

    @Test
    public void secondReminderFiresWithItsOwnCaller() {
        incoming("9876543210");
        click(window(0), R.id.btn_remindme);
        click(window(1), R.id.btn_remind2);
        incoming("5550777");
        click(window(0), R.id.btn_remindme);
        click(window(1), R.id.btn_remind2);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
        // Two reminders leave one scheduled alarm, and it fires for the later caller, 5550777, who
        // is not a contact and so is named Unknown.
        assertEquals(1, alarms.size());
        new AlarmReceiverSingleTime().onReceive(app, shadowOf(alarms.get(0).operation).getSavedIntent());
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Call back reminder for Unknown", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("5550777", n.extras.getString(Notification.EXTRA_TEXT));
    }

    /** Native graphics draw in touch mode, as a phone does after a touch: the back key reaches a root only if its window focused it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void backKeyInTouchModeClosesTheCallScreens() {
        incoming("9876543210");
        // The window is in touch mode, so back reaches the root only if its window gave it focus.
        assertTrue(window(0).isInTouchMode());
        back(window(0));
        // Without prefback the back key leaves the incoming screen open; accept then clears it for
        // the next part.
        assertEquals(1, windows().size());
        click(window(0), R.id.btn_accept);

        // With prefback on, back closes the incoming, outgoing and call-back screens alike.
        prefs("prefback", true);
        incoming("9876543210");
        back(window(0));
        assertTrue(windows().isEmpty());
        outgoing("9876543210");
        back(window(0));
        assertTrue(windows().isEmpty());
        callBack();
        back(window(0));
        assertTrue(windows().isEmpty());
    }

    @Test
    public void incomingControlsStripBackKeyAndIdle() {
        prefs("prefback", true);
        InService service = incoming("9876543210");
        View root = window(0);
        AudioManager audio = app.getSystemService(AudioManager.class);
        click(root, R.id.btn_mute);
        click(root, R.id.btn_speaker);
        // One click each turns the microphone mute and the speakerphone on, and the icons switch
        // to their selected drawables; a second mute click switches the icon back.
        assertTrue(audio.isMicrophoneMute() && audio.isSpeakerphoneOn());
        assertEquals(R.drawable.ic_mute_select, image(root, R.id.ic_btn_mute));
        assertEquals(R.drawable.ic_speaker_select, image(root, R.id.ic_btn_speaker));
        click(root, R.id.btn_mute);
        assertEquals(R.drawable.ic_mute, image(root, R.id.ic_btn_mute));

        // Each of these buttons swaps the call screen for a single strip window of type
        // TYPE_APPLICATION_OVERLAY. Tapping TapToBackLayout swaps the call screen back in as the
        // only window.
        for (int id : new int[]{R.id.btn_keypad, R.id.btn_addcall, R.id.btn_facetime, R.id.btn_contact}) {
            click(root, id);
            View strip = window(0);
            assertEquals(Collections.singletonList(strip), windows());
            assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) strip.getLayoutParams()).type);
            click(strip, R.id.TapToBackLayout);
            assertEquals(Collections.singletonList(root), windows());
        }
        back(root);
        assertTrue(windows().isEmpty());

        // Going IDLE stops the service and returns the speaker and audio mode to normal.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(!audio.isSpeakerphoneOn() && audio.getMode() == AudioManager.MODE_NORMAL);
    }

    /** Dials through the receiver, which takes its outgoing branch on API 26 and lower only, and runs the OutService it starts. */
    private OutService outgoing(String number) {
        // SDK_INT is set to 26 so the receiver takes its outgoing branch. The finally block puts
        // 35 back even if onReceive throws, so later code sees the usual level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 26);
        Intent start;
        try {
            new BroadcastRececiverForCall().onReceive(app, new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
            start = shadowOf(app).getNextStartedService();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        // The receiver started nothing, as for *#06# below.
        if (start == null) {
            return null;
        }
        OutService service = Robolectric.buildService(OutService.class, start).create().startCommand(0, 1).get();
        // Two seconds of looper time let the outgoing screen's delayed call-state listener
        // register.
        idle(2000);
        return service;
    }

    @Test
    public void outgoingScreenAsTheReceiverStartsIt() {
        assertNull(outgoing("*#06#"));
        OutService service = outgoing("9876543210");
        View root = window(0);
        // Unlike InService with NumberFormat, the receiver's outgoing path leaves the number
        // unformatted here.
        assertEquals("9876543210", text(root, R.id.txt_contact_number));
        assertEquals("Ann Lee", text(root, R.id.txt_contact_name));
        assertTrue(((ImageView) root.findViewById(R.id.img_contact)).getDrawable() instanceof BitmapDrawable);

        click(root, R.id.btn_speaker);
        assertEquals(R.drawable.ic_speaker_select, image(root, R.id.ic_btn_speaker));
        click(root, R.id.btn_keypad);
        View strip = window(0);
        assertEquals(Collections.singletonList(strip), windows());
        click(strip, R.id.TapToBackLayout);
        // The strip is gone after the tap, and back with prefback unset keeps the outgoing screen.
        back(root);
        assertEquals(Collections.singletonList(root), windows());

        // Declining removes the screen and starts CallBackService with the contact's name.
        click(root, R.id.btn_call_decline);
        assertTrue(windows().isEmpty());
        Intent callBack = shadowOf(app).getNextStartedService();
        assertEquals(CallBackService.class.getName(), callBack.getComponent().getClassName());
        assertEquals("Ann Lee", callBack.getStringExtra("Name"));

        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void outgoingCallStateListenerGoesWithTheService() {
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        OutService service = outgoing("9876543210");
        // After the two-second delay the listener watches LISTEN_CALL_STATE, and onDestroy sets
        // the flags back to LISTEN_NONE.
        assertEquals(PhoneStateListener.LISTEN_CALL_STATE, shadowOf(tm).getEventFlags());
        service.onDestroy();
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(tm).getEventFlags());

        // Declined before the listener's two-second delay: none is registered afterwards.
        Intent start = new Intent(app, OutService.class).putExtra("OutNumber", "5550100");
        // Started directly rather than through the receiver, and torn down at once without the
        // idle that registers the listener.
        service = Robolectric.buildService(OutService.class, start).create().startCommand(0, 1).get();
        click(window(0), R.id.btn_call_decline);
        service.onDestroy();
        idle(2500);
        // The 2.5 s idle is past the delay, so any registration still pending would show up here.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(tm).getEventFlags());
    }

    private CallBackService callBack() {
        // Passes both Number and Name, the extras the call-back screen shows.
        Intent start = new Intent(app, CallBackService.class).putExtra("Number", "9876543210").putExtra("Name", "Ann Lee");
        CallBackService service = Robolectric.buildService(CallBackService.class, start).create().startCommand(0, 1).get();
        idle(1000);
        return service;
    }

    @Test
    public void callBackScreenBlocksMessagesAndCloses() {
        callBack();
        View root = window(0);
        assertEquals("Ann Lee", text(root, R.id.txt_call_back_contact_name));
        assertEquals("9876543210", text(root, R.id.txt_call_back_contact_number));
        // The house ad card fills in its title from AllData.NativeAdTitle.
        assertEquals(AllData.NativeAdTitle, text(root, R.id.txt_title));
        click(root, R.id.ic_callback_block);
        // Blocking appends the number with a leading comma to the block string and closes the
        // screen.
        assertEquals(",9876543210", app.getSharedPreferences(AllData.MAIN_PREFS, 0).getString("block", null));
        assertTrue(windows().isEmpty());

        callBack();
        click(window(0), R.id.ic_callback_message);
        assertEquals("sms:9876543210", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(windows().isEmpty());

        CallBackService service = callBack();
        // Back closes the call-back screen and stops its service, with prefback unset in this
        // test.
        back(window(0));
        assertTrue(windows().isEmpty() && shadowOf(service).isStoppedBySelf());
        callBack();
        click(window(0), R.id.ic_callback_close);
        assertTrue(windows().isEmpty());
    }

    @Test
    public void callBackCallNeedsThePhonePermission() {
        callBack();
        click(window(0), R.id.ic_callback_call);
        assertEquals("Call failed, please try again after grant Phone permissions", ShadowToast.getTextOfLatestToast());
        // Without CALL_PHONE the call fails with a toast and the screen stays open.
        assertEquals(1, windows().size());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(window(0), R.id.ic_callback_call);
        // Once CALL_PHONE is granted the same click dials with ACTION_CALL and closes the screen.
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void callBackHouseAdCountsTheClickAndOpensTheStore() throws InterruptedException {
        callBack();
        // The store opens only once the stand-in ad server has answered the click count.
        int before = TestApp.server.clicks(AllData.NativeAdID);
        window(0).findViewById(R.id.btnInstall).performClick();
        Intent store = null;
        // Polls up to 200 times, 25 ms apart, about five seconds. If no store intent arrives,
        // store is still null and the assertion below throws.
        for (int i = 0; i < 200 && store == null; i++) {
            Thread.sleep(25);
            idle(0);
            store = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("market://details?id=" + AllData.NativeAdLink, store.getDataString());
        // The server's count for the ad rose by exactly one for this click.
        assertEquals(before + 1, TestApp.server.clicks(AllData.NativeAdID));
    }

    @Test
    public void pushMessageNeedsTitleAndText() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        Map<String, String> data = new HashMap<>();
        data.put("CallScreenOS10Title", "New themes");
        // A title alone posts nothing; both CallScreenOS10Title and CallScreenOS10Message must be
        // present.
        service.onMessageReceived(new RemoteMessage(data));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        data.put("CallScreenOS10Message", "Ten new call screens");
        service.onMessageReceived(new RemoteMessage(data));
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("New themes", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ten new call screens", n.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tokenRefreshPrintsTheToken() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is redirected only for the call and put back in finally, so a failure
        // still restores it.
        System.setOut(new PrintStream(printed));
        try {
            Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        } finally {
            System.setOut(out);
        }
        // The printed text must equal the token exactly, so anything else written to standard
        // output during onTokenRefresh fails the test.
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), printed.toString());
    }
}
