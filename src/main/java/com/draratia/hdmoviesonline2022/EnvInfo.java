package com.draratia.hdmoviesonline2022;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EnvInfo {

    /** Maker, model and SDK level of the device, URL-encoded for a query string. */
    public static String getDeviceInfo(Context context) {
        try {
            return URLEncoder.encode(Build.MANUFACTURER + " " + Build.MODEL + " SDK " + Build.VERSION.SDK_INT, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
