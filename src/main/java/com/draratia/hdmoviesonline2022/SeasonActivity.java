package com.draratia.hdmoviesonline2022;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.appcore.model.MovieItem;

import java.util.ArrayList;

/** One season's episodes (from MovieDetailActivity.openSeason); a tap plays the episode. */
public class SeasonActivity extends AppCompatActivity {
    private final ArrayList<MovieItem> episodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String seasonSid = intent.getStringExtra("which");
        ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (MovieItem episode : intent.<MovieItem>getParcelableArrayListExtra("mListEpisode")) {
            if (episode.getParent() != null && episode.getParent().equals(seasonSid)) {
                episodes.add(episode);
                names.add(episode.getEpisodeName());
            }
        }
        setTitle(intent.getStringExtra("title") + " - " + intent.getStringExtra("titleseason"));
        ListView list = new ListView(this);
        list.setAdapter(names);
        list.setOnItemClickListener((parent, view, position, id) -> play(episodes.get(position)));
        setContentView(list);
    }

    /**
     * The player gets the extras MovieDetailActivity.startPlayer puts, built from this episode's
     * links and subtitles; DV links are named "Source n" with type "one", as DetailLoader does.
     */
    private void play(MovieItem episode) {
        String sid = episode.getEpisodeSid();
        ArrayList<String> names = new ArrayList<>(), types = new ArrayList<>(), links = new ArrayList<>();
        int count = 1;
        for (MovieItem link : getIntent().<MovieItem>getParcelableArrayListExtra("mListLink")) {
            if (sid.equals(link.getLinkSid())) {
                if ("DV".equals(link.getSrc())) {
                    names.add("Source " + count++);
                    types.add("one");
                } else {
                    names.add(link.getSrc());
                    types.add(link.getType());
                }
                links.add(link.getLink());
            }
        }
        ArrayList<String> subs = new ArrayList<>(), subUrls = new ArrayList<>();
        for (MovieItem sub : getIntent().<MovieItem>getParcelableArrayListExtra("mListSubs")) {
            if (sid.equals(sub.getSubSid())) {
                subs.add(sub.getSubLabel());
                subUrls.add(sub.getSubUrl());
            }
        }
        // The series' own extras (ratun, yago, typeclips, linkprior, prior, cikidipap, ...) pass through.
        Intent intent = new Intent(this, PlayerActivity.class).putExtras(getIntent());
        intent.putExtra("unid", sid);
        intent.putExtra("title", getIntent().getStringExtra("title") + " " + episode.getEpisodeName());
        intent.putExtra("subs", subs);
        intent.putExtra("subs_url", subUrls);
        intent.putExtra("src", names);
        intent.putExtra("type", types);
        intent.putExtra("link", links);
        startActivity(intent);
    }
}
