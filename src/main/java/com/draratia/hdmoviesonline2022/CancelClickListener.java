/*
 * Cancel button of the exit dialog: playback resumes and the dialog is cancelled, so the activity
 * stays open.
 */
package com.draratia.hdmoviesonline2022;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
    final PlayerActivity activity;

    CancelClickListener(PlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.player.setPlayWhenReady(true);
        dialog.cancel();
    }
}
