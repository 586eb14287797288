/*
 * Robolectric tests that build PlayerActivity from intents shaped like the detail screen's and
 * check what it plays. Each test waits until the ExoPlayer's current media item shows the expected
 * URI, then drives dialogs, listeners, keys and back presses. The checks cover URIs, labels,
 * cookies, result codes, saved history and the requests the StubServer received. setUp resets
 * three static fields of the activity, because statics outlive each activity and would carry one
 * test's selection into the next. The helpers open activities, read the playing URI, click dialog
 * rows and RecyclerView rows, and search the server's request log.
 */
package com.draratia.hdmoviesonline2022;

import static com.draratia.hdmoviesonline2022.HomeTest.await;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.appcore.model.MovieItem;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BehindLiveWindowException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import app.lib.data.LocalStore;
import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private static final String BASE = "http://127.0.0.1:" + StubServer.PORT;
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        server = StubServer.start(StubServer.PORT);
        // All three statics are reset before each test, because later tests assert
        // selectedServerIndex and selectedQualityIndex after their own changes.
        PlayerActivity.exitInProgress = false;
        PlayerActivity.selectedServerIndex = 0;
        PlayerActivity.selectedQualityIndex = 0;
    }

    /**
     * Returns a mutable ArrayList, so it can go straight into ArrayList extras and into the
     * activity's list fields.
     */
    private static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    /** The extras MovieDetailActivity.startPlayer puts for movie 101, with the given sources. */
    private Intent movie(ArrayList<String> src, ArrayList<String> type, ArrayList<String> link) {
        // src, type and link are parallel lists, with one source per index.
        return new Intent(app, PlayerActivity.class).putExtra("unid", "101").putExtra("title", "Title 101")
                .putExtra("ratun", "7.8").putExtra("contun", "1170").putExtra("yago", "2021").putExtra("unthum", "")
                .putExtra("detum", "").putExtra("descun", "Story").putExtra("typeclips", "Movies")
                .putExtra("subs", list("English", "Indonesia"))
                .putExtra("subs_url", list(BASE + "/media/sub_en.vtt", BASE + "/media/sub_id.vtt"))
                .putExtra("src", src).putExtra("type", type).putExtra("link", link).putExtra("linkprior", "1")
                .putExtra("prior", 1).putExtra("cikidipap", "tb-auth-101").putExtra("konciong", "k101");
    }

    private static PlayerActivity open(Intent intent) {
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
    }

    /**
     * An empty string is returned while there is no player or media item, so await predicates can
     * call contains or endsWith without null checks.
     */
    private static String uri(PlayerActivity a) {
        MediaItem item = a.player == null ? null : a.player.getCurrentMediaItem();
        return item == null ? "" : item.playbackProperties.uri.toString();
    }

    /**
     * Opens a DV source followed by a TW host source, and returns once the DV stream is the
     * current item.
     */
    private PlayerActivity drive() throws InterruptedException {
        PlayerActivity a = open(movie(list("Source 1", "TW"), list("one", "two"), list("dv101a", BASE + "/host/tw/tw101")));
        await(() -> uri(a).contains("dv101a"));
        return a;
    }

    /**
     * Measures and lays out the list at 800 by 800, because findViewHolderForAdapterPosition
     * returns holders only for rows that have been laid out.
     */
    private static void tap(RecyclerView rows, int position) {
        int size = View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY);
        rows.measure(size, size);
        rows.layout(0, 0, 800, 800);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void pick(int row) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
    }

    /**
     * True when any single received request contains every part.
     */
    private boolean sent(String... parts) {
        return server.received().stream().anyMatch(r -> Arrays.stream(parts).allMatch(r::contains));
    }

    @Test
    public void driveSourcePlaysScrapedStreamWithSubtitle() throws Exception {
        PlayerActivity a = drive();
        // The page request for the drive id must have reached the server before playback.
        assertTrue(sent("/utuqsqpusouruouqrdv101aqpupsrtruqooopqtr"));
        // 22 is the default and every code is relabelled.
        assertEquals(BASE + "/media/sample.mp4?id=dv101a&q=720", uri(a));
        // The scraped codes come back in this order, and the 720 stream plays first.
        assertEquals(Arrays.asList("720", "360", "1080"), a.qualityNames);
        assertEquals(BASE + "/media/sub_en.vtt", a.player.getCurrentMediaItem().playbackProperties.subtitles.get(0).uri.toString());
        assertEquals("Title 101", a.titleText.getText().toString());
        assertEquals(View.GONE, a.nextButton.getVisibility());
    }

    @Test
    public void relabelsCode59AndDefaultsToFirstWithout22() throws Exception {
        // StreamUrlFetcher.onPostExecute is reached by reflection and run on hand-set lists. Codes
        // "59" and "18" become "480" and "360". With no 22 entry, the first quality is chosen and
        // played.
        PlayerActivity a = drive();
        a.qualityNames = list("59", "18");
        a.qualityUrls = list(BASE + "/media/sample.mp4?q=480", BASE + "/media/sample.mp4?q=360");
        Constructor<?> fetcher = Class.forName(PlayerActivity.class.getName() + "$StreamUrlFetcher").getDeclaredConstructor(PlayerActivity.class);
        fetcher.setAccessible(true);
        Method post = fetcher.getDeclaringClass().getDeclaredMethod("onPostExecute", Void.class);
        post.setAccessible(true);
        post.invoke(fetcher.newInstance(a), (Void) null);
        assertEquals(Arrays.asList("480", "360"), a.qualityNames);
        assertEquals("480", a.selectedQuality);
        assertEquals(BASE + "/media/sample.mp4?q=480", uri(a));
    }

    @Test
    public void driveWithoutStreamMapFallsBackToExtractedLinkElseTheNextSource() throws Exception {
        PlayerActivity a = open(movie(list("Source 1"), list("one"), list("dvnomap")));
        // The drive page has no stream map, so the extracted link plays under the single quality
        // "HD".
        await(() -> uri(a).contains("tpsootqrtttrupusr"));
        assertTrue(uri(a).startsWith(BASE + "/orpuospttpqrttprrdvnomaptpsootqrtttrupusr"));
        assertEquals(list("HD"), a.qualityNames);

        // No page, so nothing to extract: the next source plays and no "null" link is tried.
        PlayerActivity b = open(movie(list("Source 1", "Source 2"), list("one", "one"), list("dvgone", "dv101a")));
        await(() -> uri(b).contains("dv101a"));
        assertEquals("Source 2", b.sourceLabel);
        assertFalse(sent("tpsootqrtttrupusrnull"));
    }

    @Test
    public void hostSourceOffersItsQualitiesAndSendsItsCookie() throws Exception {
        PlayerActivity a = open(movie(list("TW"), list("two"), list(BASE + "/host/tw/tw101")));
        await(() -> a.qualityNames.size() == 2);
        pick(1);
        await(() -> uri(a).endsWith("q=360"));
        // The host's cookie is applied as a default request property of the HTTP data source, so
        // the chosen stream is fetched with it.
        assertEquals("hostsession=twtw101", a.httpDataSourceFactory.getDefaultRequestProperties().getSnapshot().get("Cookie"));
        assertEquals("360p", a.selectedQuality);
    }

    @Test
    public void deadHostLinkIsRetriedOnceThenTheNextSourcePlays() throws Exception {
        String dead = BASE + "/host/tw/deadlink";
        PlayerActivity a = open(movie(list("TW", "Source 1"), list("two", "one"), list(dead, "dv101a")));
        await(() -> uri(a).contains("dv101a"));
        // The dead page is requested exactly twice, once plus one retry, before the toast and the
        // switch to Source 1.
        assertEquals(2, server.received().stream().filter(r -> r.equals("/host/tw/deadlink")).count());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.kadigantikoha)));
        assertEquals("Source 1", a.sourceLabel);
    }

    @Test
    public void qualitySubtitleAndSpeedDialogs() throws Exception {
        PlayerActivity a = drive();
        // Row 2 plays 1080. Picking the row that is already playing shows only the "selec" toast.
        a.onQualityClick(null);
        pick(2);
        await(() -> uri(a).endsWith("q=1080"));
        a.onQualityClick(null);
        pick(2);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.selec)));

        // Subtitle row 1 replaces the media item's subtitle with the Indonesian file and updates
        // the label.
        a.onSubtitleClick(null);
        pick(1);
        await(() -> a.player.getCurrentMediaItem().playbackProperties.subtitles.get(0).uri.toString().endsWith("sub_id.vtt"));
        assertEquals("Indonesia", a.subtitleText.getText().toString());

        float[] speeds = {0.5f, 0.75f, 1f, 1.25f, 1.5f};
        String[] labels = {"(0.5x)", "(0.75x)", "(1x)", "(1.25x)", "(1.5x)"};
        // Speed rows map in order to 0.5× through 1.5×, and each row sets both the playback speed
        // and the label.
        for (int row = 0; row < speeds.length; row++) {
            a.onSpeedClick(null);
            pick(row);
            assertEquals(speeds[row], a.player.getPlaybackParameters().speed, 0.001f);
            assertEquals(labels[row], a.speedText.getText().toString());
        }
    }

    @Test
    public void qualityDialogRowsAndServerSpinner() throws Exception {
        PlayerActivity a = drive();
        // The playing row only resumes playback.
        a.onServerClick(null);
        assertFalse(a.player.getPlayWhenReady());
        tap(a.qualityList, 0);
        assertFalse(a.qualityDialog.isShowing());
        assertTrue(a.player.getPlayWhenReady());
        // Another row of the same server plays that quality, by itself.
        a.onServerClick(null);
        // Another row of the same server switches to that quality and records its index.
        tap(a.qualityList, 1);
        await(() -> uri(a).endsWith("q=360"));
        assertTrue(a.player.getPlayWhenReady());
        assertEquals(1, PlayerActivity.selectedQualityIndex);
        // Another server in the Spinner lists its row; tapping it switches source after the
        // exit-style request about the old link.
        a.onServerClick(null);
        Spinner servers = a.qualityDialog.findViewById(R.id.player_server_spinner);
        // The spinner listener is called directly for position 1. The list then shows the TW
        // server's single row.
        servers.getOnItemSelectedListener().onItemSelected(servers, null, 1, 1);
        assertEquals(1, a.qualityList.getAdapter().getItemCount());
        tap(a.qualityList, 0);
        // The tap fetches TW's qualities and shows a quality picker. Row 0 plays 720, and the
        // index, label and URL of the new server are stored.
        await(() -> a.qualityNames.size() == 2 && a.qualityNames.contains("720p"));
        pick(0);
        await(() -> uri(a).equals(BASE + "/media/sample.mp4?q=720"));
        assertTrue(a.player.getPlayWhenReady());
        assertTrue(sent("/ootrqoussprrsrsouuotqqqrtursouturrdv101apqtsrptqotqoosrop"));
        assertEquals(1, PlayerActivity.selectedServerIndex);
        assertEquals("TW", a.sourceLabel);
        assertEquals(BASE + "/host/tw/tw101", a.serverUrl);
    }

    @Test
    public void lockUnlockAndFullscreen() {
        PlayerActivity a = open(movie(list("Source 1"), list("one"), list("dv101a")));
        // Locking hides the controls and consumes a D-pad centre key. Unlocking shows the controls
        // again.
        a.onLockClick(null);
        assertTrue(a.isLocked());
        assertEquals(View.GONE, a.controlsLayout.getVisibility());
        assertTrue(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
        a.onUnlockClick(null);
        assertFalse(a.isLocked());
        assertEquals(View.VISIBLE, a.controlsLayout.getVisibility());
        int before = a.getRequestedOrientation();
        // Fullscreen changes the requested orientation.
        a.onFullscreenClick(null);
        assertNotEquals(before, a.getRequestedOrientation());
    }

    @Test
    public void backAsksSavesHistoryAndConfirmClosesAfterExitRequest() throws Exception {
        PlayerActivity a = drive();
        // Back saves the title to history at once and shows the exit dialog. Negative resumes
        // playback. Positive finishes after a request that carries the playing URL.
        a.onBackPressed();
        assertEquals("Title 101", new LocalStore(app).getHistory().get(0).getTitle());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(a.player.getPlayWhenReady());
        a.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(a::isFinishing);
        assertTrue(sent("uotqqqrtursouturrdv101a", "toossustppoqssuqs" + BASE + "/media/sample.mp4?id=dv101a&q=720"));
    }

    @Test
    public void exitResultIsOkOnlyAfter300Seconds() throws Exception {
        // exitStartMillis is moved back by 299 and then 300 seconds. Only 300000 ms or more gives
        // RESULT_OK; below that the result is RESULT_CANCELED.
        for (long open : new long[]{299_000, 300_000}) {
            PlayerActivity a = open(movie(list("Source 1"), list("one"), list("dv101a")));
            a.exitStartMillis = System.currentTimeMillis() - open;
            a.showExitDialog();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(a::isFinishing);
            assertEquals(open >= 300_000 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        }
    }

    @Test
    public void playerErrorsRetryOrOfferTheOfflineDialog() throws Exception {
        PlayerActivity a = drive();
        // PlayerEventListener is built by reflection so that errors can be fed to it directly.
        Constructor<?> make = Class.forName(PlayerActivity.class.getName() + "$PlayerEventListener").getDeclaredConstructor(PlayerActivity.class);
        make.setAccessible(true);
        Player.EventListener events = (Player.EventListener) make.newInstance(a);
        a.savedWindowIndex = 0;
        // A behind-live-window error clears savedWindowIndex to C.INDEX_UNSET and prepares again,
        // so the player is buffering.
        events.onPlayerError(ExoPlaybackException.createForSource(new BehindLiveWindowException()));
        assertEquals(C.INDEX_UNSET, a.savedWindowIndex);
        assertEquals(Player.STATE_BUFFERING, a.player.getPlaybackState());

        // With no network, an IO error shows the offline dialog after a delay. Idling for two
        // seconds covers that delay. Its positive button dismisses the dialog and starts buffering
        // again.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        events.onPlayerError(ExoPlaybackException.createForSource(new IOException("offline")));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.player_offline), shadowOf(offline).getMessage().toString());
        offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(offline.isShowing());
        assertEquals(Player.STATE_BUFFERING, a.player.getPlaybackState());
    }

    @Test
    public void seriesEndOpensTheNextEpisode() throws Exception {
        // Two episodes of season s1, each with a DV link of type "one" and a TW link of type
        // "two", keyed by episode sid.
        ArrayList<MovieItem> episodes = new ArrayList<>(), links = new ArrayList<>();
        for (String sid : new String[]{"e11", "e12"}) {
            MovieItem episode = new MovieItem();
            episode.setEpisodeSid(sid);
            episode.setParent("s1");
            episode.setEpisodeName("Episode " + sid.charAt(2));
            episodes.add(episode);
            for (String src : new String[]{"DV", "TW"}) {
                MovieItem link = new MovieItem();
                link.setLinkSid(sid);
                link.setSrc(src);
                link.setType(src.equals("DV") ? "one" : "two");
                link.setLink(src.equals("DV") ? "dv201" + sid : BASE + "/host/tw/tw201" + sid);
                links.add(link);
            }
        }
        Intent intent = movie(list("Source 1", "TW"), list("one", "two"), list("dv201e11", BASE + "/host/tw/tw201e11"))
                .putExtra("unid", "e11").putExtra("title", "Title 201 Episode 1").putExtra("typeclips", "Seasons")
                .putParcelableArrayListExtra("mListEpisode", episodes).putParcelableArrayListExtra("mListLink", links)
                .putParcelableArrayListExtra("mListSubs", new ArrayList<MovieItem>());
        PlayerActivity a = open(intent);
        assertEquals(View.VISIBLE, a.nextButton.getVisibility());
        // Peeking leaves the intent in place until playback reaches its end and the next episode
        // starts. The intent is then consumed to check e12's sources, and the finished activity
        // has saved e11 to history.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("e12", next.getStringExtra("unid"));
        assertEquals("Title 201 Episode 2", next.getStringExtra("title"));
        assertEquals(list("Source 1", "TW"), next.getStringArrayListExtra("src"));
        assertEquals(list("dv201e12", BASE + "/host/tw/tw201e12"), next.getStringArrayListExtra("link"));
        assertTrue(a.isFinishing());
        assertEquals("e11", new LocalStore(app).getHistory().get(0).getId());
    }
}
