package com.draratia.hdmoviesonline2022;

/** The keys sent with every request: key 1 goes to CipherUtil, the others are appended to URLs. */
public class ConfigProvider {
    private static final ConfigProvider INSTANCE = new ConfigProvider();
    private static final String[] API_KEYS = {"hdk1", "hdk2"};

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    /** Key number n, counted from 1. */
    public String getApiKey(int n) {
        return API_KEYS[n - 1];
    }

    public String getAccessKey() {
        return "hdaccess";
    }

    public String getAccessNum() {
        return "1";
    }
}
