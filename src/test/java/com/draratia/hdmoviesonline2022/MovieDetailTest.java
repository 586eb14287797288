/*
 * Robolectric tests that drive MovieDetailActivity against a local StubServer and check the
 * intents it starts, the dialogs and toasts it shows, the files it writes and the requests the
 * server receives. Each test builds the activity from an intent of detail extras and waits until
 * the play button has a click listener. It then clicks buttons, dialog items and list rows. setUp
 * starts the server, stores the ad flags and seeds AppDataCache before any activity opens, so
 * every test starts from the same state. Private rules that the UI cannot reach easily, such as
 * countLaunch, formatSize and showServerPicker, are called by reflection.
 */
package com.draratia.hdmoviesonline2022;

import static com.draratia.hdmoviesonline2022.HomeTest.await;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.movieapp.model.CachedItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.lib.data.AdsConfig;
import app.lib.data.LocalStore;
import app.lib.source.LinkSource;
import app.lib.source.SourceDialogs;
import app.lib.source.TbSource;
import app.lib.source.VbSource;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {
    /**
     * Expected links in the assertions are built on this host and port, because the stub hands out
     * URLs that point back at itself.
     */
    private static final String BASE = "http://127.0.0.1:" + StubServer.PORT;
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        // A fresh server is started before each test on the fixed port, and the activities load
        // their detail pages from it.
        server = StubServer.start(StubServer.PORT);
        // SDK 35: downloads go on without the storage permission, which is never granted there.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The flags are written and the store closed before any activity is built, so the activity
        // reads them when it starts.
        AdsConfig config = new AdsConfig(app);
        for (String key : new String[]{"PLAY", "DOWNLOAD", "KONTENTCAT", "KONTENTCAST"}) {
            config.saveValue(key, "true");
        }
        config.saveValue("STATUS", "2");
        config.close();
        // One cached item with content and status "1" is installed as a new list for each test, so
        // changes made by one test do not reach the next.
        CachedItem item = new CachedItem();
        item.setContent("Thanks for watching");
        item.setStatus("1");
        AppDataCache.cachedItems = new ArrayList<>(Collections.singletonList(item));
    }

    /**
     * The extras use the keys the activity reads. setup() runs create, start and resume. A play
     * button with a listener is the sign that the detail load has finished, so later clicks act on
     * loaded data. Id "999" skips this wait, because the tests that use it call private methods
     * directly instead of using the loaded page.
     */
    private ActivityController<MovieDetailActivity> open(String id, String type) throws InterruptedException {
        Intent intent = new Intent(app, MovieDetailActivity.class).putExtra("unid", id).putExtra("unmee", "Title " + id)
                .putExtra("unthum", "").putExtra("detum", "").putExtra("descun", "<b>Story</b>")
                .putExtra("ratun", "7.8").putExtra("contun", "1170").putExtra("yago", "2021").putExtra("type", type)
                .putExtra("statusseri", "1");
        ActivityController<MovieDetailActivity> controller = Robolectric.buildActivity(MovieDetailActivity.class, intent).setup();
        HomeActivity.initAds(controller.get());
        if (!id.equals("999")) {
            await(() -> controller.get().playButton.hasOnClickListeners());
        }
        return controller;
    }

    /**
     * Creates and binds a holder for one position without measuring or laying out the
     * RecyclerView, so a row's click listener can be fired directly. The returned view is not
     * attached to the list.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /**
     * Polls until an activity start is recorded. The one-element array lets the lambda hand the
     * intent out. getNextStartedActivity consumes the intent, so successive calls return
     * successive starts.
     */
    private Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Download loads the server list behind a progress dialog. The wait needs both a non-empty
     * list and a dismissed dialog, so the picker that follows is the latest dialog when callers
     * click it.
     */
    private ActivityController<MovieDetailActivity> openServerList(String id) throws InterruptedException {
        ActivityController<MovieDetailActivity> controller = open(id, "Movies");
        MovieDetailActivity a = controller.get();
        a.downloadButton.performClick();
        // Id 101 is expected to list eight servers and id 104 to list two. Tests pick entries by
        // these positions, for example TW at index 2.
        await(() -> !a.serverNames.isEmpty() && !a.progressDialog.isShowing());
        // DV and DB never listed; OL and TB removed by the picker.
        assertEquals(id.equals("101") ? Arrays.asList("SV", "MD", "TW", "VB", "RU", "FB", "FORSHARE", "M4")
                : Arrays.asList("HD", "DV2"), a.serverNames);
        return controller;
    }

    @Test
    public void detailsChipsRelatedAndSeasonsShow() throws Exception {
        MovieDetailActivity a = open("101", "Movies").get();
        assertEquals("7.8" + a.getString(R.string.tenten), a.rateText.getText().toString());
        assertEquals("2021", a.yearText.getText().toString());
        TextView description = a.findViewById(R.id.tvDescription);
        assertEquals("Story", description.getText().toString());
        // performClick returns true only because the description has a click listener.
        assertTrue(description.performClick());
        assertEquals(2, a.categoryAdapter.getItemCount());
        assertEquals(2, a.categoryAdapter2.getItemCount());
        // The container fragment is attached after the load. Waiting for it keeps the row click
        // from racing that transaction.
        await(() -> a.getSupportFragmentManager().findFragmentById(R.id.Container) != null);
        // Row 1 of the first category list must open MoreListActivity with which "a2" and the
        // row's name as the title.
        row(a.categoryRecycler, 1).performClick();
        Intent more = started(a);
        assertEquals(MoreListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("a2", more.getStringExtra("which"));
        assertEquals("Dana Reyes", more.getStringExtra("title"));

        // A second activity opened as "Seasons" shows the season section, and its row 1 passes
        // "s2".
        MovieDetailActivity series = open("201", "Seasons").get();
        assertEquals(View.VISIBLE, series.findViewById(R.id.season).getVisibility());
        row(series.seasonRecycler, 1).performClick();
        assertEquals("s2", started(series).getStringExtra("which"));
    }

    @Test
    public void playMovieStartsPlayerAndResultPromptsRating() throws Exception {
        ActivityController<MovieDetailActivity> controller = open("101", "Movies");
        MovieDetailActivity a = controller.get();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the activity see itself as offline, so play starts nothing.
        // The saved info is restored so that the later steps run online.
        shadowOf(cm).setActiveNetworkInfo(null);
        a.playButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);

        // API 33+: the notification grant starts the player and opens no server picker.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        a.playButton.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent player = started(a);
        // A ProgressDialog is the latest dialog while the player launches.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("101", player.getStringExtra("unid"));
        assertEquals("Movies", player.getStringExtra("typeclips"));
        assertEquals("tb-auth-101", player.getStringExtra("cikidipap"));
        List<String> src = player.getStringArrayListExtra("src");
        // The first two entries are numbered "Source" names and the third keeps its own name, SV,
        // with types "one", "one" and "two" in step.
        assertEquals(Arrays.asList("Source 1", "Source 2", "SV"), src.subList(0, 3));
        assertEquals(Arrays.asList("one", "one", "two"), player.getStringArrayListExtra("type").subList(0, 3));
        assertEquals("dv101a", player.getStringArrayListExtra("link").get(0));
        assertEquals(Arrays.asList("English", "Indonesia"), player.getStringArrayListExtra("subs"));

        // The player returns a result, delivered after onRestart: the launch counts on that return
        // and, at the threshold, prompts.
        controller.pause().stop().restart();
        shadowOf(a).receiveResult(player, Activity.RESULT_OK, new Intent().putExtra("editTextValue", "done"));
        controller.resume();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.linear_layout_rate) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.linear_layout_rate).getVisibility() == View.VISIBLE);
    }

    @Test
    public void countLaunchPromptsOnlyAtThresholdAndUntilNeverShow() throws Exception {
        // Id 999 skips the load, so countLaunch runs against preferences that the test sets alone.
        MovieDetailActivity a = open("999", "Movies").get();
        Method count = MovieDetailActivity.class.getDeclaredMethod("countLaunch");
        count.setAccessible(true);
        android.content.SharedPreferences prefs = app.getSharedPreferences("MyPref", Activity.MODE_PRIVATE);
        // commit() writes synchronously, so countLaunch reads the value just set. From 2 the call
        // stores 3 and does not set ratingPending.
        prefs.edit().putInt("appLaunchCount", 2).commit();
        count.invoke(a);
        assertFalse(a.ratingPending);
        assertEquals(3, prefs.getInt("appLaunchCount", 0));
        prefs.edit().putInt("appLaunchCount", 1).commit();
        // From 1, neverShow true suppresses the prompt. With neverShow false the next call sets
        // ratingPending, and the counter reads 1 afterwards.
        a.neverShow = true;
        count.invoke(a);
        assertFalse(a.ratingPending);
        a.neverShow = false;
        count.invoke(a);
        assertTrue(a.ratingPending);
        assertEquals(1, prefs.getInt("appLaunchCount", 0));
    }

    @Test
    public void playSeriesPicksSeasonThenEpisodeStartsPlayer() throws Exception {
        MovieDetailActivity a = open("201", "Seasons").get();
        a.playButton.performClick();
        // Play on a series shows a picker with one item per season. Item 1 starts SeasonActivity.
        AlertDialog seasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, seasons.getListView().getAdapter().getCount());
        shadowOf(seasons).clickOnItem(1);
        Intent season = started(a);
        assertEquals(SeasonActivity.class.getName(), season.getComponent().getClassName());

        SeasonActivity s = Robolectric.buildActivity(SeasonActivity.class, season).setup().get();
        // SeasonActivity's episode list is found as the first child of the content view, and it
        // holds the two episodes of the picked season.
        ListView episodes = (ListView) s.<android.view.ViewGroup>findViewById(android.R.id.content).getChildAt(0);
        assertEquals(2, episodes.getAdapter().getCount());
        shadowOf(episodes).performItemClick(0);
        Intent player = shadowOf(s).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("e21", player.getStringExtra("unid"));
        assertEquals("Title 201 Episode 1", player.getStringExtra("title"));
        assertEquals("Seasons", player.getStringExtra("typeclips"));
        // The DV link stays a bare id with a numbered name. The TW link is a full host URL under
        // its own name.
        assertEquals(Arrays.asList("Source 1", "TW"), player.getStringArrayListExtra("src"));
        assertEquals(Arrays.asList("one", "two"), player.getStringArrayListExtra("type"));
        assertEquals(Arrays.asList("dv201e21", BASE + "/host/tw/tw201e21"), player.getStringArrayListExtra("link"));
        assertEquals(Arrays.asList(BASE + "/media/sub_en.vtt", BASE + "/media/sub_id.vtt"), player.getStringArrayListExtra("subs_url"));

        // A series without seasons has nothing to play.
        MovieDetailActivity none = open("202", "Seasons").get();
        none.playButton.performClick();
        androidx.appcompat.app.AlertDialog error = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(app.getString(R.string.broklink), ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void downloadThroughExtractorAndQualityWritesFile() throws Exception {
        MovieDetailActivity a = openServerList("101").get();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // Index 2 is TW in the list that openServerList asserts for 101.
        shadowOf(picker).clickOnItem(2); // TW
        // The wait is for a new showing dialog that is neither the picker nor a progress dialog,
        // which is the quality choice built from the host's sources.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != picker && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog quality = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[]{"720p", "360p"}, shadowOf(quality).getItems());
        shadowOf(quality).clickOnItem(0);
        // The download is saved under the title plus ".mp4" in the app's external Downloads
        // directory.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Title 101.mp4");
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Saved"));
        // The written bytes must equal the stub's sample media. The stubs.data system property can
        // move the data directory away from the relative default.
        byte[] expected = Files.readAllBytes(Paths.get(System.getProperty("stubs.data", "stubs/data"), "media", "sample.mp4"));
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
        // The host's session cookie is kept on the chosen link.
        assertEquals("hostsession=twtw101", a.currentLink.getCookie());
    }

    @Test
    public void svLoadsItsParsedLinkDriveItsExtractedLinkAndMdOpensOutside() throws Exception {
        // With and without the download ad.
        for (String ad : new String[]{"true", "false"}) {
            AdsConfig config = new AdsConfig(app);
            config.saveValue("DOWNLOAD", ad);
            config.close();
            MovieDetailActivity sv = openServerList("101").get();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // SV
            await(() -> sv.currentLink != null);
            assertEquals(BASE + "/media/sample.mp4?q=480", sv.currentLink.getUrl());
        }
        MovieDetailActivity drive = openServerList("104").get();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // DV2
        await(() -> drive.currentLink != null);
        // The DV2 entry resolves to a link on the stub host and then downloads to the "Saved"
        // toast.
        assertEquals(BASE + "/orpuospttpqrttprrdv104tpsootqrtttrupusrd5q2dv104", drive.currentLink.getUrl());
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Saved"));
        MovieDetailActivity a = openServerList("101").get();
        // MD is not downloaded. It opens an ACTION_VIEW intent for its page.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // MD
        Intent outside = started(a);
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://example.com/md/101", outside.getDataString());
    }

    @Test
    public void deadLinkShowsBrokenLinkDialogWhoseRetryReopensList() throws Exception {
        MovieDetailActivity a = openServerList("101").get();
        // The VB link at index 3 is swapped for a dead host page before the click, so its source
        // lookup finds nothing.
        a.serverLinks.set(3, BASE + "/host/vb/dead1");
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(3);
        await(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(picker, again);
        // The reopened picker is a new dialog with the same eight servers.
        assertEquals(8, again.getListView().getAdapter().getCount());
    }

    @Test
    public void hostPagesReportNoneOneOrSeveralSources() throws Exception {
        new SourceDialogs(Robolectric.buildActivity(Activity.class).setup().get());
        List<Object> got = new ArrayList<>();
        // Each callback is recorded as one string, so the order and the arguments of all three
        // calls are checked together at the end.
        SourceDialogs.SourceListener listener = new SourceDialogs.SourceListener() {
            @Override
            public void onNoSource() {
                got.add("none");
            }

            @Override
            public void onSourcesLoaded(ArrayList<LinkSource> sources, boolean multiQuality) {
                got.add(sources.size() + " " + multiQuality + " " + sources.get(0).getCookie());
            }
        };
        // Each await holds the next call until the previous callback has arrived, which keeps the
        // recorded order. The wrong auth value gives no source, the right one gives two sources
        // with several qualities, and the dead VB page gives one.
        TbSource.open(app, BASE + "/host/tb/tb101", "wrong", listener);
        await(() -> got.size() == 1);
        TbSource.open(app, BASE + "/host/tb/tb101", "tb-auth-101", listener);
        await(() -> got.size() == 2);
        VbSource.open(BASE + "/host/vb/dead1", listener);
        await(() -> got.size() == 3);
        assertEquals(Arrays.asList("none", "2 true hostsession=tbtb101", "1 false hostsession=vbdead1"), got);
    }

    @Test
    public void favouriteShareReportAndUp() throws Exception {
        MovieDetailActivity a = open("101", "Movies").get();
        LocalStore store = new LocalStore(app);
        // Each click toggles the stored favourite, and the left compound drawable follows the
        // stored state.
        a.favButton.performClick();
        assertTrue(store.isFavorite("101"));
        assertEquals(R.drawable.ic_favorite, shadowOf(a.favButton.getCompoundDrawables()[0]).getCreatedFromResId());
        a.favButton.performClick();
        assertFalse(store.isFavorite("101"));
        store.close();
        assertEquals(R.drawable.ic_favorite_border, shadowOf(a.favButton.getCompoundDrawables()[0]).getCreatedFromResId());

        a.shareButton.performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Title 101"));

        a.reportButton.performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        report.<EditText>findViewById(R.id.edit_text_report).setText("no sound");
        report.findViewById(R.id.buttun_send_report).performClick();
        // The report text is sent to the server, and the wait finds it in the received request
        // log.
        await(() -> server.received().stream().anyMatch(r -> r.contains("qtpqsrpupqrtppqtu") && r.contains("Report movie: no sound")));

        // The home menu item finishes the activity.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
    }

    @Test
    public void rulesFormatSizeServerRemovalsAndDetailSections() throws Exception {
        MovieDetailActivity a = open("999", "Movies").get();
        // Negative sizes give "0". Byte counts keep a grouping separator. 1572864 is 1.5 ×
        // 1048576, so it gives "1.5 MB".
        Method format = MovieDetailActivity.class.getDeclaredMethod("formatSize", long.class);
        format.setAccessible(true);
        assertEquals("0", format.invoke(a, -1L));
        assertEquals("1,023 B", format.invoke(a, 1023L));
        assertEquals("1.5 MB", format.invoke(a, 1572864L));

        // The picker removes the OL and TB entries from the names, and removes the links at the
        // same positions so the two lists stay paired.
        Method picker = MovieDetailActivity.class.getDeclaredMethod("showServerPicker");
        picker.setAccessible(true);
        a.serverNames = new ArrayList<>(Arrays.asList("A", "OL", "B", "TB"));
        a.serverLinks = new ArrayList<>(Arrays.asList("a", "ol", "b", "tb"));
        picker.invoke(a);
        assertEquals(Arrays.asList("A", "B"), a.serverNames);
        assertEquals(Arrays.asList("a", "b"), a.serverLinks);
        a.serverNames = new ArrayList<>(Arrays.asList("ol", "A", "Ol"));
        a.serverLinks = new ArrayList<>(Arrays.asList("x", "a", "y"));
        // Of "ol", "A" and "Ol", only the last OL name is removed, whatever its letter case.
        picker.invoke(a); // only the last OL goes, in any case
        assertEquals(Arrays.asList("ol", "A"), a.serverNames);

        // "cates" (cast) is missing: the other sections still load; DV sources are numbered, others keep src/type.
        String link = "{\"src\":\"%s\",\"type\":\"%s\",\"link\":\"%s\"}";
        // The payload has no "cates" array. It has one category in "cates2", one related movie and
        // one content item whose drecturl holds DV, XX and DV entries.
        String json = "{\"kalbe\":{\"cates2\":[{\"cid\":\"c1\",\"name\":\"Action\",\"imgs\":\"\"}],"
                + "\"morelike\":[{\"sisi_el\":\"102\",\"cname_el\":\"Movies\",\"texttitle_el\":\"T\",\"cnrat_el\":\"7\","
                + "\"cncount_el\":\"1\",\"cntumb_el\":\"\",\"cnsynop_el\":\"\",\"cndetail_el\":\"\",\"yago_el\":\"2020\","
                + "\"channel_flag_el\":\"Movies\"}],\"gotyoudata\":[{\"unid\":\"999\",\"pr\":1,\"lp\":\"1\",\"auth\":\"x\","
                + "\"konciong\":\"k\",\"channel_flag\":\"Movies\",\"drecturl2\":\"\",\"trailurl\":\"\",\"flag\":\"NORMAL\","
                + "\"drecturl\":[" + String.format(link, "DV", "one", "d1") + "," + String.format(link, "XX", "direct", "x1")
                + "," + String.format(link, "DV", "one", "d2") + "],\"cnsubtitle\":[]}]}}";
        // The lists are emptied first, so the sizes checked afterwards come only from this
        // payload.
        for (List<?> list : Arrays.asList(a.categoryItems, a.categoryItems2, a.relatedMovies, a.contentItems,
                a.sourceNames, a.sourceTypes, a.links)) {
            list.clear();
        }
        // onPostExecute is called directly on the test thread with the JSON, so the network fetch
        // is skipped.
        a.new DetailLoader().onPostExecute(json);
        assertTrue(a.categoryItems.isEmpty());
        assertEquals(1, a.categoryItems2.size());
        assertEquals(1, a.relatedMovies.size());
        assertEquals(1, a.contentItems.size());
        // DV entries are numbered in order among the DV entries, so d1 is Source 1 and d2 is
        // Source 2. XX keeps its own src and its type.
        assertEquals(Arrays.asList("Source 1", "XX", "Source 2"), a.sourceNames);
        assertEquals(Arrays.asList("one", "direct", "one"), a.sourceTypes);
        assertEquals(Arrays.asList("d1", "x1", "d2"), a.links);
    }
}
