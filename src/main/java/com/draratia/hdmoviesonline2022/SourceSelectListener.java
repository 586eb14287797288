package com.draratia.hdmoviesonline2022;

import app.lib.source.LinkSource;
import app.lib.source.SourceDialogs;

import java.util.ArrayList;

class SourceSelectListener implements SourceDialogs.SourceListener
{
    final PlayerActivity activity;

    SourceSelectListener(PlayerActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onNoSource()
    {
        activity.playLink(null);
    }

    /**
     * With multiQuality, a non-null list goes to chooseQuality and a null list to playLink(null).
     * Without multiQuality, the first link is used directly, so the list must be non-null and
     * non-empty.
     */
    @Override
    public void onSourcesLoaded(ArrayList<LinkSource> links, boolean multiQuality)
    {
        if (multiQuality)
        {
            if (links != null)
            {
                activity.chooseQuality(links);
            } else {
                activity.playLink(null);
            }
        } else {
            activity.playLink(links.get(0));
        }
    }
}
