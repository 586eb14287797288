package com.draratia.hdmoviesonline2022;

import android.view.View;

class RetryClickListener implements View.OnClickListener
{
    final PlayerActivity activity;

    RetryClickListener(PlayerActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Pauses playback first, then runs updateStartPosition, saveHistory, clearStartPosition and
     * showExitDialog in that order.
     */
    @Override
    public void onClick(View view)
    {
        activity.player.setPlayWhenReady(false);
        activity.updateStartPosition();
        activity.saveHistory();
        activity.clearStartPosition();
        activity.showExitDialog();
    }
}
