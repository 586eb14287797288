/*
 * Robolectric tests of the app's screens against the local stub server, which is started before
 * each test. launch drives SplashActivity until it finishes and returns the HomeActivity intent it
 * started. Tests build HomeActivity from that intent and check the tabs, lists, dialogs and drawer
 * actions, plus the activities or server requests they cause. Network work runs on real threads
 * while the main looper is simulated, so await alternates idling the looper with short real
 * sleeps. Several tests change the static AppDataCache.cachedItems or HomeActivity.status, and
 * every later HomeActivity build reads those values.
 */
package com.draratia.hdmoviesonline2022;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RatingBar;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.appcore.model.ContentEntry;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.movieapp.model.CachedItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import app.core.fragment.CategoryFragment;
import app.core.fragment.RecentFragment;
import app.lib.fragment.RelatedFragment;
import app.lib.data.LocalStore;
import app.lib.source.SourceDialogs;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * StubServer.start also returns the server, which tests use to read the requests it received
     * or to stop it.
     */
    @Before
    public void server() {
        StubServer.start(StubServer.PORT);
    }

    // The next test class may load the server in another class loader: free the port for it.
    @AfterClass
    public static void stopServer() {
        StubServer.start(StubServer.PORT).stop();
    }

    /** Idles the main looper until done holds; the network runs on real threads meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // It checks once before idling, so a condition that already holds costs no wait. It gives
        // up after 1500 rounds, each of 50 ms of looper time plus 5 ms of real sleep (7.5 s of
        // real sleep in all), and then fails the assertion.
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 1500 && !ok; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    static Intent next() {
        // Pops the next activity intent the application was asked to start; it is null when none
        // is pending, which several tests assert.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the launcher against the server; returns the HomeActivity intent it starts. */
    static Intent launch() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(splash::isFinishing);
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    static List<String> tabs(HomeActivity home) {
        TabLayout layout = home.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < layout.getTabCount(); i++) {
            titles.add(String.valueOf(layout.getTabAt(i).getText()));
        }
        return titles;
    }

    static RecyclerView list(Fragment fragment) {
        return fragment.requireView().findViewById(R.id.home_list);
    }

    /** Lays the list out, taps row pos and returns the detail intent with its extras. */
    static Intent tap(RecyclerView list, int pos) {
        // The list has no view holders until it is measured and laid out. An exact 1080 by 1920
        // size gives room for the first rows, so findViewHolderForAdapterPosition finds pos.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(pos).itemView.performClick();
        Intent detail = next();
        assertEquals(MovieDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    static int count(RecyclerView list) {
        // -1 means no adapter is set yet, which await keeps waiting on, as distinct from 0 for an
        // empty result.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void launcherOpensHomeWithTheConfigTabsOfTheDefaultGroup() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
        // Tab 0 is the recent tab, followed by the config's entries of the default group.
        assertEquals(Arrays.asList("Recent Watched", "Action", "Comedy", "Drama"), tabs(home));
        // Selection starts on the first config tab, index 1, not on the recent tab.
        assertEquals(1, ((TabLayout) home.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        // No rate title: the banner is the rate prompt with the server message.
        assertEquals("Welcome to the stand-in server.", ((TextView) home.findViewById(R.id.rateapp)).getText().toString());
    }

    @Test
    public void withoutCachedItemsOrAnEntryOfTheGroupHomeWarnsAndCloses() throws Exception {
        Intent intent = launch();
        // The launched items are kept. The cache is emptied for the first run, then the items are
        // put back with a group no entry has for the second.
        ArrayList<CachedItem> items = AppDataCache.cachedItems;
        AppDataCache.cachedItems = new ArrayList<>();
        // Both runs must show the kipehang warning and finish Home once its positive button is
        // pressed.
        for (int run = 0; run < 2; run++) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
            android.app.AlertDialog warning = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(home.getString(R.string.kipehang), shadowOf(warning).getMessage().toString());
            warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the click's handling finish before isFinishing is checked.
            shadowOf(getMainLooper()).idle();
            assertTrue(home.isFinishing());
            // Then a cached item whose group no entry has.
            items.get(0).setCategoryName("Music");
            AppDataCache.cachedItems = items;
        }
    }

    @Test
    public void launcherWithoutConfigSaysSo() throws Exception {
        // Stopping the server makes the config fetch fail. The splash must then show
        // home_no_config, stay open and start nothing.
        StubServer.start(StubServer.PORT).stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView status = splash.findViewById(R.id.home_status);
        await(() -> status.getText().toString().equals(splash.getString(R.string.home_no_config)));
        assertFalse(splash.isFinishing());
        assertNull(next());
    }

    @Test
    public void categoryTabListsTheServerMoviesAndOpensTheDetail() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
        // The first CategoryFragment is the Action tab, the one selected at start.
        Fragment action = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoryFragment).findFirst().get();
        // The stub server gives three movies for this tab, and waiting on the count lets the
        // real-thread load finish.
        await(() -> count(list(action)) == 3);
        Intent detail = tap(list(action), 0);
        // Row 0's movie reaches the detail screen as string extras. Those under unid, unmee,
        // ratun, yago, type and statusseri must match the stub server's values for movie 101.
        assertEquals("101", detail.getStringExtra("unid"));
        assertEquals("Night Runner", detail.getStringExtra("unmee"));
        assertEquals("7.8", detail.getStringExtra("ratun"));
        assertEquals("2021", detail.getStringExtra("yago"));
        assertEquals("Movies", detail.getStringExtra("type"));
        assertEquals("1", detail.getStringExtra("statusseri"));
        // These four extras carry longer server text, so the test only requires them to be
        // non-empty.
        for (String key : new String[]{"unthum", "descun", "detum", "contun"}) {
            assertFalse(key, detail.getStringExtra(key).isEmpty());
        }
    }

    @Test
    public void recentTabShowsOnlyWithHistoryNewestFirst() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, launch()).setup();
        HomeActivity home = controller.get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // Without history the recent tab is hidden, not removed, so the other tabs keep their
        // indexes.
        assertEquals(View.GONE, tabs.getTabAt(0).view.getVisibility());
        // Rows go straight into the history table, and the recent tab then lists them.
        LocalStore store = new LocalStore(home);
        for (String id : new String[]{"103", "104"}) {
            ContentValues row = new ContentValues();
            row.put("unid", id);
            row.put("unmee", "Movie " + id);
            row.put("descun", "About " + id);
            store.insert(LocalStore.TABLE_HISTORY, row, null);
        }
        // A pause and resume makes Home check history again and show the tab.
        controller.pause().resume();
        assertEquals(View.VISIBLE, tabs.getTabAt(0).view.getVisibility());
        ((ViewPager) home.findViewById(R.id.view_pager)).setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        Fragment recent = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RecentFragment).findFirst().get();
        assertEquals(2, count(list(recent)));
        // 104 was inserted last, so it is row 0: history is newest first.
        assertEquals("104", tap(list(recent), 0).getStringExtra("unid"));
    }

    @Test
    public void toolbarSearchListsMatchesAndSaysWhenNoneMatch() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
        shadowOf(getMainLooper()).idle();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.ibalpunsamo).getActionView()).setQuery("night", true);
        // Submitting the query starts an activity with the text in the extra ibalpunsamo; that
        // intent then drives SearchResultActivity.
        Intent search = next();
        assertEquals("night", search.getStringExtra("ibalpunsamo"));
        SearchResultActivity found = Robolectric.buildActivity(SearchResultActivity.class, search).setup().get();
        RecyclerView list = found.findViewById(R.id.home_list);
        // On the stub server only movie 101 matches "night".
        await(() -> count(list) == 1);
        assertEquals("101", tap(list, 0).getStringExtra("unid"));

        SearchResultActivity none = Robolectric.buildActivity(SearchResultActivity.class,
                new Intent().putExtra("ibalpunsamo", "no such movie")).setup().get();
        TextView status = none.findViewById(R.id.home_status);
        // A search with no match ends with an empty adapter, not a missing one, and shows the
        // home_no_movies status.
        await(() -> count(none.findViewById(R.id.home_list)) == 0);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(none.getString(R.string.home_no_movies), status.getText().toString());
    }

    @Test
    public void drawerItems() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
        NavigationView nav = home.findViewById(R.id.navigation_view);

        // The info screen shows the version from VersionInfo, here 1.0.
        nav.getMenu().performIdentifierAction(R.id.urangjot, 0);
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next()).setup().get();
        assertTrue(((TextView) info.findViewById(R.id.home_status)).getText().toString().contains("Version 1.0"));

        nav.getMenu().performIdentifierAction(R.id.kamusocanti, 0);
        DictionaryActivity words = Robolectric.buildActivity(DictionaryActivity.class, next()).setup().get();
        ListView wordList = words.findViewById(R.id.home_words);
        // The dictionary list fills asynchronously, and the stub data gives five entries.
        await(() -> wordList.getAdapter() != null && wordList.getAdapter().getCount() == 5);

        nav.getMenu().performIdentifierAction(R.id.menu_go_req, 0);
        Dialog request = ShadowDialog.getLatestDialog();
        ((EditText) request.findViewById(R.id.edit_text_request)).setText("Sky Forge please");
        request.findViewById(R.id.buttun_send_request).performClick();
        // received holds the texts of the requests the server got. The request dialog sends the
        // typed title after a "Request movie:" prefix.
        await(() -> StubServer.start(StubServer.PORT).received().stream().anyMatch(r -> r.contains("Request movie: Sky Forge please")));

        nav.getMenu().performIdentifierAction(R.id.menu_go_group, 0);
        // The group dialog's fblay view opens the configured link as the data of the started
        // intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.fblay).performClick();
        assertEquals("https://example.com/fb", next().getDataString());
    }

    @Test
    public void lowRatingFeedbackReachesTheServerThenShareAndNotificationSettings() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch()).setup().get();
        home.findViewById(R.id.bt_ratenow).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        RatingBar bar = rate.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        // A rating of 2 must reveal the feedback form inside the dialog.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 2f, true);
        assertEquals(View.VISIBLE, rate.findViewById(R.id.linear_layout_feedback).getVisibility());
        ((EditText) rate.findViewById(R.id.edit_text_feed_back)).setText("too slow");
        rate.findViewById(R.id.buttun_send_feedback).performClick();
        // Sending feedback hides the rate banner at once. The text then reaches the server after a
        // "Feedback rating navigasi:" prefix.
        assertEquals(View.GONE, home.findViewById(R.id.ratehome).getVisibility());
        await(() -> StubServer.start(StubServer.PORT).received().stream().anyMatch(r -> r.contains("Feedback rating navigasi: too slow")));

        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.kitapenga, 0);
        // The kitapenga drawer item shares, through ACTION_SEND, a text that ends with the package
        // name.
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(home.getPackageName()));

        // showNotifDialog(true) is called directly, and its OK button must open the notification
        // settings for this package.
        home.showNotifDialog(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_oke).performClick();
        Intent settings = next();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(home.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    /**
     * Reports whether timer was cancelled, since Timer.schedule throws IllegalStateException on a
     * cancelled timer. Otherwise the probe task is scheduled 60 s out and the timer is cancelled
     * here, so this call also stops a live timer.
     */
    static boolean cancelled(Timer timer) {
        try {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 60_000);
            timer.cancel();
            return false;
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Test
    public void groupSwitchRestartsHomeWithThatGroupsTabs() throws Exception {
        Intent intent = launch();
        ActivityController<HomeActivity> old = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        // Each row holds a group's menu id and the titles expected at tabs 1 and 2 after switching
        // to it. Movies comes last and returns to the default group.
        Object[][] groups = {{R.id.Anime, "Shounen", "Isekai"}, {R.id.Series, "Ongoing", "Completed"},
                {R.id.Drakor, "Romance", "Thriller"}, {R.id.Movies, "Action", "Comedy"}};
        for (Object[] group : groups) {
            HomeActivity home = old.get();
            // The static rewardTimer is read before switching, since the restarted Home's setup
            // runs next.
            Timer oldTimer = HomeActivity.rewardTimer;
            ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction((int) group[0], 0);
            // Picking a group finishes this Home and starts a new one for that group.
            assertTrue(home.isFinishing());
            ActivityController<HomeActivity> restarted = Robolectric.buildActivity(HomeActivity.class, next()).setup();
            assertEquals(group[1], tabs(restarted.get()).get(1));
            assertEquals(group[2], tabs(restarted.get()).get(2));
            // The new onCreate runs before the old onDestroy, which cancels the old one's reward timer.
            old.pause().stop().destroy();
            assertTrue(cancelled(oldTimer));
            // The next group switch is made from the restarted Home.
            old = restarted;
        }
    }

    @Test
    public void termsDialogAcceptStoresTheFlagAndDeclineCloses() throws Exception {
        Intent intent = launch();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        // Two seconds of looper time let the delayed terms dialog show.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_accept).performClick();
        // Accepting stores agreed as true in the prefs file, then requests POST_NOTIFICATIONS.
        assertTrue(home.getSharedPreferences("prefs", 0).getBoolean("agreed", false));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // Clearing the flag makes the next Home show the terms dialog again, and declining must
        // finish it.
        home.getSharedPreferences("prefs", 0).edit().clear().commit();
        HomeActivity second = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_decline).performClick();
        assertTrue(second.isFinishing());
    }

    @Test
    public void messageDialogOkClosesOnStarAndOpensAUrl() throws Exception {
        Intent intent = launch();
        AppDataCache.cachedItems.get(0).setTitle("Notice");
        // Each pass rebuilds Home with the same cached item and changes only its action URL. The
        // Notice dialog shows within a second, and its OK button must close it.
        for (String action : new String[]{"*", "https://example.com/news"}) {
            AppDataCache.cachedItems.get(0).setActionUrl(action);
            Robolectric.buildActivity(HomeActivity.class, intent).setup();
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        // "*" only closed the dialog; the URL was opened.
        assertEquals("https://example.com/news", next().getDataString());
        // Only one intent was started over both passes.
        assertNull(next());
    }

    @Test
    public void rateBannerLabelsInstallForAStoreLinkElseDonate() throws Exception {
        Intent intent = launch();
        AppDataCache.cachedItems.get(0).setRateTitle("Support us");
        // A donate URL on the Play Store gives the button label INSTALL, and a non-store URL gives
        // DONATE. Once a rate title is set, the banner shows it.
        for (String[] c : new String[][]{{"https://play.google.com/store/apps/details?id=x", "INSTALL"},
                {"https://example.com/donate", "DONATE"}}) {
            AppDataCache.cachedItems.get(0).setDonateUrl(c[0]);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
            assertEquals("Support us", ((TextView) home.findViewById(R.id.rateapp)).getText().toString());
            assertEquals(c[1], ((Button) home.findViewById(R.id.bt_ratenow)).getText().toString());
        }
    }

    @Test
    public void relatedMovieOpensItsDetailAfterTheAdAttempt() {
        // HomeActivity.status is static shared state, so it is set to "2" for this test and put
        // back at the end.
        String status = HomeActivity.status;
        HomeActivity.status = "2";
        ContentEntry movie = new ContentEntry();
        movie.setId("102");
        movie.setTitle("Silent Orchard");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A plain FragmentActivity hosts the fragment, so the tap needs no HomeActivity, and movie
        // 102 must reach the detail intent.
        Fragment related = RelatedFragment.newInstance(new ArrayList<>(Arrays.asList(movie)), true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, related).commitNow();
        assertEquals("102", tap(list(related), 0).getStringExtra("unid"));
        HomeActivity.status = status;
    }

    @Test
    public void showInterstitialFailsAtOnceWhenNoAdIsReady() {
        int[] failed = {0};
        // With no ad loaded under any status value, showInterstitial must call onAdFailed before
        // it returns and never onAdClosed, since the count is checked right after the loop.
        for (String status : new String[]{"0", "1", "2"}) {
            HomeActivity.status = status;
            HomeActivity.showInterstitial(RuntimeEnvironment.getApplication(), true, new SourceDialogs.SourceListener2() {
                @Override
                public void onAdClosed() {
                    throw new AssertionError("no ad was shown");
                }

                @Override
                public void onAdFailed() {
                    failed[0]++;
                }
            });
        }
        assertEquals(3, failed[0]);
    }
}
