/*
 * Runs the app's home screen. onCreate reads ad unit ids, the ad status and social links from an
 * AdsConfig store, and display settings from the first cached item. It then shows either a message
 * dialog alone, or the tab pager of category pages, the navigation drawer and, until the user
 * accepts, the terms dialog. Ad objects live in static fields shared by every instance: initAds
 * and startRewardTimer load AppLovin MAX and Audience Network ads, and showInterstitial shows
 * whichever is ready in an order set by the status value, then reports the outcome to the callback
 * it was given. Drawer category entries rewrite the cached item and restart the activity, and
 * feedback and requests leave through FetchTask.
 */
package com.draratia.hdmoviesonline2022;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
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
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdExtendedListener;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.movieapp.model.CachedItem;
import com.movieapp.model.ContentEntry;
import com.appcore.util.HttpTextClient;
import com.appcore.util.CipherUtil;
import com.safedk.android.utils.Logger;

import app.lib.data.AdsConfig;
import app.lib.data.LocalStore;
import app.core.fragment.CategoryFragment;
import app.core.fragment.RecentFragment;
import app.core.helper.PrefsHelper;
import app.lib.source.SourceDialogs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends AppCompatActivity {

    /**
     * Decides whether the first, recent-watched tab is visible: setupTabs and onResume hide that
     * tab whenever hasHistory returns false and show it otherwise.
     */
    LocalStore historyHelper;
    /**
     * Is the same list object as AppDataCache.cachedItems when that list is non-empty in onCreate,
     * and stays null otherwise. The drawer's category entries write to its first item.
     */
    public ArrayList<CachedItem> contentList;

    /**
     * Icon address that onCreate loads into the banner's image view with Glide, and only when
     * rateTitle is non-empty.
     */
    java.lang.String imageUrl;

    /**
     * Static, so every instance and the static ad methods share it. initAds and startRewardTimer
     * replace it with a new application-context store when the ids they need are empty, and
     * onCreate points it at this instance's store.
     */
    @SuppressLint("StaticFieldLeak")
    static AdsConfig configStore;
    /**
     * The store this instance opened in onCreate. It is kept apart from the static field so that
     * onDestroy closes this instance's store.
     */
    private AdsConfig ownConfigStore;
    /**
     * Ad mode read from the STATUS key. showInterstitial compares it with "0" and "1" and treats
     * any other value as a third order. initAds builds the Audience Network interstitial only for
     * "0".
     */
    public static String status;
    /**
     * Ad unit ids read from the APPLOVININTER, APPLOVINREWARD and FBINTER keys. initAds reloads
     * all of them from a fresh store only when interstitialId is null or empty.
     */
    public static String interstitialId, rewardId, fbInterstitialId;
    /**
     * Shared across instances and across showInterstitial calls. Listeners replace these
     * references when they reload an ad, so readers must not keep an older copy.
     */
    public static MaxInterstitialAd maxInterstitial;
    public static MaxRewardedAd maxReward;
    public static InterstitialAd fbInterstitial;

    /**
     * Context of the most recent showInterstitial call. The rewarded ad listeners cast it to
     * Activity to reload the ad, so callers must pass an Activity.
     */
    private static Context appContext;
    /**
     * Holds whichever of the feedback or social dialog was built last. Both methods assign it, and
     * their button and key listeners dismiss through this field.
     */
    Dialog infoDialog;
    private Dialog notifDialog;
    /**
     * Home rating banner. onCreate hides it when rateFlag is "0", and sending feedback or a high
     * rating hides it when rateTitle is empty.
     */
    RelativeLayout rateLayout;
    TextView rateText;
    TextView contentText;
    Button rateButton;
    ImageView icon;

    View rootView;
    private DrawerLayout drawerLayout;

    /**
     * A non-empty rateTitle turns the banner into a link to donateUrl. A null or empty one makes
     * it a prompt that opens the rating dialog.
     */
    String rateTitle, donateUrl;

    /**
     * Created fresh in setupTabs, and filled by setupPages before it is set on the pager.
     */
    PagerAdapter pagerAdapter;
    private TabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * A non-empty title makes onCreate show only the message dialog and skip the tabs, drawer and
     * terms setup. message is the dialog's body and also the text of the rating prompt.
     */
    String title;
    String message;
    String commTitle, commContent;

    /**
     * rateFlag "0" hides the banner. actionUrl is opened by the OK button of the message dialog.
     * categoryName from the cached item is mapped to categoryId in onCreate.
     */
    java.lang.String rateFlag, actionUrl, categoryName, categoryId;

    private java.lang.String gdprHtml, termsHtml, policyHtml;
    /**
     * When this is "0", setupNavigation hides the four category entries in the drawer.
     */
    java.lang.String menuEnabled;
    private java.lang.String recentTitle;

    /**
     * True until initAds first runs. That first run creates both MAX ads, and later runs only
     * recreate the interstitial when it is not ready. Because the field is static, it stays false
     * for later instances in the same process.
     */
    public static Boolean firstLoad = true;

    /**
     * Entries from the store. onCreate turns the ones whose category id matches categoryId into
     * tabs.
     */
    ArrayList<ContentEntry> entries;

    /**
     * Read from the "prefs" file in onCreate. While it is false, the terms dialog is shown 2 s
     * after setup.
     */
    boolean agreed;
    SharedPreferences prefs;

    /**
     * Targets of the social dialog's three rows. An empty facebookUrl also hides the drawer entry
     * that opens that dialog.
     */
    java.lang.String facebookUrl, instagramUrl, telegramUrl;

    /**
     * Raw IDS value. onCreate parses it as an integer when it is not null or empty.
     */
    public java.lang.String ids;

    /**
     * Static, and dismissed and cleared in onDestroy when it is set.
     */
    private static ProgressDialog progressDialog;

    /**
     * Parallel lists filled together in onCreate: index i in both refers to the same entry, and
     * setupPages pairs them by index.
     */
    List<java.lang.String> tabTitles = new ArrayList<>();
    List<Integer> tabIds = new ArrayList<>();

    private Toolbar toolbar;

    /**
     * Set in onCreate only on the tab path. shareApp appends it to the shared text.
     */
    private java.lang.String packageName;

    /**
     * Only a selection moves the pager; unselecting or reselecting does nothing. Together with the
     * page listener added in setupPages, it keeps the tabs and pages in step in both directions.
     */
    private TabLayout.OnTabSelectedListener createTabListener(final ViewPager pager) {
        return new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
    }

    /**
     * Keeps pages and titles in two lists filled together by addPage, so position n returns the
     * nth fragment and the nth title. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the page in
     * view reach the resumed state. All pages are added before the adapter is set on the pager,
     * because the count is read from the fragments list.
     */
    private static class PagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<java.lang.String> titles = new ArrayList<>();

        public PagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * Appends to both lists in the same call, so their sizes always match and getPageTitle can
         * use the same index as getItem.
         */
        public void addPage(Fragment fragment, java.lang.String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Fetches the text at the URL passed as the first argument, on a background thread. An
     * IOException is printed and the result is null. onPostExecute only calls super, so callers
     * fire the request and do not read a response.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchTask extends AsyncTask<java.lang.String, java.lang.String, java.lang.String> {

        @Override
        protected java.lang.String doInBackground(java.lang.String... info) {
            java.lang.String back = null;
            try {
                // HttpTextClient.fetch does the network call; doInBackground keeps it off the main
                // thread.
                back = HttpTextClient.fetch(info[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return back;
        }

        @Override
        protected void onPostExecute(java.lang.String s) {
            super.onPostExecute(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Prepares ads for the given context, which must be an Activity because the MAX ads are built
     * with a cast. Ids come from a new store only when interstitialId is empty, so later calls
     * reuse the static values. For status "0" it also builds and loads an Audience Network
     * interstitial, and it always starts the AppLovin SDK with the MAX mediation provider.
     */
    public static void initAds(Context context) {

        // onCreate has usually filled these fields already. This branch covers callers that reach
        // initAds before any HomeActivity has loaded them.
        if (interstitialId == null || interstitialId.isEmpty()) {
            configStore = new AdsConfig(context.getApplicationContext());
            interstitialId = configStore.getValue("APPLOVININTER");
            rewardId = configStore.getValue("APPLOVINREWARD");
            status = configStore.getValue("STATUS");
            fbInterstitialId = configStore.getValue("FBINTER");
        }

        // Only status "0" uses the Audience Network interstitial. Other values rely on the MAX ads
        // alone.
        if (status.equals("0")) {

            Log.w("act", " req fb inter");
            AudienceNetworkAds.initialize(context);

            fbInterstitial = new InterstitialAd(context, fbInterstitialId);
            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");


            // Stored in the static field so that onInterstitialDismissed can pass the same
            // listener to the next load, which keeps the chain going after each dismissal. The
            // other events are left empty.
            interstitialListener = new InterstitialAdExtendedListener() {

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Tells the caller of showInterstitial that the ad closed, then loads a
                    // replacement so a later call finds one ready. rewardCallback is set by
                    // showInterstitial before the ad is shown.
                    rewardCallback.onAdClosed();
                    fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(interstitialListener).build());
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

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialActivityDestroyed() {

                }

                @Override
                public void onRewardedAdCompleted() {

                }

                @Override
                public void onRewardedAdServerSucceeded() {

                }

                @Override
                public void onRewardedAdServerFailed() {

                }
            };
            fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig().withAdListener(interstitialListener).build());
        }

        // The initialisation callback does nothing; the ad loads below are issued without waiting
        // for it.
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

            }
        });

        // Selects MAX mediation and registers a test advertising id on the shared SDK instance.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.getInstance(context).getSettings().setTestDeviceAdvertisingIds(Arrays.asList("YOUR_TEST_ADVERTISING_ID"));
        // The first call in the process creates and loads both the interstitial and the rewarded
        // ad; firstLoad is cleared first, so any later call takes the else branch.
        if (firstLoad) {
            Log.w("act", "req: load first");
            firstLoad = false;
            maxInterstitial = new MaxInterstitialAd(interstitialId, (Activity) context);
            maxInterstitial.loadAd();

            maxReward = MaxRewardedAd.getInstance(rewardId, (Activity) context);
            maxReward.loadAd();
        } else {
            Log.w("act", "req: applovin inter");
            // A ready interstitial is kept. Only one that is not ready is replaced with a new
            // instance and a fresh load. Later calls leave the rewarded ad to startRewardTimer.
            if (!maxInterstitial.isReady()) {
                maxInterstitial = new MaxInterstitialAd(interstitialId, (Activity) context);
                maxInterstitial.loadAd();
            }
        }

    }

    /**
     * Page 0 is always the RecentFragment, built with -3. After it comes one CategoryFragment for
     * each matched entry, in tabTitles order, so entry i shows on page i+1. For example, two
     * matching entries give three pages.
     */
    private void setupPages(ViewPager viewPager) {

        pagerAdapter.addPage(RecentFragment.newInstance(-3), recentTitle);

        for (int i = 0; i < tabTitles.size(); i++) {
            pagerAdapter.addPage(CategoryFragment.newInstance(tabIds.get(i), tabTitles.get(i)), tabTitles.get(i));
        }

        // The adapter is set only after every page is added, because the pager reads the page
        // count from it.
        viewPager.setAdapter(pagerAdapter);
        // Turns swipes into tab selections, the counterpart of the tab listener added in
        // setupTabs.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    /**
     * Shows a consent dialog that cannot be cancelled, and only while agreed is false. Accept
     * stores consent and asks for notification permission; decline finishes the activity. The
     * agreed field keeps its value, and the stored flag takes effect when onCreate next reads it.
     */
    private void showTermsDialog() {
        if (!agreed) {
            final Dialog dialogAgree = new Dialog(this);
            dialogAgree.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialogAgree.setContentView(R.layout.dialog_terms);
            dialogAgree.setCancelable(false);

            // The window's own attributes are copied so that only width, height and animation
            // change. They are applied just before show.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(Objects.requireNonNull(dialogAgree.getWindow()).getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            WebView webView = dialogAgree.findViewById(R.id.zwebView);
            // Wraps gdprHtml in a page that uses white text on black and a font from the app's
            // assets, matching the pages the link handler swaps in.
            java.lang.String styleHtml = "<html><head><style type=\"text/css\">"
                    + "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}"
                    + "body {font-family: MyFont;color: #ffffff;text-align:left;background: #000000} "
                    + "a{color:#e5f11f; text-decoration:none; font-weight:bold;}"
                    + "</style></head>"
                    + "<body>"
                    + gdprHtml
                    + "</body></html>";
            // Links inside the dialog are matched by substring. /term.html shows the terms,
            // /index.html shows the policy, and youtube.com shows the GDPR text again, all without
            // leaving the dialog. Any other URL is handed to an external app. Returning true stops
            // the WebView loading the tapped URL itself.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                @SuppressLint("NewApi")
                public boolean shouldOverrideUrlLoading(WebView view, java.lang.String url) {
                    if (url.contains("/term.html")) {
                        view.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">"
                                + "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}"
                                + "body{font-family: MyFont;color: #ffffff;text-align:justify;background: #000000} "
                                + "a{color:#e5f11f; text-decoration:none; font-weight:bold;"
                                + "</style></head>"
                                + "<body>"
                                + termsHtml
                                + "</body></html>", null, null, null);
                    } else if (url.contains("/index.html")) {
                        view.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">"
                                + "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}"
                                + "body{font-family: MyFont;color: #ffffff;text-align:justify;background: #000000} "
                                + "a{color:#e5f11f; text-decoration:none; font-weight:bold;"
                                + "</style></head>"
                                + "<body>"
                                + policyHtml
                                + "</body></html>", null, null, null);
                    } else if (url.contains("youtube.com")) {
                        view.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">"
                                + "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/ubuntu_light.ttf\")}"
                                + "body{font-family: MyFont;color: #ffffff;text-align:justify;background: #000000} "
                                + "a{color:#e5f11f; text-decoration:none; font-weight:bold;"
                                + "</style></head>"
                                + "<body>"
                                + gdprHtml
                                + "</body></html>", null, null, null);
                    } else {
                        startActivitySafely(view.getContext(), new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    }
                    return true;
                }
            });

            // The HTML is passed inline with a null base URL. Links are caught by the client above
            // instead of being loaded.
            webView.loadDataWithBaseURL(null, styleHtml, "text/html;charset=UTF-8", "utf-8", null);

            // Consent is saved before the permission request. Dismissing last keeps the dialog on
            // screen until both calls have started.
            dialogAgree.findViewById(R.id.bt_accept).setOnClickListener(view -> {
                saveAgreed();
                requestNotificationPermission();
                dialogAgree.dismiss();
            });
            // Declining closes the dialog and leaves the activity, so the app cannot be used
            // without consent.
            dialogAgree.findViewById(R.id.bt_decline).setOnClickListener(view -> {
                dialogAgree.dismiss();
                finish();
            });

            // The enter and exit animation is part of the same layout params, and they are set on
            // the window in one call.
            lp.windowAnimations = R.style.dialogstyle;
            dialogAgree.getWindow().setAttributes(lp);

            dialogAgree.show();
        }
    }

    /**
     * Writes to the same file and key that onCreate reads. apply commits in the background, so the
     * value is visible in memory at once.
     */
    private void saveAgreed() {
        SharedPreferences.Editor prefsEditor = getSharedPreferences("prefs", MODE_PRIVATE).edit();
        prefsEditor.putBoolean("agreed", true);
        prefsEditor.apply();
    }

    /**
     * Shares plain text made of a string resource followed by packageName, and lets the user pick
     * the app that receives it.
     */
    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.inyodentapuak) + packageName);
        shareIntent.setType("text/plain");
        startActivitySafely(this, shareIntent);
    }

    /**
     * rewardCallback is replaced on every showInterstitial call, so every ad listener reports to
     * the most recent caller, whichever ad it belongs to.
     */
    public static InterstitialAdListener interstitialListener;
    public static SourceDialogs.SourceListener2 rewardCallback;

    /**
     * Shows at most one ad and reports how it ended. The callback gets onAdClosed after a shown ad
     * hides, and onAdFailed when none is ready or display fails. Status "0" tries the Audience
     * Network interstitial, then the MAX rewarded ad, then the MAX interstitial. "1" tries
     * rewarded, then interstitial. Any other value tries interstitial, then rewarded. For example,
     * status "1" with no rewarded ad ready but an interstitial ready shows the interstitial.
     */
    public static void showInterstitial(Context context, Boolean isSimple, SourceDialogs.SourceListener2 callback) {
        rewardCallback = callback;
        // Saved for the listeners, which cast it to Activity when they reload the rewarded ad
        // after this call has returned.
        appContext = context;
        if (status.equals("0")) {
            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                // Dismissal is handled by interstitialListener from initAds, which calls
                // onAdClosed and loads the next ad.
                fbInterstitial.show();
            } else {
                if (maxReward != null && maxReward.isReady()) {
                    // The listener is set again before every show, replacing the timer's listener
                    // or an earlier one, so this call's outcome reaches rewardCallback.
                    maxReward.setListener(new MaxRewardedAdListener() {
                        @Override
                        public void onRewardedVideoStarted(MaxAd ad) {

                        }

                        @Override
                        public void onRewardedVideoCompleted(MaxAd ad) {

                        }

                        @Override
                        public void onUserRewarded(MaxAd ad, MaxReward reward) {

                        }

                        @Override
                        public void onAdLoaded(MaxAd ad) {

                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                            rewardCallback.onAdFailed();
                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {

                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {
                            rewardCallback.onAdClosed();
                            // A rewarded ad that has just been hidden is usually not ready, so
                            // this normally creates and loads a fresh one for the next call.
                            if (!maxReward.isReady()) {
                                maxReward = MaxRewardedAd.getInstance(rewardId, (Activity) appContext);
                                maxReward.loadAd();
                            }
                        }

                        @Override
                        public void onAdLoadFailed(java.lang.String adUnitId, MaxError error) {

                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {

                        }
                    });
                    maxReward.showAd();
                } else {
                    // Falls back to the interstitial when no rewarded ad is ready.
                    if (maxInterstitial != null && maxInterstitial.isReady()) {
                        maxInterstitial.setListener(new MaxAdListener() {
                            @Override
                            public void onAdLoaded(MaxAd ad) {

                            }

                            @Override
                            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                                rewardCallback.onAdFailed();
                            }

                            @Override
                            public void onAdClicked(MaxAd ad) {

                            }

                            @Override
                            public void onAdHidden(MaxAd ad) {
                                rewardCallback.onAdClosed();
                            }

                            @Override
                            public void onAdLoadFailed(java.lang.String adUnitId, MaxError error) {
                                // A load failure that arrives while this listener is attached is
                                // also reported as a failure to the caller.
                                rewardCallback.onAdFailed();
                            }

                            @Override
                            public void onAdDisplayed(MaxAd ad) {

                            }
                        });
                        maxInterstitial.showAd();
                    } else {
                        // No ad of any kind is ready, so the caller learns of the failure at once
                        // and no ad is shown.
                        rewardCallback.onAdFailed();
                    }
                }
            }
        } else if (status.equals("1")) {
            // Status "1" skips the Audience Network ad and prefers the rewarded ad.
            if (maxReward != null && maxReward.isReady()) {
                maxReward.setListener(new MaxRewardedAdListener() {
                    @Override
                    public void onRewardedVideoStarted(MaxAd ad) {

                    }

                    @Override
                    public void onRewardedVideoCompleted(MaxAd ad) {

                    }

                    @Override
                    public void onUserRewarded(MaxAd ad, MaxReward reward) {

                    }

                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        rewardCallback.onAdFailed();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        rewardCallback.onAdClosed();
                        if (!maxReward.isReady()) {
                            maxReward = MaxRewardedAd.getInstance(rewardId, (Activity) appContext);
                            maxReward.loadAd();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(java.lang.String adUnitId, MaxError error) {

                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }
                });
                maxReward.showAd();
            } else {
                // Second choice for status "1", with the same callbacks as the interstitial path
                // above.
                if (maxInterstitial != null && maxInterstitial.isReady()) {
                    maxInterstitial.setListener(new MaxAdListener() {
                        @Override
                        public void onAdLoaded(MaxAd ad) {

                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                            rewardCallback.onAdFailed();
                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {

                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {
                            rewardCallback.onAdClosed();
                        }

                        @Override
                        public void onAdLoadFailed(java.lang.String adUnitId, MaxError error) {
                            rewardCallback.onAdFailed();
                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {

                        }
                    });
                    maxInterstitial.showAd();
                } else {
                    rewardCallback.onAdFailed();
                }
            }
        } else {
            // Any status other than "0" or "1" prefers the interstitial and falls back to the
            // rewarded ad.
            if (maxInterstitial != null && maxInterstitial.isReady()) {
                maxInterstitial.setListener(new MaxAdListener() {
                    @Override
                    public void onAdLoaded(MaxAd ad) {

                    }

                    @Override
                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                        rewardCallback.onAdFailed();
                    }

                    @Override
                    public void onAdClicked(MaxAd ad) {

                    }

                    @Override
                    public void onAdHidden(MaxAd ad) {
                        rewardCallback.onAdClosed();
                    }

                    @Override
                    public void onAdLoadFailed(java.lang.String adUnitId, MaxError error) {
                        rewardCallback.onAdFailed();
                    }

                    @Override
                    public void onAdDisplayed(MaxAd ad) {

                    }
                });
                maxInterstitial.showAd();
            } else {
                if (maxReward != null && maxReward.isReady()) {
                    maxReward.setListener(new MaxRewardedAdListener() {
                        @Override
                        public void onRewardedVideoStarted(MaxAd ad) {

                        }

                        @Override
                        public void onRewardedVideoCompleted(MaxAd ad) {

                        }

                        @Override
                        public void onUserRewarded(MaxAd ad, MaxReward reward) {

                        }

                        @Override
                        public void onAdLoaded(MaxAd ad) {

                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                            // In this path the rewarded ad reloads after a failed display. Hiding
                            // only reports onAdClosed and leaves the reload to the timer.
                            rewardCallback.onAdFailed();
                            if (!maxReward.isReady()) {
                                maxReward = MaxRewardedAd.getInstance(rewardId, (Activity) appContext);
                                maxReward.loadAd();
                            }
                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {

                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {
                            rewardCallback.onAdClosed();
                        }

                        @Override
                        public void onAdLoadFailed(java.lang.String adUnitId, MaxError error) {

                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {

                        }
                    });
                    maxReward.showAd();
                } else {
                    // Neither MAX ad is ready, so the caller is told at once.
                    rewardCallback.onAdFailed();
                }
            }
        }
    }

    /**
     * Static slot for a MAX banner, shared by all instances.
     */
    public static MaxAdView maxBanner;

    /**
     * Builds a message dialog that cannot be cancelled, from title and message, and shows it 1000
     * ms later through a Handler on the main looper. OK runs OkClickListener.
     */
    private void showMessageDialog() {
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        dlgAlert.setTitle(title);
        dlgAlert.setMessage(message);
        dlgAlert.setCancelable(false);
        dlgAlert.setPositiveButton("OK", new OkClickListener());
        new Handler().postDelayed(() -> dlgAlert.show(), 1000);
    }

    /**
     * When actionUrl is "*", OK only dismisses the dialog. Any other value is opened with
     * ACTION_VIEW, including the rate link that onCreate builds when no cached item exists. The
     * dialog cannot be cancelled, so OK is its only way out.
     */
    class OkClickListener implements DialogInterface.OnClickListener {
        OkClickListener() {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (actionUrl != null && actionUrl.equals("*")) {
                dialog.dismiss();
            } else {
                // Opens actionUrl in whatever app handles it.
                Intent goToWeb = new Intent(Intent.ACTION_VIEW);
                goToWeb.setData(Uri.parse(actionUrl));
                startActivitySafely(HomeActivity.this, goToWeb);
            }
        }
    }

    /**
     * Registered in a field initializer, so registration happens before the activity starts, which
     * registerForActivityResult requires. The lambda only unboxes the result, so the grant outcome
     * changes nothing here.
     */
    private final ActivityResultLauncher<java.lang.String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> isGranted.booleanValue());

    /**
     * Asks for notifications in the way each API level allows. API 33 and newer use the runtime
     * permission, and older versions show the settings dialog when notifications are off.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            java.lang.String permission = Manifest.permission.POST_NOTIFICATIONS;
            int permissionCheck = ContextCompat.checkSelfPermission(this, permission);
            // Launches the system prompt only when the permission is missing and no rationale is
            // due. When a rationale is due, nothing is asked.
            if (permissionCheck != PackageManager.PERMISSION_GRANTED && !shouldShowRequestPermissionRationale(permission)) {
                permissionLauncher.launch(permission);
            }
        }
        //Android 12 (API 32) ke bawah request Notification dialog
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // notificationsEnabled also counts a blocked channel as disabled, so the dialog
            // appears in that case too.
            if (!notificationsEnabled()) {
                showNotifDialog(true);
            }
        }

    }

    /**
     * Each startRewardTimer call replaces the static timer. ownRewardTimer keeps the timer this
     * instance started, so onDestroy cancels that one.
     */
    public static Timer rewardTimer;
    private Timer ownRewardTimer;


    /**
     * Every 30 s, after a first delay of 500 ms, makes sure a rewarded ad exists and is loading or
     * ready. The task runs on the Timer's own thread, not the main thread. context must be an
     * Activity because of the cast in getInstance.
     */
    public static void startRewardTimer(Context context) {
        rewardTimer = new Timer();
        rewardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A ready rewarded ad is left alone, so the timer never replaces one that
                // showInterstitial could use.
                if (maxReward != null && maxReward.isReady()) {
                    Log.w("act", "calltimer: reward null atau sudah ready");
                } else {
                    // Fills rewardId from a new store when it is null or empty, so the timer also
                    // works if it runs before onCreate has set it.
                    if (rewardId == null || rewardId.isEmpty()) {
                        configStore = new AdsConfig(context.getApplicationContext());
                        rewardId = configStore.getValue("APPLOVINREWARD");
                    }
                    // Initialises the SDK again before every load; the callback does nothing.
                    AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                        @Override
                        public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {

                        }
                    });
                    AppLovinSdk.getInstance(context).setMediationProvider("max");

                    // Attaches a listener that reloads on its own. showInterstitial replaces it
                    // before it shows an ad.
                    maxReward = MaxRewardedAd.getInstance(rewardId, (Activity) context);
                    maxReward.setListener(new MaxRewardedAdListener() {
                        @Override
                        public void onRewardedVideoStarted(MaxAd ad) {

                        }

                        @Override
                        public void onRewardedVideoCompleted(MaxAd ad) {

                        }

                        @Override
                        public void onUserRewarded(MaxAd ad, MaxReward reward) {

                        }

                        @Override
                        public void onAdLoaded(MaxAd ad) {

                        }

                        @Override
                        public void onAdDisplayFailed(MaxAd ad, MaxError error) {

                        }

                        @Override
                        public void onAdClicked(MaxAd ad) {

                        }

                        @Override
                        public void onAdHidden(MaxAd ad) {
                            // Reports closure to the current caller and starts a new load for the
                            // next show.
                            rewardCallback.onAdClosed();
                            maxReward = MaxRewardedAd.getInstance(rewardId, (Activity) context);
                            maxReward.loadAd();
                        }

                        @Override
                        public void onAdLoadFailed(java.lang.String adUnitId, MaxError error) {
                            // A failed load retries at once, independent of the 30 s period, and
                            // each retry gets a new instance from getInstance.
                            Log.w("act", "calltimer: reward load failed, req ulang");
                            maxReward = MaxRewardedAd.getInstance(rewardId, (Activity) context);
                            maxReward.loadAd();
                        }

                        @Override
                        public void onAdDisplayed(MaxAd ad) {

                        }
                    });

                    Log.w("act", "calltimer: load reward");
                    // The load starts after the listener is attached, so a failure is caught by
                    // the retry above.
                    maxReward.loadAd();
                }
            }
        }, 500, 30000);
    }

    /**
     * Opens donateUrl for viewing.
     */
    private void openDonateLink() {
        Uri uri = Uri.parse(donateUrl);
        if (uri != null) {
            Intent browserIntent = new Intent("android.intent.action.VIEW", uri);
            // startActivitySafely passes ActivityNotFoundException through, so when no app can
            // view the link this catch retries with a chooser.
            try {
                startActivitySafely(this, browserIntent);
            } catch (ActivityNotFoundException e) {
                startActivitySafely(this, Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri), null));
            }
        }
    }

    /**
     * Must run after tabLayout, viewPager and the tab lists are set in onCreate.
     * setupWithViewPager builds the tabs from the adapter's page titles, so tab i matches page i.
     */
    private void setupTabs() {
        pagerAdapter = new PagerAdapter(getSupportFragmentManager());
        setupPages(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // Tab 0 is the recent page. It is hidden until there is history and stays in the adapter,
        // and onResume repeats this check.
        if (!historyHelper.hasHistory()) {
            Objects.requireNonNull(tabLayout.getTabAt(0)).view.setVisibility(View.GONE);
        } else {
            Objects.requireNonNull(tabLayout.getTabAt(0)).view.setVisibility(View.VISIBLE);
        }
        // Index 1 is the first category page. Without one, onCreate has shown the warning dialog.
        if (tabLayout.getTabAt(1) != null) {
            tabLayout.getTabAt(1).select();
        }

        // Added after the initial selection above.
        tabLayout.addOnTabSelectedListener(createTabListener(viewPager));
    }

    /**
     * Configures the home banner and the drawer: menu visibility, the toggle linked to the
     * toolbar, and the handling of each entry.
     */
    @SuppressLint("NonConstantResourceId")
    private void setupNavigation() {
        // With no rateTitle, the banner shows message and its button opens the rating dialog.
        if (rateTitle == null || rateTitle.isEmpty()) {
            rateText.setText(message);
            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showFeedbackDialog(false, false);
                }
            });
        } else {
            rateText.setText(rateTitle);
            // The label depends on whether donateUrl is a store details link. Either way, the
            // click opens donateUrl.
            if (donateUrl.contains("play.google.com/store/apps/details")) {
                rateButton.setText("INSTALL");
            } else {
                rateButton.setText("DONATE");
            }

            rateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDonateLink();
                }
            });
        }

        // The drawer is found here and not in onCreate, because only this method and its listeners
        // use it.
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.navigation_view);

        Menu menu = navigationView.getMenu();
        MenuItem groupMenu = menu.findItem(R.id.menu_go_group);
        MenuItem animeTab = menu.findItem(R.id.Anime);
        MenuItem movieTab = menu.findItem(R.id.Movies);
        MenuItem seasonTab = menu.findItem(R.id.Series);
        MenuItem drakorTab = menu.findItem(R.id.Drakor);

        // An empty facebookUrl hides the entry that opens the social dialog.
        if (facebookUrl.isEmpty()) {
            groupMenu.setVisible(false);
        }
        // menuEnabled "0" hides all four category entries, which leaves the current category
        // fixed.
        if (menuEnabled != null && menuEnabled.equals("0")) {
            animeTab.setVisible(false);
            movieTab.setVisible(false);
            seasonTab.setVisible(false);
            drakorTab.setVisible(false);
        }

        // The toggle links the drawer to the toolbar's navigation button. Its overrides only call
        // super.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(HomeActivity.this, drawerLayout, toolbar,
                R.string.drawkaniak, R.string.drawkama) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // The custom menu icon is set here, and syncState makes the indicator match the drawer's
        // current open or closed state.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
        actionBarDrawerToggle.setHomeAsUpIndicator(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu, getTheme()));
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        // Closes the drawer first, then acts on the entry. Every branch returns true, so the
        // tapped entry is shown as selected.
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawers();
            switch (item.getItemId()) {
                // Opens the info screen on top of this activity.
                case R.id.urangjot:
                    startActivitySafely(HomeActivity.this, new Intent(HomeActivity.this, InfoActivity.class));
                    return true;
                case R.id.kitapenga:
                    shareApp();
                    return true;
                case R.id.Anime:
                    // Changing the category writes into the first item of AppDataCache.cachedItems,
                    // which contentList shares. The activity then restarts with its own intent and
                    // no animation, and the new onCreate reads the new category. This needs
                    // contentList to hold at least one item.
                    contentList.get(0).setCategoryName("Anime");
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(0, 0);
                    startActivitySafely(HomeActivity.this, intent);
                    overridePendingTransition(0, 0);
                    finish();
                    return true;
                // Same restart as the Anime entry; onCreate maps this name to category id "1".
                case R.id.Movies:
                    contentList.get(0).setCategoryName("Movies");
                    Intent intent2 = getIntent();
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(0, 0);
                    startActivitySafely(HomeActivity.this, intent2);
                    overridePendingTransition(0, 0);
                    finish();
                    return true;
                // Stored as "Seasons", which onCreate maps to category id "3".
                case R.id.Series:
                    contentList.get(0).setCategoryName("Seasons");
                    Intent intent3 = getIntent();
                    intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(0, 0);
                    startActivitySafely(HomeActivity.this, intent3);
                    overridePendingTransition(0, 0);
                    finish();
                    return true;
                // Same restart; onCreate maps this name to category id "2".
                case R.id.Drakor:
                    contentList.get(0).setCategoryName("Drakor");
                    Intent intent4 = getIntent();
                    intent4.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    overridePendingTransition(0, 0);
                    startActivitySafely(HomeActivity.this, intent4);
                    overridePendingTransition(0, 0);
                    finish();
                    return true;
                // Opens the rating form. The second argument picks the request form instead, as
                // the next entry does.
                case R.id.menu_go_rate:
                    showFeedbackDialog(false, false);
                    return true;
                case R.id.menu_go_req:
                    showFeedbackDialog(false, true);
                    return true;
                case R.id.menu_go_group:
                    showSocialDialog();
                    return true;
                // Opens DictionaryActivity on top of this activity.
                case R.id.kamusocanti:
                    startActivitySafely(HomeActivity.this, new Intent(HomeActivity.this, DictionaryActivity.class));
                    return true;
                default:
                    return true;
            }
        });
    }

    /**
     * Shows a cancellable dialog near the bottom of the screen, with a transparent background and
     * no dimming behind it. Its OK button opens this app's notification settings in the form each
     * API level accepts, then cancels the dialog.
     */
    public void showNotifDialog(boolean closeApp) {
        notifDialog = new Dialog(this, R.style.Theme_Dialog);
        notifDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        notifDialog.setCancelable(true);
        notifDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = notifDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Changes the size of this activity's window, not the dialog's. The dialog's position
        // comes from the gravity set below.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        // Clears the dim flag, so the screen behind the dialog stays at full brightness.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);

        notifDialog.setCancelable(true);
        notifDialog.setContentView(R.layout.dialog_notif);
        Button ok = notifDialog.findViewById(R.id.button_oke);
        ok.setOnClickListener(view -> {

            //Untuk Android 8 (API 26) ke atas
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                startActivitySafely(HomeActivity.this, intent);
            }

            //Untuk Android di bawah 8 (API 26)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

                // Below API 26 the package and uid go in as the plain extras "app_package" and
                // "app_uid".
                intent.putExtra("app_package", getPackageName());
                intent.putExtra("app_uid", getApplicationInfo().uid);

                startActivitySafely(HomeActivity.this, intent);
            }

            notifDialog.cancel();
        });
        notifDialog.show();
    }

    /**
     * Builds the rating dialog, or the movie request form when isRequest is true. A high rating
     * opens the store listing, and a lower one swaps in the feedback form. When afterVerify is
     * true, cancelling, sending feedback or pressing Back also finishes the activity.
     */
    public void showFeedbackDialog(boolean afterVerify, boolean isRequest) {
        infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.dialog_feedback);
        // Used to record under NOT_RATE_APP that the user has rated or given feedback.
        PrefsHelper prefsHelper = new PrefsHelper(getApplicationContext());
        contentText = infoDialog.findViewById(R.id.content);
        contentText.setText(message);
        Button btCancel = infoDialog.findViewById(R.id.button_cancel);
        Button btSendFeedback = infoDialog.findViewById(R.id.buttun_send_feedback);
        Button btCancelRequest = infoDialog.findViewById(R.id.button_cancel_request);
        Button btSendRequest = infoDialog.findViewById(R.id.buttun_send_request);
        RatingBar ratingBar = infoDialog.findViewById(R.id.AppCompatRatingBar_dialog_rating_app);
        LinearLayout feedbackLayout = infoDialog.findViewById(R.id.linear_layout_feedback);
        LinearLayout rateLayout = infoDialog.findViewById(R.id.linear_layout_rate);
        // The layout holds three sections. Only one of request or rate starts visible, and
        // feedback appears after a low rating.
        if (isRequest) {
            LinearLayout requestLayout = infoDialog.findViewById(R.id.linear_layout_request);
            requestLayout.setVisibility(View.VISIBLE);
        } else rateLayout.setVisibility(View.VISIBLE);

        Objects.requireNonNull(infoDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(infoDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.dismiss();
                // With afterVerify, leaving the dialog also ends the activity.
                if (afterVerify) finish();
            }
        });

        btCancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infoDialog.dismiss();
            }
        });

        EditText etFeedback = infoDialog.findViewById(R.id.edit_text_feed_back);
        btSendFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In prompt mode, where rateTitle is empty, sending feedback also hides the home
                // banner.
                if (rateTitle.isEmpty()) {
                    HomeActivity.this.rateLayout.setVisibility(View.GONE);
                }

                prefsHelper.save("NOT_RATE_APP", "TRUE");
                // Sends the feedback as one request URL built from resource strings decoded with a
                // config key, config values, the app version and the device info. Only the user's
                // text is URI-encoded. FetchTask returns at once, so the snackbar confirms before
                // any reply arrives.
                new FetchTask().execute(CipherUtil.decode(getString(R.string.ootrqoussprrsrsou), ConfigProvider.getInstance().getApiKey(1)) + CipherUtil.decode(getString(R.string.qtpqsrpupqrtppqtu), ConfigProvider.getInstance().getApiKey(1)) + "Feedback rating navigasi: " + Uri.encode(etFeedback.getText().toString()) + CipherUtil.decode(getString(R.string.usrspuqousptuposo), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2) + CipherUtil.decode(getString(R.string.pqtsrptqotqoosrop), ConfigProvider.getInstance().getApiKey(1)) + VersionInfo.getVersion() + CipherUtil.decode(getString(R.string.qtoprososottrprqu), ConfigProvider.getInstance().getApiKey(1)) + EnvInfo.getDeviceInfo(HomeActivity.this) + CipherUtil.decode(getString(R.string.qtsupoossqosruutu), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2) + CipherUtil.decode(getString(R.string.ptsouoortpquqqtup), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessNum());
                Snackbar.make(rootView, R.string.mokadih, Snackbar.LENGTH_SHORT).show();

                infoDialog.dismiss();
                if (afterVerify) finish();
            }
        });

        EditText etRequest = infoDialog.findViewById(R.id.edit_text_request);
        btSendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same request shape as feedback, with a "Request movie" label and one different
                // decoded segment. Nothing is written to PrefsHelper, and the activity is never
                // finished.
                new FetchTask().execute(CipherUtil.decode(getString(R.string.ootrqoussprrsrsou), ConfigProvider.getInstance().getApiKey(1)) + CipherUtil.decode(getString(R.string.qtpqsrpupqrtppqtu), ConfigProvider.getInstance().getApiKey(1)) + "Request movie: " + Uri.encode(etRequest.getText().toString()) + CipherUtil.decode(getString(R.string.usrspuqousptuposo), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2) + CipherUtil.decode(getString(R.string.pqtsrptqotqoosrop), ConfigProvider.getInstance().getApiKey(1)) + VersionInfo.getVersion() + CipherUtil.decode(getString(R.string.qtoprososottrprqu), ConfigProvider.getInstance().getApiKey(1)) + EnvInfo.getDeviceInfo(HomeActivity.this) + CipherUtil.decode(getString(R.string.tooqpqpqstprsqoqt), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessKey() + ConfigProvider.getInstance().getApiKey(2) + CipherUtil.decode(getString(R.string.ptsouoortpquqqtup), ConfigProvider.getInstance().getApiKey(1)) + ConfigProvider.getInstance().getAccessNum());
                Snackbar.make(rootView, R.string.basaba, Snackbar.LENGTH_SHORT).show();

                infoDialog.dismiss();
            }
        });

        // Only changes made by the user count. A rating above 4, such as 4.5 or 5, goes to the
        // store. A rating of 4 or less, such as 3, replaces the stars with the feedback form.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                if (fromUser) {
                    if (rating > 4) {
                        if (rateTitle.isEmpty()) {
                            HomeActivity.this.rateLayout.setVisibility(View.GONE);
                        }
                        final java.lang.String appPackageName = getApplication().getPackageName();
                        try {
                            // Tries the market: scheme first. If no app handles it, the catch
                            // falls back to the web store address.
                            startActivitySafely(HomeActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivitySafely(HomeActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        prefsHelper.save("NOT_RATE_APP", "TRUE");
                        infoDialog.dismiss();
                    } else {
                        feedbackLayout.setVisibility(View.VISIBLE);
                        rateLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Back dismisses the dialog and, with afterVerify, finishes the activity. Returning false
        // also lets the dialog apply its own Back handling.
        infoDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    infoDialog.dismiss();
                    if (afterVerify) finish();
                }
                return false;
            }
        });

        lp.windowAnimations = R.style.dialogstyle;
        infoDialog.getWindow().setAttributes(lp);
        infoDialog.show();
    }

    /**
     * From API 26, returns false when notifications are off for the app or any channel has
     * importance NONE. With no channels, the loop passes and the result is true. Below API 26 it
     * defers to NotificationManagerCompat.
     */
    public boolean notificationsEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.areNotificationsEnabled()) {
                return false;
            }

            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            for (NotificationChannel channel : channels) {
                if (channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }

            return true;
        }
        return NotificationManagerCompat.from(getApplicationContext()).areNotificationsEnabled();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters. The store is read before initAds and startRewardTimer use the static ids, the
     * cached item fills the display fields before categoryId is derived, and tabs are built after
     * setupNavigation and after the views they use are found.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        recentTitle = "Recent Watched";
        historyHelper = new LocalStore(getApplicationContext());

        // Both fields point at one store. The static one may later be replaced by another instance
        // or by an ad method.
        configStore = ownConfigStore = new AdsConfig(getBaseContext());
        entries = configStore.getEntries();

        // IDS is parsed below. For example, "12" gives 12, and text that is not a number makes
        // Integer.parseInt throw.
        ids = configStore.getValue("IDS");

        // These overwrite the static ad fields on every onCreate, so initAds below skips its own
        // reload.
        interstitialId = configStore.getValue("APPLOVININTER");
        rewardId = configStore.getValue("APPLOVINREWARD");
        fbInterstitialId = configStore.getValue("FBINTER");
        status = configStore.getValue("STATUS");

        commTitle = configStore.getValue("titlecomm");
        commContent = configStore.getValue("contentcomm");
        facebookUrl = configStore.getValue("fb");
        instagramUrl = configStore.getValue("ig");
        telegramUrl = configStore.getValue("tele");

        // Stays 0 when IDS is null or empty.
        int count = 0;

        if (ids != null && !ids.equals("")) {
            count = Integer.parseInt(ids);
        }

        // initAds runs before the timer starts, so on the first run both create ads from the same
        // ids.
        initAds(this);
        startRewardTimer(this);
        // Saved right after the static timer is replaced, so this instance cancels its own timer
        // even if another instance starts one later.
        ownRewardTimer = rewardTimer;

        rateButton = findViewById(R.id.bt_ratenow);
        rateText = findViewById(R.id.rateapp);
        icon = findViewById(R.id.ic_img);
        rateLayout = findViewById(R.id.ratehome);

        prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // Consent from an earlier run decides whether the terms dialog is shown.
        agreed = prefs.getBoolean("agreed", false);

        ArrayList<CachedItem> items = AppDataCache.cachedItems;

        if (items != null && !items.isEmpty()) {

            // Shares the cached list object, so the drawer's change to the category is still there
            // when the activity restarts.
            contentList = AppDataCache.cachedItems;
            CachedItem content = contentList.get(0);

            title = content.getTitle();
            rateFlag = content.getRateFlag();
            actionUrl = content.getActionUrl();
            donateUrl = content.getDonateUrl();
            message = content.getMessage();
            gdprHtml = content.getGdprHtml();
            termsHtml = content.getTermsHtml();
            policyHtml = content.getPolicyHtml();
            rateTitle = content.getRateTitle();
            imageUrl = content.getImageUrl();
            categoryName = content.getCategoryName();
            menuEnabled = content.getMenuEnabled();
        } else {
            actionUrl = getResources().getString(R.string.rate) + getPackageName();
            termsHtml = getResources().getString(R.string.term);
            policyHtml = getResources().getString(R.string.term);
            gdprHtml = getResources().getString(R.string.gdpr_privacy_policy);
        }

        // Maps the category name to the categoryId that entries are filtered by: Anime is "0",
        // Movies "1", Drakor "2", Seasons "3". Any other name, or none, leaves categoryId null, and
        // then no entry matches.
        switch (Objects.toString(categoryName, "")) {
            case "Seasons":
                categoryId = "3";
                break;
            case "Movies":
                categoryId = "1";
                break;
            case "Drakor":
                categoryId = "2";
                break;
            case "Anime":
                categoryId = "0";
                break;
        }

        // The icon only shows in donate or install mode, which a non-empty rateTitle selects.
        if (rateTitle != null && !rateTitle.isEmpty()) {
            com.bumptech.glide.Glide.with(this).load(imageUrl).into(icon);
        }

        if (rateFlag != null && rateFlag.equals("0")) {
            rateLayout.setVisibility(View.GONE);
        }

        // Shows the message alone. tabLayout stays null on this path, which is why onResume checks
        // title before using it.
        if (title != null && !title.isEmpty()) {
            showMessageDialog();
        } else {
            // Only entries whose category id matches categoryId become tabs. tabTitles and
            // tabIds are filled together, so the same index refers to the same entry in both
            // lists.
            for (int i = 0; i < entries.size(); i++) {
                ContentEntry entry = entries.get(i);
                if (entry.getCategoryId().equals(categoryId)) {
                    tabTitles.add(entry.getName());
                    tabIds.add(entry.getId());
                }
            }
            if (tabTitles.isEmpty()) {
                // With no entry of this category, the activity cannot show content. This dialog
                // cannot be cancelled and finishes the activity when OK is pressed.
                android.app.AlertDialog.Builder dlgAlert = new android.app.AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
                dlgAlert.setTitle(getString(R.string.warn));
                dlgAlert.setCancelable(false);
                dlgAlert.setMessage(getString(R.string.kipehang));
                dlgAlert.setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
                android.app.AlertDialog alertDialog = dlgAlert.create();
                alertDialog.show();
            }

            // The LOGOUT extra finishes the activity, but setup below still runs until onCreate
            // returns.
            boolean isLoggingOut = getIntent().getBooleanExtra("LOGOUT", false);
            if (isLoggingOut) {
                finish();
            }

            packageName = getApplicationContext().getPackageName();
            tabLayout = findViewById(R.id.tab_layout);
            viewPager = findViewById(R.id.view_pager);
            toolbar = findViewById(R.id.toolbar);

            toolbar.setTitleTextColor(getColor(R.color.putiah));

            setSupportActionBar(toolbar);

            // The content root is used as the anchor of the snackbars in the feedback dialog.
            rootView = findViewById(android.R.id.content);

            // The home button shows the menu icon; the drawer toggle in setupNavigation takes over
            // its handling.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
            }

            setupNavigation();
            setupTabs();

            // Runs 2000 ms later on the main looper, after the tabs and drawer are on screen.
            if (!agreed) {
                new Handler().postDelayed(() -> showTermsDialog(), 2000);
            }
        }
    }

    /**
     * Adds the search action. Submitting a query opens SearchResultActivity, and losing focus
     * collapses and clears the field.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.manuutamo, menu);
        MenuItem searchItem = menu.findItem(R.id.ibalpunsamo);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                // Collapsing and clearing on focus loss returns the toolbar to its normal state.
                MenuItemCompat.collapseActionView(searchItem);
                searchView.setQuery("", false);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(java.lang.String title) {
                Intent intent = new Intent(HomeActivity.this, SearchResultActivity.class);
                // The query is passed under the key "ibalpunsamo".
                intent.putExtra("ibalpunsamo", title);
                startActivitySafely(HomeActivity.this, intent);
                searchView.clearFocus();
                // Clearing focus collapses the field through the focus listener above. Returning
                // false also lets SearchView run its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(java.lang.String newText) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // configStore is static and may already hold the store of a newer activity, so this closes
        // the store this activity opened, and cancels the reward timer it started.
        ownConfigStore.close();
        ownRewardTimer.cancel();
        super.onDestroy();
        // The field is static, so it is cleared as well as dismissed, and a later instance starts
        // with null.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Checks history again each time the activity returns, so the recent tab appears once
     * something has been watched. The title check is needed because tabLayout is only set when no
     * message dialog was shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (title == null || title.isEmpty()) {
            if (!historyHelper.hasHistory()) {
                Objects.requireNonNull(tabLayout.getTabAt(0)).view.setVisibility(View.GONE);
            } else {
                Objects.requireNonNull(tabLayout.getTabAt(0)).view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows commTitle and commContent with one row each for Facebook, Instagram and Telegram.
     * Tapping a row opens its link and dismisses the dialog, with a chooser fallback when no app
     * handles the link.
     */
    public void showSocialDialog() {
        infoDialog = new Dialog(this);
        infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        infoDialog.setContentView(R.layout.dialog_social);

        TextView commTitleText = infoDialog.findViewById(R.id.title);
        TextView commContentText = infoDialog.findViewById(R.id.content);

        commTitleText.setText(commTitle);
        commContentText.setText(commContent);

        LinearLayout laySosmFb = infoDialog.findViewById(R.id.fblay);
        LinearLayout laySosmIg = infoDialog.findViewById(R.id.iglay);
        LinearLayout laySosmTele = infoDialog.findViewById(R.id.telelay);


        Objects.requireNonNull(infoDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(infoDialog.getWindow().getAttributes());
        // Unlike the feedback dialog, this one wraps its content in both directions.
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        infoDialog.findViewById(R.id.bt_close).setOnClickListener(view -> {
            infoDialog.dismiss();
        });

        laySosmFb.setOnClickListener(view -> {
            try {
                // startActivitySafely passes ActivityNotFoundException through, so a link no app
                // can view falls back to a chooser.
                startActivitySafely(HomeActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
            } catch (ActivityNotFoundException anfe) {
                startActivitySafely(HomeActivity.this, Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)), null));
            }
            infoDialog.dismiss();
        });

        laySosmIg.setOnClickListener(view -> {
            try {
                startActivitySafely(HomeActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl)));
            } catch (ActivityNotFoundException anfe) {
                startActivitySafely(HomeActivity.this, Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(instagramUrl)), null));
            }
            infoDialog.dismiss();
        });

        laySosmTele.setOnClickListener(view -> {
            try {
                startActivitySafely(HomeActivity.this, new Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl)));
            } catch (ActivityNotFoundException anfe) {
                startActivitySafely(HomeActivity.this, Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(telegramUrl)), null));
            }
            infoDialog.dismiss();
        });

        // Back dismisses the dialog. Returning false also lets the dialog apply its own Back
        // handling.
        infoDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    infoDialog.dismiss();
                }
                return false;
            }
        });

        lp.windowAnimations = R.style.dialogstyle;
        infoDialog.getWindow().setAttributes(lp);
        infoDialog.show();
    }

    // Logs the call and starts the activity; a null intent is ignored.
    public static void startActivitySafely(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    // Logs the call and starts the activity from a plain context; a null intent is ignored.
    private static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
