package com.mediakit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.StubServer;

public class LinkScraperTest {
    private static final String PAGE = "http://127.0.0.1:" + StubServer.PORT + "/utuqsqpusouruouqr";

    @BeforeClass
    public static void startServer() {
        StubServer.start(StubServer.PORT);
    }

    @Test
    public void scrapesQualityListWhoseUrlsPlayOnceUnescaped() throws Exception {
        String streams = new LinkScraper().findStreams(PAGE + "dv101a" + "qpupsrtruqooopqtr", "play");
        String[] entries = streams.split(",");
        assertEquals(3, entries.length);
        assertTrue(entries[0], entries[0].startsWith("22|http://127.0.0.1:18642/media/sample.mp4?id\\u003ddv101a"));
        // The player's unescaping gives a URL that serves the video.
        String url = entries[0].split("\\|")[1].replace("\\u003d", "=").replace("\\u0026", "&").replace("%2C", ",");
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("HEAD");
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    @Test
    public void pageWithoutListOrMissingPageGivesEmpty() {
        assertEquals("", new LinkScraper().findStreams(PAGE + "dvnomap" + "qpupsrtruqooopqtr", "play"));
        assertEquals("", new LinkScraper().findStreams(PAGE + "dv101a" + "qpupsrtruqooopqtr", "down"));
        assertEquals("", new LinkScraper().findStreams(PAGE + "nosuchid" + "qpupsrtruqooopqtr", "play"));
    }
}
