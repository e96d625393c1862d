/*
 * Robolectric tests that drive the settings screens through their own views and then check the
 * effect on the incoming-call path. That path has two parts: BroadcastRececiverForCall, which
 * decides whether to start InService, and the call screen InService adds to the window manager.
 * The helpers ring, inService, clickPreference, pick and unblock do the driving and reading. The
 * settings written by the activities are read back by the receiver and the service, which share
 * the test's Application, so within one test the order of steps matters: a setting is changed
 * first and a ring or a new InService then shows its effect.
 */
package com.valbedor.callscreenos10;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valbedor.callscreenos10.receiver.BroadcastRececiverForCall;
import com.valbedor.callscreenos10.services.InService;
import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import standin.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    /**
     * The Application that every activity, service and receiver built in a test runs in, so they
     * read and write the same preferences and files.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The phone's ringtones under Robolectric: two internal ones, no external ones. */
    public static class Ringtones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Rows are only ever added for URIs whose first path segment is "internal", so an external
         * query gives an empty cursor and only the two internal tones are listed. Each row has
         * four values, so the caller's projection must name four columns or MatrixCursor.addRow
         * throws.
         */
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPathSegments().get(0).equals("internal")) {
                cursor.addRow(new Object[]{1, "Alpha", "Alpha", "alpha"});
                cursor.addRow(new Object[]{2, "Beta", "Beta", "beta"});
            }
            return cursor;
        }
        /**
         * The provider is read-only: every write answers null or 0.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Every test starts with the draw-over-apps permission granted.
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Rings the receiver with this number; returns whether it started the call screen. */
    private boolean ring(String number) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        // onReceive is called directly rather than through a broadcast, so the receiver has
        // finished before the started service is looked up.
        new BroadcastRececiverForCall().onReceive(app, intent);
        // getNextStartedService removes the entry it returns, so a later ring does not see a
        // service started by an earlier one.
        Intent started = shadowOf(app).getNextStartedService();
        // No started service, or one of another class, counts as not starting the call screen.
        return started != null && started.getComponent().getClassName().equals(InService.class.getName());
    }

    /** Creates InService and returns its call screen. */
    private View inService() {
        // OutNumber is always 5550100; create and startCommand with flags 0 and start id 1 run the
        // service's start in this thread.
        Robolectric.buildService(InService.class, new Intent().putExtra("OutNumber", "5550100")).create().startCommand(0, 1);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        // The newest added view is taken, so screens left by earlier services in the same test are
        // skipped; if the service added none, get(-1) throws.
        return wm.getViews().get(wm.getViews().size() - 1);
    }

    private void clickPreference(Activity activity, String key) {
        // The preferences are found in the fragment placed in content_frame, and each list item is
        // a Preference.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        ListView list = fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Every item with a matching key is clicked once, with position and id both i. A key
            // that is not listed clicks nothing, and the test then fails only through its later
            // assertions.
            if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) list.performItemClick(null, i, i);
        }
    }

    @Test
    public void settingsSwitchedOffStopIncomingScreenAndSwipe() {
        // The first ring must start the call screen under the defaults, so the false result after
        // the two clicks comes from the switches alone.
        assertTrue(ring("5550100"));
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        clickPreference(activity, "prefincomingcall");
        clickPreference(activity, "prefswipebutton");

        assertFalse(ring("5550100"));
        View screen = inService();
        // With the swipe switch off, the service shows the normal buttons row and hides the swipe
        // row.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lout_call_buttom_normal).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lout_call_buttom_swipe).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void chosenWallpaperIsShownByInService() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_background);
        // The test expects grid position 2 to stand for the wallpaper wp_2.
        grid.performItemClick(null, 2, 2);

        assertEquals(CallScreensTest.colourOf(R.drawable.wp_2),
                CallScreensTest.shownColour(inService(), R.id.img_call_screen_bg));
    }

    @Test
    public void pickedImageIsCopiedAndShownByInService() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG, whose bytes are the exact content the copy must reproduce.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://gallery/image/7");
        // Opening the picked URI through the content resolver yields these bytes in place of a
        // gallery.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        Activity activity = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
        activity.findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The result is delivered as if the picker had returned RESULT_OK with the picked URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        // The copy is expected at files/.<TEMP_FOLDER_NAME>/<TEMP_BG_FILE_NAME> and must match
        // byte for byte.
        File copy = new File(app.getFilesDir(), "." + AllData.TEMP_FOLDER_NAME + "/" + AllData.TEMP_BG_FILE_NAME);
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(copy.toPath()));
        ImageView bg = inService().findViewById(R.id.img_call_screen_bg);
        // The bitmap reaches the ImageView after inService returns, so the main looper is idled up
        // to 50 times, 20 ms apart (about one second), until a BitmapDrawable is set.
        for (int i = 0; i < 50 && !(bg.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(bg.getDrawable() instanceof BitmapDrawable);
    }

    /** Picks the contact with this id in CallBlockerActivity, as ContactPickActivity returns it. */
    private void pick(Activity blocker, long id, String name) {
        blocker.findViewById(R.id.btn_add_block).performClick();
        Intent pick = shadowOf(blocker).getNextStartedActivityForResult().intent;
        // The add button must open ContactPickActivity, and its result is then faked.
        assertEquals(ContactPickActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(blocker).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra("lookupkey", "lk" + id).putExtra("name", name).putExtra("contactid", String.valueOf(id)));
    }

    private ListView blockList(Activity blocker) {
        return blocker.findViewById(R.id.list_block);
    }

    private void unblock(Activity blocker, int position) {
        ListView list = blockList(blocker);
        // A fresh row is built with a null convertView and is never attached to the list; its
        // unblock button still works because clicking it runs the listener the adapter sets.
        list.getAdapter().getView(position, null, list).findViewById(R.id.btn_unblock).performClick();
    }

    @Test
    public void pickedContactIsBlockedUntilRemoved() {
        long ann = ContactsProvider.addContact(app, "Ann", false, null, "5550100", "2");
        Activity blocker = Robolectric.buildActivity(CallBlockerActivity.class).setup().get();
        // Ann is picked with the id ContactsProvider gave her, so her number 5550100 is what the
        // blocker stores.
        pick(blocker, ann, "Ann");

        assertFalse(ring("5550100"));
        View row = blockList(blocker).getAdapter().getView(0, null, blockList(blocker));
        assertEquals("Ann", ((TextView) row.findViewById(R.id.txt_block_name)).getText().toString());
        unblock(blocker, 0);
        // After removal the same number rings through again.
        assertTrue(ring("5550100"));
    }

    @Test
    public void emptyBlockListShowsEmptyTextAndBlocksNothing() {
        Activity blocker = Robolectric.buildActivity(CallBlockerActivity.class).setup().get();
        // With no saved block string the list has no rows, and the empty text is shown instead.
        assertEquals(0, blockList(blocker).getCount());
        assertEquals(View.VISIBLE, blocker.findViewById(R.id.txt_block_empty).getVisibility());
        assertTrue(ring("5550100"));
    }

    @Test
    public void removingOneLeavesOthersBlocked() {
        // The saved block string holds two numbers, each after a leading comma, and is committed
        // before the activity reads it.
        app.getSharedPreferences(AllData.MAIN_PREFS, 0).edit().putString(AllData.BLOCK_STRING, ",5550100,5550199").commit();
        Activity blocker = Robolectric.buildActivity(CallBlockerActivity.class).setup().get();
        assertEquals(2, blockList(blocker).getCount());
        // Position 0 is 5550100, so one row is left holding 5550199.
        unblock(blocker, 0);

        assertEquals(1, blockList(blocker).getCount());
        View row = blockList(blocker).getAdapter().getView(0, null, blockList(blocker));
        // No contact has 5550199, so its row shows "Unknown" and only 5550199 still blocks.
        assertEquals("Unknown", ((TextView) row.findViewById(R.id.txt_block_name)).getText().toString());
        assertTrue(ring("5550100"));
        assertFalse(ring("5550199"));
    }

    @Test
    public void contactWithoutNumberIsNotBlocked() {
        long bob = ContactsProvider.addContact(app, "Bob", false, null);
        Activity blocker = Robolectric.buildActivity(CallBlockerActivity.class).setup().get();
        // Bob was added without a number, so the pick is refused.
        pick(blocker, bob, "Bob");

        assertEquals("Bob has no phone number", ShadowToast.getTextOfLatestToast());
        // Nothing was saved, so the block string stays empty.
        assertEquals("", Preferences.getBlockString(app));
        assertEquals(0, blockList(blocker).getCount());
    }

    private void setWriteSettings(int mode) {
        // The app op for writing system settings is set for this app's uid and package. The test
        // expects ERRORED to make RingtoneActivity ask for the permission and ALLOWED to let it
        // write.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    @Test
    public void chosenRingtoneBecomesDefaultAndStaysChecked() {
        // Registering Ringtones under the media authority routes the ringtone manager's queries to
        // it.
        Robolectric.buildContentProvider(Ringtones.class).create("media");
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        Activity activity = Robolectric.buildActivity(RingtoneActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_ringtone);
        assertEquals(2, list.getCount());
        // No default ringtone has been set, so nothing is checked.
        assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());

        list.performItemClick(null, 1, 1);
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Without the permission the click only opens the system's write-settings screen, and the
        // selected ringtone reads 100.
        assertEquals(100, Preferences.getSelectedRingtone(app));

        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        list.performItemClick(null, 1, 1);
        // With the permission, clicking position 1 sets the row with id 2 as the system default
        // ringtone.
        assertEquals(Uri.parse("content://media/internal/audio/media/2"),
                RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        ListView reopened = Robolectric.buildActivity(RingtoneActivity.class).setup().get().findViewById(R.id.list_ringtone);
        // A new RingtoneActivity checks position 1, so the choice persists beyond the activity
        // that made it.
        assertEquals(1, reopened.getCheckedItemPosition());
    }
}
