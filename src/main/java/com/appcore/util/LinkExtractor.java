package com.appcore.util;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the value that completes a stream link from a page's data-MODE="VALUE" attribute. */
public class LinkExtractor {

    /** The value of data-{mode} on the page at url; null when absent or the page cannot be fetched. */
    public String extract(String url, String mode) {
        try {
            Matcher m = Pattern.compile("data-" + Pattern.quote(mode) + "=\"([^\"]*)\"").matcher(HttpTextClient.fetch(url));
            return m.find() ? m.group(1) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
