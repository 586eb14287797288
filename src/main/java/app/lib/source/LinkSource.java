package app.lib.source;

/** One playable or downloadable file: its quality label, URL and the host's session cookie (may be null). */
public class LinkSource {
    private final String label;
    private final String url;
    private final String cookie;

    public LinkSource(String label, String url, String cookie) {
        this.label = label;
        this.url = url;
        this.cookie = cookie;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public String getCookie() {
        return cookie;
    }
}
