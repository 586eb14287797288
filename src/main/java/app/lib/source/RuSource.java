package app.lib.source;

/** Host extractor for RU pages (see HostPage). */
public class RuSource {
    public static void open(String url, SourceDialogs.SourceListener listener) {
        HostPage.open(url, null, listener);
    }
}
