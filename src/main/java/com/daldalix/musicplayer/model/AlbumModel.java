package com.daldalix.musicplayer.model;

import java.io.Serializable;

/**
 * An album of the device, built from a discinfo row [dir, name, cover].
 */
public class AlbumModel implements Serializable {
    private String dir;
    private String name;
    private String cover;

    public AlbumModel(String dir, String name, String cover) {
        this.dir = dir;
        this.name = name;
        this.cover = cover;
    }

    public String dir() {
        return dir;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }
}
