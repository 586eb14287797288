/*
 * Starts the stub server once for the class and checks that HttpTextClient.fetch throws
 * IOException when the server answers an unknown route with a non-2xx status.
 */
package com.appcore.util;

import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.server.StubServer;

public class HttpTextClientTest {
    private static final String BASE = "http://127.0.0.1:" + StubServer.PORT + "/ootrqoussprrsrsou";

    @BeforeClass
    public static void startServer() {
        StubServer.start(StubServer.PORT);
    }

    @Test(expected = IOException.class)
    public void non2xxThrows() throws IOException {
        HttpTextClient.fetch(BASE + "nosuchroute");
    }
}
