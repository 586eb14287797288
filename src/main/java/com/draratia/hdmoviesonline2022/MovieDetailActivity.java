/*
 * Shows one movie or series detail screen. It takes the display values from the launching intent,
 * then requests the full record from a server address built from decoded string resources and
 * config keys, and fills the category, related and season sections before wiring the buttons. Play
 * and download share one gate: the tapped button sets isPlayAction, checkAndStart checks the
 * network and warns about a proxy, and startAction picks playContent or downloadContent. A
 * download fetches the server list again, lets the user choose a host and dispatches on its name;
 * any direct link found passes a size check before it goes to sourceLoader. Interstitial ads,
 * switched by config flags, sit in front of playing and downloading.
 */
package com.draratia.hdmoviesonline2022;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.movieapp.model.CachedItem;
import com.appcore.model.CategoryItem;
import com.appcore.model.ContentEntry;
import com.appcore.model.MovieItem;
import com.appcore.network.NetworkUtil;
import com.appcore.util.CipherUtil;
import com.appcore.util.HttpTextClient;
import com.appcore.util.LinkExtractor;
import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.prongbang.eptv.ExpandableTextView;

import app.core.helper.PrefsHelper;
import app.lib.adapter.CategoryAdapter;
import app.lib.adapter.CategoryAdapter2;
import app.lib.adapter.ItemClickListener;
import app.lib.adapter.SeasonAdapter;
import app.lib.adapter.SeasonClickListener;
import app.lib.data.AdsConfig;
import app.lib.data.LocalStore;
import app.lib.fragment.RelatedFragment;
import app.lib.source.DbSource;
import app.lib.source.FbSource;
import app.lib.source.LinkSource;
import app.lib.source.M4Source;
import app.lib.source.RuSource;
import app.lib.source.ShareSource;
import app.lib.source.SourceDialogs;
import app.lib.source.SourceLoader;
import app.lib.source.SourceParser;
import app.lib.source.TbSource;
import app.lib.source.TwSource;
import app.lib.source.VbSource;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Many list and flag fields are static. They are shared by every instance in the process, and each
 * onCreate replaces them.
 */
public class MovieDetailActivity extends AppCompatActivity {
    String title;
    /**
     * Filled only from the player's RESULT_OK answer to request code 100. A non-null value is one
     * of the conditions for launch counting in onResume.
     */
    String returnedText;
    /**
     * Set by onRestart and cleared at the end of every onResume, so only a return to this screen
     * can count a launch.
     */
    boolean restarted;
    String thumbnailUrl;

    /**
     * Replaced with an empty list on each onCreate.
     */
    public static ArrayList<HttpCookie> cookies;
    /**
     * Set when countLaunch schedules the rating prompt. Afterwards onResume skips counting for the
     * rest of this instance's life.
     */
    boolean ratingPending;
    String detailThumbnail;
    String description;
    ImageView posterImage;
    TextView rateText, viewText, yearText;
    private ExpandableTextView descriptionView;
    ImageView channelImage;
    ImageView playButton;
    WebView webView;
    String ratingValue, viewsText, yearValue;
    FancyButton viewAllButton, downloadButton, shareButton, favButton, reportButton;
    private LinearLayout categoryLayout, categoryLayout2, relatedLayout, materialLayout;
    /**
     * Holds the running SourceTask so that onDestroy can cancel it.
     */
    private AsyncTask sourceTask;
    private MaterialRippleLayout rippleLayout;
    /**
     * Created and initialised at the end of onCreate. selectLink gives it the chosen link together
     * with the title.
     */
    SourceLoader sourceLoader;
    private LinearLayout nativeLayout;
    private LinearLayout seasonLayout;
    private LinearLayout adContainer;
    private NativeAdLayout nativeAdLayout;
    LocalStore localStore;
    /**
     * onCreate replaces an empty status or playDownload with "0". The server picker sets
     * selectedLink and selectedServer before openServer reads them, and SourceTask builds its
     * request from selectedLink.
     */
    String status, content, selectedUrl, selectedLink, selectedServer, playDownload, nativeAdId;
    /**
     * Parsed from AdsConfig in every onCreate with Boolean.parseBoolean, so any value other than
     * "true" (case ignored) gives false. The populate methods may force castEnabled and
     * categoryEnabled to false for non-movie content; the next onCreate reads them again.
     */
    private static Boolean relatedEnabled = false, categoryEnabled = false, castEnabled = false, playEnabled = false, downloadEnabled = false, seasonEnabled = false;
    /**
     * Only when this is true does onDestroy release sourceLoader.
     */
    public static Boolean debugMode = false;

    /**
     * Created in setupViews and reused for every add to favourites, so each insert overwrites the
     * same keys.
     */
    ContentValues favoriteValues;
    String adStatus;
    private FragmentManager fragmentManager;
    public InterstitialAd interstitialAd;
    View contentView, parentLayout;
    NativeAd nativeAd;
    /**
     * Records which button started the flow. startAction reads it only after the asynchronous
     * steps, so a later tap can change the route of a flow that is still pending.
     */
    private boolean isPlayAction;

    private Dialog notifDialog;
    private DialogInterface pendingDialog;
    /**
     * Starts as the intent extra "type" and is overwritten by each "channel_flag" in the detail
     * response. The value "Movies" selects the movie paths; anything else is treated as a series.
     */
    String channelFlag;
    /**
     * Taken from the detail response (the last entry if there are several). They are passed on to
     * the player and season screens, and auth also goes to TbSource.
     */
    String linkPriority, auth, contentKey;
    /**
     * Set in setupViews to the first parsed entry and null until then. Because the button
     * listeners are attached in the same method, playContent and downloadContent cannot run before
     * it is set.
     */
    ContentEntry mainEntry;
    /**
     * subtitleNames and subtitleUrls are parallel lists, and so are sourceNames, sourceTypes and
     * links: one index describes one subtitle or one source. DetailLoader fills them for movie
     * content only.
     */
    ArrayList<String> subtitleNames = new ArrayList<>();
    ArrayList<String> subtitleUrls = new ArrayList<>();
    ArrayList<String> sourceNames = new ArrayList<>();
    ArrayList<String> sourceTypes = new ArrayList<>();
    ArrayList<String> links = new ArrayList<>();
    AdsConfig adsConfig;
    /**
     * For NORMAL content this is the first parsed link. For other flags it is a composed string,
     * which downloadContent opens externally when the flag is "ABNORMAL".
     */
    String content_id, primaryLink;
    /**
     * Parallel lists of host names and their links. ServerLoader replaces both before each fetch,
     * and showServerPicker removes entries from both at the same index.
     */
    ArrayList<String> serverNames = new ArrayList<>();
    ArrayList<String> serverLinks = new ArrayList<>();

    /**
     * Read with getInt from "pr", so it stays null until a detail entry is parsed.
     */
    Integer priority;
    ProgressDialog progressDialog;

    /**
     * Taken from AppDataCache in onCreate only when that list is non-empty. Otherwise it keeps
     * whatever an earlier instance left, because the field is static.
     */
    public static ArrayList<CachedItem> cachedItems;
    /**
     * Parsed seasons and, across all seasons, every episode, link and subtitle in one flat list
     * each. They are handed whole to SeasonActivity.
     */
    public static ArrayList<MovieItem> seasonList = new ArrayList<>();
    public static ArrayList<MovieItem> episodeList = new ArrayList<>();
    public static ArrayList<MovieItem> linkList;
    public static ArrayList<MovieItem> subtitleList;
    public static String statusSeries;
    // Set while this screen is open; the player copies its chosen server here.
    public static MovieDetailActivity instance;
    public static String serverUrl, serverName;
    Dialog reportDialog;
    TextView reportText;
    String reportMessage;
    ArrayList<ContentEntry> contentItems;
    ArrayList<CategoryItem> categoryItems;
    ArrayList<CategoryItem> categoryItems2;
    /**
     * Passed to RelatedFragment.newInstance. onCreate replaces it, so a newer detail screen also
     * replaces the list seen by an older one.
     */
    public static ArrayList<ContentEntry> relatedMovies;

    RecyclerView categoryRecycler, categoryRecycler2, seasonRecycler;
    CategoryAdapter categoryAdapter;
    CategoryAdapter2 categoryAdapter2;
    SeasonAdapter seasonAdapter;
    /**
     * Parallel lists: a quality label and its URL share an index. SourceTask rebuilds them on its
     * background thread.
     */
    ArrayList<String> qualityLabels;
    ArrayList<String> sourceUrls;

    /**
     * The last link handed to sourceLoader.
     */
    LinkSource currentLink;
    /**
     * Set in onCreate. Each host helper reports found sources or the lack of them back through it.
     */
    SourceDialogs.SourceListener sourceListener;
    SourceDialogs.SourceListener2 adListener;
    /**
     * countLaunch prompts when the stored launch count equals this value.
     */
    Integer launchThreshold = 1;

    String ratingLabel;

    /**
     * Read once from the default preferences in onCreate. A high rating writes true to the
     * preference, but this field keeps its value until the next onCreate.
     */
    boolean neverShow;
    /**
     * True from onCreate. Cases where there is no server list to go back to set it false, and
     * nothing here sets it true again, so later link errors in this instance also show no retry
     * button.
     */
    private boolean retryAllowed;
    /**
     * One listener shared by every button, dispatching on the view id. Ids that are not listed,
     * such as the parent layout's, do nothing.
     */
    public View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.btnshare:
                shareContent();
                break;
            case R.id.btndown:
                // A download starts by fetching the server list again. ServerLoader then ends in
                // checkAndStart, which reads isPlayAction as false and downloads.
                isPlayAction = false;
                fetchServers();
                break;
            case R.id.tvDescription:
                descriptionView.a();
                break;
            case R.id.viewall:
                openMoreList();
                break;
            case R.id.btnfav:
                toggleFavorite();
                break;
            case R.id.img_play:
                // Movies play straight from the links parsed in DetailLoader. Any other channel
                // flag asks for a season, and the episode flow continues in SeasonActivity.
                isPlayAction = true;
                if (channelFlag.equals("Movies")) {
                    onMovieClick();

                } else {
                    chooseSeason();
                }
                break;
            case R.id.btnreport:
                showReportDialog(false, true);
                break;
        }
    };

    /**
     * Registered as a field initialiser because registerForActivityResult must run before the
     * activity is started. startPlayer launches it only on API 33 and above. A grant starts the
     * player with the same extras and request code 100 as startPlayer; a refusal shows the
     * notification-settings dialog.
     */
    private final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (isGranted) {
            Intent intent = new Intent(MovieDetailActivity.this, PlayerActivity.class);
            intent.putExtra("unid", content_id);
            intent.putExtra("title", title);
            intent.putExtra("ratun", ratingValue);
            intent.putExtra("contun", viewsText);
            intent.putExtra("yago", yearValue);
            intent.putExtra("unthum", thumbnailUrl);
            intent.putExtra("detum", detailThumbnail);
            intent.putExtra("descun", description);
            intent.putExtra("subs", subtitleNames);
            intent.putExtra("subs_url", subtitleUrls);
            intent.putExtra("src", sourceNames);
            intent.putExtra("type", sourceTypes);
            intent.putExtra("typeclips", channelFlag);
            intent.putExtra("link", links);
            intent.putExtra("linkprior", linkPriority);
            intent.putExtra("prior", priority);
            intent.putExtra("cikidipap", auth);
            intent.putExtra("konciong", contentKey);
            startActivityForResult(intent, 100);
        } else {
            showNotifDialog(true);
        }

    });

    /**
     * A null link means no source was found, and the user sees the link error.
     */
    private void handleLink(LinkSource link) {
        if (link != null) {
            checkSize(link);
        } else {
            showLinkError();
        }
    }

    /**
     * Turns a byte count into a short label, or "0" for zero or a negative count. The unit index
     * is the floor of log base 1024. Example: 1536000 bytes gives 6.186 / 3.010 = 2.05, so index
     * 2; 1536000 / 1048576 = 1.46, shown as "1.5 MB".
     */
    private String formatSize(long bytes) {
        if (bytes <= 0) return "0";
        String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        // The input comes from an int content length, so the index never exceeds 3 (GB) and stays
        // inside units.
        int idx = (int) (Math.log10(bytes) / Math.log10(1024));
        DecimalFormat df = new DecimalFormat("#,##0.#");
        return df.format(bytes / Math.pow(1024, idx)) + " " + units[idx];
    }

    /**
     * Asks the server for the link's length off the main thread and hands a label, or null, to
     * onSizeChecked on the main thread. Only the connection's headers are read for the length,
     * never the body.
     */
    @SuppressLint("StaticFieldLeak")
    private void checkSize(LinkSource link) {

        new AsyncTask<Void, Void, String>() {
            @SuppressLint("StaticFieldLeak")
            @Override
            protected String doInBackground(Void... params) {
                if (link.getUrl() != null) {
                    try {
                        URLConnection ucon = new URL(link.getUrl()).openConnection();
                        // Sends the player's user agent, and the link's cookie when there is one,
                        // so the host answers this request the way it answers playback.
                        ucon.addRequestProperty("User-Agent", PlayerActivity.userAgent);
                        if (link.getCookie() != null) {
                            ucon.setRequestProperty("Cookie", link.getCookie());
                        }
                        ucon.connect();
                        // getContentLength gives -1 when the length is unknown. formatSize turns
                        // that into "0", which onSizeChecked treats as a broken link.
                        return formatSize(ucon.getContentLength());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // A null URL or an IOException both give null.
                return null;
            }

            @Override
            protected void onPostExecute(String size) {
                super.onPostExecute(size);
                onSizeChecked(size, link);
            }
        }.execute();

    }

    /**
     * Remembers the chosen link and starts the actual load with the screen title.
     */
    private void selectLink(LinkSource link) {
        currentLink = link;
        sourceLoader.load(link, title);
    }

    /**
     * Only a known, positive size goes on; null or "0" shows the link error. With downloadEnabled
     * an interstitial comes first, and both its close and its failure continue to selectLink, so
     * the ad's outcome never blocks the download.
     */
    private void onSizeChecked(String size, LinkSource link) {
        if (size != null && !size.equals("0")) {
            if (downloadEnabled) {
                adListener = new SourceDialogs.SourceListener2() {
                    @Override
                    public void onAdClosed() {
                        selectLink(link);
                    }

                    @Override
                    public void onAdFailed() {
                        selectLink(link);
                    }
                };
                HomeActivity.showInterstitial(MovieDetailActivity.this, downloadEnabled, adListener);
            } else {
                selectLink(link);
            }
        } else {
            showLinkError();
        }
    }

    /**
     * NORMAL content starts the in-app player, with an interstitial first when playEnabled is set;
     * both ad callbacks continue to startPlayer. Any other flag opens mainEntry's direct URL in an
     * external viewer. Both branches end with an ACTION_VIEW intent that carries that URL.
     */
    private void playContent() {
        if (mainEntry.getFlag().equals("NORMAL")) {
            if (playEnabled) {
                adListener = new SourceDialogs.SourceListener2() {
                    @Override
                    public void onAdClosed() {
                        startPlayer();
                    }

                    @Override
                    public void onAdFailed() {
                        startPlayer();
                    }
                };
                HomeActivity.showInterstitial(MovieDetailActivity.this, playEnabled, adListener);
            } else {
                startPlayer();
            }
        } else {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            if (myIntent.resolveActivity(getPackageManager()) != null) {
                myIntent.setData(Uri.parse(mainEntry.getDirectUrl()));
            } else {
                myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mainEntry.getDirectUrl()));
            }
            startActivity(myIntent);
        }
    }

    /**
     * "ABNORMAL" opens primaryLink externally. Any other flag goes to the server picker, but only
     * once storage permission is confirmed. If the permission is not yet granted, this returns,
     * and a later grant opens the picker from onRequestPermissionsResult.
     */
    private void downloadContent() {
        HomeActivity.initAds(this);
        if (mainEntry.getFlag().equals("ABNORMAL")) {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(primaryLink));
            startActivity(myIntent);
        } else {
            // Lifts the main-thread StrictMode policy, so disk or network work started on this
            // thread afterwards is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            if (checkStoragePermission()) {
                if (!serverNames.isEmpty()) {
                    showServerPicker();
                } else {
                    // With no servers there is nothing to go back to, so the error shows without a
                    // retry button.
                    retryAllowed = false;
                    showLinkError();
                }
            }
        }
    }

    /**
     * Runs only after checkAndStart has confirmed the network and the user has accepted any proxy
     * warning.
     */
    private void startAction() {
        if (isPlayAction) {
            playContent();
        } else {
            downloadContent();
        }
    }


    /**
     * Opens MoreListActivity with a fixed list key and a title from resources. When offline it
     * shows a notice instead.
     */
    private void openMoreList() {
        String selectedList = "09090909";
        String openedTitle = getString(R.string.waangdo);
        if (!NetworkUtil.isConnected(MovieDetailActivity.this)) {
            Snackbar.make(contentView, R.string.kipehden, Snackbar.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MovieDetailActivity.this, MoreListActivity.class);
            intent.putExtra("which", selectedList);
            intent.putExtra("title", openedTitle);
            startActivity(intent);
        }
    }

    private void chooseSeason() {
        // A single season opens directly with no picker. The inner loop ends up calling
        // openSeason(which). With no season there is nothing to play: the link error says so.
        if (seasonList.isEmpty()) {
            retryAllowed = false;
            showLinkError();
        } else if (seasonList.size() <= 1) {
            openSeason(0, MovieDetailActivity.this);
        } else {
            AlertDialog.Builder b_one = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.dialog_list_item);
            for (int i = 0; i < seasonList.size(); i++) {
                arrayAdapter.add(seasonList.get(i).getName());
            }
            b_one.setAdapter(arrayAdapter, (dialog, which) -> {
                Log.d("TAG", String.valueOf(which));
                for (int i = 0; i < seasonList.size(); i++) {
                    if (which == i) {
                        Log.d("TAG", String.valueOf(seasonList.get(i)));
                        openSeason(i, MovieDetailActivity.this);
                    }
                }
            });
            b_one.show();
        }
    }

    /**
     * Passes the season index, its sid and name, the display and key values, and the four static
     * lists to SeasonActivity. episodeList, linkList and subtitleList hold the entries of every
     * season, not only the chosen one.
     */
    private void openSeason(int pos, Context context) {
        Intent intent = new Intent(context, SeasonActivity.class);
        String val_id_season = seasonList.get(pos).getSid();
        String val_title_season = seasonList.get(pos).getName();
        intent.putExtra("indexsidseason", pos);
        intent.putExtra("which", val_id_season);
        intent.putExtra("titleseason", val_title_season);
        intent.putExtra("title", title);
        intent.putExtra("ratun", ratingValue);
        intent.putExtra("contun", viewsText);
        intent.putExtra("yago", yearValue);
        intent.putExtra("unthum", thumbnailUrl);
        intent.putExtra("detum", detailThumbnail);
        intent.putExtra("descun", description);
        intent.putExtra("linkprior", linkPriority);
        intent.putExtra("prior", priority);
        intent.putExtra("cikidipap", auth);
        intent.putExtra("konciong", contentKey);
        intent.putExtra("statusseri", statusSeries);
        // The player (through SeasonActivity) needs the clip type, as startPlayer gives it.
        intent.putExtra("typeclips", channelFlag);
        //putParcelableArrayListExtra digunakan untuk mengirim ArrayList ke Activity lain
        intent.putParcelableArrayListExtra("mListSeasons", seasonList);
        intent.putParcelableArrayListExtra("mListEpisode", episodeList);
        intent.putParcelableArrayListExtra("mListLink", linkList);
        intent.putParcelableArrayListExtra("mListSubs", subtitleList);
        startActivity(intent);
    }

    /**
     * Builds the detail request by joining decoded resource pieces with content_id, the app
     * version, device info, the access key with a second API key, and the access number. When
     * offline it only shows a notice; setupViews never runs, so the buttons stay without
     * listeners.
     */
    private void fetchDetails() {
        if (NetworkUtil.isConnected(MovieDetailActivity.this)) {
            DetailLoader loader = new DetailLoader();
            loader.execute(CipherUtil.decode(getString(R.string.ootrqoussprrsrsou), ConfigProvider.getInstance().getApiKey(1))
                    + CipherUtil.decode(getString(R.string.qururtrrruusuqrro), ConfigProvider.getInstance().getApiKey(1))
                    + content_id
                    + CipherUtil.decode(getString(R.string.pqtsrptqotqoosrop), ConfigProvider.getInstance().getApiKey(1))
                    + VersionInfo.getVersion()
                    + CipherUtil.decode(getString(R.string.qtoprososottrprqu), ConfigProvider.getInstance().getApiKey(1))
                    + EnvInfo.getDeviceInfo(MovieDetailActivity.this)
                    + CipherUtil.decode(getString(R.string.qtsupoossqosruutu), ConfigProvider.getInstance().getApiKey(1))
                    + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2)
                    + CipherUtil.decode(getString(R.string.ptsouoortpquqqtup), ConfigProvider.getInstance().getApiKey(1))
                    + ConfigProvider.getInstance().getAccessNum());
        } else {
            Snackbar.make(contentView, R.string.kipehden, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * An inner class, so its callbacks reach the activity's fields and views directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class DetailLoader extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {

            try {
                // Runs off the main thread. An IOException gives null, which onPostExecute treats
                // like an empty answer.
                return HttpTextClient.fetch(param[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An empty answer only closes the loading dialog and shows a notice; no section or
            // button is set up.
            if (result == null || result.length() == 0) {
                hideProgress();
                Snackbar.make(contentView, R.string.kipehden, Snackbar.LENGTH_SHORT).show();
            } else {
                try {
                    // Each section (cates, cates2, morelike, gotyoudata) is parsed in its own try,
                    // so a bad section does not stop the others. Items added before a failing item
                    // stay: if the third category lacks "imgs", the first two are still shown.
                    JSONArray CategoriesArray = new JSONObject(result).getJSONObject("kalbe").getJSONArray("cates");
                    if (CategoriesArray.length() > 0) {
                        for (int i = 0; i < CategoriesArray.length(); i++) {
                            JSONObject objCategory = CategoriesArray.getJSONObject(i);
                            CategoryItem categoryItem = new CategoryItem();
                            categoryItem.setId(objCategory.getString("cid"));
                            categoryItem.setName(objCategory.getString("name"));
                            categoryItem.setImage(objCategory.getString("imgs"));
                            categoryItems.add(categoryItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs while channelFlag still holds the intent's "type" value, because the
                // "channel_flag" field is only read further down.
                populateCategories();


                try {
                    JSONArray CategoriesArray2 = new JSONObject(result).getJSONObject("kalbe").getJSONArray("cates2");
                    if (CategoriesArray2.length() > 0) {
                        for (int i = 0; i < CategoriesArray2.length(); i++) {
                            JSONObject objCategory2 = CategoriesArray2.getJSONObject(i);
                            CategoryItem categoryItem2 = new CategoryItem();
                            categoryItem2.setId(objCategory2.getString("cid"));
                            categoryItem2.setName(objCategory2.getString("name"));
                            categoryItem2.setImage(objCategory2.getString("imgs"));
                            categoryItems2.add(categoryItem2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                populateCategories2();

                try {
                    // Each related entry needs all ten keys. A missing one ends the loop, and only
                    // the entries before it are shown.
                    JSONArray relatedArray = new JSONObject(result).getJSONObject("kalbe").getJSONArray("morelike");
                    if (relatedArray.length() > 0) {
                        for (int i = 0; i < relatedArray.length(); i++) {
                            JSONObject objRelated = relatedArray.getJSONObject(i);
                            ContentEntry relatedMov = new ContentEntry();
                            relatedMov.setId(objRelated.getString("sisi_el"));
                            relatedMov.setChannelName(objRelated.getString("cname_el"));
                            relatedMov.setTitle(objRelated.getString("texttitle_el"));
                            relatedMov.setRating(objRelated.getString("cnrat_el"));
                            relatedMov.setCount(objRelated.getString("cncount_el"));
                            relatedMov.setThumbnail(objRelated.getString("cntumb_el"));
                            relatedMov.setSynopsis(objRelated.getString("cnsynop_el"));
                            relatedMov.setDetail(objRelated.getString("cndetail_el"));
                            relatedMov.setYear(objRelated.getString("yago_el"));
                            relatedMov.setChannelFlag(objRelated.getString("channel_flag_el"));
                            relatedMovies.add(relatedMov);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                populateRelated();

                // Any missing key or non-numeric "pr" in an entry throws to the outer catch. That
                // skips setupViews, so the buttons get no listeners; the loading dialog closes with
                // the same notice as an empty answer. Failures inside the channel-specific parsing
                // are caught by the inner try, so the entry is still added.
                try {
                    JSONArray subArray;
                    // One ContentEntry is created before the loop and filled again by each entry.
                    // Its fields, and priority, linkPriority, auth, contentKey and channelFlag,
                    // end up with the last entry's values.
                    JSONArray contentArray = new JSONObject(result).getJSONObject("kalbe").getJSONArray("gotyoudata");
                    ContentEntry contentDetail = new ContentEntry();
                    if (contentArray.length() > 0) {
                        for (int i = 0; i < contentArray.length(); i++) {
                            JSONObject objContent = contentArray.getJSONObject(i);
                            contentDetail.setId(objContent.getString("unid"));
                            priority = objContent.getInt("pr");
                            linkPriority = objContent.getString("lp");
                            auth = objContent.getString("auth");
                            contentKey = objContent.getString("konciong");
                            channelFlag = objContent.getString("channel_flag");
                            contentDetail.setDirectUrl2(objContent.getString("drecturl2"));
                            contentDetail.setTrailerUrl(objContent.getString("trailurl"));
                            contentDetail.setFlag(objContent.getString("flag"));
                            try {
                                // Movies with flag NORMAL carry an array of sources and subtitles.
                                // Movies with any other flag carry a single direct URL string.
                                // Series with flag NORMAL carry nested seasons.
                                if (objContent.getString("channel_flag").equals("Movies")) {
                                    if (objContent.getString("flag").equals("NORMAL")) {
                                        subArray = objContent.getJSONArray("drecturl");
                                        if (subArray.length() > 0) {
                                            int count = 1;
                                            for (int j = 0; j < subArray.length(); j++) {
                                                JSONObject drecturl = subArray.getJSONObject(j);
                                                // "DV" sources are renamed in sequence with type
                                                // "one", and other sources keep their own name and
                                                // type. Example: srcs DV, MD, DV become "Source 1",
                                                // "MD", "Source 2".
                                                if ("DV".equals(drecturl.getString("src"))) {
                                                    sourceNames.add("Source " + count);
                                                    sourceTypes.add("one");
                                                    links.add(drecturl.getString("link"));
                                                    count++;
                                                } else {
                                                    sourceNames.add(drecturl.getString("src"));
                                                    sourceTypes.add(drecturl.getString("type"));
                                                    links.add(drecturl.getString("link"));
                                                }
                                            }
                                        }
                                        // "cnsubtitle" is required. Without it the inner catch
                                        // ends this block, but the sources parsed just above are
                                        // kept.
                                        JSONArray subtitlearray = objContent.getJSONArray("cnsubtitle");
                                        if (subtitlearray.length() > 0) {
                                            for (int k = 0; k < subtitlearray.length(); k++) {
                                                JSONObject subdatas = subtitlearray.getJSONObject(k);
                                                subtitleNames.add(subdatas.getString("cnsub_cuc"));
                                                subtitleUrls.add(subdatas.getString("cnsub_curl"));
                                            }
                                        }
                                    } else {
                                        // Here "drecturl" is read as a single string rather than
                                        // an array.
                                        contentDetail.setDirectUrl(objContent.getString("drecturl"));
                                    }
                                } else {
                                    //Khusus untuk channel TV Series!
                                    if (objContent.getString("flag").equals("NORMAL")) {
                                        subArray = objContent.getJSONArray("seasons");
                                        // Walk through the Array.
                                        if (subArray.length() > 0) {
                                            for (int l = 0; l < subArray.length(); l++) {
                                                JSONObject objSeason = subArray.getJSONObject(l);
                                                MovieItem seasonDatas = new MovieItem();
                                                seasonDatas.setSeasonSid(objSeason.getString("sid"));
                                                seasonDatas.setChannelId(objSeason.getString("channel_id"));
                                                seasonDatas.setName(objSeason.getString("name"));
                                                seasonDatas.setImage(objSeason.getString("image"));
                                                seasonDatas.setEpisodeCount(objSeason.getString("episode_count"));
                                                seasonDatas.setReleaseDate(objSeason.getString("release_date"));
                                                seasonDatas.setDescription(objSeason.getString("description"));
                                                // Get episodes from inside seasons!
                                                JSONArray seasonArray = objSeason.getJSONArray("episodes");
                                                if (seasonArray.length() > 0) {
                                                    for (int o = 0; o < seasonArray.length(); o++) {
                                                        JSONObject season_episode = seasonArray.getJSONObject(o);
                                                        MovieItem episodesDatas = new MovieItem();
                                                        episodesDatas.setEpisodeSid(season_episode.getString("sid"));
                                                        episodesDatas.setEpisodeChannelId(season_episode.getString("channel_id"));
                                                        episodesDatas.setFlag(season_episode.getString("flag"));
                                                        episodesDatas.setParent(season_episode.getString("parent"));
                                                        episodesDatas.setEpisodeImage(season_episode.getString("image"));
                                                        episodesDatas.setEpisodeTotal(season_episode.getString("episode_count"));
                                                        episodesDatas.setEpisodeDate(season_episode.getString("ep_release_date"));
                                                        episodesDatas.setEpisodeDescription(season_episode.getString("description"));
                                                        episodesDatas.setEpisodeInfo(season_episode.getString("ep_description"));
                                                        episodesDatas.setEpisodeName(season_episode.getString("name"));
                                                        episodesDatas.setEpisodeTitle(season_episode.getString("ep_title"));
                                                        // The link list and the subtitle list each have
                                                        // their own try, so an episode that lacks one of
                                                        // them is still added with whatever the other gave.
                                                        try {
                                                            JSONArray linkListArray = season_episode.getJSONArray("link");
                                                            if (linkListArray.length() > 0) {
                                                                for (int s = 0; s < linkListArray.length(); s++) {
                                                                    JSONObject linkDatas = linkListArray.getJSONObject(s);
                                                                    MovieItem lnData = new MovieItem();
                                                                    lnData.setLinkSid(linkDatas.getString("sid"));
                                                                    lnData.setSrc(linkDatas.getString("src"));
                                                                    lnData.setType(linkDatas.getString("type"));
                                                                    lnData.setLink(linkDatas.getString("link"));
                                                                    linkList.add(lnData);
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            JSONArray subList = season_episode.getJSONArray("subtitle");
                                                            if (subList.length() > 0) {
                                                                for (int t = 0; t < subList.length(); t++) {
                                                                    JSONObject subData = subList.getJSONObject(t);
                                                                    MovieItem sub = new MovieItem();
                                                                    sub.setSubSid(subData.getString("sid"));
                                                                    sub.setSubUrl(subData.getString("cnsub_curl"));
                                                                    sub.setSubLabel(subData.getString("cnsub_cuc"));
                                                                    subtitleList.add(sub);
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        episodeList.add(episodesDatas);
                                                    }
                                                }
                                                seasonList.add(seasonDatas);
                                                // Called after each added season, so the adapter is
                                                // built again each time; the last call shows every
                                                // season.
                                                populateSeasons();
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached even after an inner parse failure, so the entry is still
                            // listed.
                            contentItems.add(contentDetail);
                        }
                    }
                    // Runs only after every entry has parsed. A missing top-level key skips it,
                    // and the buttons then stay without listeners.
                    setupViews();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    Snackbar.make(contentView, R.string.kipehden, Snackbar.LENGTH_SHORT).show();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            showLoading();
        }

    }

    /**
     * Shows the season row as one horizontal line. A tap opens that season by its adapter index,
     * which matches its index in seasonList.
     */
    private void populateSeasons() {
        if (!seasonList.isEmpty()) {
            seasonLayout = findViewById(R.id.season);
            seasonLayout.setVisibility(View.VISIBLE);
            seasonRecycler = findViewById(R.id.season_mov);
            seasonRecycler.setHasFixedSize(true);
            seasonRecycler.setNestedScrollingEnabled(false);
            seasonRecycler.setLayoutManager(new GridLayoutManager(MovieDetailActivity.this, 1, RecyclerView.HORIZONTAL, false));
            seasonAdapter = new SeasonAdapter(MovieDetailActivity.this, seasonList, seasonEnabled);
            seasonRecycler.setAdapter(seasonAdapter);
            seasonAdapter.setOnSeasonClickListener(new SeasonClickListener() {
                @Override
                public void onSeasonClick(int index) {
                    openSeason(index, MovieDetailActivity.this);
                }
            });
        }
    }

    /**
     * Shows the first category row, only when there are items.
     */
    private void populateCategories() {
        if (!categoryItems.isEmpty()) {
            categoryLayout = findViewById(R.id.cate);
            categoryLayout.setVisibility(View.VISIBLE);
            categoryRecycler = findViewById(R.id.cat_mov);
            categoryRecycler.setHasFixedSize(true);
            categoryRecycler.setNestedScrollingEnabled(false);
            if (categoryItems.size() >= 8) {
                categoryRecycler.setLayoutManager(new GridLayoutManager(MovieDetailActivity.this, 1, RecyclerView.HORIZONTAL, false));
            } else {
                categoryRecycler.setLayoutManager(new GridLayoutManager(MovieDetailActivity.this, 1, RecyclerView.HORIZONTAL, false));
            }
            // channelFlag must be non-null here, so the launching intent has to carry "type". For
            // non-movie content the cast flag given to the adapter is forced false.
            if (!channelFlag.equals("Movies")) {
                castEnabled = false;
            }
            categoryAdapter = new CategoryAdapter(MovieDetailActivity.this, categoryItems, castEnabled);
            categoryRecycler.setAdapter(categoryAdapter);
            categoryAdapter.setOnItemClickListener(new ItemClickListener() {
            });
        }
    }

    /**
     * Same as populateCategories for the second category list, using categoryEnabled.
     */
    private void populateCategories2() {
        if (!categoryItems2.isEmpty()) {
            categoryLayout2 = findViewById(R.id.cate2);
            categoryLayout2.setVisibility(View.VISIBLE);
            categoryRecycler2 = findViewById(R.id.cat_mov2);
            categoryRecycler2.setHasFixedSize(true);
            categoryRecycler2.setNestedScrollingEnabled(false);
            categoryRecycler2.setLayoutManager(new GridLayoutManager(MovieDetailActivity.this, 1, RecyclerView.HORIZONTAL, false));
            if (!channelFlag.equals("Movies")) {
                categoryEnabled = false;
            }
            categoryAdapter2 = new CategoryAdapter2(MovieDetailActivity.this, categoryItems2, categoryEnabled);
            categoryRecycler2.setAdapter(categoryAdapter2);
            categoryAdapter2.setOnItemClickListener(new ItemClickListener() {
            });
        }
    }

    /**
     * Shows the related section, with its view-all button, and puts a RelatedFragment into the
     * container.
     */
    private void populateRelated() {
        if (!relatedMovies.isEmpty()) {
            fragmentManager = getSupportFragmentManager();
            RelatedFragment relatedFragment;
            relatedLayout = findViewById(R.id.lyt_may_you);
            relatedLayout.setVisibility(View.VISIBLE);
            viewAllButton = findViewById(R.id.viewall);
            viewAllButton.setOnClickListener(onClickListener);
            relatedFragment = RelatedFragment.newInstance(relatedMovies, relatedEnabled);
            // commitAllowingStateLoss lets the commit succeed even if the answer arrives after the
            // activity saved its state; such a transaction can be lost on restore.
            fragmentManager.beginTransaction().replace(R.id.Container, relatedFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Attaches every button listener, so taps before the detail parse finishes do nothing. The
     * favourite icon shows the stored state. NORMAL content reveals the material section and, when
     * there are links, the play button a second later. Other flags hide the play area, report and
     * download and compose primaryLink.
     */
    private void setupViews() {
        // open or close favorite feature
        localStore = new LocalStore(this.getApplicationContext());
        favoriteValues = new ContentValues();
        if (localStore.isFavorite(content_id)) {
            favButton.setIconResource(R.drawable.ic_favorite);
        }
        downloadButton.setOnClickListener(onClickListener);
        shareButton.setOnClickListener(onClickListener);
        favButton.setOnClickListener(onClickListener);
        playButton.setOnClickListener(onClickListener);
        reportButton.setOnClickListener(onClickListener);
        if (!contentItems.isEmpty()) {
            mainEntry = contentItems.get(0);
            if (mainEntry.getFlag().equals("NORMAL")) {
                materialLayout = findViewById(R.id.material);
                materialLayout.setVisibility(View.VISIBLE);
                // If there are links, the first one is the primary link
                if (links != null && !links.isEmpty()) {
                    primaryLink = links.get(0);
                    new Handler().postDelayed(() -> {
                        rippleLayout.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                    }, 1000);
                }
            } else {
                rippleLayout.setVisibility(View.GONE);
                reportButton.setVisibility(View.GONE);
                downloadButton.setVisibility(View.GONE);
                primaryLink = mainEntry.getTitle() + title + CipherUtil.decode(getString(R.string.uoqossutrtruortru), ConfigProvider.getInstance().getApiKey(1));
            }
        }
        // Closes the loading dialog opened by DetailLoader.onPreExecute.
        hideProgress();
    }

    /**
     * Dismisses only when showing, so it is harmless when called more than once.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Does nothing if the dialog is already up, so overlapping tasks share one spinner. It can be
     * cancelled, but cancelling does not stop the task behind it.
     */
    private void showLoading() {
        if (!progressDialog.isShowing()) {
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    /**
     * Lists the labels in the order of the links. The tapped index picks the same link for
     * handleLink, and OK only closes the list.
     */
    private void showQualityDialog(final ArrayList<LinkSource> links) {
        final CharSequence src[] = new CharSequence[links.size()];
        for (int i = 0; i < links.size(); i++) {
            src[i] = links.get(i).getLabel();
        }
        new AlertDialog.Builder(this)
                .setTitle("Quality!")
                .setItems(src, (dialog, which) -> handleLink(links.get(which)))
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Shares plain text made of a resource string, the title, a second resource string and the
     * package name.
     */
    private void shareContent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.tukamanga) + " " + title + " "
                + getResources().getString(R.string.inyodentapuak) + getPackageName());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Pose is an index into serverLinks after the picker's removals, and it matches the index of
     * the tapped row. The server name is compared with string resources: "dv" matches by contains
     * and every other one by equals, and a name that matches none does nothing. Some hosts open in
     * an external viewer, one is parsed here, and the rest go to host helpers that answer through
     * sourceListener.
     */
    private void openServer(int Pose) {
        if (!isOnline()) {
            return;
        }
        // Checked again because a retry from the link error reopens the picker directly.
        if (checkStoragePermission()) {
            if (selectedServer.equals(getString(R.string.sv))) {
                ArrayList<LinkSource> parsedLinks = new ArrayList<>();
                // Parses the server's link into LinkSource entries, and the first one is
                // downloaded.
                SourceParser.parse(serverLinks.get(Pose), "Normal", parsedLinks);
                if (downloadEnabled) {
                    adListener = new SourceDialogs.SourceListener2() {
                        @Override
                        public void onAdClosed() {
                            selectLink(parsedLinks.get(0));
                        }

                        @Override
                        public void onAdFailed() {
                            selectLink(parsedLinks.get(0));
                        }
                    };
                    HomeActivity.showInterstitial(MovieDetailActivity.this, downloadEnabled, adListener);
                } else {
                    selectLink(parsedLinks.get(0));
                }
            } else if (selectedServer.equals(getString(R.string.md))) {
                if (downloadEnabled) {
                    adListener = new SourceDialogs.SourceListener2() {
                        @Override
                        public void onAdClosed() {
                            openUrl(serverLinks.get(Pose));
                        }

                        @Override
                        public void onAdFailed() {
                            openUrl(serverLinks.get(Pose));
                        }
                    };
                    HomeActivity.showInterstitial(MovieDetailActivity.this, downloadEnabled, adListener);
                } else {
                    openUrl(serverLinks.get(Pose));
                }
            } else if (selectedServer.equals(getString(R.string.mf))) {
                if (downloadEnabled) {
                    adListener = new SourceDialogs.SourceListener2() {
                        @Override
                        public void onAdClosed() {
                            openUrl(serverLinks.get(Pose));
                        }

                        @Override
                        public void onAdFailed() {
                            openUrl(serverLinks.get(Pose));
                        }
                    };
                    HomeActivity.showInterstitial(MovieDetailActivity.this, downloadEnabled, adListener);
                } else {
                    openUrl(serverLinks.get(Pose));
                }
            } else if (selectedServer.equals(getString(R.string.tw))) {
                TwSource.open(serverLinks.get(Pose), sourceListener);
            } else if (selectedServer.equals(getString(R.string.vb))) {
                VbSource.open(serverLinks.get(Pose), sourceListener);
            } else if (selectedServer.equals(getString(R.string.tb))) {
                TbSource.open(MovieDetailActivity.this, serverLinks.get(Pose), auth, sourceListener);
            } else if (selectedServer.equals(getString(R.string.ru))) {
                RuSource.open(serverLinks.get(Pose), sourceListener);
            } else if (selectedServer.equals(getString(R.string.fb))) {
                FbSource.open(serverLinks.get(Pose), sourceListener);
            } else if (selectedServer.equals(getString(R.string.forshare))) {
                ShareSource.open(MovieDetailActivity.this, serverLinks.get(Pose), sourceListener);
            } else if (selectedServer.equals(getString(R.string.mg))) {
                if (downloadEnabled) {
                    adListener = new SourceDialogs.SourceListener2() {
                        @Override
                        public void onAdClosed() {
                            openUrl(serverLinks.get(Pose));
                        }

                        @Override
                        public void onAdFailed() {
                            openUrl(serverLinks.get(Pose));
                        }
                    };
                    HomeActivity.showInterstitial(MovieDetailActivity.this, downloadEnabled, adListener);
                } else {
                    openUrl(serverLinks.get(Pose));
                }
            } else if (selectedServer.equals(getString(R.string.m4))) {
                M4Source.open(serverLinks.get(Pose), sourceListener);
            } else if (selectedServer.contains(getString(R.string.dv))) {
                // SourceTask builds its request from selectedLink, which the picker set, not from
                // Pose.
                sourceTask = new SourceTask().execute();
            } else if (selectedServer.equals(getString(R.string.db))) {
                DbSource.open(MovieDetailActivity.this, serverLinks.get(Pose), sourceListener);
            }
        }
    }

    /**
     * Opens the URL with any app that can view it, and also passes it as the "url" extra.
     */
    private void openUrl(String url) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.putExtra("url", url);
        myIntent.setData(Uri.parse(url));
        startActivity(myIntent);
    }

    /**
     * Takes out the entries named OL and TB (case ignored) before listing; if a name occurs more
     * than once, the last one is removed. Example: MD, OL, TB gives ol = 1 and tb = 2; removing
     * index 1 moves TB to 1, and removing that leaves MD. The removals change the shared lists, so
     * a retry shows the reduced list.
     */
    private void showServerPicker() {
        int ol = -1;
        for (int i = 0; i < serverNames.size(); i++) {
            if (serverNames.get(i).toUpperCase().equals("OL")) {
                ol = i;
            }
        }
        int tb = -1;
        for (int i = 0; i < serverNames.size(); i++) {
            if (serverNames.get(i).toUpperCase().equals("TB")) {
                tb = i;
            }
        }
        if (ol != -1) {
            serverNames.remove(ol);
            serverLinks.remove(ol);
            // entries after the removed one moved down by one
            if (tb > ol) {
                tb--;
            }
        }
        if (tb != -1) {
            serverNames.remove(tb);
            serverLinks.remove(tb);
        }

        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, R.layout.dialog_list_item);
        b.setTitle(R.string.serv);
        for (int i = 0; i < serverNames.size(); i++) {
            arrayAdapter.add(serverNames.get(i));
        }
        // Sets selectedLink and selectedServer before calling openServer, because openServer and
        // SourceTask read those fields rather than parameters.
        b.setAdapter(arrayAdapter, (dialog, which) -> {
            Log.d("TAG", String.valueOf(which));
            for (int i = 0; i < serverNames.size(); i++) {
                if (which == i) {
                    Log.d("TAG", serverNames.get(i));
                    selectedLink = serverLinks.get(i);
                    selectedServer = serverNames.get(i);
                    openServer(i);
                }
            }
        });
        b.show();
    }

    /**
     * Sends a report or feedback request and ignores the answer. The caller confirms to the user
     * without waiting.
     */
    @SuppressLint("StaticFieldLeak")
    private class ReportTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return HttpTextClient.fetch(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Requests the same address as fetchDetails and reads only the server list from the answer.
     */
    private void fetchServers() {
        if (NetworkUtil.isConnected(MovieDetailActivity.this)) {
            ServerLoader serverLoader = new ServerLoader();
            serverLoader.execute(CipherUtil.decode(getString(R.string.ootrqoussprrsrsou), ConfigProvider.getInstance().getApiKey(1))
                    + CipherUtil.decode(getString(R.string.qururtrrruusuqrro), ConfigProvider.getInstance().getApiKey(1))
                    + content_id
                    + CipherUtil.decode(getString(R.string.pqtsrptqotqoosrop), ConfigProvider.getInstance().getApiKey(1))
                    + VersionInfo.getVersion()
                    + CipherUtil.decode(getString(R.string.qtoprososottrprqu), ConfigProvider.getInstance().getApiKey(1))
                    + EnvInfo.getDeviceInfo(MovieDetailActivity.this)
                    + CipherUtil.decode(getString(R.string.qtsupoossqosruutu), ConfigProvider.getInstance().getApiKey(1))
                    + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2)
                    + CipherUtil.decode(getString(R.string.ptsouoortpquqqtup), ConfigProvider.getInstance().getApiKey(1))
                    + ConfigProvider.getInstance().getAccessNum());
        } else {
            Snackbar.make(contentView, R.string.kipehden, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills serverNames and serverLinks from the detail answer and then continues the download
     * flow through checkAndStart.
     */
    @SuppressLint("StaticFieldLeak")
    private class ServerLoader extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
            // Fresh lists on each fetch, so the picker's earlier removals do not carry over to the
            // next tap.
            serverNames = new ArrayList<>();
            serverLinks = new ArrayList<>();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                return HttpTextClient.fetch(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result == null || result.length() == 0) {
                hideProgress();
                Snackbar.make(contentView, R.string.kipehden, Snackbar.LENGTH_SHORT).show();
            } else {
                JSONArray subArray;
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONObject("kalbe").getJSONArray("gotyoudata");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ContentEntry movie = new ContentEntry();
                        JSONObject objMovie = jsonArray.getJSONObject(i);
                        // Only NORMAL entries have a source array. Sources named DV or DB are left
                        // out of the picker.
                        if (objMovie.getString("flag").equals("NORMAL")) {
                            subArray = jsonArray.getJSONObject(i).getJSONArray("drecturl");
                            for (int j = 0; j < subArray.length(); j++) {
                                JSONObject drecturl = subArray.getJSONObject(j);
                                //Hide Server Direct
                                if (!"DV".equals(drecturl.getString("src")) && (!"DB".equals(drecturl.getString("src")))) {
                                    serverNames.add(drecturl.getString("src"));
                                    serverLinks.add(drecturl.getString("link"));
                                }
                            }
                        } else {
                            movie.setDirectUrl(objMovie.getString("drecturl"));
                        }
                    }
                    // On a JSON error no action starts; the progress dialog closes with the same
                    // notice as an empty answer. The play button is made visible in every case.
                    hideProgress();
                    // isPlayAction was set false by the download button, so this ends in
                    // downloadContent.
                    checkAndStart();

                } catch (JSONException e) {
                    e.printStackTrace();
                    hideProgress();
                    Snackbar.make(contentView, R.string.kipehden, Snackbar.LENGTH_SHORT).show();
                }
            }
            playButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Movie play takes the same network and proxy gate as download.
     */
    public void onMovieClick() {
        checkAndStart();
    }

    /**
     * Switches the stored favourite state for content_id. Removing deletes it from LocalStore;
     * adding stores the display values under fixed keys in the "crankzr" table. The icon and a
     * notice follow each change.
     */
    public void toggleFavorite() {
        if (localStore.isFavorite(content_id)) {
            localStore.remove(content_id);
            favButton.setIconResource(R.drawable.ic_favorite_border);
            Snackbar.make(contentView, R.string.laimangarati, Snackbar.LENGTH_SHORT).show();
        } else {
            favoriteValues.put("unid", content_id);
            favoriteValues.put("unmee", title);
            favoriteValues.put("ratun", ratingValue);
            favoriteValues.put("contun", viewsText);
            favoriteValues.put("yago", yearValue);
            favoriteValues.put("unthum", thumbnailUrl);
            favoriteValues.put("detum", detailThumbnail);
            favoriteValues.put("descun", description);
            favoriteValues.put("typeclips", channelFlag);
            localStore.insert("crankzr", favoriteValues, null);
            favButton.setIconResource(R.drawable.ic_favorite);
            // Added message
            Snackbar.make(contentView, R.string.alahsagah, Snackbar.LENGTH_SHORT).show();
        }
    }

    // Function to check and request permission.
    public boolean checkStoragePermission() {
        // The false result only means "not yet". Granting later continues in
        // onRequestPermissionsResult with request code 1. Below API 23 storage permission is
        // granted at install time; from API 33 on it is never granted, and the download goes to
        // the app's own folder, which needs none.
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
                Log.e("Permission granted", "You have permission");
            } else {
                // Explains the need first. Allow asks the system with request code 1; Deny only
                // closes the dialog, and the download does not continue.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MovieDetailActivity.this);
                builder.setMessage("You need to give permission to continue download this file");
                builder.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestStoragePermission();
                    }
                });
                builder.show();
            }
        } else {
            Log.e("Permission error", "You already have the permission");
            granted = true;
        }
        return granted;
    }

    /**
     * Builds the feedback dialog. is_report shows the report section, and otherwise the rating
     * section is shown. is_exit makes cancel, send-feedback and back also finish the activity. The
     * text view shows content from the cached item, which may be null.
     */
    public void showReportDialog(boolean is_exit, boolean is_report) {
        reportDialog = new Dialog(this);
        reportDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        reportDialog.setContentView(R.layout.dialog_feedback);
        reportText = reportDialog.findViewById(R.id.content);
        reportText.setText(content);

        PrefsHelper prefStore = new PrefsHelper(getApplicationContext());
        LinearLayout linear_layout_report = reportDialog.findViewById(R.id.linear_layout_report);
        LinearLayout linear_layout_rate = reportDialog.findViewById(R.id.linear_layout_rate);
        LinearLayout linear_layout_feed_back = reportDialog.findViewById(R.id.linear_layout_feedback);
        if (is_report) {
            linear_layout_report.setVisibility(View.VISIBLE);
        } else {
            linear_layout_rate.setVisibility(View.VISIBLE);
        }
        Button button_cancel_report = reportDialog.findViewById(R.id.button_cancel_report);
        Button button_send_report = reportDialog.findViewById(R.id.buttun_send_report);
        Button button_cancel = reportDialog.findViewById(R.id.button_cancel);
        Button button_send_feedback = reportDialog.findViewById(R.id.buttun_send_feedback);
        RatingBar ratingBar = reportDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);

        Objects.requireNonNull(reportDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        reportDialog.setCancelable(true);

        // Full width and wrap height; these attributes, with the animation style, are applied just
        // before show.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(reportDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
                if (is_exit) {
                    finish();
                }
            }
        });

        button_cancel_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog.dismiss();
            }
        });

        EditText edit_text_report = reportDialog.findViewById(R.id.edit_text_report);
        button_send_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report request joins decoded pieces with the user's text and the title, both
                // URL-encoded with Uri.encode, plus the same version, device and key values as the
                // detail request.
                reportMessage = CipherUtil.decode(getString(R.string.ootrqoussprrsrsou), ConfigProvider.getInstance().getApiKey(1))
                        + CipherUtil.decode(getString(R.string.qtpqsrpupqrtppqtu), ConfigProvider.getInstance().getApiKey(1)) + "Report movie: " + Uri.encode(edit_text_report.getText().toString())
                        + CipherUtil.decode(getString(R.string.tooqpqpqstprsqoqt), ConfigProvider.getInstance().getApiKey(1)) + Uri.encode(title)
                        + CipherUtil.decode(getString(R.string.usrspuqousptuposo), ConfigProvider.getInstance().getApiKey(1))
                        + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2)
                        + CipherUtil.decode(getString(R.string.pqtsrptqotqoosrop), ConfigProvider.getInstance().getApiKey(1))
                        + VersionInfo.getVersion()
                        + CipherUtil.decode(getString(R.string.qtoprososottrprqu), ConfigProvider.getInstance().getApiKey(1))
                        + EnvInfo.getDeviceInfo(MovieDetailActivity.this)
                        + CipherUtil.decode(getString(R.string.qtsupoossqosruutu), ConfigProvider.getInstance().getApiKey(1))
                        + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2)
                        + CipherUtil.decode(getString(R.string.ptsouoortpquqqtup), ConfigProvider.getInstance().getApiKey(1))
                        + ConfigProvider.getInstance().getAccessNum();
                new ReportTask().execute(reportMessage);
                // The notice shows at once; ReportTask's result is never checked.
                Snackbar.make(contentView, R.string.mokadih, Snackbar.LENGTH_SHORT).show();
                reportDialog.dismiss();
            }
        });

        EditText edit_text_feed_back = reportDialog.findViewById(R.id.edit_text_feed_back);
        button_send_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any sent feedback marks the app as rated in PrefsHelper.
                prefStore.save("NOT_RATE_APP", "TRUE");
                reportMessage = CipherUtil.decode(getString(R.string.ootrqoussprrsrsou), ConfigProvider.getInstance().getApiKey(1))
                        + CipherUtil.decode(getString(R.string.qtpqsrpupqrtppqtu), ConfigProvider.getInstance().getApiKey(1)) + "Feedback rating detailmovie: " + Uri.encode(edit_text_feed_back.getText().toString())
                        + CipherUtil.decode(getString(R.string.usrspuqousptuposo), ConfigProvider.getInstance().getApiKey(1))
                        + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2)
                        + CipherUtil.decode(getString(R.string.pqtsrptqotqoosrop), ConfigProvider.getInstance().getApiKey(1))
                        + VersionInfo.getVersion()
                        + CipherUtil.decode(getString(R.string.qtoprososottrprqu), ConfigProvider.getInstance().getApiKey(1))
                        + EnvInfo.getDeviceInfo(MovieDetailActivity.this)
                        + CipherUtil.decode(getString(R.string.qtsupoossqosruutu), ConfigProvider.getInstance().getApiKey(1))
                        + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2)
                        + CipherUtil.decode(getString(R.string.ptsouoortpquqqtup), ConfigProvider.getInstance().getApiKey(1))
                        + ConfigProvider.getInstance().getAccessNum();
                new ReportTask().execute(reportMessage);
                reportDialog.dismiss();
                if (is_exit) {
                    finish();
                }
            }
        });
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    // A user rating above 4 opens the app's store listing, falling back to the web
                    // page when no store app handles the market link. It then writes both the
                    // rated flag and NEVER_SHOW, so later onCreate calls suppress the prompt. A
                    // rating of 4 or less swaps the rating section for the feedback form.
                    if (rating > 4) {
                        String applicationPackageName = getApplication().getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + applicationPackageName)));
                        }
                        prefStore.save("NOT_RATE_APP", "TRUE");
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MovieDetailActivity.this.getApplicationContext());
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putBoolean("NEVER_SHOW", true);
                        editor.apply();
                        reportDialog.dismiss();
                    } else {
                        if (linear_layout_feed_back != null) {
                            linear_layout_feed_back.setVisibility(View.VISIBLE);
                        }
                        if (linear_layout_rate != null) {
                            linear_layout_rate.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
        reportDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes the dialog (and the activity when is_exit). Returning false leaves
                // the key event unconsumed, so default handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    reportDialog.dismiss();
                    if (is_exit) {
                        finish();
                    }
                }
                return false;
            }
        });

        lp.windowAnimations = R.style.dialogstyle;
        reportDialog.getWindow().setAttributes(lp);
        reportDialog.show();
    }


    /**
     * Loads a native ad with the id from AdsConfig and asks the library to cache all of its media.
     * The listener only logs downloaded media for this exact ad object.
     */
    private void loadNativeAd() {
        nativeAd = new NativeAd(getBaseContext(), nativeAdId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                if (nativeAd != ad) {
                    return;
                }
                Log.d("detailmovie", "onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };
        nativeAd.loadAd(
                nativeAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .build());
    }


    /**
     * Request code 1 is the one onRequestPermissionsResult checks before opening the server
     * picker.
     */
    public void requestStoragePermission() {
        ActivityCompat.requestPermissions(MovieDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Extracts a download URL for a DV-type server off the main thread, then continues on the main
     * thread through handleLink. onDestroy cancels it through sourceTask.
     */
    @SuppressLint("StaticFieldLeak")
    public class SourceTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            qualityLabels = new ArrayList<>();
            sourceUrls = new ArrayList<>();
            // Builds one URL from a decoded prefix plus selectedLink, appends the extractor's
            // result, and labels it with the hd string. Without a result the lists stay empty.
            String direct2 = CipherUtil.decode(getString(R.string.orpuospttpqrttprr), ConfigProvider.getInstance().getApiKey(1)) + selectedLink;
            LinkExtractor extractor = new LinkExtractor();
            String lastUrl = extractor.extract(direct2, "down");
            if (lastUrl != null) {
                sourceUrls.add(direct2 + CipherUtil.decode(getString(R.string.tpsootqrtttrupusr), ConfigProvider.getInstance().getApiKey(1)) + lastUrl);
                qualityLabels.add(getString(R.string.hd));
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The result is handled one second later on the main thread: no extracted link ends in
            // the link error, one is checked and downloaded like a host's link.
            new Handler().postDelayed(() -> {
                hideProgress();
                if (sourceUrls == null || sourceUrls.isEmpty()) {
                    retryAllowed = false;
                    showLinkError();
                } else {
                    selectedUrl = sourceUrls.get(0);
                    handleLink(new LinkSource(qualityLabels.get(0), selectedUrl, null));
                }
            }, 1000);
        }
    }

    /**
     * Shows a toast when offline, so callers can just return on false.
     */
    public boolean isOnline() {
        if (NetworkUtil.isConnected(MovieDetailActivity.this)) {
            return true;
        } else {
            Toast.makeText(MovieDetailActivity.this, "No internet connection!", Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * Not cancelable, so the user must press a button. When retryAllowed is set, the retry button
     * reopens the picker with the current, possibly reduced, server list.
     */
    private void showLinkError() {
        androidx.appcompat.app.AlertDialog.Builder alDial = new androidx.appcompat.app.AlertDialog.Builder(this);
        alDial.setTitle(R.string.linkprob);
        alDial.setMessage(R.string.broklink);
        alDial.setCancelable(false);
        if (retryAllowed) {
            alDial.setPositiveButton(R.string.piliahlahcu, (dialog, which) -> {
                dialog.dismiss();
                showServerPicker();
            });
        }
        alDial.setNegativeButton(R.string.niokalua, (dialog, which) -> {
            dialog.dismiss();
        });
        alDial.create().show();
    }

    /**
     * The stored count defaults to 1, and the threshold is 1. With no stored value, the first call
     * prompts and writes 1 back unchanged, so every later call prompts again unless neverShow or
     * ratingPending stops it. A stored value other than 1, say 3, grows by one per call and never
     * equals the threshold.
     */
    private void countLaunch() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        int launchCount = sharedPreferences.getInt("appLaunchCount", 1);

        if (launchCount == launchThreshold) {
            if (!neverShow) {
                ratingPending = true;
                // Delayed 500 ms, so the dialog opens after the screen has resumed.
                new Handler().postDelayed(() -> showReportDialog(false, false), 500);
            }
        } else {
            launchCount++;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("appLaunchCount", launchCount);
        editor.apply();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only read by onResume, to tell a return from a first start.
        restarted = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used when starting the player. The returned text then enables
        // launch counting in onResume.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // Access the returned text from the data Intent
                returnedText = data.getStringExtra("editTextValue");
            }
        }
    }

    /**
     * The parent finishes the activity first; then any WebView is destroyed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (webView != null) {
            webView.destroy();
            webView.removeAllViews();
        }
    }

    /**
     * From API 26, returns false when the app's notifications are off or any of its channels has
     * importance NONE; an empty channel list counts as enabled. Below that, only the app-level
     * switch is checked.
     */
    public boolean hasNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (!mNotificationManager.areNotificationsEnabled()) {
                return false;
            }
            List<NotificationChannel> notificationChannels = mNotificationManager.getNotificationChannels();
            for (NotificationChannel notificationChannel : notificationChannels) {
                if (notificationChannel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            return true;
        }
        return NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
    }

    /**
     * Shows a bottom-aligned, undimmed dialog. Its OK button opens the app's notification settings
     * and then closes the dialog. From API 26 it uses the platform action and package extra; below
     * that, the same action string with package and uid extras.
     */
    public void showNotifDialog(boolean canBack) {
        notifDialog = new Dialog(this, R.style.Theme_Dialog);
        notifDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notifDialog.setCancelable(true);

        // set a transparent background
        notifDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // position the dialog at the bottom of the screen
        Window window = notifDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // let the activity window match parent
        getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );

        // set the gravity to bottom
        layoutParams.gravity = Gravity.BOTTOM;

        // clear flag to stop dimming behind the dialog
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        window.setAttributes(layoutParams);

        notifDialog.setCancelable(true);

        notifDialog.setContentView(R.layout.dialog_notif);
        Button btnOke = notifDialog.findViewById(R.id.button_oke);

        btnOke.setOnClickListener(v -> {

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName()));
            }

            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);
                startActivity(intent);
            }
            notifDialog.cancel();
        });

        notifDialog.show();
    }

    /**
     * onCreate sets this listener; the host helpers report their results through it.
     */
    public void setSourceListener(SourceDialogs.SourceListener listener) {
        this.sourceListener = listener;
    }

    public void setAdListener(SourceDialogs.SourceListener2 listener) {
        this.adListener = listener;
    }

    /**
     * A proxy warning needs OK to continue; dismissing the dialog ends the flow. Offline shows its
     * own notice, and nothing starts.
     */
    public void checkAndStart() {
        if (NetworkUtil.isConnected(MovieDetailActivity.this)) {
            if (NetworkUtil.isProxied(MovieDetailActivity.this)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                builder.setTitle(getString(R.string.warn));
                builder.setCancelable(true);
                builder.setMessage(getString(R.string.paniang));
                builder.setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    startAction();
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } else {
                startAction();
            }
        } else {
            Snackbar.make(contentView, R.string.kutakgas, Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Below API 33 the player starts only when notifications are enabled, and otherwise the
     * settings dialog shows. From API 33 the POST_NOTIFICATIONS request goes through
     * permissionLauncher, whose callback starts the player. The two version checks exclude each
     * other. Request code 100 matches onActivityResult.
     */
    private void startPlayer() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            if (hasNotificationPermission()) {
                Intent intent = new Intent(MovieDetailActivity.this, PlayerActivity.class);
                intent.putExtra("unid", content_id);
                intent.putExtra("title", title);
                intent.putExtra("ratun", ratingValue);
                intent.putExtra("contun", viewsText);
                intent.putExtra("yago", yearValue);
                intent.putExtra("unthum", thumbnailUrl);
                intent.putExtra("detum", detailThumbnail);
                intent.putExtra("descun", description);
                intent.putExtra("subs", subtitleNames);
                intent.putExtra("subs_url", subtitleUrls);
                intent.putExtra("src", sourceNames);
                intent.putExtra("type", sourceTypes);
                intent.putExtra("typeclips", channelFlag);
                intent.putExtra("link", links);
                intent.putExtra("linkprior", linkPriority);
                intent.putExtra("prior", priority);
                intent.putExtra("cikidipap", auth);
                intent.putExtra("konciong", contentKey);
                startActivityForResult(intent, 100);
            } else {
                showNotifDialog(true);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // instance and progressDialog are set before fetchDetails, because
        // DetailLoader.onPreExecute shows that dialog right away.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        instance = this;
        progressDialog = new ProgressDialog(this, R.style.Dialog_Theme);
        Intent intent = getIntent();
        content_id = intent.getStringExtra("unid");
        title = intent.getStringExtra("unmee");
        thumbnailUrl = intent.getStringExtra("unthum");
        description = intent.getStringExtra("descun");
        detailThumbnail = intent.getStringExtra("detum");
        ratingValue = intent.getStringExtra("ratun");
        viewsText = intent.getStringExtra("contun");
        yearValue = intent.getStringExtra("yago");
        // The intent key "type" becomes channelFlag, while the title comes from "unmee". Callers
        // must supply these keys.
        channelFlag = intent.getStringExtra("type");
        statusSeries = intent.getStringExtra("statusseri");
        rateText = findViewById(R.id.txt_rate);
        // The rating text is the rating value followed by a suffix resource.
        ratingLabel = ratingValue+getString(R.string.tenten);
        rateText.setText(ratingLabel);
        viewText = findViewById(R.id.txt_view);
        viewText.setText(viewsText);
        yearText = findViewById(R.id.txt_year);
        yearText.setText(yearValue);
        descriptionView = findViewById(R.id.tvDescription);
        descriptionView.setText(Html.fromHtml(description));
        descriptionView.setOnClickListener(onClickListener);
        parentLayout = findViewById(R.id.lyt_parent);
        parentLayout.setOnClickListener(onClickListener);
        channelImage = findViewById(R.id.img_channel);
        Glide.with(this)
                .load(thumbnailUrl)
                .transition(GenericTransitionOptions
                        .with(R.anim.zoom))
                .into(channelImage);
        posterImage = findViewById(R.id.image);
        Glide.with(this).load(thumbnailUrl).into(posterImage);
        rippleLayout = findViewById(R.id.lyt_parentz);
        contentView = findViewById(android.R.id.content);
        favButton = findViewById(R.id.btnfav);
        downloadButton = findViewById(R.id.btndown);
        shareButton = findViewById(R.id.btnshare);
        reportButton = findViewById(R.id.btnreport);
        playButton = findViewById(R.id.img_play);
        nativeLayout = findViewById(R.id.laynativ);
        // Retry is allowed again for each new screen.
        retryAllowed = true;
        SharedPreferences sharedPreferencess = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        neverShow = sharedPreferencess.getBoolean("NEVER_SHOW", false);
        adsConfig = new AdsConfig(getBaseContext());
        nativeAdId = adsConfig.getValue("NATIVEFB");
        status = adsConfig.getValue("STATUS");
        playDownload = adsConfig.getValue("PLAYDOWNLOAD");
        // Parsed here on every create, which undoes any forcing to false by an earlier instance's
        // populate methods.
        relatedEnabled = Boolean.parseBoolean(adsConfig.getValue("KONTENTRELATED"));
        categoryEnabled = Boolean.parseBoolean(adsConfig.getValue("KONTENTCAT"));
        castEnabled = Boolean.parseBoolean(adsConfig.getValue("KONTENTCAST"));
        playEnabled = Boolean.parseBoolean(adsConfig.getValue("PLAY"));
        downloadEnabled = Boolean.parseBoolean(adsConfig.getValue("DOWNLOAD"));
        // Check if status is empty
        if (status.isEmpty()) {
            status = "0";
        }
        if (playDownload.isEmpty()) {
            playDownload = "0";
        }
        if (AppDataCache.cachedItems != null && !AppDataCache.cachedItems.isEmpty()) {
            cachedItems = AppDataCache.cachedItems;
        }

        // Shows the first cached item's content in the report dialog and reads its status for
        // launch counting, then calls refresh on it. Without cached items, content and adStatus
        // stay null.
        if (cachedItems != null) {
            CachedItem item = cachedItems.get(0);
            content = item.getContent();
            adStatus = item.getStatus();
            item.refresh();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.putiah));
        toolbar.setTitleTextAppearance(this, R.style.fonts);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        }
        loadNativeAd();
        // Create array list!
        contentItems = new ArrayList<>();
        categoryItems = new ArrayList<>();
        categoryItems2 = new ArrayList<>();
        relatedMovies = new ArrayList<>();
        seasonList = new ArrayList<>();
        episodeList = new ArrayList<>();
        linkList = new ArrayList<>();
        subtitleList = new ArrayList<>();
        qualityLabels = new ArrayList<>();
        sourceUrls = new ArrayList<>();
        cookies = new ArrayList<>();

        fetchDetails();
        SourceDialogs sourceDialogs = new SourceDialogs(MovieDetailActivity.this);

        // Set after the detail request starts but before any server can be picked, because host
        // helpers use it only after a pick.
        setSourceListener(new SourceDialogs.SourceListener() {
            @Override
            public void onNoSource() {
                handleLink(null);
            }

            @Override
            public void onSourcesLoaded(ArrayList<LinkSource> sourceArray, boolean multiQuality) {
                // Several qualities open the chooser. A single quality uses the first entry
                // directly. A null multi-quality result counts as no source.
                if (multiQuality) {
                    if (sourceArray != null) {
                        showQualityDialog(sourceArray);
                    } else {
                        handleLink(null);
                    }
                } else {
                    handleLink(sourceArray.get(0));
                }
            }
        });

        // Created after the listener so that the loader is ready before any link is selected.
        sourceLoader = new SourceLoader(MovieDetailActivity.this);
        sourceLoader.init(SourceConfig.DEFAULT);
    }


    @Override
    public void onDestroy() {
        // Clears the shared reference only if it still points here, so a newer detail screen stays
        // registered.
        if (instance == this) {
            instance = null;
        }
        if (sourceTask != null) {
            // cancel(true) may interrupt SourceTask's background work; its delayed result handler
            // can still run if it was already posted.
            sourceTask.cancel(true);
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        // Also destroys the banner held in HomeActivity's static field.
        if (HomeActivity.maxBanner != null) {
            HomeActivity.maxBanner.destroy();
        }
        // Dismissed here so that the dialog does not outlive the window it belongs to.
        if(progressDialog != null){
            progressDialog.dismiss();
            progressDialog = null;
        }
        adsConfig.close();
        super.onDestroy();
        if (debugMode) {
            try {
                sourceLoader.release(MovieDetailActivity.this);
            } catch (Exception ignored) {
                // safe to ignore
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        // Closes any remembered dialog and pauses the WebView with its timers; onResume resumes
        // them.
        if (pendingDialog != null) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of request code 1 (storage) opens the server picker; the notification
        // launcher's request has its own code.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //jika user menerima permission maka akan langsung membuka download
            showServerPicker();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a return (onRestart), after onActivityResult: counting runs only when adStatus is not
        // "0", the player returned text, and no rating prompt is already pending in this instance.
        // ratingPending is per instance, so a new activity can prompt again.
        if (restarted && !adStatus.equals("0") && returnedText != null && !ratingPending) {
            countLaunch();
        }
        // Cleared so a later resume without a restart, such as after a dialog, does not count.
        restarted = false;
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }

    }
}
