package com.draratia.hdmoviesonline2022;

public class VersionInfo {

    /** The manifest's versionName, sent to the server with each request. */
    public static String getVersion() {
        return "1.0";
    }
}
