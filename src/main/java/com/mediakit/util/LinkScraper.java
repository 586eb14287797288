package com.mediakit.util;

import com.appcore.util.HttpTextClient;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Scrapes the "quality|url" stream list that a page carries as "MODE_map":"..." (urls still escaped). */
public class LinkScraper {

    /** "quality|url,quality|url" for mode; "" when none. */
    public String findStreams(String url, String mode) {
        String page;
        try {
            page = HttpTextClient.fetch(url);
        } catch (IOException e) {
            return "";
        }
        Matcher m = Pattern.compile("\"" + Pattern.quote(mode) + "_map\"\\s*:\\s*\"([^\"]*)\"").matcher(page);
        return m.find() ? m.group(1) : "";
    }
}
