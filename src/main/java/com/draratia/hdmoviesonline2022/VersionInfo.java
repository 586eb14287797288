package com.draratia.hdmoviesonline2022;

public class VersionInfo {

    /** The app's version, a fixed "1.0", sent to the server with each request. */
    public static String getVersion() {
        return "1.0";
    }
}
