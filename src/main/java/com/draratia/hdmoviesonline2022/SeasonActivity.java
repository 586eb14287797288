/*
 * Lists one season's episodes and starts PlayerActivity for the one tapped. onCreate keeps only
 * the episodes whose parent equals the season id in the which extra, adding them and their names
 * in the same order, so a list position indexes both. playerIntent then gathers that episode's
 * links and subtitles from the same intent by episode sid. It builds the player intent on a copy
 * of the caller's extras.
 */
package com.draratia.hdmoviesonline2022;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.appcore.model.MovieItem;

import java.util.ArrayList;

/** One season's episodes (from MovieDetailActivity.openSeason); a tap plays the episode. */
public class SeasonActivity extends AppCompatActivity {
    /**
     * Runs parallel to the adapter's names: row i of the list is episodes.get(i), which is why
     * both are filled in one loop.
     */
    private final ArrayList<MovieItem> episodes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String seasonSid = intent.getStringExtra("which");
        ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        // Precondition: the intent must carry mListEpisode, and playerIntent needs mListLink and
        // mListSubs too, because the loops iterate these extras directly.
        for (MovieItem episode : intent.<MovieItem>getParcelableArrayListExtra("mListEpisode")) {
            if (episode.getParent() != null && episode.getParent().equals(seasonSid)) {
                episodes.add(episode);
                names.add(episode.getEpisodeName());
            }
        }
        // With title "Foo" and titleseason "Season 1", the title bar reads "Foo - Season 1".
        setTitle(intent.getStringExtra("title") + " - " + intent.getStringExtra("titleseason"));
        ListView list = new ListView(this);
        list.setAdapter(names);
        list.setOnItemClickListener((parent, view, position, id) -> play(episodes.get(position)));
        setContentView(list);
    }

    private void play(MovieItem episode) {
        startActivity(playerIntent(this, getIntent(), episode, getIntent().getStringExtra("title")));
    }

    /**
     * The player intent for an episode: its own links (DV named "Source n", type "one", as the
     * detail screen names them) and subtitles; the series' other extras in `from` pass through.
     */
    static Intent playerIntent(Context context, Intent from, MovieItem episode, String seriesTitle) {
        String sid = episode.getEpisodeSid();
        ArrayList<String> names = new ArrayList<>(), types = new ArrayList<>(), links = new ArrayList<>();
        // count goes up only for DV links, so links [DV, XY, DV] get the names "Source 1", "XY",
        // "Source 2".
        int count = 1;
        for (MovieItem link : from.<MovieItem>getParcelableArrayListExtra("mListLink")) {
            // Calling equals on sid means a link with no linkSid is just skipped, but the episode
            // itself must have an episodeSid.
            if (sid.equals(link.getLinkSid())) {
                if ("DV".equals(link.getSrc())) {
                    names.add("Source " + count++);
                    types.add("one");
                } else {
                    names.add(link.getSrc());
                    types.add(link.getType());
                }
                // links stays index-aligned with names and types, since each matching link adds
                // exactly one entry to all three.
                links.add(link.getLink());
            }
        }
        ArrayList<String> subs = new ArrayList<>(), subUrls = new ArrayList<>();
        for (MovieItem sub : from.<MovieItem>getParcelableArrayListExtra("mListSubs")) {
            if (sid.equals(sub.getSubSid())) {
                subs.add(sub.getSubLabel());
                subUrls.add(sub.getSubUrl());
            }
        }
        // The series' own extras (ratun, yago, typeclips, linkprior, prior, cikidipap, ...) pass through.
        Intent intent = new Intent(context, PlayerActivity.class).putExtras(from);
        // These puts come after putExtras, so they replace any same-named extras from the series,
        // such as title, src, type and link.
        intent.putExtra("unid", sid);
        intent.putExtra("title", seriesTitle + " " + episode.getEpisodeName());
        intent.putExtra("subs", subs);
        intent.putExtra("subs_url", subUrls);
        intent.putExtra("src", names);
        intent.putExtra("type", types);
        intent.putExtra("link", links);
        return intent;
    }
}
