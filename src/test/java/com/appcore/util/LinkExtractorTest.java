package com.appcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.StubServer;

public class LinkExtractorTest {
    private static final String PAGE = "http://127.0.0.1:" + StubServer.PORT + "/orpuospttpqrttprr";

    @BeforeClass
    public static void startServer() {
        StubServer.start(StubServer.PORT);
    }

    private static int status(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    @Test
    public void extractedValueCompletesAPlayableLink() throws Exception {
        String value = new LinkExtractor().extract(PAGE + "dv101a", "down");
        assertEquals("d9x1dv101a", value);
        HttpURLConnection c = (HttpURLConnection) new URL(PAGE + "dv101a" + "tpsootqrtttrupusr" + value).openConnection();
        assertEquals(200, c.getResponseCode());
        assertEquals("video/mp4", c.getContentType());
        c.disconnect();
    }

    @Test
    public void absentValueOrPageGivesNullAndNullLinkFails() throws Exception {
        assertNull(new LinkExtractor().extract(PAGE + "dv101a", "other"));
        assertNull(new LinkExtractor().extract(PAGE + "nosuchid", "play"));
        assertEquals(404, status(PAGE + "dv101a" + "tpsootqrtttrupusr" + null));
    }
}
