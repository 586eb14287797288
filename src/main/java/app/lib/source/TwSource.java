package app.lib.source;

/** Host extractor for TW pages (see HostPage). */
public class TwSource {
    public static void open(String url, SourceDialogs.SourceListener listener) {
        HostPage.open(url, null, listener);
    }
}
