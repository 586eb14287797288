/*
 * Launcher screen: requests the config for the current app version and, when the answer parses,
 * stores it and opens HomeActivity. It then finishes itself, so Back does not return here. store
 * reads three sections: a config object, an entries array and a content array. It writes nothing
 * until every entry and content item has parsed and content is non-empty. Any JSONException,
 * including one from a null or empty response, leaves the user here with the no-config message.
 */
package com.draratia.hdmoviesonline2022;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.movieapp.model.CachedItem;
import com.movieapp.model.ContentEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

import app.core.adapter.MovieAdapter;
import app.lib.data.AdsConfig;

/**
 * The launcher: fetches the server config, stores it in AdsConfig and AppDataCache, then opens
 * HomeActivity. Without a config it says so.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_splash);
        TextView status = findViewById(R.id.home_status);
        status.setText(R.string.home_loading);
        MovieAdapter.fetch(MovieAdapter.url(this, R.string.api_config, VersionInfo.getVersion()), text -> {
            try {
                // A null response becomes an empty string, so it takes the same JSONException path
                // as malformed text instead of causing a NullPointerException.
                store(new JSONObject(text == null ? "" : text));
            } catch (JSONException e) {
                status.setText(R.string.home_no_config);
                return;
            }
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
    }

    private void store(JSONObject answer) throws JSONException {
        JSONObject config = answer.getJSONObject("config");
        JSONArray entryArray = answer.getJSONArray("entries");
        JSONArray contentArray = answer.getJSONArray("content");
        ArrayList<ContentEntry> entries = new ArrayList<>();
        for (int i = 0; i < entryArray.length(); i++) {
            JSONObject o = entryArray.getJSONObject(i);
            // Each entry needs id as an int and name and category_id as strings; if one is missing
            // or cannot be converted, the whole store is aborted.
            entries.add(new ContentEntry(o.getInt("id"), o.getString("name"), o.getString("category_id")));
        }
        ArrayList<CachedItem> items = new ArrayList<>();
        for (int i = 0; i < contentArray.length(); i++) {
            JSONObject o = contentArray.getJSONObject(i);
            CachedItem item = new CachedItem();
            // Content fields use optString, so a missing key becomes an empty string instead of an
            // error; only the config and entries sections are strict.
            item.setTitle(o.optString("title"));
            item.setRateFlag(o.optString("rate_flag"));
            item.setActionUrl(o.optString("action_url"));
            item.setDonateUrl(o.optString("donate_url"));
            item.setMessage(o.optString("message"));
            item.setGdprHtml(o.optString("gdpr"));
            item.setTermsHtml(o.optString("terms"));
            item.setPolicyHtml(o.optString("policy"));
            item.setRateTitle(o.optString("rate_title"));
            item.setImageUrl(o.optString("image_url"));
            item.setCategoryName(o.optString("category_name"));
            item.setMenuEnabled(o.optString("menu_enabled"));
            item.setContent(o.optString("content"));
            item.setStatus(o.optString("status"));
            items.add(item);
        }
        // An empty content array counts as a failed config, so HomeActivity is never opened
        // without content items.
        if (items.isEmpty()) {
            throw new JSONException("no content");
        }
        AdsConfig store = new AdsConfig(getApplicationContext());
        for (Iterator<String> keys = config.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every config value is read with getString, so numbers and booleans are saved in
            // string form.
            store.saveValue(key, config.getString(key));
        }
        store.saveEntries(entries);
        store.close();
        // The in-memory cache is replaced last, after the persistent saves, by assigning a new
        // list rather than adding to the old one.
        AppDataCache.cachedItems = items;
    }
}
