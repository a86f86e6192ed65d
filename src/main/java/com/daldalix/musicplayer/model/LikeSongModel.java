/*
 * A playlist entry stored by LitePal through DataSupport: save inserts it, delete removes it, and
 * queries find it by class.
 */
package com.daldalix.musicplayer.model;

import org.litepal.crud.DataSupport;

/**
 * A row of my playlist.
 */
public class LikeSongModel extends DataSupport {
    /**
     * No setter; the value comes from the store.
     */
    private long id;
    private String name;
    private String path;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
