package app.lib.source;

import java.io.IOException;
import java.util.ArrayList;

/** Synchronous SV reader: it reads on the calling thread; the detail screen lifts StrictMode and calls it on the main thread. */
public class SourceParser {
    /** Adds the page's sources to out; a page that cannot be read adds none. The one page style is "Normal". */
    public static void parse(String url, String mode, ArrayList<LinkSource> out) {
        try {
            out.addAll(HostPage.read(url, null));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
