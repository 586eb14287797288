package com.draratia.hdmoviesonline2022;

import media.core.adapter.PlayerItemAdapter;

class QualitySelectListener implements PlayerItemAdapter.OnItemClickListener
{
    final PlayerActivity activity;

    QualitySelectListener(PlayerActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Tapping the current quality resumes playback and closes the dialog. Any other row closes the
     * dialog and passes its position to playItem, without updating selectedQualityIndex here.
     */
    @Override
    public void onItemClick(int position)
    {
        if (PlayerActivity.selectedQualityIndex != position)
        {
            activity.qualityDialog.dismiss();
            activity.playItem(position);
        } else {
            activity.player.setPlayWhenReady(true);
            activity.qualityDialog.dismiss();
        }
    }
}
