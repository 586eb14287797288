/*
 * Resume button of the server/quality dialog: playback continues and the dialog closes without
 * changing source or quality.
 */
package com.draratia.hdmoviesonline2022;

import android.view.View;

class ResumeClickListener implements View.OnClickListener
{
    final PlayerActivity activity;

    ResumeClickListener(PlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.player.setPlayWhenReady(true);
        activity.qualityDialog.dismiss();
    }
}
