package app.lib.adapter;

public interface SeasonClickListener {
    void onSeasonClick(int index);
}
