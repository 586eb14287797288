/*
 * Runs LinkExtractor.extract against pages of the stub server. The page is chosen by the id
 * appended to PAGE, and the value by the mode name.
 */
package com.appcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.StubServer;

public class LinkExtractorTest {
    private static final String PAGE = "http://127.0.0.1:" + StubServer.PORT + "/orpuospttpqrttprr";

    @BeforeClass
    public static void startServer() {
        StubServer.start(StubServer.PORT);
    }

    @Test
    public void extractsTheValueThatCompletesTheLink() throws Exception {
        assertEquals("d9x1dv101a", new LinkExtractor().extract(PAGE + "dv101a", "down"));
    }

    @Test
    public void absentValueOrPageGivesNull() throws Exception {
        // A mode the page lacks and a page the server does not have must both give null rather
        // than an exception.
        assertNull(new LinkExtractor().extract(PAGE + "dv101a", "other"));
        assertNull(new LinkExtractor().extract(PAGE + "nosuchid", "play"));
    }
}
