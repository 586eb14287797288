/*
 * Back key on the server/quality dialog resumes playback and closes the dialog.
 */
package com.draratia.hdmoviesonline2022;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener
{
    final PlayerActivity activity;

    BackKeyListener(PlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            activity.player.setPlayWhenReady(true);
            activity.qualityDialog.dismiss();
        }
        // Returning false leaves the key unconsumed, so the dialog's own back handling still runs.
        return false;
    }
}
