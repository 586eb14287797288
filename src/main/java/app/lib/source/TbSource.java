package app.lib.source;

import android.content.Context;

/** Host extractor for TB pages, which answer only with the movie's auth value as Authorization. */
public class TbSource {
    public static void open(Context context, String url, String auth, SourceDialogs.SourceListener listener) {
        HostPage.open(url, auth, listener);
    }
}
