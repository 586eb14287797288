package app.lib.source;

import android.content.Context;

/** Host extractor for DB pages (see HostPage). */
public class DbSource {
    public static void open(Context context, String url, SourceDialogs.SourceListener listener) {
        HostPage.open(url, null, listener);
    }
}
