/*
 * Plain holder for one chip's id, name and image strings, set and read through paired accessors;
 * nothing is checked or defaulted, so each field stays null until set.
 */
package com.appcore.model;

/** A genre/cast chip of the detail screen ("cates", "cates2"). */
public class CategoryItem {
    private String id, name, image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
