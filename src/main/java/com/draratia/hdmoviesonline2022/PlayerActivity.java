/*
 * Plays a title's video through ExoPlayer, choosing among the sources, qualities and subtitles
 * passed in the starting intent and falling back from one source to the next. onCreate reads the
 * extras and shows an interstitial, and its outcome (PlaybackStateListener) calls
 * playCurrentSource. That method resolves the current link by its kind through StreamUrlFetcher, a
 * host extractor reporting to SourceSelectListener, or playFile. Every path ends in
 * initializePlayer, which prepares streamUrl at the resume point kept in savedWindowIndex and
 * savedPosition. Playback errors go through PlayerEventListener to retryLink, FallbackLinkFetcher
 * or skipSource, which moves to the next source or refetches the server list once. Leaving runs
 * through showExitDialog and ExitTask.
 */
package com.draratia.hdmoviesonline2022;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.material.snackbar.Snackbar;
import com.appcore.model.ContentEntry;
import com.appcore.model.MovieItem;
import com.appcore.network.NetworkUtil;
import com.appcore.util.CipherUtil;
import com.appcore.util.HttpTextClient;
import com.appcore.util.LinkExtractor;
import com.mediakit.util.LinkScraper;
import com.safedk.android.utils.Logger;

import media.core.adapter.PlayerItemAdapter;
import app.lib.data.LocalStore;
import app.lib.source.LinkSource;
import app.lib.source.DbSource;
import app.lib.source.FbSource;
import app.lib.source.M4Source;
import app.lib.source.RuSource;
import app.lib.source.ShareSource;
import app.lib.source.SourceDialogs;
import app.lib.source.SourceParser;
import app.lib.source.TbSource;
import app.lib.source.TwSource;
import app.lib.source.VbSource;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.regex.Pattern;

import np.dcc.protect.EntryPoint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-screen playback screen. It holds state that its methods and the listener classes in this
 * package read and write directly, so field names and visibility matter to them.
 */
public class PlayerActivity extends Activity
{
    static {
        EntryPoint.stub(20);
        // One meter shared by all instances; buildDataSourceFactory(true) passes it to each data
        // source factory as its transfer listener.
        bandwidthMeter = new DefaultBandwidthMeter();
        // Sent as the User-Agent of every HTTP data source the player builds through
        // buildHttpDataSourceFactory.
        userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:100.0) Gecko/20100101 Firefox/100.0";
        // Starts false; ConfirmClickListener sets it, and only then does ExitTask.onPostExecute
        // run doneCallback.
        exitInProgress = false;
    }

    /**
     * Run once an exit request completes. setDoneCallback stores it in a static field so the
     * static ExitTask can reach it, and a later call replaces an earlier one.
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

    /**
     * URL of the last link playLink accepted.
     */
    public static String sourceUrl;
    /**
     * From the "cikidipap" extra; passed to TbSource and added to the exit request when the
     * current source is tb.
     */
    public static String sessionToken;
    /**
     * Cookies for the current host link. buildHttpDataSourceFactory copies them into a Cookie
     * header, so they reach only factories built after setCookie runs.
     */
    public static ArrayList<HttpCookie> cookieList;
    private static String baseUrl;
    /**
     * Kind of the current source as looked up in sourceLabels; compared with string resources such
     * as R.string.dv to choose the resolver.
     */
    private static String mediaHost;
    /**
     * The "typeclips" extra; "Movies" selects movie behaviour, and any other value loads episodes.
     */
    private static String mediaType;
    private static DoneCallback doneCallback;
    /**
     * Row and server indices shared with QualitySelectListener and ServerSelectedListener.
     * listQualities sets them with indexOf, so either is -1 when the name is missing from its
     * list.
     */
    static int selectedQualityIndex;
    static int selectedServerIndex;
    private static DefaultBandwidthMeter bandwidthMeter;
    /** User-Agent string for HTTP requests */
    public static String userAgent;
    /** Flag indicating if exit is in progress */
    static boolean exitInProgress;

    /**
     * Null until initializePlayer builds it and again after releasePlayer; package-visible because
     * the dialog listeners pause and resume it directly.
     */
    SimpleExoPlayer player;
    private PlayerView playerView;
    private SpinKitView loadingView;
    /**
     * Recreated with each player. trackParameters carries the user's track choices across a
     * release: releasePlayer saves them and initializePlayer applies them.
     */
    private DefaultTrackSelector trackSelector;
    /**
     * Track groups already checked by onTracksChanged, so unsupported-track messages appear once
     * per new set.
     */
    private TrackGroupArray lastTracks;
    private DefaultTrackSelector.Parameters trackParameters;
    /**
     * The factories most recently built; each initializePlayer call builds new ones, so the
     * current cookieList is used.
     */
    DefaultHttpDataSourceFactory httpDataSourceFactory;
    DefaultDataSourceFactory dataSourceFactory;
    private MediaSource mediaSource;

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
    /**
     * Created by showServerDialog; its listeners resume playback or switch rows, then dismiss it.
     */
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
    /**
     * Watch-history row built in onCreate from the intent extras and inserted by saveHistory.
     */
    ContentValues historyValues;
    LocalStore localStore;
    private SourceDialogs.SourceListener sourceListener;
    /**
     * Ad outcome handler passed to HomeActivity.showInterstitial; ServerSelectedListener replaces
     * it before each switch.
     */
    SourceDialogs.SourceListener2 sourceCallback;

    ArrayList<ContentEntry> downloadOptions = new ArrayList<>();
    /**
     * Rows of the current server's qualities in display order, so a row position is also a quality
     * index.
     */
    ArrayList<MovieItem> playerItems = new ArrayList<>();
    /**
     * Rows of the server chosen in the dialog's spinner, copied from allItems.
     */
    ArrayList<MovieItem> filteredItems = new ArrayList<>();
    /**
     * One entry per source, rebuilt in sourceNames order each time the dialog opens, so spinner
     * positions index it.
     */
    ArrayList<MovieItem> serverItems = new ArrayList<>();
    /**
     * Rows for every source: the current one's qualities plus one HD row for each other source.
     */
    ArrayList<MovieItem> allItems = new ArrayList<>();
    /**
     * This episode followed by the rest of its season; index 1 is the next episode.
     */
    ArrayList<MovieItem> episodeItems = new ArrayList<>();
    ArrayList<MovieItem> cachedItems = new ArrayList<>();

    /**
     * Parallel lists matched by index: subtitleNames with subtitleUrls, qualityNames with
     * qualityUrls, and sourceNames with sourceLinks.
     */
    ArrayList<String> subtitleNames;
    ArrayList<String> qualityNames;
    ArrayList<String> subtitleUrls;
    ArrayList<String> qualityUrls;
    ArrayList<String> sourceNames;
    /**
     * Source kinds. Entry i is the kind of the link at sourceLinkLabels[i], which
     * playCurrentSource searches by link rather than by source index.
     */
    ArrayList<String> sourceLabels;
    ArrayList<String> sourceLinks;
    ArrayList<String> sourceLinkLabels;

    /**
     * Name of the current source. It matches an entry of sourceNames and is compared with
     * R.string.tb for the exit request.
     */
    String sourceLabel;
    /**
     * The stream URL last passed to the player, reported in the exit request.
     */
    String playbackUrl;
    String subtitleUrl;
    String title;
    String subtitleName;
    /**
     * HTTP status text from StreamUrlFetcher or, after a playback error, the last three characters
     * of the error message.
     */
    String responseCode;
    String selectedQuality;
    /**
     * URL that initializePlayer prepares. While it is null the player is only built, as happens
     * before any source has resolved.
     */
    String streamUrl;
    /**
     * Link of the current source; its position in sourceLinks gives the source index.
     */
    String selectedLink;
    String movieId;
    String posterUrl;
    String serverName;
    String episodeId;
    String serverUrl;
    /**
     * Null until fetchServers runs. skipSource refetches the server list only while it is null, so
     * at most once per activity instance.
     */
    String extraUrl;
    String extraTag;
    String trailerUrl;
    String category;
    String imdbId;
    String releaseYear;
    String genre;
    /**
     * Server the dialog last listed, so ServerSelectedListener rebuilds the rows only when the
     * spinner moves to another server.
     */
    String lastServerName;

    /**
     * Retries for the current source; restartSource zeroes it. At 0, playLink arms retryOnError
     * and onStreamFailed may try FallbackLinkFetcher.
     */
    int retryCount;
    private long lastPosition;
    /**
     * Set in onCreate and on confirmation; their difference decides the 300-second result in
     * ConfirmClickListener.
     */
    long exitStartMillis;
    long exitEndMillis;
    /**
     * Resume point; C.INDEX_UNSET means play from the media's default start.
     */
    int savedWindowIndex;
    long savedPosition;

    /**
     * Run-once guards for the link fetchers within one attempt; restartSource and onPlayerError
     * set all four back to true.
     */
    private boolean linkFetchPending = true;
    private boolean streamCheckPending = true;
    private boolean fallbackCheckPending = true;
    private boolean fallbackRequired = true;
    private boolean resumeEnabled = true;
    /**
     * Whether the next prepare starts playing; updateStartPosition copies the player's state into
     * it.
     */
    boolean autoPlayEnabled = true;
    /**
     * True only for the first attempt at a host link, so one playback error re-extracts the link
     * before the source is given up.
     */
    private boolean retryOnError = false;
    /**
     * Lets the buffering quality message show at most once per activity.
     */
    private boolean qualityPrompt = true;
    private boolean firstStart = true;
    private boolean errorOccurred;
    private boolean wasPlaying;
    /**
     * True for movies: the end shows the exit dialog instead of finishing at once.
     */
    private boolean finishOnEnd;
    /**
     * Armed by each prepare and cleared at the first STATE_ENDED, so end handling runs once per
     * prepared stream.
     */
    private boolean seekPending;

    /**
     * Static so it fits DialogInterface.OnClickListener as a method reference for the chooser
     * cancel buttons.
     */
    static void dismissDialog(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

    /**
     * Button handlers; each opens the matching chooser.
     */
    public void onQualityClick(View view)
    {
        showQualityChooser();
    }

    public void onServerClick(View view)
    {
        showServerDialog();
    }

    public void onSpeedClick(View view)
    {
        showSpeedChooser();
    }

    public void onSubtitleClick(View view)
    {
        showSubtitleChooser();
    }

    /**
     * Exit button of the quality chooser in chooseQuality: closes the dialog and leaves the
     * screen.
     */
    public void dismissAndFinish(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        finish();
    }

    /**
     * Matches `which` against qualityNames by index, so the dialog must list items in the same
     * order. Picking the current quality only shows a message; otherwise the URL and label change
     * before reloadPlayer runs.
     */
    public void onQualityChosen(ArrayAdapter adapter, DialogInterface dialog, int which)
    {
        Log.d("TAG", String.valueOf(which));
        // Only the entry whose index equals which acts. For example, which 2 over three names
        // picks the third, and an out-of-range which changes nothing.
        for (int index = 0; index < qualityNames.size(); index++)
        {
            if (which == index)
            {
                Log.d("TAG", qualityNames.get(index));
                // Compared by label, so a duplicate label at another index also counts as the
                // current quality.
                if (!selectedQuality.equals(qualityNames.get(index)))
                {
                    streamUrl = qualityUrls.get(index);
                    selectedQuality = qualityNames.get(index);
                    loadingView.setVisibility(View.VISIBLE);
                    // The position is kept before the reload so the new quality resumes where the
                    // old one was.
                    if (player != null)
                    {
                        updateStartPosition();
                    }
                    reloadPlayer();
                } else {
                    showMessage(R.string.selec);
                }
            }
        }
    }

    public void onSourceChosen(ArrayAdapter adapter, DialogInterface dialog, int which)
    {
        Log.d("TAG", String.valueOf(which));
        for (int index = 0; index < sourceNames.size(); index++)
        {
            if (which == index)
            {
                Log.d("TAG", sourceNames.get(index));
                // Compared by name: choosing the current source only shows a message.
                if (!sourceLabel.equals(sourceNames.get(index)))
                {
                    // The position is kept and the stream stopped before the request, so
                    // restartSource's new source can resume at the same point.
                    if (player != null)
                    {
                        updateStartPosition();
                        stopPlayback();
                    }
                    // The request is built from the source being left, since selectedLink and
                    // sourceLabel still point at it; a tb source adds the session token after the
                    // link.
                    if (sourceLabel.equals(getString(R.string.tb)))
                    {
                        new ExitTask().execute(CipherUtil.decode(getString(R.string.ootrqoussprrsrsou), ConfigProvider.getInstance().getApiKey(1)) + CipherUtil.decode(getString(R.string.uotqqqrtursouturr), ConfigProvider.getInstance().getApiKey(1)) + selectedLink + CipherUtil.decode(getString(R.string.porqottspoqqtosqs), ConfigProvider.getInstance().getApiKey(1)) + sessionToken + CipherUtil.decode(getString(R.string.pqtsrptqotqoosrop), ConfigProvider.getInstance().getApiKey(1)) + VersionInfo.getVersion() + CipherUtil.decode(getString(R.string.qtoprososottrprqu), ConfigProvider.getInstance().getApiKey(1)) + EnvInfo.getDeviceInfo(this) + CipherUtil.decode(getString(R.string.qtsupoossqosruutu), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2) + CipherUtil.decode(getString(R.string.ptsouoortpquqqtup), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessNum());
                    } else {
                        new ExitTask().execute(CipherUtil.decode(getString(R.string.ootrqoussprrsrsou), ConfigProvider.getInstance().getApiKey(1)) + CipherUtil.decode(getString(R.string.uotqqqrtursouturr), ConfigProvider.getInstance().getApiKey(1)) + selectedLink + CipherUtil.decode(getString(R.string.pqtsrptqotqoosrop), ConfigProvider.getInstance().getApiKey(1)) + VersionInfo.getVersion() + CipherUtil.decode(getString(R.string.qtoprososottrprqu), ConfigProvider.getInstance().getApiKey(1)) + EnvInfo.getDeviceInfo(this) + CipherUtil.decode(getString(R.string.qtsupoossqosruutu), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2) + CipherUtil.decode(getString(R.string.ptsouoortpquqqtup), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessNum());
                    }
                    // The selection moves to the new source only now, and its index is then passed
                    // to restartSource.
                    selectedLink = sourceLinks.get(index);
                    sourceLabel = sourceNames.get(index);
                    restartSource(index);
                } else {
                    showMessage(R.string.piliahlahcu);
                }
            }
        }
    }

    /**
     * Same pattern as quality: the subtitle label and loading spinner update before reloadPlayer
     * runs. Re-picking the current subtitle only shows a message.
     */
    public void onSubtitleChosen(ArrayAdapter adapter, DialogInterface dialog, int which)
    {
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
                        updateStartPosition();
                    }
                    subtitleText.setText(subtitleNames.get(index));
                    loadingView.setVisibility(View.VISIBLE);
                    reloadPlayer();
                } else {
                    showMessage(R.string.selecsu);
                }
            }
        }
    }

    public void onSpeedChosen(DialogInterface dialog, int which)
    {
        // which follows the order of showSpeedChooser's items, 0 for 0.5x up to 4 for 1.5x; other
        // values leave the speed unchanged. The speed is set on the current player object only.
        if (which == 0)
        {
            player.setPlaybackParameters(new PlaybackParameters(0.5F));
            speedText.setText("(0.5x)");
        } else if (which == 1) {
            player.setPlaybackParameters(new PlaybackParameters(0.75F));
            speedText.setText("(0.75x)");
        } else if (which == 2) {
            player.setPlaybackParameters(new PlaybackParameters(1.0F));
            speedText.setText("(1x)");
        } else if (which == 3) {
            player.setPlaybackParameters(new PlaybackParameters(1.25F));
            speedText.setText("(1.25x)");
        } else if (which == 4) {
            player.setPlaybackParameters(new PlaybackParameters(1.5F));
            speedText.setText("(1.5x)");
        }
    }

    /**
     * No-source dialog exit: the player is released before the dialog closes and the activity
     * finishes.
     */
    public void releaseAndExit(DialogInterface dialog, int which)
    {
        releasePlayer();
        dialog.dismiss();
        finish();
    }

    /**
     * Offline dialog retry: initializePlayer builds a player if none exists and prepares streamUrl
     * again at the kept position.
     */
    public void dismissAndRetry(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        initializePlayer();
    }

    public void dismissAndExit(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        releasePlayer();
        finish();
    }

    /**
     * Lock and unlock buttons; isLocked reads the state back from the unlock button's visibility.
     */
    public void onLockClick(View view)
    {
        lockControls();
    }

    public void onUnlockClick(View view)
    {
        unlockControls();
    }

    public void onFullscreenClick(View view)
    {
        toggleFullscreen();
    }

    /**
     * Starts source sourceIndex afresh: the fetch guards and retry state are re-armed before
     * playCurrentSource dispatches by its kind.
     */
    private void restartSource(int sourceIndex)
    {
        selectedServerIndex = sourceIndex;
        linkFetchPending = true;
        streamCheckPending = true;
        fallbackCheckPending = true;
        fallbackRequired = true;
        // With retryCount at 0, the new source's first playLink arms retryOnError again and
        // onStreamFailed may try the fallback fetcher.
        retryCount = 0;
        retryOnError = false;
        playCurrentSource();
    }

    /**
     * Quality dialog: the server Spinner (ServerSelectedListener) over serverItems, the rows of
     * the current server (QualitySelectListener) and a resume button. Playback pauses meanwhile.
     */
    private void showServerDialog()
    {
        // Paused while the dialog is open; ResumeClickListener, BackKeyListener,
        // QualitySelectListener or playItem start it again.
        player.setPlayWhenReady(false);
        serverItems = new ArrayList<>();
        for (int i = 0; i < sourceNames.size(); i++)
        {
            MovieItem server = new MovieItem();
            server.setServerLabel(sourceNames.get(i));
            server.setServerLink(sourceLinks.get(i));
            serverItems.add(server);
        }
        qualityDialog = new Dialog(this);
        qualityDialog.setContentView(R.layout.player_quality_dialog);
        qualityList = qualityDialog.findViewById(R.id.player_quality_list);
        qualityList.setLayoutManager(new LinearLayoutManager(this));
        // Lists playerItems, the current server's rows as listQualities last built them.
        serverAdapter = new PlayerItemAdapter(this, playerItems, "player", false);
        serverAdapter.setOnItemClickListener(new QualitySelectListener(this));
        qualityList.setAdapter(serverAdapter);
        Spinner spinner = qualityDialog.findViewById(R.id.player_server_spinner);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, sourceNames));
        // selectedServerIndex may be -1 after indexOf misses, and max clamps it to the first
        // entry. Passing false selects without animation.
        spinner.setSelection(Math.max(0, selectedServerIndex), false);
        // Set to the current source so the spinner's first selection callback shows playerItems
        // instead of rebuilding rows.
        lastServerName = sourceLabel;
        spinner.setOnItemSelectedListener(new ServerSelectedListener(this));
        qualityDialog.findViewById(R.id.player_resume).setOnClickListener(new ResumeClickListener(this));
        qualityDialog.setOnKeyListener(new BackKeyListener(this));
        qualityDialog.show();
    }

    /**
     * Exit dialog. Confirm sends the exit request and closes from ExitTask's callback; cancel
     * resumes playback.
     */
    final void showExitDialog()
    {
        // Kept in a field so onDestroy can dismiss it.
        confirmDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(R.string.player_exit_message)
                .setPositiveButton(R.string.player_exit, new ConfirmClickListener(this))
                .setNegativeButton(android.R.string.cancel, new CancelClickListener(this))
                .create();
        confirmDialog.show();
    }

    private void bindViews()
    {
        rootView = findViewById(R.id.player_root);
        // The cast requires the layout root to be a RelativeLayout.
        playerLayout = (RelativeLayout) rootView;
        playerView = findViewById(R.id.player_view);
        loadingView = findViewById(R.id.player_loading);
        titleText = findViewById(R.id.player_title);
        statusText = findViewById(R.id.player_status);
        speedText = findViewById(R.id.player_speed_text);
        subtitleText = findViewById(R.id.player_subtitle_text);
        lockImage = findViewById(R.id.player_lock_image);
        controlsLayout = findViewById(R.id.player_controls);
        lockButton = findViewById(R.id.player_lock);
        unlockButton = findViewById(R.id.player_unlock);
        qualityButton = findViewById(R.id.player_quality);
        serverButton = findViewById(R.id.player_server);
        speedButton = findViewById(R.id.player_speed);
        subtitleButton = findViewById(R.id.player_subtitle);
        nextButton = findViewById(R.id.player_next);
        // The close button runs the same steps as the back key.
        findViewById(R.id.player_close).setOnClickListener(new RetryClickListener(this));
        nextButton.setVisibility(hasNextEpisode() ? View.VISIBLE : View.GONE);
        // History is saved, the next episode's activity starts, and then this player is released
        // and the screen closes.
        nextButton.setOnClickListener(v -> {
            saveHistory();
            playNextEpisode();
            releasePlayer();
            finish();
        });
        // Hidden when the intent carried no subtitles; subtitleNames must be non-null here.
        subtitleButton.setVisibility(subtitleNames.isEmpty() ? View.GONE : View.VISIBLE);
        subtitleText.setText(subtitleName);
        titleText.setText(title);
    }

    /**
     * Stops the current stream before a source switch; the kept position survives.
     */
    private void stopPlayback()
    {
        // Stop keeps the player object, so initializePlayer reuses it instead of building a new
        // one.
        player.stop();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Source dialog over sourceNames, answered by onSourceChosen.
     */
    private void showSourceChooser()
    {
        showChooser(R.string.player_servers, sourceNames, this::onSourceChosen);
    }

    private interface ChoiceHandler
    {
        void onChosen(ArrayAdapter adapter, DialogInterface dialog, int which);
    }

    /**
     * The chooser of showSourceChooser, showQualityChooser and showSubtitleChooser: a cancellable
     * list over names, each row answered by handler.
     */
    private void showChooser(int titleRes, ArrayList<String> names, ChoiceHandler handler)
    {
        // The adapter shows names as given, so a row's which equals its index in names and in the
        // parallel URL list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, names);
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setAdapter(adapter, (dialog, which) -> handler.onChosen(adapter, dialog, which))
                .setNegativeButton(android.R.string.cancel, PlayerActivity::dismissDialog)
                .show();
    }

    /**
     * Shows `server` with its quality and lists its rows (playerItems) and one row for each
     * other server (allItems) for the quality dialog.
     */
    private void listQualities(String server)
    {
        statusText.setText(server + " " + selectedQuality);
        // indexOf returns -1 when a name is missing, and showServerDialog and
        // QualitySelectListener then see that value.
        selectedServerIndex = sourceNames.indexOf(server);
        selectedQualityIndex = qualityNames.indexOf(selectedQuality);
        playerItems = new ArrayList<>();
        allItems = new ArrayList<>();
        for (int i = 0; i < sourceNames.size(); i++)
        {
            boolean current = sourceNames.get(i).equals(server);
            // Other sources get one HD row whose URL is the source link itself, and playItem sends
            // such rows to onSourceChosen. Example: sources A and B, with A current and qualities
            // 360 and 720, give allItems A/360, A/720, B/HD and playerItems A/360, A/720.
            ArrayList<String> names = current ? qualityNames : new ArrayList<>(Collections.singletonList(getString(R.string.hd)));
            ArrayList<String> urls = current ? qualityUrls : new ArrayList<>(Collections.singletonList(sourceLinks.get(i)));
            for (int q = 0; q < names.size(); q++)
            {
                MovieItem item = new MovieItem();
                item.setTitle(title);
                item.setServerName(sourceNames.get(i));
                item.setQuality(names.get(q));
                item.setVideoUrl(urls.get(q));
                allItems.add(item);
                if (current)
                {
                    playerItems.add(item);
                }
            }
        }
    }

    /**
     * The source at `link` gave no playable URL: the next source plays; past the last one the
     * server list is fetched again once, and after that the user is told.
     */
    private void skipSource(String link)
    {
        // Example with links a, b, c: a failure on b plays c. A failure on c, or on a link not in
        // the list, fetches the server list again while extraUrl is null; otherwise the no-source
        // dialog shows.
        int index = sourceLinks.indexOf(link);
        if (index >= 0 && index + 1 < sourceLinks.size())
        {
            selectedLink = sourceLinks.get(index + 1);
            sourceLabel = sourceNames.get(index + 1);
            restartSource(index + 1);
        } else if (extraUrl == null) {
            fetchServers(movieId);
        } else {
            showNoSourceDialog();
        }
    }

    /**
     * Keeps the host's session cookie ("name=value") for the data source factory.
     */
    private void setCookie(String cookie)
    {
        // A new list each time, so the previous host's cookie is dropped; null or empty input
        // leaves the list empty.
        cookieList = new ArrayList<>();
        if (cookie != null && !cookie.isEmpty())
        {
            cookieList.addAll(HttpCookie.parse(cookie));
        }
    }

    /**
     * Plays a plain file URL as the single "HD" quality.
     */
    private void playFile(String url)
    {
        // The quality lists are replaced, so earlier qualities no longer show in the choosers.
        qualityNames = new ArrayList<>();
        qualityUrls = new ArrayList<>();
        qualityNames.add(getString(R.string.hd));
        qualityUrls.add(url);
        selectedQuality = getString(R.string.hd);
        streamUrl = url;
        initializePlayer();
    }

    private void lockControls()
    {
        // Hiding and disabling the controller keeps taps from bringing it back; dispatchKeyEvent
        // blocks every key but back while the unlock button shows.
        playerView.hideController();
        playerView.setUseController(false);
        controlsLayout.setVisibility(View.GONE);
        unlockButton.setVisibility(View.VISIBLE);
        lockImage.setVisibility(View.VISIBLE);
    }

    private void unlockControls()
    {
        playerView.setUseController(true);
        playerView.showController();
        controlsLayout.setVisibility(View.VISIBLE);
        unlockButton.setVisibility(View.GONE);
        lockImage.setVisibility(View.GONE);
    }

    /**
     * Toggles between landscape full screen and portrait.
     */
    private void toggleFullscreen()
    {
        // Landscape turns to portrait and any other orientation to sensor landscape; the system
        // bars are hidden again afterwards.
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        hideSystemUi();
    }

    /**
     * A host gave several qualities: they become the quality lists and the user picks one.
     */
    final void chooseQuality(ArrayList<LinkSource> sources)
    {
        // Rebuilt from sources in order, so the picked row's which indexes sources directly.
        qualityNames = new ArrayList<>();
        qualityUrls = new ArrayList<>();
        for (LinkSource source : sources)
        {
            qualityNames.add(source.getLabel());
            qualityUrls.add(source.getUrl());
        }
        // The loading spinner is hidden while the user chooses.
        loadingView.setVisibility(View.INVISIBLE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.player_quality)
                .setItems(qualityNames.toArray(new String[0]), (dialog, which) -> playLink(sources.get(which)))
                .setNegativeButton(R.string.player_exit, this::dismissAndFinish)
                .show();
    }

    private void showMessage(int messageRes)
    {
        Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show();
    }

    /**
     * Nothing left to play: offers the server list or leaving.
     */
    private void showNoSourceDialog()
    {
        loadingView.setVisibility(View.INVISIBLE);
        new AlertDialog.Builder(this)
                .setMessage(R.string.player_no_source)
                .setPositiveButton(R.string.player_servers, (dialog, which) -> showSourceChooser())
                .setNegativeButton(R.string.player_exit, this::releaseAndExit)
                .show();
    }

    /**
     * Fetches the server list of movie `id` again (same URL as MovieDetailActivity.fetchServers).
     */
    private void fetchServers(String id)
    {
        // The URL is joined from decoded resource parts, the movie id, version, device info and
        // access values. Storing it also marks the refetch as done for skipSource.
        extraUrl = CipherUtil.decode(getString(R.string.ootrqoussprrsrsou), ConfigProvider.getInstance().getApiKey(1)) + CipherUtil.decode(getString(R.string.qururtrrruusuqrro), ConfigProvider.getInstance().getApiKey(1)) + id + CipherUtil.decode(getString(R.string.pqtsrptqotqoosrop), ConfigProvider.getInstance().getApiKey(1)) + VersionInfo.getVersion() + CipherUtil.decode(getString(R.string.qtoprososottrprqu), ConfigProvider.getInstance().getApiKey(1)) + EnvInfo.getDeviceInfo(this) + CipherUtil.decode(getString(R.string.qtsupoossqosruutu), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2) + CipherUtil.decode(getString(R.string.ptsouoortpquqqtup), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessNum();
        // JsonLinksParser replaces the source lists and, when parsing succeeds, calls
        // playCurrentSource.
        new JsonLinksParser().execute(extraUrl);
    }

    private void showOfflineDialog()
    {
        // Not cancelable, so the user must either retry or leave.
        new AlertDialog.Builder(this)
                .setMessage(R.string.player_offline)
                .setCancelable(false)
                .setPositiveButton(R.string.player_retry, this::dismissAndRetry)
                .setNegativeButton(R.string.player_exit, this::dismissAndExit)
                .show();
    }

    private void showQualityChooser()
    {
        showChooser(R.string.player_quality, qualityNames, this::onQualityChosen);
    }

    private void showSubtitleChooser()
    {
        showChooser(R.string.player_subtitles, subtitleNames, this::onSubtitleChosen);
    }

    private void showSpeedChooser()
    {
        // The item order is the index mapping that onSpeedChosen uses.
        new AlertDialog.Builder(this)
                .setTitle(R.string.player_speed)
                .setItems(new String[]{"0.5x", "0.75x", "1x", "1.25x", "1.5x"}, this::onSpeedChosen)
                .show();
    }

    /**
     * Plays a link a host extractor resolved, with its cookie; null means the host had none. A
     * host link is re-extracted once on a playback error (retryLink).
     */
    final void playLink(LinkSource source)
    {
        // Null comes from SourceSelectListener when the host returned nothing.
        if (source == null)
        {
            skipSource(selectedLink);
            return;
        }
        // The cookie is set before initializePlayer so the data source factory built there sends
        // it.
        setCookie(source.getCookie());
        sourceUrl = source.getUrl();
        // A URL already in the list came from chooseQuality's list, which is kept so the other
        // qualities stay selectable; otherwise the list becomes this single link.
        if (!qualityUrls.contains(sourceUrl))
        {
            qualityNames = new ArrayList<>();
            qualityUrls = new ArrayList<>();
            qualityNames.add(source.getLabel());
            qualityUrls.add(sourceUrl);
        }
        streamUrl = sourceUrl;
        selectedQuality = source.getLabel();
        // True only at retryCount 0. retryLink increments the count, so its second playLink sets
        // this false and a second error goes on to onStreamFailed.
        retryOnError = retryCount == 0;
        initializePlayer();
    }

    final void updateStartPosition()
    {
        if (player != null)
        {
            // Also records whether the player was playing, so the next prepare continues in the
            // same state; negative positions are clamped to 0.
            autoPlayEnabled = player.getPlayWhenReady();
            savedWindowIndex = player.getCurrentWindowIndex();
            savedPosition = Math.max(0, player.getCurrentPosition());
        }
    }

    private void hideSystemUi()
    {
        // Immersive sticky full screen: the status and navigation bars are hidden with a stable
        // layout.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    private DataSource.Factory buildDataSourceFactory(boolean enabled)
    {
        // True attaches the shared bandwidthMeter as the transfer listener; false attaches none.
        return buildDataSourceFactory(enabled ? bandwidthMeter : null);
    }

    /**
     * Plays row `position` of playerItems: a row of the current server switches quality, a row of
     * another server switches source (with the exit-style request of onSourceChosen). The new row
     * plays by itself, although showServerDialog paused playback.
     */
    final void playItem(int position)
    {
        // Playback resumes first because showServerDialog paused it.
        player.setPlayWhenReady(true);
        MovieItem item = playerItems.get(position);
        // A row of the current server; its position equals the quality index because playerItems
        // holds those rows in order.
        if (item.getServerName().equals(sourceLabel))
        {
            selectedQualityIndex = position;
            streamUrl = item.getVideoUrl();
            selectedQuality = item.getQuality();
            if (player != null)
            {
                updateStartPosition();
            }
            reloadPlayer();
        } else {
            // A row of another server: that server's index in sourceNames goes to onSourceChosen,
            // with qualityDialog as the dialog argument.
            onSourceChosen(new ArrayAdapter<>(this, android.R.layout.select_dialog_item, sourceNames), qualityDialog, sourceNames.indexOf(item.getServerName()));
        }
    }

    /**
     * Re-prepares the player after a quality or subtitle change, at the kept position.
     */
    private void reloadPlayer()
    {
        if (player != null)
        {
            stopPlayback();
        }
        initializePlayer();
    }

    /**
     * Opens the next episode of the season in a new player, with the extras SeasonActivity puts
     * (its links and subtitles from the lists SeasonActivity passed on).
     */
    private void playNextEpisode()
    {
        if (!hasNextEpisode())
        {
            return;
        }
        // The series name is the title minus the current episode name at its end: title "Show Ep
        // 2" with episode "Ep 2" gives "Show".
        String current = episodeItems.get(0).getEpisodeName();
        String series = title.substring(0, title.length() - current.length()).trim();
        // episodeItems[1] is the next episode, since loadEpisodes starts the list at the current
        // one.
        Intent intent = SeasonActivity.playerIntent(this, getIntent(), episodeItems.get(1), series);
        startActivitySafely(this, intent);
    }

    /**
     * Builds the player once and prepares streamUrl with the chosen subtitle side-loaded (the
     * media source factory merges a SingleSampleMediaSource), at the kept position if any.
     */
    private void initializePlayer()
    {
        // Built once per release cycle; trackParameters restores the track choices saved by
        // releasePlayer.
        if (player == null)
        {
            trackSelector = new DefaultTrackSelector(this);
            trackSelector.setParameters(trackParameters);
            lastTracks = null;
            player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
            player.addListener(new PlayerEventListener());
            playerView.setPlayer(player);
        }
        // Nothing to prepare yet, as when onStart or onResume run before any source has resolved.
        if (streamUrl == null)
        {
            return;
        }
        // Rows for the quality dialog are rebuilt for every prepare.
        listQualities(sourceLabel);
        MediaItem.Builder item = new MediaItem.Builder().setUri(streamUrl);
        if (subtitleUrl != null)
        {
            // A name ending in .srt is loaded as SubRip and every other subtitle URL as WebVTT.
            String mimeType = subtitleUrl.endsWith(".srt") ? MimeTypes.APPLICATION_SUBRIP : MimeTypes.TEXT_VTT;
            item.setSubtitles(Collections.singletonList(new MediaItem.Subtitle(Uri.parse(subtitleUrl), mimeType, subtitleName, C.SELECTION_FLAG_DEFAULT)));
        }
        // A new data source factory each time, so it carries the current cookieList.
        mediaSource = new DefaultMediaSourceFactory(buildDataSourceFactory(true)).createMediaSource(item.build());
        playbackUrl = streamUrl;
        errorOccurred = false;
        seekPending = true;
        player.setPlayWhenReady(autoPlayEnabled);
        // The seek happens before setMediaSource, and the position is reset only when there is no
        // kept point. Example: window 0 at 125000 ms resumes at 2:05; after clearStartPosition the
        // media starts at its default.
        boolean haveStart = savedWindowIndex != C.INDEX_UNSET;
        if (haveStart)
        {
            player.seekTo(savedWindowIndex, savedPosition);
        }
        player.setMediaSource(mediaSource, !haveStart);
        player.prepare();
    }

    final void clearStartPosition()
    {
        // Forgets the resume point and autoplays on the next prepare.
        autoPlayEnabled = true;
        savedWindowIndex = C.INDEX_UNSET;
        savedPosition = C.TIME_UNSET;
    }

    /**
     * Extracts the current host link once more (its session may have expired).
     */
    private void retryLink()
    {
        // The incremented count stops playLink from arming retryOnError again, so each source is
        // re-extracted at most once.
        retryCount++;
        retryOnError = false;
        updateStartPosition();
        playCurrentSource();
    }

    /**
     * A drive-style source tries FallbackLinkFetcher once; otherwise the source is given up
     * (skipSource).
     */
    private void onStreamFailed()
    {
        // Runs only for a DV source with fallbackRequired still set and retryCount at 0. The count
        // is raised first, so a later failure of this source skips it.
        if (getString(R.string.dv).equals(mediaHost) && fallbackRequired && retryCount == 0)
        {
            retryCount++;
            new FallbackLinkFetcher().execute();
        } else {
            skipSource(selectedLink);
        }
    }

    /**
     * For a series opened from SeasonActivity: this episode (unid) and the ones after it in its
     * season, in order.
     */
    private void loadEpisodes()
    {
        episodeItems = new ArrayList<>();
        // "mListEpisode" is absent for titles not opened with an episode list, which leaves
        // episodeItems empty.
        ArrayList<MovieItem> episodes = getIntent().getParcelableArrayListExtra("mListEpisode");
        if (episodes == null)
        {
            return;
        }
        episodeId = movieId;
        String season = null;
        for (MovieItem episode : episodes)
        {
            // Example: e1, e2, e3 in one season with e2 current give e2, e3. Earlier episodes are
            // passed over because season is still null, and entries of other seasons are left out.
            if (episode.getEpisodeSid().equals(episodeId))
            {
                season = episode.getParent();
            }
            if (season != null && season.equals(episode.getParent()))
            {
                episodeItems.add(episode);
            }
        }
    }

    /**
     * Plays the current source (selectedLink, else the first) by its kind: DV through
     * StreamUrlFetcher, hosts through their extractors, anything else as a plain file.
     */
    final void playCurrentSource()
    {
        // A selectedLink not in the list, such as the null at first start or one lost by a
        // refetch, falls back to the first source.
        int index = sourceLinks.indexOf(selectedLink);
        if (index < 0)
        {
            if (sourceLinks.isEmpty())
            {
                showNoSourceDialog();
                return;
            }
            index = 0;
            selectedLink = sourceLinks.get(0);
            sourceLabel = sourceNames.get(0);
        }
        selectedServerIndex = index;
        loadingView.setVisibility(View.VISIBLE);
        // Clears the previous host's cookie before the new source resolves.
        setCookie(null);
        // The kind is looked up by link in sourceLinkLabels, so the lookup stays right after
        // JsonLinksParser appends entries there.
        mediaHost = sourceLabels.get(sourceLinkLabels.indexOf(selectedLink));
        if (mediaHost.equals(getString(R.string.dv)))
        {
            new StreamUrlFetcher().execute();
        } else if (mediaHost.equals(getString(R.string.sv))) {
            String link = selectedLink;
            // SourceParser runs off the main thread. Results go back on the UI thread, and more
            // than one result leads to the quality chooser.
            new Thread(() -> {
                ArrayList<LinkSource> found = new ArrayList<>();
                SourceParser.parse(link, "Normal", found);
                runOnUiThread(() -> {
                    if (found.isEmpty())
                    {
                        sourceListener.onNoSource();
                    } else {
                        sourceListener.onSourcesLoaded(found, found.size() > 1);
                    }
                });
            }).start();
        } else if (mediaHost.equals(getString(R.string.tw))) {
            TwSource.open(selectedLink, sourceListener);
        } else if (mediaHost.equals(getString(R.string.vb))) {
            VbSource.open(selectedLink, sourceListener);
        } else if (mediaHost.equals(getString(R.string.tb))) {
            TbSource.open(this, selectedLink, sessionToken, sourceListener);
        } else if (mediaHost.equals(getString(R.string.ru))) {
            RuSource.open(selectedLink, sourceListener);
        } else if (mediaHost.equals(getString(R.string.fb))) {
            FbSource.open(selectedLink, sourceListener);
        } else if (mediaHost.equals(getString(R.string.forshare))) {
            ShareSource.open(this, selectedLink, sourceListener);
        } else if (mediaHost.equals(getString(R.string.m4))) {
            M4Source.open(selectedLink, sourceListener);
        } else if (mediaHost.equals(getString(R.string.db))) {
            DbSource.open(this, selectedLink, sourceListener);
        } else {
            // Unknown kinds are played as a direct file URL.
            playFile(selectedLink);
        }
    }

    public static void startActivitySafely(Activity activity, Intent intent)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored instead of being passed to startActivity.
        if (intent == null)
        {
            return;
        }
        activity.startActivity(intent);
    }

    private static boolean isBehindLiveWindow(ExoPlaybackException error)
    {
        // Only source errors are checked. The cause chain is walked, so a wrapped
        // BehindLiveWindowException also counts.
        if (error.type != ExoPlaybackException.TYPE_SOURCE)
        {
            return false;
        }
        Throwable cause = error.getSourceException();
        while (cause != null)
        {
            if (cause instanceof BehindLiveWindowException)
            {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    public void setSourceListener(SourceDialogs.SourceListener listener)
    {
        sourceListener = listener;
    }

    public void setDoneCallback(DoneCallback callback)
    {
        doneCallback = callback;
    }

    public void setSourceCallback(SourceDialogs.SourceListener2 listener)
    {
        sourceCallback = listener;
    }

    /**
     * Saves the movie to the watch history the home screen's Recent tab lists.
     */
    public void saveHistory()
    {
        // historyValues comes from onCreate; LocalStore does the insert.
        localStore.insert(LocalStore.TABLE_HISTORY, historyValues, null);
    }

    /**
     * While locked, only the back key gets through.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Returning true consumes the key while the controls are locked.
        if (isLocked() && event.getKeyCode() != KeyEvent.KEYCODE_BACK)
        {
            return true;
        }
        // The player view gets the key first, so its controller handles media keys before the
        // activity does.
        return playerView.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    public DataSource.Factory buildDataSourceFactory(TransferListener listener)
    {
        // The listener goes to both the default and HTTP factories, and the result is also kept in
        // dataSourceFactory.
        dataSourceFactory = new DefaultDataSourceFactory(this, listener, buildHttpDataSourceFactory(listener));
        return dataSourceFactory;
    }

    /**
     * True when the season has an episode after this one.
     */
    public boolean hasNextEpisode()
    {
        return episodeItems != null && episodeItems.size() > 1;
    }

    /**
     * Requests carry the fixed userAgent and, for host links, their session cookie.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(TransferListener listener)
    {
        httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent, listener);
        if (cookieList != null && !cookieList.isEmpty())
        {
            // Cookies are joined with "; " into one Cookie header sent on every request of this
            // factory.
            httpDataSourceFactory.getDefaultRequestProperties().set("Cookie", TextUtils.join("; ", cookieList));
        }
        return httpDataSourceFactory;
    }

    /**
     * True while the controls are locked.
     */
    public boolean isLocked()
    {
        // The lock state is read from the unlock button, which lockControls shows and
        // unlockControls hides.
        return unlockButton.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onBackPressed()
    {
        // Back runs the close sequence: pause, keep the position, save history, then show the exit
        // dialog.
        new RetryClickListener(this).onClick(rootView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_main);
        // Start of the viewing session that ConfirmClickListener times.
        exitStartMillis = System.currentTimeMillis();
        Intent intent = getIntent();
        movieId = intent.getStringExtra("unid");
        title = intent.getStringExtra("title");
        mediaType = intent.getStringExtra("typeclips");
        sessionToken = intent.getStringExtra("cikidipap");
        historyValues = new ContentValues();
        // These extras are copied into the history row under the same keys; the title is stored as
        // "unmee".
        for (String key : new String[]{"unid", "ratun", "contun", "yago", "unthum", "detum", "descun", "typeclips"})
        {
            historyValues.put(key, intent.getStringExtra(key));
        }
        historyValues.put("unmee", title);
        localStore = new LocalStore(this);
        // A DV source (type "one") is looked up under its kind; other sources under their src.
        sourceNames = intent.getStringArrayListExtra("src");
        sourceLinks = intent.getStringArrayListExtra("link");
        ArrayList<String> types = intent.getStringArrayListExtra("type");
        sourceLabels = new ArrayList<>();
        // Snapshot of the links at start; sourceLabels is built in the same order, so index i of
        // both describes the same link.
        sourceLinkLabels = new ArrayList<>(sourceLinks);
        for (int i = 0; i < sourceNames.size(); i++)
        {
            // types must be as long as src; a "one" type marks a DV source.
            sourceLabels.add("one".equals(types.get(i)) ? getString(R.string.dv) : sourceNames.get(i));
        }
        subtitleNames = intent.getStringArrayListExtra("subs");
        subtitleUrls = intent.getStringArrayListExtra("subs_url");
        // The first subtitle is chosen by default; an empty list gives an empty name and no
        // side-loaded track.
        subtitleName = subtitleNames.isEmpty() ? "" : subtitleNames.get(0);
        subtitleUrl = subtitleUrls.isEmpty() ? null : subtitleUrls.get(0);
        qualityNames = new ArrayList<>();
        qualityUrls = new ArrayList<>();
        trackParameters = new DefaultTrackSelector.ParametersBuilder(this).build();
        // A new screen starts with no resume point.
        clearStartPosition();
        if (!"Movies".equals(mediaType))
        {
            loadEpisodes();
        }
        // A movie's end asks before leaving (exit request); a series' end opens the next episode.
        finishOnEnd = "Movies".equals(mediaType);
        // Called after the lists and episodes are set, because it reads subtitleNames, title and
        // episodeItems.
        bindViews();
        setSourceListener(new SourceSelectListener(this));
        HomeActivity.initAds(this);
        // Playback does not start here: the interstitial's outcome reaches PlaybackStateListener,
        // which calls playCurrentSource.
        setSourceCallback(new PlaybackStateListener(this));
        HomeActivity.showInterstitial(this, true, sourceCallback);
    }

    @Override
    public void onDestroy()
    {
        if (confirmDialog != null)
        {
            confirmDialog.dismiss();
        }
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // The position releasePlayer keeps is cleared next, so the new intent starts from the
        // media's default start.
        releasePlayer();
        clearStartPosition();
        setIntent(intent);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Up to API 23 the player is released in onPause and rebuilt in onResume; newer versions
        // pair onStart with onStop instead.
        if (Util.SDK_INT <= 23)
        {
            releasePlayer();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // System bars are hidden again each time the screen returns.
        hideSystemUi();
        if (player == null)
        {
            initializePlayer();
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (Util.SDK_INT > 23 && player == null)
        {
            initializePlayer();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (Util.SDK_INT > 23)
        {
            releasePlayer();
        }
    }

    public void releasePlayer()
    {
        if (player != null)
        {
            // The position and track choices are saved before release so the next initializePlayer
            // restores them.
            updateStartPosition();
            trackParameters = trackSelector.getParameters();
            player.release();
            player = null;
            mediaSource = null;
            trackSelector = null;
        }
    }

    private class PlayerEventListener implements Player.EventListener
    {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            // The loading spinner follows the state: hidden when ready, shown while buffering or
            // idle.
            if (playbackState == Player.STATE_READY)
            {

                loadingView.setVisibility(View.INVISIBLE);

            } else if (playbackState == Player.STATE_BUFFERING) {

                loadingView.setVisibility(View.VISIBLE);

                if (qualityPrompt)
                {
                    // Shown once, while buffering a stream whose quality list has no entry named
                    // "HD".
                    if (!qualityNames.contains("HD"))
                    {
                        qualityPrompt = false;
                        showMessage(R.string.qualitychoice);
                    }
                }

            } else if (playbackState == Player.STATE_IDLE) {

                loadingView.setVisibility(View.VISIBLE);
            }
            if (playbackState == Player.STATE_ENDED)
            {
                if (seekPending)
                {
                    seekPending = false;
                    // The end position is kept as the resume point and the history row is saved
                    // before leaving.
                    savedWindowIndex = player.getCurrentWindowIndex();
                    savedPosition = Math.max(0L, player.getCurrentPosition());
                    lastPosition = savedPosition;
                    saveHistory();
                    // mediaType must be set by now. Anything other than "Movies" also runs
                    // playNextEpisode.
                    if (!mediaType.equals("Movies"))
                    {
                        playNextEpisode();
                    }
                    // A movie asks before leaving; a series releases and closes right after
                    // opening the next episode.
                    if (finishOnEnd)
                    {
                        showExitDialog();
                    } else {
                        releasePlayer();
                        finish();
                    }
                }
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error)
        {
            // Re-arms the fetch guards so the next fetcher run after this error does its work.
            streamCheckPending = true;
            linkFetchPending = true;
            fallbackRequired = true;
            fallbackCheckPending = true;
            if (error.type == ExoPlaybackException.TYPE_RENDERER)
            {
                Exception cause = error.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException)
                {
                    MediaCodecRenderer.DecoderInitializationException decoderError = (MediaCodecRenderer.DecoderInitializationException) cause;
                    // The message appears only when no decoder was found at all, not when the
                    // decoder query itself failed; the secure flag picks which message.
                    if (decoderError.codecInfo == null && !(decoderError.getCause() instanceof MediaCodecUtil.DecoderQueryException))
                    {
                        if (decoderError.secureDecoderRequired)
                        {
                            Toast.makeText(PlayerActivity.this, getString(R.string.paijokambang, decoderError.mimeType), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(PlayerActivity.this, getString(R.string.kokituangsz, decoderError.mimeType), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            // Marks the error so onPositionDiscontinuity keeps the position.
            errorOccurred = true;
            // Recovery order: errors accepted by isBehindLiveWindow retry through initializePlayer.
            // Otherwise retryOnError selects retryLink. Otherwise, with a network, a message is
            // shown before onStreamFailed. With no network, showOfflineDialog runs after 2000 ms.
            if (isBehindLiveWindow(error))
            {
                // Live-window errors restart the same stream from its default position.
                clearStartPosition();
                loadingView.setVisibility(View.VISIBLE);
                initializePlayer();
            }
            else if (retryOnError)
            {
                retryLink();
            }
            else if (NetworkUtil.isConnected(PlayerActivity.this))
            {
                showMessage(R.string.kadigantikoha);
                // Keeps the last three characters of the error message as responseCode.
                responseCode = Objects.requireNonNull(error.getMessage()).substring(error.getMessage().length() - 3);
                onStreamFailed();
            }
            else
            {
                // The offline dialog appears after a 2000 ms delay.
                new Handler().postDelayed(() -> showOfflineDialog(), 2000L);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason)
        {
            // After any error, a position jump runs updateStartPosition instead of playing on.
            if (errorOccurred)
            {
                if (player != null)
                {
                    updateStartPosition();
                }
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
        {
            // Reference comparison, so each new track group array is checked once.
            if (trackGroups != lastTracks)
            {
                MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null)
                {
                    // Video and audio are checked separately, each with its own message.
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS)
                    {
                        showMessage(R.string.sariagden);
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS)
                    {
                        showMessage(R.string.maemoside);
                    }
                }
                lastTracks = trackGroups;
            }
        }
    }

    /**
     * onPreExecute resets the lists and responseCode on the main thread, the background step fills
     * them, and onPostExecute picks a default and starts playback, or calls onStreamFailed when
     * nothing was found.
     */
    @SuppressLint("StaticFieldLeak")
    private class StreamUrlFetcher extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... voids)
        {
            // Runs on a background thread and fills the qualityNames and qualityUrls that
            // onPreExecute just replaced.
            return fetchLinks(voids);
        }

        protected Void fetchLinks(Void... voids)
        {
            HttpURLConnection connection = null;
            // Skipped when the fetch is already done in this attempt, which leaves the lists empty
            // for onPostExecute.
            if (linkFetchPending)
            {
                // The request URL is decoded resource parts around selectedLink; the status is
                // read first.
                String url = CipherUtil.decode(getString(R.string.utuqsqpusouruouqr), ConfigProvider.getInstance().getApiKey(1)) + selectedLink + CipherUtil.decode(getString(R.string.qpupsrtruqooopqtr), ConfigProvider.getInstance().getApiKey(1));
                try {
                    URL obj = new URL(url);
                    connection = (HttpURLConnection) obj.openConnection();
                    // Any exception leaves responseCode at the empty string set in onPreExecute,
                    // so the scrape is skipped.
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
                            String[] parts = source.split(Pattern.quote("|"));
                            qualityNames.add(parts[0]);
                            qualityUrls.add(parts[1].replace("\\u003d", "=").replace("\\u0026", "&").replace("%2C", ","));
                        }
                    }
                }
                // Cleared whether or not anything was found.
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
            // Guard that onPlayerError and restartSource set again.
            if (streamCheckPending)
            {
                if (qualityUrls != null && !qualityUrls.isEmpty())
                {
                    int defaultIndex = -1;
                    if (qualityNames != null && !qualityNames.isEmpty())
                    {
                        // Labels are renamed: 37 to 1080, 22 to 720 (also the default), 18 to 360
                        // and 59 to 480. Example: 18, 22 become 360, 720, and index 1 plays.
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
                        // Without a 22 entry the first quality plays.
                        if (defaultIndex == -1) defaultIndex = 0;
                        streamUrl = qualityUrls.get(defaultIndex);
                        selectedQuality = qualityNames.get(defaultIndex);
                    } else {
                        streamUrl = CipherUtil.decode(String.valueOf(R.string.tstsqttsquqttosot), ConfigProvider.getInstance().getApiKey(1));
                        selectedQuality = getString(R.string.hd);
                    }
                    loadingView.setVisibility(View.VISIBLE);
                    // The chosen URL is prepared at the kept position.
                    initializePlayer();
                } else {
                    // Cleared before onStreamFailed, so a later run of this method in the same
                    // cycle does nothing.
                    streamCheckPending = false;
                    onStreamFailed();
                }
            }
        }
    }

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
     * Downloads the server list JSON from the fetchServers URL and rebuilds the source lists from
     * it before playing again.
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
            // Only the name and link lists are replaced. sourceLabels and sourceLinkLabels keep
            // their entries and get the new ones appended, so kind lookup by link still works.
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
                        // Only "NORMAL" entries contribute sources. Each drecturl entry whose src
                        // is neither DV nor DB is added to all four lists, and its src doubles as
                        // its kind.
                        String typeChoice = object.getString("flag");
                        if (typeChoice.equals("NORMAL"))
                        {
                            try
                            {
                                JSONArray derect = jsonArray.getJSONObject(i).getJSONArray("drecturl");
                                for (int j = 0; j < derect.length(); j++)
                                {
                                    JSONObject server = derect.getJSONObject(j);
                                    if (!"DV".equals(server.getString("src")) && !"DB".equals(server.getString("src")))
                                    {
                                        sourceNames.add(server.getString("src"));
                                        sourceLinks.add(server.getString("link"));
                                        sourceLabels.add(server.getString("src"));
                                        sourceLinkLabels.add(server.getString("link"));
                                    }
                                }
                            } catch (JSONException e) {
                                // A bad NORMAL entry is logged and the remaining entries still
                                // parse.
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            entry.setDirectUrl(object.getString("drecturl"));
                        }
                    }
                    // If selectedLink is not among the new links, playCurrentSource starts from
                    // the first one.
                    playCurrentSource();
                } catch (JSONException e) {
                    // Malformed JSON ends at the no-source dialog.
                    e.printStackTrace();
                    showNoSourceDialog();
                }
            }
            else
            {
                // A null or empty response shows a short notice and calls showNoSourceDialog
                // instead of parsing.
                Snackbar.make(rootView, R.string.kipehden, Snackbar.LENGTH_SHORT).show();
                showNoSourceDialog();
            }
        }
    }

    /**
     * Second try for a DV source: extracts a data link from a content page and plays it as the
     * single HD quality.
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
                // The lists are replaced on the background thread before extraction.
                qualityNames = new ArrayList<>();
                qualityUrls = new ArrayList<>();
                String contentUrl = CipherUtil.decode(getString(R.string.orpuospttpqrttprr), ConfigProvider.getInstance().getApiKey(1)) + selectedLink;
                LinkExtractor excavator = new LinkExtractor();
                String dataLink = excavator.extract(contentUrl, "play");
                // Appended only when extract found a value; otherwise the list stays empty and
                // onPostExecute gives the source up.
                if (dataLink != null)
                {
                    // The stream URL is the content URL, a decoded separator and the extracted
                    // value.
                    qualityUrls.add(contentUrl + CipherUtil.decode(getString(R.string.tpsootqrtttrupusr), ConfigProvider.getInstance().getApiKey(1)) + dataLink);
                    qualityNames.add(getString(R.string.hd));
                }
                // Cleared so a repeated run in this attempt leaves the lists untouched.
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
                // Playback starts after 1000 ms. skipSource with selectedLink is the path when no
                // URL is present.
                new Handler().postDelayed(() -> {
                    if (qualityUrls != null && !qualityUrls.isEmpty())
                    {
                        streamUrl = qualityUrls.get(0);
                        loadingView.setVisibility(View.VISIBLE);
                        initializePlayer();
                    } else {
                        skipSource(selectedLink);
                    }
                }, 1000L);
                // Cleared after scheduling, so another completion in the same attempt schedules
                // nothing.
                fallbackCheckPending = false;
            }
        }
    }

    /**
     * Static so ConfirmClickListener can create it; it fetches the given URL and ignores the
     * response text.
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
            // Only an exit confirmed through ConfirmClickListener runs doneCallback.
            if (exitInProgress)
            {
                doneCallback.onDone();
            }
        }
    }
}
