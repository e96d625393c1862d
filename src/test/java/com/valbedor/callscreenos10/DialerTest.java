/*
 * Robolectric tests that drive the dialer activity's keypad, contacts, recents, favourites and
 * more tabs, its permission screen, the contact name loader and the contact picker, all against
 * contacts and calls seeded through ContactsProvider. setUp grants every runtime permission the
 * dialer checks, allows overlays and enables the notification listener, so each test starts fully
 * permitted and revokes only what it needs missing. Lists fill asynchronously, so tests switch
 * tabs with tab, scroll with touch and poll with waitFor. Each of these idles the main looper so
 * queued work runs before the assertions read the adapters.
 */
package com.valbedor.callscreenos10;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valbedor.callscreenos10.adapter.AdapterContactList;
import com.valbedor.callscreenos10.appintro.PermissionDialerActivity;
import com.valbedor.callscreenos10.fragments.FragmentCallLogNew;
import com.valbedor.callscreenos10.fragments.FragmentDialer;
import com.valbedor.callscreenos10.gs.Ad;
import com.valbedor.callscreenos10.notification.MyNotificationService;
import com.valbedor.callscreenos10.util.AsyncContactNameLoader;
import com.valbedor.callscreenos10.views.SideBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import standin.ContactsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialerTest {

    /**
     * Granting all of these lets DialerActivity open straight onto its tabs; the keypad test
     * asserts that no permission screen was started.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG};
    private Application app;
    /**
     * Row id that addContact returns for Ben Bell; the picker test expects it back as the
     * contactid extra and, prefixed with "lk", as the lookup key.
     */
    private long ben;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Overlay access is a separate switch from runtime permissions; the permission test turns
        // it off to make the overlay section appear.
        ShadowSettings.setCanDrawOverlays(true);
        // Because MyNotificationService is listed in the enabled-listener setting, the permission
        // screen is expected to keep its notification section hidden even while other grants are
        // missing.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + MyNotificationService.class.getName());
        // Contacts go in unsorted, and the contacts tab is expected to sort them by name, with "4
        // Fun Line" first under a "#" header. The boolean is the starred flag as the favourites
        // test reads it: Anna, Carl and Dora are starred.
        ContactsProvider.addContact(app, "Carl Cole", true, null, "5550104", "2");
        ContactsProvider.addContact(app, "Anna Ames", true, null, "5550101", "2");
        ben = ContactsProvider.addContact(app, "Ben Bell", false, null, "5550102", "2");
        ContactsProvider.addContact(app, "Bella Boyd", false, null, "5550103", "2");
        ContactsProvider.addContact(app, "4 Fun Line", false, null, "5550106", "2");
        // Dora has no number and appears in no list: the 26 seeded contacts show as 25 rows, and
        // favourites show only Anna and Carl.
        ContactsProvider.addContact(app, "Dora Nophone", true, null);
        // Enough rows below C that the list can bring Carl to the top.
        for (int i = 10; i < 30; i++) {
            // Gives numbers 5550210 through 5550229.
            ContactsProvider.addContact(app, "Zoe " + i, false, null, "55502" + i, "2");
        }
        // Ben's incoming call is at time 1000000 and a missed call from an unknown number is at
        // 2000000, so recents must list the missed call first.
        ContactsProvider.addCall(app, "5550102", CallLog.Calls.INCOMING_TYPE, 1000000L, 30);
        ContactsProvider.addCall(app, "5559999", CallLog.Calls.MISSED_TYPE, 2000000L, 0);
    }

    /**
     * Polls up to 200 times. Each round runs the main looper and sleeps 25 ms so background loader
     * threads can post their results, about five seconds in all. The final assertion fails the
     * test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * An id of 0 skips the click and returns whichever fragment the activity showed on start.
     * Idling after a click lets the fragment swap it triggers finish before content_frame is read.
     */
    private static Fragment tab(Activity activity, int id) {
        if (id != 0) {
            activity.findViewById(id).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Inflates every row with no view to reuse and reads its name, so the result follows the
     * adapter's current filter and order rather than what is on screen.
     */
    private static List<String> names(ListAdapter adapter, ViewGroup parent) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(text(adapter.getView(i, null, parent), R.id.txt_contact_name));
        }
        return names;
    }

    /**
     * Treats the bar as 27 equal bands, A to Z then #, and touches the middle of the letter's
     * band: for "C", at index 2, y is height × 2.5 / 27. A down and an up at the same spot count
     * as one tap, and idling lets the resulting list scroll run.
     */
    private static void touch(SideBar bar, String letter) {
        float y = bar.getHeight() * ("ABCDEFGHIJKLMNOPQRSTUVWXYZ#".indexOf(letter) + 0.5f) / 27;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With an empty number the call button only toasts and starts nothing. The key sequence 5, 5,
     * *, #, 0, delete leaves "55*#" because delete drops the trailing 0. The call intent encodes #
     * as %23 in the tel: URI.
     */
    @Test
    public void keypadFirstComposesAndCalls() {
        DialerActivity activity = Robolectric.buildActivity(DialerActivity.class).setup().get();
        Fragment first = tab(activity, 0);
        assertTrue(first instanceof FragmentDialer);
        View pad = first.getView();
        // All granted: no permission screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        pad.findViewById(R.id.btn_call).performClick();
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        for (int id : new int[]{R.id.key_5, R.id.key_5, R.id.key_star, R.id.key_hash, R.id.key_0, R.id.btn_delete}) {
            pad.findViewById(id).performClick();
        }
        assertEquals("55*#", text(pad, R.id.txt_number));
        pad.findViewById(R.id.btn_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:55*%23", call.getDataString());
    }

    /**
     * Denying CALL_PHONE and overlay access sends the dialer to PermissionDialerActivity. That
     * screen lists each missing runtime permission on its own line and requests exactly those. It
     * rechecks on resume and finishes only when nothing is missing: granting CALL_PHONE and
     * overlay still leaves ANSWER_PHONE_CALLS, so it stays open until that is granted too.
     */
    @Test
    public void missingPermissionOpensPermissionScreenUntilGranted() {
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(false);
        DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
        Intent next = shadowOf(dialer).getNextStartedActivity();
        assertEquals(PermissionDialerActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<PermissionDialerActivity> controller =
                Robolectric.buildActivity(PermissionDialerActivity.class, next).setup();
        PermissionDialerActivity screen = controller.get();
        // ANSWER_PHONE_CALLS (API 26+), which InService's accept needs, is listed though the dialer does not check it.
        assertEquals("CALL_PHONE\nANSWER_PHONE_CALLS", text(screen.getWindow().getDecorView(), R.id.txt_permission_runtime));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lout_permission_overlay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lout_permission_notification).getVisibility());
        screen.findViewById(R.id.btn_permission_overlay).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).getNextStartedActivity().getAction());
        screen.findViewById(R.id.btn_permission_runtime).performClick();
        assertEquals(Arrays.asList(Manifest.permission.CALL_PHONE, Manifest.permission.ANSWER_PHONE_CALLS),
                Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        assertFalse(screen.isFinishing());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertFalse(screen.isFinishing());
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        controller.pause().resume();
        assertTrue(screen.isFinishing());
    }

    /**
     * Once loaded, the list holds 25 rows; Bella and Ben share a header id and the "B" header.
     * Tapping C on the side bar scrolls Carl, at position 4, to the top. A letter with no section
     * returns -1 and leaves the scroll where it was. Typing "bo" narrows the list to Bella Boyd
     * alone, and the add button starts an ACTION_INSERT intent.
     */
    @Test
    public void contactsTabSortsSearchesAndJumps() throws InterruptedException {
        DialerActivity activity = Robolectric.buildActivity(DialerActivity.class).setup().get();
        final View view = tab(activity, R.id.con_main).getView();
        final StickyListHeadersListView list = (StickyListHeadersListView) view.findViewById(R.id.ContactListView);
        final AdapterContactList adapter = (AdapterContactList) list.getAdapter();
        waitFor(() -> adapter.getCount() == 25);
        ViewGroup parent = list.getWrappedList();
        assertEquals(Arrays.asList("4 Fun Line", "Anna Ames", "Bella Boyd", "Ben Bell", "Carl Cole", "Zoe 10"),
                names(adapter, parent).subList(0, 6));
        assertEquals("#", text(adapter.getHeaderView(0, null, parent), R.id.txt_header));
        assertEquals("B", text(adapter.getHeaderView(3, null, parent), R.id.txt_header));
        assertEquals(adapter.getHeaderId(2), adapter.getHeaderId(3));

        SideBar bar = (SideBar) view.findViewById(R.id.sideBar);
        touch(bar, "C");
        assertEquals(4, list.getFirstVisiblePosition());
        // No name starts with X: -1, and the list stays where it is.
        assertEquals(-1, adapter.getPositionForSection("X"));
        touch(bar, "X");
        assertEquals(4, list.getFirstVisiblePosition());

        ((EditText) view.findViewById(R.id.txtbx_search)).setText("bo");
        waitFor(() -> adapter.getCount() == 1);
        assertEquals(Arrays.asList("Bella Boyd"), names(adapter, parent));
        view.findViewById(R.id.img_contact_add).performClick();
        assertEquals(Intent.ACTION_INSERT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * An ACTION_VIEW start intent makes recents the first tab instead of the keypad.
     */
    @Test
    public void viewStartOpensRecentsWithNames() throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        DialerActivity activity = Robolectric.buildActivity(DialerActivity.class, intent).setup().get();
        Fragment recents = tab(activity, 0);
        assertTrue(recents instanceof FragmentCallLogNew);
        ListView list = (ListView) recents.getView().findViewById(R.id.CallLogListView);
        final ListAdapter adapter = list.getAdapter();
        final ViewGroup parent = list;
        // Newest first; the loader fills in each number's name.
        waitFor(() -> adapter.getCount() == 2
                && text(adapter.getView(0, null, parent), R.id.txt_call_name).equals("Unknown")
                && text(adapter.getView(1, null, parent), R.id.txt_call_name).equals("Ben Bell"));
        // The type text joins the number and the call type with two spaces.
        assertEquals("5559999  Missed", text(adapter.getView(0, null, parent), R.id.txt_call_type));
        // Clicking Ben's row, at position 1, calls his stored number.
        list.performItemClick(adapter.getView(1, null, parent), 1, adapter.getItemId(1));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550102", call.getDataString());
    }

    /**
     * The loader at once returns the fallback name given to its constructor. Later it hands the
     * found name to the callback, which the test waits for by idling the main looper. Without
     * READ_CONTACTS the callback gets the fallback instead, and the activity is asked for that
     * permission.
     */
    @Test
    public void nameLoaderAnswersAtOnceAndOnlyWithContactsPermission() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final String[] name = new String[1];
        AsyncContactNameLoader loader = new AsyncContactNameLoader(activity, "Unknown");
        assertEquals("Unknown", loader.loadDrawableForContact("5550102", (found, number) -> name[0] = found));
        waitFor(() -> "Ben Bell".equals(name[0]));
        loader.quit();

        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        name[0] = null;
        new AsyncContactNameLoader(activity, "Unknown").loadDrawableForContact("5550102", (found, number) -> name[0] = found);
        waitFor(() -> name[0] != null);
        assertEquals("Unknown", name[0]);
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    /**
     * Only starred contacts that have a number appear, sorted by name. Clicking position 1 of the
     * inner list, Carl Cole, opens ContactDetailsActivity with his name as an extra.
     */
    @Test
    public void favouritesTabShowsOnlyStarredAndOpensDetails() throws InterruptedException {
        DialerActivity activity = Robolectric.buildActivity(DialerActivity.class).setup().get();
        View view = tab(activity, R.id.fav_main).getView();
        assertEquals("Favorites", text(view, R.id.txt_contact_heading));
        StickyListHeadersListView list = (StickyListHeadersListView) view.findViewById(R.id.ContactListView);
        final ListAdapter adapter = list.getAdapter();
        waitFor(() -> adapter.getCount() == 2);
        assertEquals(Arrays.asList("Anna Ames", "Carl Cole"), names(adapter, list.getWrappedList()));
        list.getWrappedList().performItemClick(null, 1, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("Carl Cole", details.getStringExtra("name"));
    }

    /**
     * The more tab fills its grid from the server with six entries. Clicking the first, Call
     * Recorder, opens InterstitialActivity with that entry's id, 7.
     */
    @Test
    public void moreTabShowsServerApps() throws InterruptedException {
        DialerActivity activity = Robolectric.buildActivity(DialerActivity.class).setup().get();
        final GridView grid = (GridView) tab(activity, R.id.voice_main).getView().findViewById(R.id.gridview_more);
        waitFor(() -> grid.getAdapter().getCount() == 6);
        assertEquals("Call Recorder", ((Ad.AdData) grid.getAdapter().getItem(0)).getAdTitle());
        grid.performItemClick(null, 0, 0);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(7, page.getIntExtra("AdID", 0));
    }

    /**
     * The picker loads the same 25 rows and filters "ben" down to Ben Bell. A click then finishes
     * it with RESULT_OK and an intent carrying his name, lookup key and contact id.
     */
    @Test
    public void contactPickReturnsPickedContact() throws InterruptedException {
        ContactPickActivity activity = Robolectric.buildActivity(ContactPickActivity.class).setup().get();
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.ContactListView);
        final ListAdapter adapter = list.getAdapter();
        waitFor(() -> adapter.getCount() == 25);
        ((EditText) activity.findViewById(R.id.txtbx_search)).setText("ben");
        waitFor(() -> adapter.getCount() == 1);
        list.getWrappedList().performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Ben Bell", result.getStringExtra("name"));
        assertEquals("lk" + ben, result.getStringExtra("lookupkey"));
        assertEquals(String.valueOf(ben), result.getStringExtra("contactid"));
    }
}
