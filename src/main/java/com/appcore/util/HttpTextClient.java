/*
 * Fetches a URL's body as UTF-8 text over HttpURLConnection. The URL first goes through encode, so
 * spaces and non-ASCII characters become percent escapes while existing escapes are kept.
 */
package com.appcore.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTextClient {

    /** GETs url and returns the body text; IOException on failure or a non-2xx status. */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(encode(url)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            // Any status outside 200-299, including a redirect the connection did not follow
            // itself, ends in an IOException that carries the code and the URL before encoding.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            // The connection is released even when the status check throws.
            connection.disconnect();
        }
    }

    private static final String LEGAL = "-._~:/?#[]@!$&'()*+,;=";

    /** Percent-encodes spaces and other characters illegal in a URL; valid %XX escapes are kept. */
    static String encode(String url) {
        StringBuilder out = new StringBuilder();
        byte[] bytes = url.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xff;
            // The c < 128 test stops Character.isLetterOrDigit from accepting bytes 128-255, which
            // as Latin-1 code points include letters.
            boolean legal = c < 128 && (Character.isLetterOrDigit(c) || LEGAL.indexOf(c) >= 0);
            // A % is kept only when two hex digits follow it: "a%20b" is left as it is, while the
            // % in "50%" or "%zz" becomes %25.
            boolean escape = c == '%' && i + 2 < bytes.length && isHex(bytes[i + 1]) && isHex(bytes[i + 2]);
            if (legal || escape) {
                out.append((char) c);
            } else {
                // Non-ASCII characters are escaped byte by byte from their UTF-8 form, so é (C3
                // A9) becomes %C3%A9, and a space becomes %20.
                out.append('%').append(String.format("%02X", c));
            }
        }
        return out.toString();
    }

    private static boolean isHex(byte b) {
        return Character.digit(b, 16) >= 0;
    }
}
