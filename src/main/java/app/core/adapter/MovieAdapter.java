package app.core.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appcore.model.ContentEntry;
import com.appcore.util.CipherUtil;
import com.appcore.util.HttpTextClient;
import com.bumptech.glide.Glide;
import com.draratia.hdmoviesonline2022.ConfigProvider;
import com.draratia.hdmoviesonline2022.MovieDetailActivity;
import com.draratia.hdmoviesonline2022.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The movie grid of every list screen, plus the one place that fetches server text and parses
 * the movie-list JSON.
 */
public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.Holder> {

    public interface OnMovieClick {
        void onMovieClick(ContentEntry movie);
    }

    /** Gets the fetched text on the main thread, or null when the fetch failed. */
    public interface TextListener {
        void onText(String text);
    }

    private final ArrayList<ContentEntry> movies;
    private final OnMovieClick click;

    public MovieAdapter(ArrayList<ContentEntry> movies, OnMovieClick click) {
        this.movies = movies;
        this.click = click;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView poster;
        final TextView title;

        Holder(View view) {
            super(view);
            poster = view.findViewById(R.id.home_poster);
            title = view.findViewById(R.id.home_movie_title);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_movie_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ContentEntry movie = movies.get(position);
        holder.title.setText(movie.getTitle());
        Glide.with(holder.poster).load(movie.getThumbnail()).centerCrop().into(holder.poster);
        holder.itemView.setOnClickListener(v -> click.onMovieClick(movie));
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    private static class FetchTask extends AsyncTask<String, Void, String> {
        private final TextListener listener;

        FetchTask(TextListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... url) {
            try {
                return HttpTextClient.fetch(url[0]);
            } catch (IOException e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String text) {
            listener.onText(text);
        }
    }

    public static void fetch(String url, TextListener listener) {
        new FetchTask(listener).execute(url);
    }

    /** Server address + route token + parameter, each resource passed through CipherUtil.decode. */
    public static String url(Context context, int route, String param) {
        String key = ConfigProvider.getInstance().getApiKey(1);
        return CipherUtil.decode(context.getString(R.string.ootrqoussprrsrsou), key)
                + CipherUtil.decode(context.getString(route), key) + param;
    }

    /** The "kalbe" -> "gotyoudata" array of a list answer; throws on no or any other text. */
    public static JSONArray rows(String json) throws JSONException {
        if (json == null) {
            throw new JSONException("no answer");
        }
        return new JSONObject(json).getJSONObject("kalbe").getJSONArray("gotyoudata");
    }

    /** The movies of a movie-list answer, or null when the text is not one. */
    public static ArrayList<ContentEntry> parse(String json) {
        ArrayList<ContentEntry> list = new ArrayList<>();
        try {
            JSONArray array = rows(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ContentEntry movie = new ContentEntry();
                movie.setId(o.getString("sisi_el"));
                movie.setChannelName(o.optString("cname_el"));
                movie.setTitle(o.optString("texttitle_el"));
                movie.setRating(o.optString("cnrat_el"));
                movie.setCount(o.optString("cncount_el"));
                movie.setThumbnail(o.optString("cntumb_el"));
                movie.setSynopsis(o.optString("cnsynop_el"));
                movie.setDetail(o.optString("cndetail_el"));
                movie.setYear(o.optString("yago_el"));
                movie.setChannelFlag(o.optString("channel_flag_el"));
                movie.setStatus(o.optString("status_el"));
                list.add(movie);
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }

    public static void openDetail(Context context, ContentEntry movie) {
        Intent intent = new Intent(context, MovieDetailActivity.class)
                .putExtra("unid", movie.getId())
                .putExtra("unmee", movie.getTitle())
                .putExtra("unthum", movie.getThumbnail())
                .putExtra("descun", movie.getSynopsis())
                .putExtra("detum", movie.getDetail())
                .putExtra("ratun", movie.getRating())
                .putExtra("contun", movie.getCount())
                .putExtra("yago", movie.getYear())
                .putExtra("type", movie.getChannelFlag())
                .putExtra("statusseri", movie.getStatus());
        context.startActivity(intent);
    }

    /** Shows movies in the home_list layout under root; a null click opens the detail. */
    public static void show(View root, ArrayList<ContentEntry> movies, OnMovieClick click) {
        TextView status = root.findViewById(R.id.home_status);
        status.setText(R.string.home_no_movies);
        status.setVisibility(movies.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = root.findViewById(R.id.home_list);
        list.setLayoutManager(new GridLayoutManager(root.getContext(), 3));
        list.setAdapter(new MovieAdapter(movies, click != null ? click
                : movie -> openDetail(root.getContext(), movie)));
    }

    /** Loads a movie list from the server into the home_list layout under root. */
    public static void load(View root, String url) {
        TextView status = root.findViewById(R.id.home_status);
        status.setText(R.string.home_loading);
        fetch(url, text -> {
            ArrayList<ContentEntry> movies = parse(text);
            if (movies == null) {
                status.setText(R.string.home_load_failed);
            } else {
                show(root, movies, null);
            }
        });
    }
}
