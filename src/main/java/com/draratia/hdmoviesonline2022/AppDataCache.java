package com.draratia.hdmoviesonline2022;

import com.movieapp.model.CachedItem;

import java.util.ArrayList;

/** The config's "content" items, filled by the launcher and read by the home and detail screens. */
public class AppDataCache {
    public static ArrayList<CachedItem> cachedItems = new ArrayList<>();
}
