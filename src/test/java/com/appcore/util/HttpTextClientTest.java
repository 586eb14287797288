package com.appcore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.StubServer;

public class HttpTextClientTest {
    private static final String BASE = "http://127.0.0.1:" + StubServer.PORT + "/ootrqoussprrsrsou";

    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(StubServer.PORT);
    }

    @Test
    public void textWithSpacesIsSentEncoded() throws IOException {
        assertEquals("OK", HttpTextClient.fetch(BASE + "qtpqsrpupqrtppqtuRequest movie: big fish 100%"));
        assertTrue(server.received().toString().contains("Request movie: big fish 100%"));
    }

    @Test(expected = IOException.class)
    public void non2xxThrows() throws IOException {
        HttpTextClient.fetch(BASE + "nosuchroute");
    }
}
