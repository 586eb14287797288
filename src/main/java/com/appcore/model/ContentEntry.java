/*
 * Mutable bean for one movie, filled through setters and read back through getters. Every value,
 * including ones that look numeric such as rating, count and year, is kept as a String, so no
 * parsing or range check happens here, and each field stays null until set.
 */
package com.appcore.model;

/** A movie as the lists, the detail screen, favourites and history carry it. */
public class ContentEntry {
    /**
     * All fields start null, so callers that compare or display them must handle null. flag,
     * channelFlag and status are opaque strings here, and nothing in this class interprets their
     * values.
     */
    private String id, channelName, title, rating, count, thumbnail, synopsis, detail, year, channelFlag,
            status, directUrl, directUrl2, trailerUrl, flag;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getChannelFlag() {
        return channelFlag;
    }

    public void setChannelFlag(String channelFlag) {
        this.channelFlag = channelFlag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the direct URL exactly as stored; no encoding is applied here, while
     * HttpTextClient.fetch percent-encodes a URL before connecting.
     */
    public String getDirectUrl() {
        return directUrl;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public void setDirectUrl2(String directUrl2) {
        this.directUrl2 = directUrl2;
    }

    public void setTrailerUrl(String trailerUrl) {
        this.trailerUrl = trailerUrl;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
