package app.lib.source;

import android.content.Context;

/** Host extractor for FORSHARE pages (see HostPage). */
public class ShareSource {
    public static void open(Context context, String url, SourceDialogs.SourceListener listener) {
        HostPage.open(url, null, listener);
    }
}
