/*
 * Immutable bundle of a download folder name and connect and read timeouts in milliseconds.
 * DEFAULT uses the platform's Downloads folder name with 15 s to connect and 30 s to read.
 */
package com.draratia.hdmoviesonline2022;

import android.os.Environment;

/** Download settings for SourceLoader. */
public class SourceConfig {
    public static final SourceConfig DEFAULT = new SourceConfig(Environment.DIRECTORY_DOWNLOADS, 15000, 30000);

    /** Folder under the app's external files dir. */
    public final String folder;
    public final int connectTimeout;
    public final int readTimeout;

    public SourceConfig(String folder, int connectTimeout, int readTimeout) {
        this.folder = folder;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }
}
