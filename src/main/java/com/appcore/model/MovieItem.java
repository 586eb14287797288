/*
 * One flat record for seasons, episodes, links, subtitles and player entries; the field names fall
 * into groups for those kinds, and any field no caller set stays null. It moves between activities
 * as a Parcelable: writeToParcel writes all 37 fields in one fixed order, and CREATOR reads them
 * back in that same order. SeasonActivity, for example, reads lists of these items from intent
 * extras. It matches episodes to a season by parent, and links and subtitles to an episode by
 * linkSid and subSid.
 */
package com.appcore.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A season, episode, link, subtitle or player list item; travels between screens as a Parcelable. */
public class MovieItem implements Parcelable {
    /**
     * The declaration order does not set the serialized layout; the order of the writes in
     * writeToParcel and the reads in CREATOR does. A new field therefore needs a write and a read
     * at the same position in both.
     */
    private String sid, channelId, name, image, episodeCount, releaseDate, description, episodeSid,
            episodeChannelId, flag, parent, episodeImage, episodeTotal, episodeDate,
            episodeDescription, episodeInfo, episodeName, episodeTitle, linkSid, src, type, link,
            subSid, subUrl, subLabel, id, title, imageUrl, serverName, videoUrl, quality, size,
            subtitleUrl, episode, season, serverLabel, serverLink;

    /**
     * Rebuilds an item by reading strings in exactly the order writeToParcel wrote them. A Parcel
     * carries no field names, so two swapped lines would quietly put, for example, the name into
     * channelId instead of failing.
     */
    public static final Creator<MovieItem> CREATOR = new Creator<MovieItem>() {
        @Override
        public MovieItem createFromParcel(Parcel in) {
            MovieItem item = new MovieItem();
            // readString gives back null for a string that was written as null, so unset fields
            // come back null after the round trip.
            item.sid = in.readString();
            item.channelId = in.readString();
            item.name = in.readString();
            item.image = in.readString();
            item.episodeCount = in.readString();
            item.releaseDate = in.readString();
            item.description = in.readString();
            item.episodeSid = in.readString();
            item.episodeChannelId = in.readString();
            item.flag = in.readString();
            item.parent = in.readString();
            item.episodeImage = in.readString();
            item.episodeTotal = in.readString();
            item.episodeDate = in.readString();
            item.episodeDescription = in.readString();
            item.episodeInfo = in.readString();
            item.episodeName = in.readString();
            item.episodeTitle = in.readString();
            item.linkSid = in.readString();
            item.src = in.readString();
            item.type = in.readString();
            item.link = in.readString();
            item.subSid = in.readString();
            item.subUrl = in.readString();
            item.subLabel = in.readString();
            item.id = in.readString();
            item.title = in.readString();
            item.imageUrl = in.readString();
            item.serverName = in.readString();
            item.videoUrl = in.readString();
            item.quality = in.readString();
            item.size = in.readString();
            item.subtitleUrl = in.readString();
            item.episode = in.readString();
            item.season = in.readString();
            item.serverLabel = in.readString();
            item.serverLink = in.readString();
            return item;
        }

        // Required by Parcelable.Creator for typed array creation; every slot of the new array
        // starts null.
        @Override
        public MovieItem[] newArray(int size) {
            return new MovieItem[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field as a string, including nulls, in the order CREATOR reads them back. The
     * flags argument is ignored because nothing is written conditionally.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sid);
        dest.writeString(channelId);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(episodeCount);
        dest.writeString(releaseDate);
        dest.writeString(description);
        dest.writeString(episodeSid);
        dest.writeString(episodeChannelId);
        dest.writeString(flag);
        dest.writeString(parent);
        dest.writeString(episodeImage);
        dest.writeString(episodeTotal);
        dest.writeString(episodeDate);
        dest.writeString(episodeDescription);
        dest.writeString(episodeInfo);
        dest.writeString(episodeName);
        dest.writeString(episodeTitle);
        dest.writeString(linkSid);
        dest.writeString(src);
        dest.writeString(type);
        dest.writeString(link);
        dest.writeString(subSid);
        dest.writeString(subUrl);
        dest.writeString(subLabel);
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(serverName);
        dest.writeString(videoUrl);
        dest.writeString(quality);
        dest.writeString(size);
        dest.writeString(subtitleUrl);
        dest.writeString(episode);
        dest.writeString(season);
        dest.writeString(serverLabel);
        dest.writeString(serverLink);
    }

    /**
     * getSid is paired with setSeasonSid rather than with a setSid; both use the single sid field.
     */
    public String getSid() {
        return sid;
    }

    public void setSeasonSid(String sid) {
        this.sid = sid;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setEpisodeCount(String episodeCount) {
        this.episodeCount = episodeCount;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The episode sid is the key that SeasonActivity.playerIntent compares with each link's
     * linkSid and each subtitle's subSid.
     */
    public String getEpisodeSid() {
        return episodeSid;
    }

    public void setEpisodeSid(String episodeSid) {
        this.episodeSid = episodeSid;
    }

    public void setEpisodeChannelId(String episodeChannelId) {
        this.episodeChannelId = episodeChannelId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * For an episode this is the id of its season. SeasonActivity keeps an episode only when
     * parent equals the season id it was given, so an episode with a null parent is never listed.
     */
    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setEpisodeImage(String episodeImage) {
        this.episodeImage = episodeImage;
    }

    public void setEpisodeTotal(String episodeTotal) {
        this.episodeTotal = episodeTotal;
    }

    public void setEpisodeDate(String episodeDate) {
        this.episodeDate = episodeDate;
    }

    public void setEpisodeDescription(String episodeDescription) {
        this.episodeDescription = episodeDescription;
    }

    public void setEpisodeInfo(String episodeInfo) {
        this.episodeInfo = episodeInfo;
    }

    /**
     * SeasonActivity shows this name as the list row and appends it to the series title in the
     * player intent.
     */
    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public String getLinkSid() {
        return linkSid;
    }

    public void setLinkSid(String linkSid) {
        this.linkSid = linkSid;
    }

    /**
     * playerIntent uses src as the name shown in the player, except for the value DV, which it
     * replaces with a numbered "Source n" label.
     */
    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    /**
     * Passed to the player unchanged, except for DV links, where playerIntent puts "one" in its
     * place.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSubSid() {
        return subSid;
    }

    public void setSubSid(String subSid) {
        this.subSid = subSid;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public void setSubUrl(String subUrl) {
        this.subUrl = subUrl;
    }

    public String getSubLabel() {
        return subLabel;
    }

    public void setSubLabel(String subLabel) {
        this.subLabel = subLabel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public String getEpisode() {
        return episode;
    }

    public void setEpisode(String episode) {
        this.episode = episode;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public String getServerLabel() {
        return serverLabel;
    }

    public void setServerLabel(String serverLabel) {
        this.serverLabel = serverLabel;
    }

    public String getServerLink() {
        return serverLink;
    }

    public void setServerLink(String serverLink) {
        this.serverLink = serverLink;
    }
}
