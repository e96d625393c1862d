/*
 * Opens ContactDetailsActivity for the contacts seeded in setUp and checks the rows it lists and
 * the intents its buttons start. It also checks the starred and block toggles it writes back, and
 * the ad slots of this and neighbouring screens. The block test loops back to
 * BroadcastRececiverForCall, since the list this screen edits is the one the receiver reads on a
 * ringing call. Intents come from the shadow's queue of started activities: each check takes the
 * next one, and null means the click started nothing.
 */
package com.valbedor.callscreenos10;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.valbedor.callscreenos10.receiver.BroadcastRececiverForCall;
import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.ContactsProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactDetailsTest {

    private Application app;
    /**
     * Row ids the contacts provider returned; open builds each activity's extras from them.
     */
    private long ann, bob;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Ann has a photo, phone types 2 and 3 (shown as Mobile and Work) and a type 1 email
        // (shown as Email Home). Bob is starred with no photo and no email.
        ann = ContactsProvider.addContact(app, "Ann Lee", false, png.toByteArray(), "9876543210", "2", "555 0100", "3");
        ContactsProvider.addEmail(app, ann, "ann@example.com", 1);
        bob = ContactsProvider.addContact(app, "Bob Ray", true, null, "5550123", "1");
        ShadowSettings.setCanDrawOverlays(true);
    }

    private ContactDetailsActivity open(long id, String name) {
        // The lookup key is "lk" plus the id, and the contact id travels as a string.
        Intent intent = new Intent(app, ContactDetailsActivity.class).putExtra("lookupkey", "lk" + id)
                .putExtra("name", name).putExtra("contactid", String.valueOf(id));
        return Robolectric.buildActivity(ContactDetailsActivity.class, intent).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The next activity the screen started, or null if the click started none.
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean ringStartsScreen(String number) {
        new BroadcastRececiverForCall().onReceive(app, new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // True when the receiver started a service, that is, when the number was not blocked.
        return shadowOf(app).getNextStartedService() != null;
    }

    @Test
    public void detailsListNumbersAndEmailsAndAct() {
        ContactDetailsActivity activity = open(ann, "Ann Lee");
        assertEquals("Ann Lee", text(activity, R.id.txt_contact_details_contact_name));
        assertTrue(((ImageView) activity.findViewById(R.id.img_contact_details_contact)).getDrawable() instanceof BitmapDrawable);
        ViewGroup rows = activity.findViewById(R.id.lout_contact_details_number);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(text(rows.getChildAt(i), R.id.txt_contact_details_contact_number) + " "
                    + text(rows.getChildAt(i), R.id.txt_contact_details_contact_type));
        }
        // Phone rows come first in the order they were added, then the email row.
        assertEquals(Arrays.asList("9876543210 Mobile", "555 0100 Work", "ann@example.com Email Home"), shown);

        // Without CALL_PHONE the call button starts nothing.
        assertNull(click(activity, R.id.btn_contact_details_call));
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals("tel:9876543210", click(activity, R.id.btn_contact_details_call).getDataString());
        rows.getChildAt(1).performClick();
        // Tapping a row dials that row's number, with the space encoded as %20 in the URI.
        assertEquals("tel:555%200100", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("sms:9876543210", click(activity, R.id.btn_contact_details_message).getDataString());
        assertEquals("sms:9876543210", click(activity, R.id.btn_option_send_message).getDataString());
        // The email button starts a chooser; the mail intent with the address sits in its
        // EXTRA_INTENT.
        Intent mail = click(activity, R.id.btn_contact_details_email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("ann@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Intent share = click(activity, R.id.btn_option_share_contact);
        assertEquals("text/x-vcard", share.getType());
        // Sharing sends the contact's vCard URI, built from the lookup key, as a text/x-vcard
        // stream.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, "lk" + ann),
                share.getParcelableExtra(Intent.EXTRA_STREAM));

        // With checkActivities on, Robolectric starts only activities that resolve, so WhatsApp's
        // absence shows as a toast and no intent.
        shadowOf(app).checkActivities(true);
        assertNull(click(activity, R.id.btn_contact_details_whatsapp));
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteToggleChangesStarred() {
        ContactDetailsActivity activity = open(bob, "Bob Ray");
        // No photo gives the unknown-contact icon, and no email disables the email button.
        assertEquals(R.drawable.ic_contact_unknown, shadowOf(((ImageView) activity.findViewById(R.id.img_contact_details_contact)).getDrawable()).getCreatedFromResId());
        assertFalse(activity.findViewById(R.id.btn_contact_details_email).isEnabled());
        // Bob starts starred, so the label offers removal, and one click writes STARRED 0 to the
        // provider.
        assertEquals("Remove from Favourites", text(activity, R.id.txt_option_add_favourites));
        activity.findViewById(R.id.btn_option_add_favourites).performClick();
        assertEquals("Add to Favourites", text(activity, R.id.txt_option_add_favourites));
        assertEquals(0, starred(bob));

        activity = open(ann, "Ann Lee");
        activity.findViewById(R.id.btn_option_add_favourites).performClick();
        assertEquals(1, starred(ann));
        // A freshly opened screen reads Ann's new starred state from the provider.
        assertEquals("Remove from Favourites", text(open(ann, "Ann Lee"), R.id.txt_option_add_favourites));
    }

    private int starred(long id) {
        try (Cursor c = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.STARRED}, "_id=?", new String[]{String.valueOf(id)}, null)) {
            // Reads the contact's row; a missing contact leaves the cursor empty and getInt
            // throws.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void blockToggleChangesTheListTheReceiverUses() {
        ContactDetailsActivity activity = open(ann, "Ann Lee");
        assertEquals("Block this Caller", text(activity, R.id.txt_option_block_caller));
        activity.findViewById(R.id.btn_option_block_caller).performClick();
        // Blocking stores the number with a leading comma as the whole block string.
        assertEquals(",9876543210", app.getSharedPreferences(AllData.MAIN_PREFS, 0).getString("block", null));
        // The ring uses the +91 form, so the match works on the last ten digits, not the whole
        // string.
        assertFalse(ringStartsScreen("+919876543210"));

        activity = open(ann, "Ann Lee");
        assertEquals("Unblock this Caller", text(activity, R.id.txt_option_block_caller));
        activity.findViewById(R.id.btn_option_block_caller).performClick();
        assertEquals("Block this Caller", text(activity, R.id.txt_option_block_caller));
        assertTrue(ringStartsScreen("+919876543210"));

        // Entries that only contain Bob's number neither stand for it nor go with it.
        app.getSharedPreferences(AllData.MAIN_PREFS, 0).edit().putString(AllData.BLOCK_STRING, ",55501234").apply();
        // ",55501234" merely contains Bob's 5550123, so the screen still offers to block him.
        assertEquals("Block this Caller", text(open(bob, "Bob Ray"), R.id.txt_option_block_caller));
        app.getSharedPreferences(AllData.MAIN_PREFS, 0).edit().putString(AllData.BLOCK_STRING, ",5550123,55501234").apply();
        open(bob, "Bob Ray").findViewById(R.id.btn_option_block_caller).performClick();
        // Unblocking Bob removes only his exact entry and keeps the longer one.
        assertEquals(",55501234", Preferences.getBlockString(app));
    }

    @Test
    public void contactWithoutNumberHasNothingToSendTo() {
        // A contact added with no phone number at all.
        ContactDetailsActivity activity = open(ContactsProvider.addContact(app, "Dora Nophone", false, null), "Dora Nophone");
        for (int id : new int[]{R.id.btn_contact_details_message, R.id.btn_option_send_message, R.id.btn_contact_details_whatsapp}) {
            assertNull(click(activity, id));
        }
    }

    @Test
    public void houseAdCardCountsTheClickAndOpensTheStore() throws InterruptedException {
        ContactDetailsActivity activity = open(ann, "Ann Lee");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.OurNativeAd).getVisibility());
        assertEquals(AllData.NativeAdTitle, text(activity, R.id.txt_title));
        int before = TestApp.server.clicks(AllData.NativeAdID);
        activity.findViewById(R.id.btnInstall).performClick();
        Intent store = null;
        // Polls up to 200 times, 25 ms apart, about five seconds, while the click count request
        // goes to the server and the reply opens the store.
        for (int i = 0; i < 200 && store == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            store = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("market://details?id=" + AllData.NativeAdLink, store.getDataString());
        assertEquals(before + 1, TestApp.server.clicks(AllData.NativeAdID));
    }

    private static boolean facebookBanner(Activity activity) {
        ViewGroup slot = activity.findViewById(R.id.banner_container);
        // Only the last child counts, so an AdView followed by another child is not reported as a
        // Facebook banner.
        return slot.getChildCount() > 0 && slot.getChildAt(slot.getChildCount() - 1) instanceof AdView;
    }

    @Test
    public void bannerSlotsAlternateBetweenNetworks() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Each screen alternates between networks on successive openings: the first shows no
        // Facebook banner and the second does.
        assertFalse(facebookBanner(Robolectric.buildActivity(ContactPickActivity.class).setup().get()));
        assertTrue(facebookBanner(Robolectric.buildActivity(ContactPickActivity.class).setup().get()));
        assertFalse(facebookBanner(Robolectric.buildActivity(GetNewThemeActivity.class).setup().get()));
        assertTrue(facebookBanner(Robolectric.buildActivity(GetNewThemeActivity.class).setup().get()));
        // With a payload stored, both slots stay hidden.
        Preferences.setPayload(app, "paid");
        Activity pick = Robolectric.buildActivity(ContactPickActivity.class).setup().get();
        assertEquals(View.GONE, pick.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, pick.findViewById(R.id.banner_container).getVisibility());
    }

    @Test
    public void adTestScreenShowsTheBannerError() {
        Activity activity = Robolectric.buildActivity(FaceBookTestActivity.class).setup().get();
        // Idling lets the banner's load fail and post its error toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(facebookBanner(activity));
        assertEquals("Error: No ad network is reachable here", ShadowToast.getTextOfLatestToast());
    }
}
