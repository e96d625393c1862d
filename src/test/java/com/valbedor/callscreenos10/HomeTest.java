/*
 * Robolectric tests for the home screen and the screens it opens, answered by the local server
 * that TestApp starts, whose click counts some tests read. home marks the intro as seen, starts
 * MainActivity and waits until both grid fragments have views; grid, cell and next then read what
 * the screens show and start. waitFor and settle spend real time as well as looper time, so
 * network answers can land. Tests that point the services elsewhere drop the cached static clients
 * before and after, so later tests reach the default address again, and BillingStandIn's paid flag
 * is likewise reset in finally.
 */
package com.valbedor.callscreenos10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import billing.BillingStandIn;

import com.valbedor.callscreenos10.appintro.AppIntroActivity;
import com.valbedor.callscreenos10.appintro.PermissionDialerActivity;
import com.valbedor.callscreenos10.fragments.FragmentAds;
import com.valbedor.callscreenos10.fragments.MainOneFragment;
import com.valbedor.callscreenos10.fragments.MainTwoFragment;
import com.valbedor.callscreenos10.gs.Ad;
import com.valbedor.callscreenos10.util.AllData;
import com.valbedor.callscreenos10.util.ApiClientAds;
import com.valbedor.callscreenos10.util.ApiClientThemes;
import com.valbedor.callscreenos10.util.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The home app's jobs, run against the stand-in server on 127.0.0.1:8089 (started by TestApp). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Checks the condition and fails with "timed out" once 50 checks have come back false.
     * Otherwise it sleeps 100 ms and advances the main looper by 100 ms, so both network threads
     * and delayed posts get to run; about five seconds in all.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; !done.call(); i++) {
            assertTrue("timed out", i < 50);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Storing APP_INTRO first keeps MainActivity from opening the intro, as it does on the very
     * first start. The grid fragments can exist before their views, so waiting until both grids
     * are found keeps later lookups from returning null.
     */
    private static MainActivity home(Intent intent) throws Exception {
        ctx().getSharedPreferences(AllData.MAIN_PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(AllData.APP_INTRO, true).apply();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> grid(main, MainOneFragment.class) != null && grid(main, MainTwoFragment.class) != null);
        return main;
    }

    /**
     * Returns the grid of the first fragment of the given type that has a view, and null
     * otherwise, which home's wait relies on. Only fragments held directly by the support fragment
     * manager are searched.
     */
    private static GridView grid(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(R.id.gridview_home);
            }
        }
        return null;
    }

    /** The title a grid cell shows, as its adapter draws it. */
    private static String cell(GridView grid, int position) {
        // Asking the adapter with no view to reuse gives the title as currently bound, even for a
        // cell not yet laid out.
        View view = grid.getAdapter().getView(position, null, grid);
        return ((TextView) view.findViewById(R.id.txt_app_title)).getText().toString();
    }

    /**
     * Each call takes the next started intent off the activity's queue, so a second call yields a
     * later intent or null.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks the intent's target first, then starts the screen with that same intent so it sees
     * the extras the caller set.
     */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Cell 0 is built in, while cell 5 and the six entries of the second grid come from the
     * server. The toolbar carries two menu items, the gift and no-ads actions the other tests use.
     */
    @Test
    public void homeShowsBothGridsFromTheServer() throws Exception {
        final MainActivity main = home(null);
        final GridView one = grid(main, MainOneFragment.class);
        final GridView two = grid(main, MainTwoFragment.class);
        waitFor(() -> cell(one, 5).equals("Cleaner Pro") && two.getAdapter().getCount() == 6);
        assertEquals("Settings", cell(one, 0));
        assertEquals("Call Recorder", cell(two, 0));
        assertEquals("Dark Keyboard", cell(two, 5));
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Call Screen", toolbar.getTitle().toString());
        assertEquals(2, toolbar.getMenu().size());
    }

    /**
     * Clicking the first four cells opens, in order, the settings, background, call blocker and
     * ringtone screens. Each click passes the cell's position as both position and id.
     */
    @Test
    public void gridCellsOpenTheirScreens() throws Exception {
        MainActivity main = home(null);
        GridView one = grid(main, MainOneFragment.class);
        Class<?>[] screens = {SettingActivity.class, BackgroundActivity.class, CallBlockerActivity.class, RingtoneActivity.class};
        for (int i = 0; i < screens.length; i++) {
            one.performItemClick(null, i, i);
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
    }

    /**
     * The house ad card stays hidden until the server's answer shows it. Install raises the
     * server's click count for ad "1" by one and leads to the store page for that ad's package.
     */
    @Test
    public void homeHouseAdInstallCountsTheClick() throws Exception {
        final MainActivity main = home(null);
        View card = main.findViewById(R.id.OurNativeAd);
        waitFor(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("Flash Alerts", ((TextView) card.findViewById(R.id.txt_title)).getText().toString());
        int before = TestApp.server.clicks("1");
        main.findViewById(R.id.btnInstall).performClick();
        final Intent[] store = new Intent[1];
        waitFor(() -> (store[0] = next(main)) != null);
        assertEquals("market://details?id=com.example.flashalerts", store[0].getDataString());
        assertEquals(before + 1, TestApp.server.clicks("1"));
    }

    /**
     * The promoted cell opens InterstitialActivity rather than the store, passing the ad's id 4
     * and its package as AdLink.
     */
    @Test
    public void cellFiveOpensThePromotedApp() throws Exception {
        final MainActivity main = home(null);
        final GridView one = grid(main, MainOneFragment.class);
        waitFor(() -> cell(one, 5).equals("Cleaner Pro"));
        one.performItemClick(null, 5, 5);
        Intent intent = next(main);
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("AdID", 0));
        assertEquals("com.example.cleanerpro", intent.getStringExtra("AdLink"));
    }

    /**
     * The interstitial page keeps the AdID it was opened with. Its Install counts one click
     * against ad "7" on the server and opens that app's store page.
     */
    @Test
    public void installOnAMoreAppsEntryCountsThatAd() throws Exception {
        final MainActivity main = home(null);
        final GridView two = grid(main, MainTwoFragment.class);
        waitFor(() -> two.getAdapter().getCount() == 6);
        int before = TestApp.server.clicks("7");
        two.performItemClick(null, 0, 0);
        final InterstitialActivity page = open(next(main), InterstitialActivity.class);
        assertEquals(7, page.getIntent().getIntExtra("AdID", 0));
        page.findViewById(R.id.btnInstall).performClick();
        final Intent[] store = new Intent[1];
        waitFor(() -> (store[0] = next(page)) != null);
        assertEquals("market://details?id=com.example.callrecorder", store[0].getDataString());
        assertEquals(before + 1, TestApp.server.clicks("7"));
    }

    /**
     * The gift action opens GiftAdsActivity with three tabs. Each tab's fragment carries a
     * "TypeID" argument, and once loaded its first ad is checked to have that same type. Clicking
     * the second Games ad opens its interstitial page with id 15.
     */
    @Test
    public void giftShowsOneTabPerTypeWithItsAds() throws Exception {
        MainActivity main = home(null);
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_gift, 0);
        final GiftAdsActivity gift = open(next(main), GiftAdsActivity.class);
        final TabLayout tabs = gift.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 3 && gift.getSupportFragmentManager().getFragments().size() == 3);
        assertEquals("Games", tabs.getTabAt(0).getText().toString());
        final List<Fragment> pages = gift.getSupportFragmentManager().getFragments();
        waitFor(() -> {
            for (Fragment f : pages) {
                GridView g = f.getView().findViewById(R.id.gridview_ads);
                if (g.getAdapter() == null || g.getAdapter().getCount() != 2) return false;
            }
            return true;
        });
        for (Fragment f : pages) {
            GridView g = f.getView().findViewById(R.id.gridview_ads);
            Ad.AdData ad = (Ad.AdData) g.getAdapter().getItem(0);
            assertEquals(f.getArguments().getString("TypeID"), ad.getAdTypeID());
        }
        GridView games = pages.get(0).getView().findViewById(R.id.gridview_ads);
        assertEquals("Block Puzzle", cell(games, 0));
        games.performItemClick(null, 1, 1);
        Intent intent = next(gift);
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(15, intent.getIntExtra("AdID", 0));
    }

    /**
     * Cell 4 opens the theme list, which holds four themes from the server. Clicking the second,
     * Neon Call, opens InterstitialActivity with id 2 and isAd false. The check's default is true,
     * so a missing extra would fail.
     */
    @Test
    public void themeListOpensTheThemePage() throws Exception {
        MainActivity main = home(null);
        grid(main, MainOneFragment.class).performItemClick(null, 4, 4);
        final GetNewThemeActivity themes = open(next(main), GetNewThemeActivity.class);
        final RecyclerView list = themes.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Neon Call", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        row.performClick();
        Intent intent = next(themes);
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("AdID", 0));
        assertFalse(intent.getBooleanExtra("isAd", true));
        // A theme's Install opens the store at once, with no click to count first.
        InterstitialActivity page = open(intent, InterstitialActivity.class);
        page.findViewById(R.id.btnInstall).performClick();
        assertEquals("market://details?id=" + intent.getStringExtra("AdLink"), next(page).getDataString());
    }

    /**
     * With every network marked disconnected, the gift action only toasts and starts nothing, so
     * the connectivity check comes before any screen is opened.
     */
    @Test
    public void menuWithoutNetworkOnlyToasts() throws Exception {
        MainActivity main = home(null);
        for (NetworkInfo network : ctx().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_gift, 0);
        assertEquals("Please connect internet first", ShadowToast.getTextOfLatestToast());
        assertNull(next(main));
    }

    /**
     * Starting from a stored count of 2, the first home start shows no dialog and the second shows
     * the share offer. Yes sends an ACTION_SEND whose text includes this app's package name, and
     * it resets the count to 0.
     */
    @Test
    public void everyFourthStartOffersToShare() throws Exception {
        Preferences.setGPlusDialog(ctx(), 2);
        home(null);
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity main = home(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Intent share = next(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
        assertEquals(0, Preferences.getGPlusDialog(ctx()));
    }

    /**
     * Opens the no-ads screen from the toolbar. The idle lets its pager lay out its pages, so
     * getChildAt(0) finds the first option.
     */
    private static RemoveAdsActivity noAds(MainActivity main) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_noads, 0);
        RemoveAdsActivity noAds = open(next(main), RemoveAdsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return noAds;
    }

    /**
     * Three options are offered, the first priced $0.99. While BillingStandIn is not set paid, a
     * click only toasts and leaves no payload and no restart.
     */
    @Test
    public void noAdsShowsTheOptionsAndLeavesTheAppUnpaid() throws Exception {
        RemoveAdsActivity noAds = noAds(home(null));
        ViewPager pager = noAds.findViewById(R.id.viewpager_noads);
        assertEquals(3, pager.getAdapter().getCount());
        View page = pager.getChildAt(0);
        assertEquals("$0.99", ((TextView) page.findViewById(R.id.donationPrice)).getText().toString());
        page.performClick();
        assertEquals("Purchase not completed, ads stay on", ShadowToast.getTextOfLatestToast());
        assertNull(Preferences.getPayload(ctx()));
        assertNull(next(noAds));
    }

    /**
     * setPaid is a class-level switch, so it is cleared in finally even if the click throws,
     * leaving other tests unpaid. A paid purchase stores the payload string and starts home again
     * with the "isPurchsed" extra set true.
     */
    @Test
    public void paidPurchaseStoresThePayloadAndRestartsHomeAsPrime() throws Exception {
        RemoveAdsActivity noAds = noAds(home(null));
        BillingStandIn.setPaid(true);
        try {
            ((ViewPager) noAds.findViewById(R.id.viewpager_noads)).getChildAt(0).performClick();
        } finally {
            BillingStandIn.setPaid(false);
        }
        assertEquals("standin-noads_small", Preferences.getPayload(ctx()));
        Intent intent = next(noAds);
        assertTrue(intent.getBooleanExtra("isPurchsed", false));

        // The payload branch: no menu, one page, and cell 5 rates this app.
        MainActivity main = open(intent, MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        assertEquals("Call Screen (PRIME)", toolbar.getTitle().toString());
        assertEquals(0, toolbar.getMenu().size());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager_home)).getAdapter().getCount());
        GridView one = grid(main, MainOneFragment.class);
        assertEquals("Rate 5 stars", cell(one, 5));
        one.performItemClick(null, 5, 5);
        assertEquals("market://details?id=" + main.getPackageName(), next(main).getDataString());
    }

    /**
     * The test waits for the house ad before pressing back. The negative button of the back dialog
     * finishes home and starts BackPressActivity. That screen shows the same Flash Alerts ad, and
     * its Install opens the store page without any wait.
     */
    @Test
    public void exitShowsTheExitScreen() throws Exception {
        final MainActivity main = home(null);
        waitFor(() -> main.findViewById(R.id.OurNativeAd).getVisibility() == View.VISIBLE);
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
        BackPressActivity exit = open(next(main), BackPressActivity.class);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.OurNativeAd).getVisibility());
        assertEquals("Flash Alerts", ((TextView) exit.findViewById(R.id.txt_title)).getText().toString());
        exit.findViewById(R.id.btnInstall).performClick();
        assertEquals("market://details?id=com.example.flashalerts", next(exit).getDataString());
    }

    /**
     * The positive button of the back dialog opens the store page for this app.
     */
    @Test
    public void backOffersToRateThisApp() throws Exception {
        MainActivity main = home(null);
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + main.getPackageName(), next(main).getDataString());
    }

    /**
     * Without the stored intro flag, the first start opens AppIntroActivity. Two clicks reach its
     * last page, where the button reads Done, and a third saves the flag and finishes the intro. A
     * second start then opens nothing because the flag is kept.
     */
    @Test
    public void introShowsOnTheFirstStartOnly() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppIntroActivity intro = open(next(first), AppIntroActivity.class);
        View button = intro.findViewById(R.id.btnNext);
        button.performClick();
        button.performClick();
        assertEquals("Done", ((TextView) button).getText().toString());
        button.performClick();
        assertTrue(Preferences.getIntro(ctx()));
        assertTrue(intro.isFinishing());
        // Under Robolectric no permission is granted, so the permission screen takes over.
        assertEquals(PermissionDialerActivity.class.getName(), next(intro).getComponent().getClassName());

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(next(second));
    }

    /**
     * Type "6" gets no ads from the server: the progress shows until the answer arrives, then
     * hides and leaves an empty grid.
     */
    @Test
    public void aTypeWithoutAdsLeavesItsTabEmpty() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final FragmentAds tab = new FragmentAds("6");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        final View progress = tab.getView().findViewById(R.id.pbProgress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> progress.getVisibility() == View.GONE);
        GridView grid = tab.getView().findViewById(R.id.gridview_ads);
        assertEquals(0, grid.getAdapter().getCount());
    }

    /** Drops both cached service clients, so the next request is built from the stored address. */
    private static void newClients() throws Exception {
        for (Class<?> api : new Class<?>[]{ApiClientAds.class, ApiClientThemes.class}) {
            // getDeclaredField throws if either class has no field by this name, which fails every
            // test that changes the service address.
            Field client = api.getDeclaredField("retrofit");
            client.setAccessible(true);
            client.set(null, null);
        }
    }

    /**
     * Drops the clients before storing the new address, since a client already built would keep
     * calling the old one. The ads and theme services are both pointed at the same address.
     */
    private static void services(String address) throws Exception {
        newClients();
        Preferences.setADWebService(ctx(), address);
        Preferences.setValbeDorCallThemeWebService(ctx(), address);
    }

    /** Gives the requests that a screen starts a second to be answered. */
    private static void settle() throws InterruptedException {
        // A fixed wait of ten rounds, used where the expected outcome is that nothing changes, so
        // there is no condition to poll.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Looks the view up once, then polls its visibility until it is GONE.
     */
    private static void waitForGone(Activity activity, int id) throws Exception {
        final View view = activity.findViewById(id);
        waitFor(() -> view.getVisibility() == View.GONE);
    }

    /**
     * The "/missing/" path on the local server gets error answers. The house ad stays hidden, and
     * the second grid keeps its three built-in entries, the third of which opens the gradientlock
     * store page. The theme list still hides its progress. The finally drops the clients built for
     * this address so later tests use the default.
     */
    @Test
    public void errorAnswersKeepTheBuiltInEntries() throws Exception {
        services("http://127.0.0.1:8089/missing/");
        try {
            MainActivity main = home(null);
            settle();
            assertEquals(View.GONE, main.findViewById(R.id.OurNativeAd).getVisibility());
            GridView two = grid(main, MainTwoFragment.class);
            assertEquals(3, two.getAdapter().getCount());
            two.performItemClick(null, 2, 2);
            assertEquals("market://details?id=com.valbedor.gradientlock", next(main).getDataString());
            grid(main, MainOneFragment.class).performItemClick(null, 4, 4);
            waitForGone(open(next(main), GetNewThemeActivity.class), R.id.pbHeaderProgress);
        } finally {
            newClients();
        }
    }

    /**
     * With no network, detaching and reattaching both fragments rebuilds their views, and the
     * grids still hold their six and three built-in cells.
     */
    @Test
    public void recreatedHomeGridsKeepTheirCells() {
        for (NetworkInfo network : ctx().getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment one = new MainOneFragment();
        Fragment two = new MainTwoFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, one).add(android.R.id.content, two).commitNow();
        host.getSupportFragmentManager().beginTransaction().detach(one).detach(two).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(one).attach(two).commitNow();
        assertEquals(6, grid(host, MainOneFragment.class).getAdapter().getCount());
        assertEquals(3, grid(host, MainTwoFragment.class).getAdapter().getCount());
    }

    /**
     * Port 1 on the loopback address stands for a service that never answers. Cell 5 keeps its
     * built-in "Dialer Vault" entry, which opens that app's store page, and the second grid keeps
     * three entries.
     */
    @Test
    public void unreachableServiceKeepsTheBuiltInEntries() throws Exception {
        services("http://127.0.0.1:1/ws/");
        try {
            MainActivity main = home(null);
            settle();
            GridView one = grid(main, MainOneFragment.class);
            GridView two = grid(main, MainTwoFragment.class);
            assertEquals("Dialer Vault", cell(one, 5));
            assertEquals(3, two.getAdapter().getCount());
            one.performItemClick(null, 5, 5);
            assertEquals("market://details?id=com.valbedor.dialer.vault", next(main).getDataString());
            // The theme and gift screens stop their progress once the request fails.
            one.performItemClick(null, 4, 4);
            waitForGone(open(next(main), GetNewThemeActivity.class), R.id.pbHeaderProgress);
            ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_gift, 0);
            waitForGone(open(next(main), GiftAdsActivity.class), R.id.pbHeaderProgress);
        } finally {
            newClients();
        }
    }
}
