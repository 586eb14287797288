/*
 * Shows the server's dictionary as a two-line list. The response text is parsed into rows, each
 * row becomes a word/meaning map, and a SimpleAdapter binds those maps to the platform's
 * simple_list_item_2 layout. The status text stays on screen until parsing succeeds and shows a
 * failure message when it does not.
 */
package com.draratia.hdmoviesonline2022;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.core.adapter.MovieAdapter;

/** The server's word list: one row per word with its meaning. */
public class DictionaryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_dictionary);
        TextView status = findViewById(R.id.home_status);
        MovieAdapter.fetch(MovieAdapter.url(this, R.string.api_dictionary, ""), text -> {
            ArrayList<Map<String, String>> words = new ArrayList<>();
            try {
                JSONArray array = MovieAdapter.rows(text);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Map<String, String> row = new HashMap<>();
                    // getString throws when a row has no word or no meaning, so a single bad row
                    // fails the whole list instead of being skipped.
                    row.put("word", o.getString("word"));
                    row.put("meaning", o.getString("meaning"));
                    words.add(row);
                }
            } catch (JSONException e) {
                // On failure the status view stays visible with the error text, and the list never
                // gets an adapter.
                status.setText(R.string.home_load_failed);
                return;
            }
            status.setVisibility(View.GONE);
            ListView list = findViewById(R.id.home_words);
            // The from and to arrays pair keys with views by position: word goes to text1 and
            // meaning to text2.
            list.setAdapter(new SimpleAdapter(this, words, android.R.layout.simple_list_item_2,
                    new String[]{"word", "meaning"}, new int[]{android.R.id.text1, android.R.id.text2}));
        });
    }
}
