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
        activity.e0(null);
    }

    /**
     * With showD, a non-null list goes to a and a null list to e0(null). Without showD, the first
     * link is used directly, so the list must be non-null and non-empty.
     */
    @Override
    public void onSourcesLoaded(ArrayList<LinkSource> links, boolean showD)
    {
        if (showD)
        {
            if (links != null)
            {
                activity.a(links);
            } else {
                activity.e0(null);
            }
        } else {
            activity.e0(links.get(0));
        }
    }
}
