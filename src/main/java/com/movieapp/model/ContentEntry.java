package com.movieapp.model;

/** A category tab of the home screen; categoryId is its group: Anime "0", Movies "1", Drakor "2", Seasons "3". */
public class ContentEntry {
    private final int id;
    private final String name;
    private final String categoryId;

    public ContentEntry(int id, String name, String categoryId) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategoryId() {
        return categoryId;
    }
}
