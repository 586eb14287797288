package com.draratia.hdmoviesonline2022;

import app.lib.source.SourceDialogs;

class PlaybackStateListener implements SourceDialogs.SourceListener2
{
    final PlayerActivity activity;

    PlaybackStateListener(PlayerActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Both ad outcomes behave the same: re-init ads, reset the resume point to the start of the
     * first window, then call playCurrentSource.
     */
    @Override
    public void onAdClosed()
    {
        HomeActivity.initAds(activity);
        activity.savedWindowIndex = 0;
        activity.savedPosition = 0;
        activity.playCurrentSource();
    }

    @Override
    public void onAdFailed()
    {
        HomeActivity.initAds(activity);
        activity.savedWindowIndex = 0;
        activity.savedPosition = 0;
        activity.playCurrentSource();
    }
}
