/*
 * A plain holder filled from the JSON list of a music-list reply and stored per player; duration
 * is boxed so a missing value stays null instead of 0.
 */
package com.elridex.bean.deviceinfo;

/**
 * One song of a player's list; duration in seconds.
 */
public class Song {
    private String id;
    private String title;
    private String artist;
    private Integer duration;

    public Song() {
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

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
