package app.lib.source;

/** Host extractor for FB pages (see HostPage). */
public class FbSource {
    public static void open(String url, SourceDialogs.SourceListener listener) {
        HostPage.open(url, null, listener);
    }
}
