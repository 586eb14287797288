package app.lib.source;

/** Host extractor for M4 pages (see HostPage). */
public class M4Source {
    public static void open(String url, SourceDialogs.SourceListener listener) {
        HostPage.open(url, null, listener);
    }
}
