/*
 * Shows one server movie list. The title extra is put in the header, which is made visible, and
 * the which extra goes into the api_more URL that MovieAdapter.load uses to fill the screen's
 * content view.
 */
package com.draratia.hdmoviesonline2022;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.core.adapter.MovieAdapter;

/** A server movie list ("which") under the title the caller gives. */
public class MoreListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_list);
        TextView title = findViewById(R.id.home_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getIntent().getStringExtra("title"));
        MovieAdapter.load(findViewById(android.R.id.content),
                MovieAdapter.url(this, R.string.api_more, getIntent().getStringExtra("which")));
    }
}
