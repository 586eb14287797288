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
     * Pauses playback first, then runs e1, a0, n0 and M0 in that order.
     */
    @Override
    public void onClick(View view)
    {
        activity.player.setPlayWhenReady(false);
        activity.e1();
        activity.a0();
        activity.n0();
        activity.M0();
    }
}
