package app.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.appcore.model.MovieItem;
import com.bumptech.glide.Glide;
import com.draratia.hdmoviesonline2022.HomeActivity;
import com.draratia.hdmoviesonline2022.R;

import java.util.ArrayList;

import app.lib.source.SourceDialogs;

/** A series' seasons (poster and name); a tap reports its index, behind an interstitial when adBeforeOpen. */
public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.Holder> {
    private final Context context;
    private final ArrayList<MovieItem> seasons;
    private final boolean adBeforeOpen;
    private SeasonClickListener listener;

    public SeasonAdapter(Context context, ArrayList<MovieItem> seasons, Boolean adBeforeOpen) {
        this.context = context;
        this.seasons = seasons;
        this.adBeforeOpen = Boolean.TRUE.equals(adBeforeOpen);
    }

    public void setOnSeasonClickListener(SeasonClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.detail_season_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MovieItem season = seasons.get(position);
        holder.name.setText(season.getName());
        Glide.with(context).load(season.getImage()).into(holder.image);
        holder.itemView.setOnClickListener(v -> {
            if (listener == null) {
                return;
            }
            if (adBeforeOpen) {
                HomeActivity.showInterstitial(context, true, new SourceDialogs.SourceListener2() {
                    @Override
                    public void onAdClosed() {
                        listener.onSeasonClick(position);
                    }

                    @Override
                    public void onAdFailed() {
                        listener.onSeasonClick(position);
                    }
                });
            } else {
                listener.onSeasonClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.detail_season_name);
            image = view.findViewById(R.id.detail_season_image);
        }
    }
}
