/*
 * Shows search results. The query arrives in the ibalpunsamo extra, is shown in the header through
 * the home_search_title format, and is passed into the api_search URL that MovieAdapter.load uses
 * to fill the screen.
 */
package com.draratia.hdmoviesonline2022;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.adapter.MovieAdapter;

/** The server's matches for the toolbar search query ("ibalpunsamo"). */
public class SearchResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_list);
        // If the extra is missing, query is null, and that null goes into both the title format
        // and the URL.
        String query = getIntent().getStringExtra("ibalpunsamo");
        TextView title = findViewById(R.id.home_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.home_search_title, query));
        MovieAdapter.load(findViewById(android.R.id.content), MovieAdapter.url(this, R.string.api_search, query));
    }
}
