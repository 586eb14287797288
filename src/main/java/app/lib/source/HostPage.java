package app.lib.source;

import android.os.Handler;
import android.os.Looper;

import com.draratia.hdmoviesonline2022.PlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one mechanism behind every host extractor: fetch the host page with the player's
 * User-Agent, keep its "hostsession" cookie and list its source tags.
 */
final class HostPage {
    private static final Pattern SOURCE = Pattern.compile("<source\\s+src=\"([^\"]*)\"\\s+label=\"([^\"]*)\"");

    private HostPage() {
    }

    /** Every source tag of the page; an HTTP error (e.g. 403 without auth) throws. */
    static ArrayList<LinkSource> read(String url, String auth) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(15000);
        con.setReadTimeout(15000);
        con.setRequestProperty("User-Agent", PlayerActivity.userAgent);
        if (auth != null) {
            con.setRequestProperty("Authorization", auth);
        }
        try {
            if (con.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + con.getResponseCode() + " for " + url);
            }
            String cookie = null;
            String header = con.getHeaderField("Set-Cookie");
            if (header != null) {
                for (HttpCookie c : HttpCookie.parse(header)) {
                    if (c.getName().equals("hostsession")) {
                        cookie = c.getName() + "=" + c.getValue();
                    }
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = con.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    body.write(buf, 0, n);
                }
            }
            ArrayList<LinkSource> found = new ArrayList<>();
            Matcher m = SOURCE.matcher(body.toString("UTF-8"));
            while (m.find()) {
                found.add(new LinkSource(m.group(2), m.group(1), cookie));
            }
            return found;
        } finally {
            con.disconnect();
        }
    }

    /** Reads the page off the main thread; the listener hears on the main thread. */
    static void open(String url, String auth, SourceDialogs.SourceListener listener) {
        SourceDialogs.showBusy();
        new Thread(() -> {
            ArrayList<LinkSource> found;
            try {
                found = read(url, auth);
            } catch (IOException e) {
                e.printStackTrace();
                found = new ArrayList<>();
            }
            ArrayList<LinkSource> sources = found;
            new Handler(Looper.getMainLooper()).post(() -> {
                SourceDialogs.hideBusy();
                if (sources.isEmpty()) {
                    listener.onNoSource();
                } else {
                    listener.onSourcesLoaded(sources, sources.size() > 1);
                }
            });
        }).start();
    }
}
