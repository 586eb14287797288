package app.lib.source;

/** Host extractor for VB pages (see HostPage). */
public class VbSource {
    public static void open(String url, SourceDialogs.SourceListener listener) {
        HostPage.open(url, null, listener);
    }
}
