package app.lib.source;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.draratia.hdmoviesonline2022.PlayerActivity;
import com.draratia.hdmoviesonline2022.R;
import com.draratia.hdmoviesonline2022.SourceConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads a chosen link into the app's external files folder, named after the title. */
public class SourceLoader {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private SourceConfig config = SourceConfig.DEFAULT;

    public SourceLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void init(SourceConfig config) {
        this.config = config;
    }

    public void load(LinkSource link, String title) {
        File file = new File(context.getExternalFilesDir(config.folder), fileName(title, link.getUrl()));
        Toast.makeText(context, context.getString(R.string.detail_download_start, file.getName()), Toast.LENGTH_SHORT).show();
        worker.execute(() -> {
            boolean ok = save(link, file);
            main.post(() -> Toast.makeText(context, context.getString(ok ? R.string.detail_download_done
                    : R.string.detail_download_failed, file.getName()), Toast.LENGTH_LONG).show());
        });
    }

    /** Stops a running download; its partial file is deleted. */
    public void release(Context context) {
        worker.shutdownNow();
    }

    private boolean save(LinkSource link, File file) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(link.getUrl()).openConnection();
            con.setConnectTimeout(config.connectTimeout);
            con.setReadTimeout(config.readTimeout);
            con.setRequestProperty("User-Agent", PlayerActivity.userAgent);
            if (link.getCookie() != null) {
                con.setRequestProperty("Cookie", link.getCookie());
            }
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) != -1; ) {
                    if (Thread.interrupted()) {
                        throw new InterruptedIOException("released");
                    }
                    out.write(buf, 0, n);
                }
            } finally {
                con.disconnect();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
    }

    /** The title with characters unsafe in a file name replaced, plus the URL's extension (".mp4" if none). */
    static String fileName(String title, String url) {
        String name = (title == null ? "" : title).replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        String path = url.replaceAll("[?#].*$", "");
        String last = path.substring(path.lastIndexOf('/') + 1);
        int dot = last.lastIndexOf('.');
        String ext = dot > 0 && last.length() - dot <= 5 ? last.substring(dot) : ".mp4";
        return (name.isEmpty() ? "video" : name) + ext;
    }
}
