/*
 * Checks LinkScraper.findStreams against pages served by the stub server. A known page yields
 * three comma-separated entries, the first beginning with a number, a bar and its URL. A page
 * without a list, or a page that doesn't exist, yields an empty string.
 */
package com.mediakit.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    public void scrapesTheQualityListWithItsUrlsEscaped() throws Exception {
        String streams = new LinkScraper().findStreams(PAGE + "dv101a" + "qpupsrtruqooopqtr", "play");
        String[] entries = streams.split(",");
        assertEquals(3, entries.length);
        assertTrue(entries[0], entries[0].startsWith("22|http://127.0.0.1:18642/media/sample.mp4?id\\u003ddv101a"));
    }

    @Test
    public void pageWithoutListOrMissingPageGivesEmpty() {
        assertEquals("", new LinkScraper().findStreams(PAGE + "dvnomap" + "qpupsrtruqooopqtr", "play"));
        assertEquals("", new LinkScraper().findStreams(PAGE + "nosuchid" + "qpupsrtruqooopqtr", "play"));
    }
}
