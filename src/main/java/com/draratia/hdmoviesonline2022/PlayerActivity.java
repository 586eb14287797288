package com.draratia.hdmoviesonline2022;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.h0;
import com.google.android.exoplayer2.q0.d0;
import com.google.android.exoplayer2.q0.t;
import com.google.android.exoplayer2.q0.x;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.z;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.g_2;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.y;
import com.google.android.material.snackbar.Snackbar;
import com.mediakit.model.ContentEntry;
import com.mediakit.model.MovieItem;
import com.mediakit.util.CipherUtil;
import com.mediakit.util.HttpTextClient;
import com.mediakit.util.LinkExtractor;
import com.mediakit.util.LinkScraper;

import media.core.adapter.PlayerItemAdapter;
import media.core.source.LinkSource;
import media.core.source.SourceDialogs;
import media.core.storage.LocalStore;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Objects;
import java.util.regex.Pattern;

import np.dcc.protect.EntryPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen playback screen. Most behaviour sits in native methods; the Java side holds state
 * that those methods and the listener classes in this package read and write directly, so field
 * names and visibility matter to them.
 */
public class PlayerActivity extends Activity
{
    static {
        EntryPoint.stub(20);
        factory = new com.google.android.exoplayer2.q0.p();
        // Fixed desktop browser User-Agent. It is public and static, so a change affects every
        // player instance and any other class that reads it.
        userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:100.0) Gecko/20100101 Firefox/100.0";
        // Reset only when the class loads, not per activity; ExitTask calls doneCallback only
        // while this is true.
        exitInProgress = false;
    }

    /**
     * Run by ExitTask after the exit request completes, when exitInProgress is set.
     */
    public interface DoneCallback
    {
        void onDone();
    }

    public enum OrientationMode
    {
        LOCK,
        FULLSCREEN
    }

    public static String sourceUrl;
    public static String sessionToken;
    public static ArrayList<HttpCookie> cookieList;
    private static String baseUrl;
    private static String mediaHost;
    private static String mediaType;
    /**
     * Read by ExitTask.onPostExecute whenever exitInProgress is true, so it must be non-null by
     * then.
     */
    private static DoneCallback doneCallback;
    /**
     * Static, so the last chosen server and quality persist across PlayerActivity instances; the
     * selection listeners compare against them to detect a real change.
     */
    static int selectedQualityIndex;
    static int selectedServerIndex;
    private static com.google.android.exoplayer2.q0.p factory;
    /** User-Agent string for HTTP requests */
    public static String userAgent;
    /** Flag indicating if exit is in progress */
    static boolean exitInProgress;

    h0 player;
    private g_2 playerView;
    private SpinKitView loadingView;
    private DefaultTrackSelector trackSelector;
    /**
     * Compared by reference in onTracksChanged, so the unsupported-track checks run once per new
     * set of track groups.
     */
    private TrackGroupArray lastTracks;
    private DefaultTrackSelector.Parameters trackParameters;
    t httpDataSourceFactory;
    com.google.android.exoplayer2.q0.r dataSourceFactory;
    private z mediaSource;

    RecyclerView qualityList;
    ImageView lockImage;
    TextView titleText;
    TextView subtitleText;
    TextView speedText;
    TextView statusText;
    LinearLayout controlsLayout;
    private RelativeLayout playerLayout;
    ProgressDialog progressDialog;
    private AlertDialog confirmDialog;
    Dialog qualityDialog;
    View rootView;
    MaterialRippleLayout lockButton;
    MaterialRippleLayout unlockButton;
    MaterialRippleLayout qualityButton;
    MaterialRippleLayout serverButton;
    MaterialRippleLayout speedButton;
    MaterialRippleLayout subtitleButton;
    MaterialRippleLayout nextButton;
    PlayerItemAdapter serverAdapter;
    ContentValues historyValues;
    LocalStore localStore;
    private SourceDialogs.SourceListener sourceListener;
    SourceDialogs.SourceListener2 sourceCallback;

    ArrayList<ContentEntry> downloadOptions = new ArrayList<>();
    ArrayList<MovieItem> playerItems = new ArrayList<>();
    ArrayList<MovieItem> filteredItems = new ArrayList<>();
    ArrayList<MovieItem> serverItems = new ArrayList<>();
    ArrayList<MovieItem> allItems = new ArrayList<>();
    ArrayList<MovieItem> episodeItems = new ArrayList<>();
    ArrayList<MovieItem> cachedItems = new ArrayList<>();

    /**
     * Parallel lists: the name at index i pairs with the URL or link at the same index in its
     * partner list, so both must be filled and reset together.
     */
    ArrayList<String> subtitleNames;
    ArrayList<String> qualityNames;
    ArrayList<String> subtitleUrls;
    ArrayList<String> qualityUrls;
    ArrayList<String> sourceNames;
    ArrayList<String> sourceLabels;
    ArrayList<String> sourceLinks;
    ArrayList<String> sourceLinkLabels;

    String sourceLabel;
    String playbackUrl;
    String subtitleUrl;
    String title;
    String subtitleName;
    /**
     * Status text such as "200". StreamUrlFetcher tests it with contains, and onPlayerError stores
     * the last three characters of the error message here.
     */
    String responseCode;
    String selectedQuality;
    String streamUrl;
    String selectedLink;
    String movieId;
    String posterUrl;
    String serverName;
    String episodeId;
    String serverUrl;
    String extraUrl;
    String extraTag;
    String trailerUrl;
    String category;
    String imdbId;
    String releaseYear;
    String genre;
    String lastServerName;

    int retryCount;
    private long lastPosition;
    long exitStartMillis;
    long exitEndMillis;
    int savedWindowIndex;
    long savedPosition;

    /**
     * One-shot guards for the fetch tasks. Each task clears its flag after running, and
     * onPlayerError sets all four back to true so the next attempt repeats the work.
     */
    private boolean linkFetchPending = true;
    private boolean streamCheckPending = true;
    private boolean fallbackCheckPending = true;
    private boolean fallbackRequired = true;
    private boolean resumeEnabled = true;
    boolean autoPlayEnabled = true;
    private boolean retryOnError = false;
    private boolean qualityPrompt = true;
    private boolean firstStart = true;
    private boolean errorOccurred;
    private boolean wasPlaying;
    private boolean finishOnEnd;
    private boolean seekPending;

    static void dismissDialog(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    public void onQualityClick(View view)
    {
        c1();
    }

    public void onServerClick(View view)
    {
        L0();
    }

    public void onSpeedClick(View view)
    {
        d1();
    }

    public void onSubtitleClick(View view)
    {
        d0();
    }

    public void dismissAndFinish(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        finish();
    }

    /**
     * Matches `which` against qualityNames by index, so the dialog must list items in the same
     * order. Picking the current quality only shows a message; otherwise the URL and label change
     * before j0 runs.
     */
    public void onQualityChosen(ArrayAdapter adapter, DialogInterface dialog, int which)
    {
        String item = (String) adapter.getItem(which);
        Log.d("TAG", String.valueOf(which));
        // Acts only at index == which; a `which` past the end of qualityNames does nothing.
        for (int index = 0; index < qualityNames.size(); index++)
        {
            if (which == index)
            {
                Log.d("TAG", qualityNames.get(index));
                // selectedQuality must be non-null here; the fetch tasks set it before playback
                // starts.
                if (!selectedQuality.equals(qualityNames.get(index)))
                {
                    streamUrl = qualityUrls.get(index);
                    selectedQuality = qualityNames.get(index);
                    loadingView.setVisibility(View.VISIBLE);
                    if (player != null)
                    {
                        e1();
                    }
                    j0();
                } else {
                    a1(R.string.selec);
                }
            }
        }
    }

    /**
     * Before switching, ExitTask sends a request built from the current selectedLink. That link
     * and sourceLabel are replaced only afterwards, so this order must stay.
     */
    public void onSourceChosen(ArrayAdapter adapter, DialogInterface dialog, int which)
    {
        String item = (String) adapter.getItem(which);
        Log.d("TAG", String.valueOf(which));
        for (int index = 0; index < sourceNames.size(); index++)
        {
            if (which == index)
            {
                Log.d("TAG", sourceNames.get(index));
                if (!sourceLabel.equals(sourceNames.get(index)))
                {
                    if (player != null)
                    {
                        e1();
                        R0();
                    }
                    // The tb source adds sessionToken to the request; other sources send the same
                    // request without it.
                    if (sourceLabel.equals(getString(R.string.tb)))
                    {
                        new ExitTask().execute(CipherUtil.decrypt(getString(R.string.ootrqoussprrsrsou), KeyStore.getInstance().getApiKey(1)) + CipherUtil.decrypt(getString(R.string.uotqqqrtursouturr), KeyStore.getInstance().getApiKey(1)) + selectedLink + CipherUtil.decrypt(getString(R.string.porqottspoqqtosqs), KeyStore.getInstance().getApiKey(1)) + sessionToken + CipherUtil.decrypt(getString(R.string.pqtsrptqotqoosrop), KeyStore.getInstance().getApiKey(1)) + VersionInfo.getVersion() + CipherUtil.decrypt(getString(R.string.qtoprososottrprqu), KeyStore.getInstance().getApiKey(1)) + EnvInfo.getInfo(this) + CipherUtil.decrypt(getString(R.string.qtsupoossqosruutu), KeyStore.getInstance().getApiKey(1)) + KeyStore.getInstance().getAccessKey() + KeyStore.getInstance().getApiKey(2) + CipherUtil.decrypt(getString(R.string.ptsouoortpquqqtup), KeyStore.getInstance().getApiKey(1)) + KeyStore.getInstance().getAccessNum());
                    } else {
                        new ExitTask().execute(CipherUtil.decrypt(getString(R.string.ootrqoussprrsrsou), KeyStore.getInstance().getApiKey(1)) + CipherUtil.decrypt(getString(R.string.uotqqqrtursouturr), KeyStore.getInstance().getApiKey(1)) + selectedLink + CipherUtil.decrypt(getString(R.string.pqtsrptqotqoosrop), KeyStore.getInstance().getApiKey(1)) + VersionInfo.getVersion() + CipherUtil.decrypt(getString(R.string.qtoprososottrprqu), KeyStore.getInstance().getApiKey(1)) + EnvInfo.getInfo(this) + CipherUtil.decrypt(getString(R.string.qtsupoossqosruutu), KeyStore.getInstance().getApiKey(1)) + KeyStore.getInstance().getAccessKey() + KeyStore.getInstance().getApiKey(2) + CipherUtil.decrypt(getString(R.string.ptsouoortpquqqtup), KeyStore.getInstance().getApiKey(1)) + KeyStore.getInstance().getAccessNum());
                    }
                    // The selection moves to the new source only now, and its index is then passed
                    // to K0.
                    selectedLink = sourceLinks.get(index);
                    sourceLabel = sourceNames.get(index);
                    K0(index);
                } else {
                    a1(R.string.piliahlahcu);
                }
            }
        }
    }

    /**
     * Same pattern as quality: the subtitle label and loading spinner update before j0 runs.
     * Re-picking the current subtitle only shows a message.
     */
    public void onSubtitleChosen(ArrayAdapter adapter, DialogInterface dialog, int which)
    {
        String item = (String) adapter.getItem(which);
        for (int index = 0; index < subtitleNames.size(); index++)
        {
            if (which == index)
            {
                if (!subtitleName.equals(subtitleNames.get(index)))
                {
                    subtitleUrl = subtitleUrls.get(index);
                    subtitleName = subtitleNames.get(index);
                    if (player != null)
                    {
                        e1();
                    }
                    subtitleText.setText(subtitleNames.get(index));
                    loadingView.setVisibility(View.VISIBLE);
                    j0();
                } else {
                    a1(R.string.selecsu);
                }
            }
        }
    }

    /**
     * Rows 0 to 4 map to 0.5x, 0.75x, 1x, 1.25x and 1.5x, so the dialog's row order must match.
     * Any other index changes nothing. The player must be non-null.
     */
    public void onSpeedChosen(DialogInterface dialog, int which)
    {
        if (which == 0)
        {
            player.r0(new w(0.5F));
            speedText.setText("(0.5x)");
        } else if (which == 1) {
            player.r0(new w(0.75F));
            speedText.setText("(0.75x)");
        } else if (which == 2) {
            player.r0(new w(1.0F));
            speedText.setText("(1x)");
        } else if (which == 3) {
            player.r0(new w(1.25F));
            speedText.setText("(1.25x)");
        } else if (which == 4) {
            player.r0(new w(1.5F));
            speedText.setText("(1.5x)");
        }
    }

    public void releaseAndExit(DialogInterface dialog, int which)
    {
        q0();
        dialog.dismiss();
        finish();
    }

    public void dismissAndRetry(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        l0();
    }

    public void dismissAndExit(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        q0();
        finish();
    }

    public void onLockClick(View view)
    {
        X0();
    }

    public void onUnlockClick(View view)
    {
        Y0();
    }

    public void onFullscreenClick(View view)
    {
        Z0();
    }

    private native void K0(int sourceIndex);

    private native void L0();

    final native void M0();

    private native void N0();

    private native void R0();

    private native void S0();

    private native void T0(String value);

    private native void U0(String link);

    private native void V0(String value);

    private native void W0(String value);

    private native void X0();

    private native void Y0();

    private native void Z0();

    final native void a(ArrayList links);

    private native void a1(int messageRes);

    private native void b0();

    private native void b1(String value);

    private native void c0();

    private native void c1();

    private native void d0();

    private native void d1();

    final native void e0(LinkSource source);

    final native void e1();

    private native void f1();

    private native com.google.android.exoplayer2.q0.k.a g0(boolean enabled);

    final native void i0(int position);

    private native void j0();

    private native void k0();

    private native void l0();

    final native void n0();

    private native void o0();

    private native void p0();

    private native void r0();

    final native void s0();

    public static native void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent);

    private static native boolean t0(com.google.android.exoplayer2.i error);

    public native void O0(SourceDialogs.SourceListener listener);

    public native void P0(DoneCallback callback);

    public native void Q0(SourceDialogs.SourceListener2 listener);

    public native void a0();

    @Override
    public native boolean dispatchKeyEvent(KeyEvent event);

    public native com.google.android.exoplayer2.q0.k.a f0(d0 listener);

    public native boolean g1();

    public native x.b h0(d0 listener);

    public native boolean m0();

    @Override
    public native void onBackPressed();

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    public native void onDestroy();

    @Override
    public native void onNewIntent(Intent intent);

    @Override
    public native void onPause();

    @Override
    public native void onResume();

    @Override
    public native void onStart();

    @Override
    public native void onStop();

    public native void q0();

    /**
     * Shows or hides the loading spinner by playback state, handles end of media and errors, and
     * reports unsupported tracks.
     */
    private class PlayerEventListener extends y.a
    {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            // 3 = ready
            if (playbackState == 3)
            {

                loadingView.setVisibility(View.INVISIBLE);

            // 2 = buffering
            } else if (playbackState == 2) {

                loadingView.setVisibility(View.VISIBLE);

                // The flag is cleared only when the prompt is shown. While qualityNames contains
                // "HD", the check repeats on every buffering.
                if (qualityPrompt)
                {
                    if (!qualityNames.contains("HD"))
                    {
                        qualityPrompt = false;
                        a1(R.string.qualitychoice);
                    }
                }

            // 1 = idle
            } else if (playbackState == 1) {

                loadingView.setVisibility(View.VISIBLE);
            }
            // 4 = ended
            if (playbackState == 4)
            {
                // Cleared first so a repeated ended event does no second save or exit.
                if (seekPending)
                {
                    seekPending = false;
                    savedWindowIndex = player.s();
                    // Clamped so a negative value is stored as 0; for example, -1 becomes 0.
                    savedPosition = Math.max(0L, player.w());
                    lastPosition = savedPosition;
                    a0();
                    // mediaType must be set by now. Anything other than "Movies" also runs k0.
                    if (!mediaType.equals("Movies"))
                    {
                        k0();
                    }
                    if (finishOnEnd)
                    {
                        M0();
                    } else {
                        q0();
                        finish();
                    }
                }
            }
        }

        /**
         * Every error re-arms the four fetch guards, so the fetch tasks redo their work on the
         * next attempt.
         */
        @Override
        public void onPlayerError(com.google.android.exoplayer2.i error)
        {
            streamCheckPending = true;
            linkFetchPending = true;
            fallbackRequired = true;
            fallbackCheckPending = true;
            if (error.a == 1)
            {
                Exception cause = error.d();
                if (cause instanceof com.google.android.exoplayer2.n0.b.a)
                {
                    com.google.android.exoplayer2.n0.b.a decoderError = (com.google.android.exoplayer2.n0.b.a) cause;
                    if (decoderError.c == null && !(decoderError.getCause() instanceof com.google.android.exoplayer2.n0.d_2.c_2))
                    {
                        if (decoderError.b)
                        {
                            getString(R.string.paijokambang, decoderError.a);
                        } else {
                            getString(R.string.kokituangsz, decoderError.a);
                        }
                    }
                }
            }
            errorOccurred = true;
            // Recovery order: errors accepted by t0 retry through l0. Otherwise retryOnError
            // selects o0. Otherwise, with a network, a message is shown before p0. With no
            // network, c0 runs after 2000 ms.
            if (t0(error))
            {
                n0();
                loadingView.setVisibility(View.VISIBLE);
                l0();
            }
            else if (retryOnError)
            {
                o0();
            }
            else if (HttpTextClient.isNetworkAvailable(PlayerActivity.this))
            {
                a1(R.string.kadigantikoha);
                // Keeps the last three characters; a message ending in "404" stores "404". The
                // message must be non-null and at least three characters long.
                responseCode = Objects.requireNonNull(error.getMessage()).substring(error.getMessage().length() - 3);
                p0();
            }
            else
            {
                new Handler().postDelayed(() -> c0(), 2000L);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason)
        {
            // After any error, a position jump runs e1 instead of playing on.
            if (errorOccurred)
            {
                if (player != null)
                {
                    e1();
                }
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.g_2 trackSelections)
        {
            if (trackGroups != lastTracks)
            {
                com.google.android.exoplayer2.trackselection.d_2.a mappedTrackInfo = trackSelector.g();
                if (mappedTrackInfo != null)
                {
                    // Each renderer index is checked separately, so both messages can appear for
                    // one track change.
                    if (mappedTrackInfo.h(2) == 1)
                    {
                        a1(R.string.sariagden);
                    }
                    if (mappedTrackInfo.h(1) == 1)
                    {
                        a1(R.string.maemoside);
                    }
                }
                lastTracks = trackGroups;
            }
        }
    }

    /**
     * onPreExecute resets the lists and responseCode on the main thread, the background step fills
     * them, and onPostExecute picks a default and starts playback, or calls p0 when nothing was
     * found.
     */
    @SuppressLint("StaticFieldLeak")
    private class StreamUrlFetcher extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... voids)
        {
            return fetchLinks(voids);
        }

        protected Void fetchLinks(Void... voids)
        {
            HttpURLConnection connection = null;
            if (linkFetchPending)
            {
                // The URL is probed first. Scraping happens only when the status contains "200";
                // any exception leaves responseCode empty, so scraping is skipped.
                String url = CipherUtil.decrypt(getString(R.string.utuqsqpusouruouqr), KeyStore.getInstance().getApiKey(1)) + selectedLink + CipherUtil.decrypt(getString(R.string.qpupsrtruqooopqtr), KeyStore.getInstance().getApiKey(1));
                try {
                    URL obj = new URL(url);
                    connection = (HttpURLConnection) obj.openConnection();
                    responseCode = String.valueOf(connection.getResponseCode());
                }catch (Exception ignored) {
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (responseCode.contains("200"))
                {
                    LinkScraper scraper = new LinkScraper();
                    String cache = scraper.findStreams(url, "play");
                    if (cache != null && !cache.isEmpty())
                    {
                        String[] sources = cache.split(",");
                        for (String source : sources)
                        {
                            // The pipe is quoted because split takes a regex. Every entry must
                            // contain "|", or parts[1] does not exist.
                            String[] parts = source.split(Pattern.quote("|"));
                            qualityNames.add(parts[0]);
                            qualityUrls.add(parts[1].replace("\\u003d", "=").replace("\\u0026", "&").replace("%2C", ","));
                        }
                    }
                }
                // Cleared even when nothing was found, so later runs skip the work until
                // onPlayerError re-arms it.
                linkFetchPending = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
            qualityNames = new ArrayList<>();
            qualityUrls = new ArrayList<>();
            responseCode = "";
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if (streamCheckPending)
            {
                if (qualityUrls != null && !qualityUrls.isEmpty())
                {
                    int defaultIndex = -1;
                    if (qualityNames != null && !qualityNames.isEmpty())
                    {
                        // Scraper codes are relabelled for display: 37 to 1080, 22 to 720, 18 to
                        // 360, 59 to 480. Code 22 becomes the default; without it, the first entry
                        // is used.
                        for (int i = 0; i < qualityNames.size(); i++)
                        {
                            if (qualityNames.get(i).equals("37"))
                            {
                                qualityNames.set(i, "1080");
                            }
                            if (qualityNames.get(i).equals("22"))
                            {
                                defaultIndex = i;
                                qualityNames.set(i, "720");
                            }
                            if (qualityNames.get(i).equals("18"))
                            {
                                qualityNames.set(i, "360");
                            }
                            if (qualityNames.get(i).equals("59"))
                            {
                                qualityNames.set(i, "480");
                            }
                        }
                        if (defaultIndex == -1) defaultIndex = 0;
                        streamUrl = qualityUrls.get(defaultIndex);
                        selectedQuality = qualityNames.get(defaultIndex);
                    } else {
                        streamUrl = CipherUtil.decrypt(String.valueOf(R.string.tstsqttsquqttosot), KeyStore.getInstance().getApiKey(1));
                        selectedQuality = getString(R.string.hd);
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    l0();
                } else {
                    // Cleared before p0, so a later run of this method in the same cycle does
                    // nothing.
                    streamCheckPending = false;
                    p0();
                }
            }
        }
    }

    /**
     * Static, so it holds no activity reference. Returns the text at params[0], or null on
     * IOException.
     */
    @SuppressLint("StaticFieldLeak")
    private static class UrlTextFetcher extends AsyncTask<String, String, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                String extraUrl = params[0];
                return HttpTextClient.fetch(extraUrl);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
        }
    }

    /**
     * Reads kalbe.gotyoudata[]. NORMAL entries carry drecturl as an array of {src, link}; entries
     * with other flags carry drecturl as a plain string.
     */
    @SuppressLint("StaticFieldLeak")
    private class JsonLinksParser extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                String serverUrl = params[0];
                return HttpTextClient.fetch(serverUrl);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Only names and links are reset per run. sourceLabels and sourceLinkLabels keep
            // accumulating and must be non-null when entries are added.
            sourceNames = new ArrayList<>();
            sourceLinks = new ArrayList<>();
        }

        @Override
        protected void onPostExecute(String response)
        {
            super.onPostExecute(response);
            if (response != null && response.length() != 0)
            {
                try
                {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONObject kalbe = jsonObj.getJSONObject("kalbe");
                    JSONArray jsonArray = kalbe.getJSONArray("gotyoudata");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        ContentEntry entry = new ContentEntry();
                        JSONObject object = jsonArray.getJSONObject(i);
                        String typeChoice = object.getString("flag");
                        if (typeChoice.equals("NORMAL"))
                        {
                            try
                            {
                                JSONArray derect = jsonArray.getJSONObject(i).getJSONArray("drecturl");
                                for (int j = 0; j < derect.length(); j++)
                                {
                                    JSONObject server = derect.getJSONObject(j);
                                    // Servers whose src is DV or DB are not listed.
                                    if (!"DV".equals(server.getString("src")) && !"DB".equals(server.getString("src")))
                                    {
                                        sourceNames.add(server.getString("src"));
                                        sourceLinks.add(server.getString("link"));
                                        sourceLabels.add(server.getString("src"));
                                        sourceLinkLabels.add(server.getString("link"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            entry.setDirectUrl(object.getString("drecturl"));
                        }
                    }
                    // Runs once after all entries, even if no source was added.
                    s0();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else
            {
                // A null or empty response shows a short notice and calls b0 instead of parsing.
                Snackbar.make(rootView, R.string.kipehden, Snackbar.LENGTH_SHORT).show();
                b0();
            }
        }
    }

    /**
     * Builds a single "HD" quality entry for selectedLink with LinkExtractor. Each step is guarded
     * by its flag, so it runs once until onPlayerError re-arms it.
     */
    @SuppressLint("StaticFieldLeak")
    private class FallbackLinkFetcher extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... voids)
        {
            return fetchFallbackLinks(voids);
        }

        protected Void fetchFallbackLinks(Void... voids)
        {
            if (fallbackRequired)
            {
                // These lists are replaced on the background thread here, unlike StreamUrlFetcher,
                // which resets them in onPreExecute.
                qualityNames = new ArrayList<>();
                qualityUrls = new ArrayList<>();
                String contentUrl = CipherUtil.decrypt(getString(R.string.orpuospttpqrttprr), KeyStore.getInstance().getApiKey(1)) + selectedLink;
                LinkExtractor excavator = new LinkExtractor();
                String dataLink = excavator.findValue(contentUrl, "play");
                // Always appended, even when findValue returns null, because concatenation turns
                // null into "null". The list therefore holds one entry after this runs.
                qualityUrls.add(contentUrl + CipherUtil.decrypt(getString(R.string.tpsootqrtttrupusr), KeyStore.getInstance().getApiKey(1)) + dataLink);
                qualityNames.add(getString(R.string.hd));
                selectedQuality = getString(R.string.hd);
                fallbackRequired = false;
            }
            return null;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            loadingView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            if (fallbackCheckPending)
            {
                // Playback starts after 1000 ms. U0 with selectedLink is the path when no URL is
                // present.
                new Handler().postDelayed(() -> {
                    if (qualityUrls != null && !qualityUrls.isEmpty())
                    {
                        streamUrl = qualityUrls.get(0);
                        loadingView.setVisibility(View.VISIBLE);
                        l0();
                    } else {
                        U0(selectedLink);
                    }
                }, 1000L);
                // Cleared at once rather than inside the delayed block, so a second call within
                // that second schedules nothing more.
                fallbackCheckPending = false;
            }
        }
    }

    /**
     * Sends a request to params[0] and ignores the body. onPostExecute still runs after an
     * IOException, so doneCallback fires even when the request failed.
     */
    @SuppressLint("StaticFieldLeak")
    static class ExitTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            // Called before background computation
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                String exitUrl = params[0];
                return HttpTextClient.fetch(exitUrl);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s)
        {
            super.onPostExecute(s);
            if (exitInProgress)
            {
                doneCallback.onDone();
            }
        }
    }
}
