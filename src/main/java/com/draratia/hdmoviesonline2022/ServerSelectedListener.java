/*
 * Handles the server spinner inside the quality dialog. Each selection fills the list with that
 * server's rows and installs a tap handler for them. Tapping a row on another server, or another
 * quality, waits for an interstitial and then plays the row through PlayerActivity.playItem;
 * tapping the current row only resumes playback. Rows come from the allItems and playerItems that
 * listQualities built. The listener writes back playerItems, the static indices and the server
 * fields.
 */
package com.draratia.hdmoviesonline2022;

import android.view.View;
import android.widget.AdapterView;

import com.appcore.model.MovieItem;

import media.core.adapter.PlayerItemAdapter;
import app.lib.source.SourceDialogs;

import java.util.ArrayList;

class ServerSelectedListener implements AdapterView.OnItemSelectedListener
{
    final PlayerActivity activity;

    ServerSelectedListener(PlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
    {
        // A new list per selection, so the adapter built below never shares rows with the previous
        // one.
        activity.filteredItems = new ArrayList<>();
        // Rows are copied from allItems only when the spinner moved to a server other than the
        // last one listed; the first callback for the current server reuses playerItems.
        if (!activity.serverItems.get(position).getServerLabel().equals(activity.lastServerName))
        {
            activity.lastServerName = activity.serverItems.get(position).getServerLabel();
            // Each matching row is copied field by field; for a server other than the current one,
            // listQualities made a single HD row.
            for (int k = 0; k < activity.allItems.size(); k++)
            {
                if (activity.allItems.get(k).getServerName().equals(activity.serverItems.get(position).getServerLabel()))
                {
                    MovieItem playerItem = new MovieItem();
                    playerItem.setId(activity.allItems.get(k).getId());
                    playerItem.setTitle(activity.allItems.get(k).getTitle());
                    playerItem.setImageUrl(activity.allItems.get(k).getImageUrl());
                    playerItem.setServerName(activity.allItems.get(k).getServerName());
                    playerItem.setVideoUrl(activity.allItems.get(k).getVideoUrl());
                    playerItem.setQuality(activity.allItems.get(k).getQuality());
                    playerItem.setSize(activity.allItems.get(k).getSize());
                    playerItem.setDescription(activity.allItems.get(k).getDescription());
                    playerItem.setSubtitleUrl(activity.allItems.get(k).getSubtitleUrl());
                    playerItem.setEpisode(activity.allItems.get(k).getEpisode());
                    playerItem.setSeason(activity.allItems.get(k).getSeason());
                    activity.filteredItems.add(playerItem);
                }
            }
        } else {
            activity.filteredItems.addAll(activity.playerItems);
        }
        // A new adapter for the filtered rows replaces the one from showServerDialog.
        activity.serverAdapter = new PlayerItemAdapter(activity, activity.filteredItems, "player", true);
        activity.qualityList.setAdapter(activity.serverAdapter);
        // index is the tapped row within filteredItems; position is the spinner's server, captured
        // when this handler was installed.
        activity.serverAdapter.setOnItemClickListener(index -> {
            activity.playerItems.clear();
            // playerItems now refers to filteredItems, so playItem(index) reads the tapped row
            // from the list that was shown.
            activity.playerItems = activity.filteredItems;
            // A new server updates both static indices plus the server URL and name, also copied
            // to MovieDetailActivity when it is open. A new row on the same server updates only
            // the quality index. The same row just resumes playback.
            if (PlayerActivity.selectedServerIndex != position)
            {
                PlayerActivity.selectedServerIndex = position;
                PlayerActivity.selectedQualityIndex = index;
                // The server link and label come from serverItems at the spinner position.
                activity.serverUrl = activity.serverItems.get(position).getServerLink();
                activity.serverName = activity.serverItems.get(position).getServerLabel();
                if (MovieDetailActivity.instance != null)
                {
                    MovieDetailActivity.serverUrl = activity.serverUrl;
                    MovieDetailActivity.serverName = activity.serverName;
                }
                // The switch waits for the interstitial; both outcomes close the dialog, re-init
                // ads and play the tapped row, so a failed ad still switches. setSourceCallback
                // runs before the interstitial is shown.
                activity.setSourceCallback(new SourceDialogs.SourceListener2() {
                    @Override
                    public void onAdClosed()
                    {
                        activity.qualityDialog.dismiss();
                        HomeActivity.initAds(activity);
                        activity.playItem(index);
                    }

                    @Override
                    public void onAdFailed()
                    {
                        activity.qualityDialog.dismiss();
                        HomeActivity.initAds(activity);
                        activity.playItem(index);
                    }
                });
                // The interstitial decides when the switch happens; its callback then calls
                // playItem.
                HomeActivity.showInterstitial(activity, true, activity.sourceCallback);
            }
            else if (PlayerActivity.selectedQualityIndex != index)
            {
                PlayerActivity.selectedQualityIndex = index;
                activity.setSourceCallback(new SourceDialogs.SourceListener2() {
                    @Override
                    public void onAdClosed()
                    {
                        activity.qualityDialog.dismiss();
                        HomeActivity.initAds(activity);
                        activity.playItem(index);
                    }

                    @Override
                    public void onAdFailed()
                    {
                        activity.qualityDialog.dismiss();
                        HomeActivity.initAds(activity);
                        activity.playItem(index);
                    }
                });
                HomeActivity.showInterstitial(activity, true, activity.sourceCallback);
            }
            else
            {
                activity.player.setPlayWhenReady(true);
                activity.qualityDialog.dismiss();
            }
        });
    }

    /**
     * With no selection the list stays as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
}
